package core.history;

import core.graph.FileNode;

/**
 * Undoable change of a file node's external file.
 */
public class SetExternalFileNameHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private FileNode node;

	private String newName;
	private String oldName;

	public SetExternalFileNameHistoryObject(FileNode node, String newName) {
		this.node = node;
		this.newName = newName;
		// The old file is read at construction, so create this before the change.
		this.oldName = node.getExternalFileName().getPath();
	}

	@Override
	public HistoryObject createUndoObject() {
		return new SetExternalFileNameHistoryObject(node, oldName);
	}

	@Override
	public String getInformationString() {
		return "Change External File of Node (" + node.getName() + ") to " + newName;
	}

	@Override
	public void performAction() {
		// Whole paths are stored, so an undo restores the folder too. The type stays the one the
		// converter sets.
		node.setExternalFileName(newName);
	}
}
