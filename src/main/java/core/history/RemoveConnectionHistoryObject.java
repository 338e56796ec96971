/*
 * Removes one edge from its graph when performed; its undo is a connect action built on the same
 * Edge and Graph objects.
 */
package core.history;

import core.graph.Edge;
import core.graph.Graph;

/**
 * Undoable removal of an edge; undo adds the same edge object again.
 */
public class RemoveConnectionHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;

	private Edge edge;
	private Graph graph;

	public RemoveConnectionHistoryObject(Edge edge, Graph graph) {
		this.edge = edge;
		this.graph = graph;
	}

	@Override
	public HistoryObject createUndoObject() {
		return new ConnectNodeHistoryObject(edge, graph);
	}

	@Override
	public String getInformationString() {
		return "Delete Connection (" + edge.getDisplayFriendlyName() + ")";
	}

	@Override
	public void performAction() {
		// The field still holds the removed edge afterwards, which the undo needs to reconnect it.
		graph.removeEdge(edge);
	}
}
