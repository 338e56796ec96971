/*
 * A timer task that, when run, writes three stored delay values back into the shared Swing tooltip
 * manager, so tooltip timings can be restored after a scheduled wait.
 */
package gui.helper;

import java.util.TimerTask;

import javax.swing.ToolTipManager;

public class RestoreToolTipTimingsTimerTask extends TimerTask {

	int toolTipInitialDelay; int toolTipReshowDelay; int toolTipDismissDelay;
	
	public RestoreToolTipTimingsTimerTask (int toolTipInitialDelay, int toolTipReshowDelay, int toolTipDismissDelay){
		this.toolTipInitialDelay = toolTipInitialDelay;
		this.toolTipReshowDelay = toolTipReshowDelay;
		this.toolTipDismissDelay = toolTipDismissDelay;		
	}
	
	@Override
	public void run() {
		ToolTipManager.sharedInstance().setDismissDelay(toolTipDismissDelay);
		ToolTipManager.sharedInstance().setInitialDelay(toolTipInitialDelay);
		ToolTipManager.sharedInstance().setReshowDelay(toolTipReshowDelay);
	}

}
