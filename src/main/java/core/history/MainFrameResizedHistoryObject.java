/*
 * History entry for a frame resize whose constructor discards its arguments, whose performAction
 * does nothing, and whose undo object and label are both null.
 */
package core.history;

import gui.MainWindowFrame;

public class MainFrameResizedHistoryObject extends HistoryObject {
	
	private static final long serialVersionUID = 1L;
	
	public MainFrameResizedHistoryObject(MainWindowFrame mainFrame, int oldFrameWidth, int oldFrameHeight) {
	}

	@Override
	public HistoryObject createUndoObject() {
		return null;
	}

	@Override
	public void performAction() {
	}

	@Override
	public String getInformationString() {
		return null;
	}
}
