package core.history;

import gui.ShowHistoryFrame;
import gui.WorkflowPanel;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * Linear undo/redo list of HistoryObjects plus the index of the last applied entry.
 */
public class History implements Serializable {

	private static final long serialVersionUID = 1L;
	
	Vector<HistoryObject> storage;
	int curHistoryPosition;    // This variable holds the current position of the workflow-panel in the "historylist".
							   // In numbers, this is the latest entry in the storage (HistoryObject Vector), which is !already! reflected in the
							   // current state of the workflow panel.
	
	
	private JList historyList;
	private WorkflowPanel workflowPanel;
	
	public History(WorkflowPanel workflowPanel, ShowHistoryFrame showHistoryFrame) {
		// the frame and the history reference each other
		showHistoryFrame.setHistory(this);
		
		this.historyList = showHistoryFrame.getHistoryList();
		this.workflowPanel = workflowPanel;
		clear();
	}
	
	/*
	 * Adds an action after the current position, dropping all actions that were undone.
	 * All the "HistoryObjects" need to implement the undo method themselves!
	 */
	public void addNewAction(HistoryObject historyObject) {
		if (historyObject != null){
			// Anything after the current position was undone and is dropped, so redo after a new
			// action is impossible.
			while(storage.size() - 1 > curHistoryPosition){
				storage.remove(storage.size() - 1);
			}
			storage.add(historyObject);
			// New actions are only recorded here; the caller runs performLastAction, or has
			// already applied the change.
			curHistoryPosition = storage.size() - 1;			
		}	
	}
		
	// performs the most recently added action
	public void performLastAction() {
		storage.get(storage.size() - 1).performAction();
		updateHistoryListAndRepaintGraph();
	}
	
	/**
	 * Treats the index as a target entry and undoes or redoes the steps needed to reach it.
	 * Out-of-range indexes are ignored.
	 */
	public void moveToSelectedIndex(int index){
		if(index >= 0 && index < storage.size()){
			if(index > curHistoryPosition) {
				redo(index - curHistoryPosition);
			}
			else if(index < curHistoryPosition) {
				undo(curHistoryPosition - index);
			}
		}
	}
		
	public void undo(int number) {
		// Stops at -1, meaning no entry is applied. Undo runs a freshly built inverse instead of
		// keeping stored inverses.
		while(storage.size() > 0 && curHistoryPosition != -1 &&  number > 0){
			HistoryObject undoObject = storage.get(curHistoryPosition);
			undoObject.createUndoObject().performAction();
			if(curHistoryPosition >=0)
				curHistoryPosition --;
			number --;
		}
		updateHistoryListAndRepaintGraph();	
	}
	
	public void redo(int number) {
		while(storage.size() > 0 && curHistoryPosition < storage.size() - 1 && number > 0){
			HistoryObject redoObject = storage.get(curHistoryPosition + 1);
			redoObject.performAction();
			curHistoryPosition++;
			number--;
		}
		updateHistoryListAndRepaintGraph();	
	}
	
	public void updateHistoryListAndRepaintGraph() {
		// read out information strings from Vector, write them to a JList
		DefaultListModel model = (DefaultListModel)historyList.getModel();
		model.removeAllElements();
		
		for (int i = 0; i < storage.size(); i++) {
			String name = storage.get(i).getInformationString();
			if(i == curHistoryPosition){
				name += " <--" + "\n";
			}
			else{
				name += "\n";
			}
			model.addElement(name);
		}
		
		// An index of -1 clears the list selection.
		historyList.setSelectedIndex(curHistoryPosition);
		
		workflowPanel.repaint();
	}
	
	public void clear(){
		storage = new Vector<HistoryObject>();
		curHistoryPosition = -1;
		
		updateHistoryListAndRepaintGraph();
	}		
}
