package core.history;

import core.graph.Edge;

/**
 * Undoable change of the file an edge carries, which is the result file of its source node.
 */
public class SetFileNameHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private Edge edge;

	private String newName;
	private String oldName;

	public SetFileNameHistoryObject(Edge edge, String newName) {
		this.edge = edge;
		this.newName = newName;
		// The old name is read at construction, so create this before the change.
		this.oldName = edge.getFileName().getPath();
	}

	@Override
	public HistoryObject createUndoObject() {
		return new SetFileNameHistoryObject(edge, oldName);
	}

	@Override
	public String getInformationString() {
		return "Change File Name on Edge (" + edge.getDisplayFriendlyName() + ") to " + newName;
	}

	@Override
	public void performAction() {
		// The name belongs to the source node's result file, so every edge leaving that node
		// carries it. An undo sets the old generated name as a fixed one, which then no longer
		// follows renames.
		edge.getFrom().setXMLFileName(newName);
	}
}
