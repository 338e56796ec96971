package core.history;

import core.graph.Edge;

/**
 * Undoable change of the file type an edge carries.
 */
public class SetEdgeTypeHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private Edge edge;

	private String newType;
	private String oldType;

	public SetEdgeTypeHistoryObject(Edge edge, String newType) {
		this.edge = edge;
		this.newType = newType;
		// The old type is read at construction, so create this before the change.
		this.oldType = edge.getEdgeFileType();
	}

	@Override
	public HistoryObject createUndoObject() {
		return new SetEdgeTypeHistoryObject(edge, oldType);
	}

	@Override
	public String getInformationString() {
		return "Change File Type on Edge (" + edge.getDisplayFriendlyName() + ") from " + oldType + " to " + newType;
	}

	@Override
	public void performAction() {
		// Only this edge changes; the types the nodes accept and write stay as the configuration
		// gives them.
		edge.setEdgeFileType(newType);
	}
}
