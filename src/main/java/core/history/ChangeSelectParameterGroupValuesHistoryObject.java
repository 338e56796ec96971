/*
 * Records changing the chosen value of a select parameter group on a job node; both the old and
 * the new choice are supplied by the caller rather than read from the group.
 */
package core.history;

import core.SelectParameterGroup;
import core.graph.JobNode;

public class ChangeSelectParameterGroupValuesHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private SelectParameterGroup group;
	private JobNode node;
	
	private String newChoice;
	private String oldChoice;
	
	public ChangeSelectParameterGroupValuesHistoryObject(JobNode node, SelectParameterGroup group, String newChoice, String oldChoice) {
		this.group = group;
		this.newChoice = newChoice;
		this.oldChoice = oldChoice;	
		this.node = node;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		// Undo just swaps the two choices, so a change from "a" to "b" undoes as a change from "b"
		// to "a", and redo and undo alternate between them.
		return new ChangeSelectParameterGroupValuesHistoryObject(this.node, this.group, this.oldChoice, this.newChoice);
	}

	@Override
	public void performAction() {
		group.setChoiceValue(newChoice);	
	}

	@Override
	public String getInformationString() {
		return "Change Select Parameter (" + group.getName() + ") of Node (" + this.node.getName() + ") from " + this.oldChoice + " to " + this.newChoice;
	}
	
	

}
