/*
 * Records adding a graph node together with any edges that come with it; applying adds the node
 * first, then each edge.
 */
package core.history;

import core.graph.Edge;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.InputFileNode;
import core.graph.OutputFileNode;

import java.util.Vector;

public class NewNodeHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private GraphNode node;
	private Vector<Edge> edges;
	private Graph graph;
	
	public NewNodeHistoryObject(GraphNode node, Vector<Edge> edges, Graph graph) {		
		this.graph = graph;
		this.node = node;
		this.edges = edges;	
	}
	
	@Override
	public HistoryObject createUndoObject() {
		// Undo is built from the node and graph alone; the edges list is not passed on.
		return new RemoveNodeHistoryObject(node, graph);
	}

	@Override
	public String getInformationString() {
		// File nodes are labelled by the name of their external file, other nodes by their own
		// name.
		if (node instanceof InputFileNode) 
			return "Add Input Node (" + ((InputFileNode)node).getExternalFileName().getName() + ")";
		else if (node instanceof OutputFileNode) 
			return "Add Output Node (" + ((OutputFileNode)node).getExternalFileName().getName() + ")";	
		else
			return "Add Node (" + node.getName() + ")";				
	}

	@Override
	public void performAction() {
		graph.addNode(node);
		// edges may be null, in which case only the node is added.
		if(this.edges != null) {
			for (Edge edge : edges) {
				graph.addEdge(edge);
			}
		}
	}
}
