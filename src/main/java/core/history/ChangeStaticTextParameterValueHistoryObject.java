/*
 * Records setting a static text parameter to a new string, keeping the value read at construction
 * for undo.
 */
package core.history;

import core.StaticTextParameter;
import core.graph.JobNode;

public class ChangeStaticTextParameterValueHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	private JobNode node;
	
	private StaticTextParameter parameter;
	private String newValue;
	private String oldValue;
	
	public ChangeStaticTextParameterValueHistoryObject(StaticTextParameter parameter, String newValue) {
		this.parameter = parameter;
		this.newValue = newValue;
		this.oldValue = this.parameter.getValue();
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new ChangeStaticTextParameterValueHistoryObject(parameter, oldValue);
	}

	@Override
	public String getInformationString() {
		// The new value comes before the old one, e.g. "x -> y" when y is replaced by x.
		return newValue + " -> " + oldValue;
	}

	@Override
	public void performAction() {
		parameter.setValue(newValue);
	}
}
