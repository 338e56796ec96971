package core.history;

import core.graph.BasicNode;
import core.graph.Edge;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.PointNode;

import java.util.Vector;

/**
 * Undoable removal of a node: a graph node goes together with its edges, an edge point is taken
 * off its edge.
 */
public class RemoveNodeHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private BasicNode node;
	private Graph graph;

	// The edges the graph node had when it was removed.
	private Vector<Edge> edges;

	public RemoveNodeHistoryObject(BasicNode node, Graph graph) {
		this.node = node;
		this.graph = graph;
	}

	/**
	 * A graph node comes back with its edges, an edge point between the same neighbours.
	 */
	@Override
	public HistoryObject createUndoObject() {
		// Edge points are tested first; any other node is cast to GraphNode.
		if (node instanceof PointNode) {
			return new NewPointNodeHistoryObject((PointNode) node, graph);
		}
		// For a graph node this needs performAction first, since edges is null before it.
		return new NewNodeHistoryObject((GraphNode) node, edges, graph);
	}

	@Override
	public String getInformationString() {
		if (node instanceof PointNode)
			return "Delete EdgePoint on Edge (" + ((PointNode) node).getEdge().getDisplayFriendlyName() + ")";
		else
			return "Delete Node (" + node.getName() + ")";
	}

	@Override
	public void performAction() {
		// Graph.removeNode leaves the edges, so they are removed here first.
		if (node instanceof GraphNode) {
			// Copied before any edge is removed, so the loop walks a fixed list and the undo gets
			// every edge the node had.
			edges = new Vector<Edge>(graph.getAllEdgesConnectedToNode(node));
			for (Edge edge : edges) {
				graph.removeEdge(edge);
			}
		}
		graph.removeNode(node);
	}
}
