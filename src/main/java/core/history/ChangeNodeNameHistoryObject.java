/*
 * Records renaming a graph node, reading the old name from the node at construction, before
 * setName runs.
 */
package core.history;

import core.graph.GraphNode;

public class ChangeNodeNameHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private GraphNode abstractNode;
	
	private String oldName;
	private String newName;
	
	public ChangeNodeNameHistoryObject(GraphNode abstractNode, String newName) {
		this.abstractNode = abstractNode;
		this.oldName = abstractNode.getName();
		this.newName = newName;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		// Undo renames back to oldName; because it is built at undo time, it reads the
		// then-current name as its own old one.
		return new ChangeNodeNameHistoryObject(abstractNode, oldName);
	}

	@Override
	public String getInformationString() {
		return "Rename Node (" + oldName + ") to " + newName;
	}

	@Override
	public void performAction() {
		abstractNode.setName(newName);
	}

}
