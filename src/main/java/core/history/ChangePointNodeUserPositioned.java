/*
 * Records switching a point node between user placement and automatic placement midway between its
 * fixed neighbours; PointNode.setUserPositioned does the snapping or recomputing and notifies the
 * edge.
 */
package core.history;

import core.graph.PointNode;

/**
 * A history object that controls the userPositioned property of a point node
 */
public class ChangePointNodeUserPositioned extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private PointNode pointNode;
	
	private boolean newState;
	private boolean oldState;
	
	public ChangePointNodeUserPositioned(PointNode pointNode, boolean newState) {
		this.pointNode = pointNode;		
		this.newState = newState;
		// Read at construction, so build this before changing the flag.
		this.oldState = pointNode.isUserPositioned();
	}
	
	
	@Override
	public HistoryObject createUndoObject() {
		return new ChangePointNodeUserPositioned(pointNode, oldState);		
	}

	@Override
	public void performAction() {
		pointNode.setUserPositioned(newState);	
	}

	@Override
	public String getInformationString() {
		String prefix;
		
		// True means the user places the point, so the label says auto positioning is disabled.
		if (newState)
			prefix = "Disable ";
		else
			prefix = "Enable ";		
		
		return prefix + "Auto Positioning of EdgePoints on Edge (" + pointNode.getEdge().getDisplayFriendlyName() + ")";
	}

}
