/*
 * Records moving a graph node or edge point between two grid cells given by the caller; undo is
 * the same move with the two cells swapped.
 */
package core.history;

import core.graph.BasicNode;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.PointNode;

import java.awt.Point;

public class MoveNodeHistoryObject extends HistoryObject {
	
	private BasicNode node;
	private Point newGridPosition;
	private Point oldGridPosition;
	private Graph graph;
	
	public MoveNodeHistoryObject(Graph graph, BasicNode node, Point oldPosition, Point newPosition) {
		this.graph = graph;
		this.node = node;
		this.newGridPosition = newPosition;
		this.oldGridPosition = oldPosition;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new MoveNodeHistoryObject(graph, node, newGridPosition, oldGridPosition);
	}

	@Override
	public void performAction() {
		// For a PointNode this has no effect unless the point is user positioned, since
		// PointNode.moveToGridCoordinates ignores automatically placed points.
		node.moveToGridCoordinates(newGridPosition);
	}

	@Override
	public String getInformationString() {
		// Graph nodes and edge points get different labels; any other node type gets an empty
		// label.
		if(node instanceof GraphNode)
			return "Move Node (" + (node.getName() + ") from Cell [" + oldGridPosition.x + ", " + oldGridPosition.y +"] to Cell [" + newGridPosition.x + ", " + newGridPosition.y + "]");
		else if(node instanceof PointNode)
			return "Move EdgePoint (" + (((PointNode)node).getEdge().getDisplayFriendlyName() + ") from Cell [" + oldGridPosition.x + ", " + oldGridPosition.y +"] to Cell [" + newGridPosition.x + ", " + newGridPosition.y + "]");
		else
			return "";
	}
}
