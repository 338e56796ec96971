/*
 * Records showing or hiding a parameter group of a named job node; undo restores the isVisible
 * value captured when the object was built.
 */
package core.history;

import core.ParameterGroup;

public class ChangeParameterGroupVisibility  extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private ParameterGroup group;
	private String nodeName;
	
	private boolean newValue;
	private boolean oldValue;
	
	public ChangeParameterGroupVisibility(String nodeName, ParameterGroup group, boolean newValue) {
		this.group = group;
		this.newValue = newValue;
		// Taken from isVisible, not isEnabled, so this object tracks visibility apart from the
		// enable state.
		this.oldValue = this.group.isVisible();
		this.nodeName = nodeName;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new ChangeParameterGroupVisibility(this.nodeName, this.group, this.oldValue);
	}

	@Override
	public String getInformationString() {
		// The Enable wording goes with a true visibility value.
		if (this.newValue)
			return "Enable Visibilty of Parameter (" + group.getName() + ") of Job Node (" + nodeName + ")";
		else
			return "Disable Visibilty of Parameter (" + group.getName() + ") of Job Node (" + nodeName + ")";
	}

	@Override
	public void performAction() {
		group.setVisible(newValue);
	}
}
