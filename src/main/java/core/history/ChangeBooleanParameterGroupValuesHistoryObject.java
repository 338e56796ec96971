/*
 * Records switching a boolean parameter group on or off for a named job, so History can apply,
 * reverse and list the change.
 */
package core.history;

import core.BooleanParameterGroup;

public class ChangeBooleanParameterGroupValuesHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private BooleanParameterGroup group;
	private String nodeName;
	
	private boolean newValue;
	private boolean oldValue;
	
	public ChangeBooleanParameterGroupValuesHistoryObject(String nodeName, BooleanParameterGroup group, boolean newValue) {
		this.group = group;
		this.newValue = newValue;
		// Captured at construction, so the object must be built before setEnable runs; otherwise
		// undo would restore the new value.
		this.oldValue = this.group.isEnabled();
		this.nodeName = nodeName;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new ChangeBooleanParameterGroupValuesHistoryObject(this.nodeName, this.group, this.oldValue);
	}

	@Override
	public String getInformationString() {
		// The wording follows the requested value, not the previous one.
		if (this.newValue)
			return "Set Parameter (" + group.getName() + ") of Job (" + nodeName + ")";
		else
			return "Unset Parameter (" + group.getName() + ") of Job (" + nodeName + ")";
	}

	@Override
	public void performAction() {
		group.setEnable(newValue);
	}
}
