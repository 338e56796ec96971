package core.history;

import core.graph.Edge;
import core.graph.FileNode;
import core.graph.Graph;

/**
 * Undoable change of a file node's converter; the node's edges take a type of the new
 * converter.
 */
public class SetConverterIDHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private FileNode node;
	private Graph graph;

	private int newID;
	private int oldID;

	public SetConverterIDHistoryObject(FileNode node, int newID, Graph graph) {
		this.node = node;
		this.graph = graph;
		this.newID = newID;
		// The old converter is read at construction, so create this before the change.
		this.oldID = node.getConverterID();
	}

	@Override
	public HistoryObject createUndoObject() {
		return new SetConverterIDHistoryObject(node, oldID, graph);
	}

	@Override
	public String getInformationString() {
		return "Change External File Type of Node (" + node.getName() + ")";
	}

	@Override
	public void performAction() {
		node.setConverterID(newID);
		// Each connected edge takes a type of the new converter. The undo object refreshes the
		// edges again after restoring the old converter.
		for (Edge edge : graph.getAllEdgesConnectedToNode(node)) {
			edge.refreshType();
		}
	}
}
