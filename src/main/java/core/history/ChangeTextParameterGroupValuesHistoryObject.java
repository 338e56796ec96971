/*
 * Groups several history objects for one text parameter group into a single entry, so one undo or
 * redo step applies all of them.
 */
package core.history;

import core.TextParameterGroup;

import java.util.Vector;

public class ChangeTextParameterGroupValuesHistoryObject extends HistoryObject {

	private static final long serialVersionUID = 1L;
	private TextParameterGroup group;
	
	private Vector<HistoryObject> changes;
	
	private String nodeName;
	
	public ChangeTextParameterGroupValuesHistoryObject(String nodeName, TextParameterGroup group, Vector<HistoryObject> changes) {
		this.nodeName = nodeName;
		this.group = group;
		this.changes = changes;
	}
	
	@Override
	public HistoryObject createUndoObject() {
		// Undo entries are built in the same order as the changes, each from its own captured old
		// value.
		Vector<HistoryObject> undoList = new Vector<HistoryObject>();
		for(HistoryObject h : this.changes)
			undoList.add(h.createUndoObject());
		return new ChangeTextParameterGroupValuesHistoryObject(this.nodeName, this.group, undoList);
		
	}

	@Override
	public String getInformationString() {
		
		// The label names only the group and the job, not the individual values.
		String infoString = "Change Value of Parameter (" + group.getName() + ")";
		
		infoString += " of Job (" + nodeName + ")";
				
		return infoString;
	}

	@Override
	public void performAction() {
		for(HistoryObject h : this.changes) {
			// Null entries are skipped when applying.
			if (h != null)
				h.performAction();	
		}				
	}

}
