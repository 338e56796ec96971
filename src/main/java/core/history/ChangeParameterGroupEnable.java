/*
 * Records enabling or disabling a parameter group of a named job node; undo restores the enabled
 * flag read at construction.
 */
package core.history;

import core.ParameterGroup;

public class ChangeParameterGroupEnable extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private ParameterGroup group;
	private String nodeName;
	
	private boolean newValue;
	private boolean oldValue;
	
	public ChangeParameterGroupEnable(String nodeName, ParameterGroup group, boolean newValue) {
		this.group = group;
		this.newValue = newValue;
		// Read before any change is applied; if the object were built after setEnable, undo would
		// set the value that is already there.
		this.oldValue = this.group.isEnabled();
		this.nodeName = nodeName;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new ChangeParameterGroupEnable(this.nodeName, this.group, this.oldValue);
	}

	@Override
	public String getInformationString() {
		// The label depends only on the requested value.
		if (this.newValue)
			return "Enable Parameter (" + group.getName() + ") of Job Node (" + nodeName + ")";
		else
			return "Disable Parameter (" + group.getName() + ") of Job Node (" + nodeName + ")";
	}

	@Override
	public void performAction() {
		group.setEnable(newValue);
	}
}
