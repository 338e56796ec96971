/*
 * Records adding an edge to a graph; performAction adds it, and undo is a
 * RemoveConnectionHistoryObject for the same edge and graph.
 */
package core.history;

import core.graph.Edge;
import core.graph.Graph;

public class ConnectNodeHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private Edge edge;
	private Graph graph;
	
	public ConnectNodeHistoryObject(Edge edge, Graph graph) {		
		this.edge = edge;
		this.graph = graph;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new RemoveConnectionHistoryObject(edge, graph);
	}

	@Override
	public String getInformationString() {
		return "Connect Nodes (" + edge.getDisplayFriendlyName() + ")";
	}
	
	@Override
	public void performAction() {
		// Redo adds back the same Edge instance, not a copy.
		graph.addEdge(edge);
	}
}
