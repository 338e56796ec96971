package core.history;

import core.graph.Edge;
import core.graph.Graph;
import core.graph.PointNode;

/**
 * Undoable addition of an edge point after the given one. The point is created the first time;
 * a redo, or the undo of its removal, puts the same point back between its neighbours.
 */
public class NewPointNodeHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private Edge edge;
	private PointNode selectedPointNode;
	private Graph graph;

	// The point this object added, null until it is performed.
	private PointNode pointNode;

	public NewPointNodeHistoryObject(Edge edge, PointNode selectedPointNode, Graph graph) {
		this.edge = edge;
		this.selectedPointNode = selectedPointNode;
		this.graph = graph;
	}

	/**
	 * Puts a removed point back between the neighbours it had.
	 */
	NewPointNodeHistoryObject(PointNode pointNode, Graph graph) {
		// There is no selected point, because restorePointNode puts the point back between its own
		// neighbours.
		this(pointNode.getEdge(), null, graph);
		this.pointNode = pointNode;
	}

	@Override
	public HistoryObject createUndoObject() {
		// Needs performAction first; before it, pointNode is null.
		return new RemoveNodeHistoryObject(pointNode, graph);
	}

	@Override
	public String getInformationString() {
		return "Add EdgePoint on Edge (" + edge.getDisplayFriendlyName() + ")";
	}

	@Override
	public void performAction() {
		// The first run creates the point, and later runs restore that same object, so the undo
		// and redo entries that refer to it stay valid.
		if (pointNode == null) {
			pointNode = edge.createNewPointNodeAfterSelected(selectedPointNode, null);
		} else {
			edge.restorePointNode(pointNode);
		}
	}
}
