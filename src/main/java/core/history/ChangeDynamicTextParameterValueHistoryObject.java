/*
 * Records replacing the value list of a dynamic text parameter, keeping a snapshot of the previous
 * list for undo.
 */
package core.history;

import core.DynamicTextParameter;

import java.util.Vector;

public class ChangeDynamicTextParameterValueHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	
	private DynamicTextParameter parameter;
	private Vector<String> newValues;
	private Vector<String> oldValues;
	
	public ChangeDynamicTextParameterValueHistoryObject(DynamicTextParameter parameter, Vector<String> newValues) {
		this.parameter = parameter;
		this.newValues = newValues;
		// Copies the current list, so later changes to the returned vector do not alter the
		// snapshot that undo restores.
		this.oldValues = new Vector<String>(this.parameter.getValues());
	}
	
	@Override
	public HistoryObject createUndoObject() {
		return new ChangeDynamicTextParameterValueHistoryObject(parameter, oldValues);
	}

	@Override
	public String getInformationString() {
		// Joins each list with "; " and cuts at the last semicolon, so [a, b] becomes "a; b" and
		// an empty list stays empty; the new values come first.
		String newVal = "";
		String oldVal = "";
		for(String v : oldValues)
			oldVal += v + "; ";
		
		// strip the trailing separator
		if(oldVal.lastIndexOf(";") > -1)
			oldVal = oldVal.substring(0, oldVal.lastIndexOf(";"));
		
		for(String v : newValues)
			newVal += v + "; ";
		
		if(newVal.lastIndexOf(";") > -1)
			newVal = newVal.substring(0, newVal.lastIndexOf(";"));
		
		return newVal + " -> " + oldVal;
	}

	@Override
	public void performAction() {
		parameter.setValues(new Vector<String>(newValues));
	}

}
