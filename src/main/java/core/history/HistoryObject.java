/*
 * Contract for undoable actions: apply the change, build its reversing object, and give a label
 * for the list.
 */
package core.history;

import java.io.Serializable;

public abstract class HistoryObject implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public abstract HistoryObject createUndoObject();
	public abstract void performAction();
	public abstract String getInformationString();
	
}
