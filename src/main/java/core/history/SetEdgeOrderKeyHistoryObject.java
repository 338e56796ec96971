package core.history;

import core.graph.Edge;

/**
 * Undoable change of an edge's order key; the target node sorts its incoming edges again.
 */
public class SetEdgeOrderKeyHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private Edge edge;

	private String newOrderKey;
	private String oldOrderKey;

	public SetEdgeOrderKeyHistoryObject(Edge edge, String newOrderKey) {
		this.edge = edge;
		this.newOrderKey = newOrderKey;
		// The old key is read at construction, so create this before the change.
		this.oldOrderKey = edge.getOrderKey();
	}

	@Override
	public HistoryObject createUndoObject() {
		return new SetEdgeOrderKeyHistoryObject(edge, oldOrderKey);
	}

	@Override
	public String getInformationString() {
		return "Change Order Key on Edge (" + edge.getDisplayFriendlyName() + ") from " + oldOrderKey + " to " + newOrderKey;
	}

	@Override
	public void performAction() {
		// Sorting and getNextFreeOrderKey trim keys, so a key such as " 3" acts as 3.
		edge.setOrderKey(newOrderKey);
	}
}
