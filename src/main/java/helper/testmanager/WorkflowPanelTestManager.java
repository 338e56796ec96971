package helper.testmanager;

import gui.MainWindowFrame;
import gui.WorkflowPanel;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class performs operations on a WorkflowPanel.
 *
 */
public class WorkflowPanelTestManager extends TestManager {
	
	public WorkflowPanelTestManager(MainWindowFrame frame, JPanel panel, long seed) throws AWTException {
		super(frame,panel,seed);
	}

	/**
	 * This methods interacts via the mouse with the GUI by sending mouse actions to
	 * the application.
	 * 
	 * @param maxOperations Maximal operations that shall be performed.
	 * @param delay Delay between operations
	 */
	@Override
	public void performTests(int maxOperations, int delay) {
		// The budget is split in half, with the odd operation going to edges, e.g. 7 gives 3 job
		// and 4 edge deletions.
		int maxJobDeletions = maxOperations/2;
		int maxEdgeDeletions = maxOperations-maxJobDeletions;

		// Caps use the counts at the start; deletions shrink the panel, but every step picks again
		// from the current positions and skips when none are left.
		int maxJobsOnPanel = ((WorkflowPanel)targetPanel).getJobNodePositions().size();
		int maxEdgesOnPanel = ((WorkflowPanel)targetPanel).getEdgePositions().size();

		if(maxJobDeletions > maxJobsOnPanel) {
			maxJobDeletions = maxJobsOnPanel;
		} 

		if(maxEdgeDeletions > maxEdgesOnPanel) {
			maxEdgeDeletions = maxEdgesOnPanel;
		} 

		for(int i=0;i<maxJobDeletions;i++) {
			deleteRandomJob(delay);
			delay(delay);
		}
		// undo the job deletions
		for(int i=0;i<maxJobDeletions;i++) {
			rootWindow.getUndoMenuItem().doClick();
		}

		for(int i=0;i<maxEdgeDeletions;i++) {
			deleteRandomEdge(delay);
			delay(delay);
		}

		// Restores the edges so the panel ends as it began.
		for(int i=0;i<maxEdgeDeletions;i++) {
			rootWindow.getUndoMenuItem().doClick();
		}
		
	}
	
	/**
	 * A little delay between operations.
	 */
	private void delay(int delay) {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) { }
	}
	
	/**
	 * Deletes a random job from the flow chart by simulating mouse commands.
	 */
	public void deleteRandomJob(int delay) {
		Vector<Point> positions = ((WorkflowPanel)targetPanel).getJobNodePositions();
		if(positions.size()>0) {
			// Positions are read anew on every call, so a deleted element is never chosen again.
			Point p = positions.get(getRandom(positions.size()));
			deleteNodeAtPosition(p.x,p.y, "job", delay);
		}
	}
	
	/**
	 * Deletes a random edge from the flow chart by simulating mouse commands.
	 */
	public void deleteRandomEdge(int delay) {
		Vector<Point> positions = ((WorkflowPanel)targetPanel).getEdgePositions();
		if(positions.size()>0) {
			Point p = positions.get(getRandom(positions.size()));
			deleteNodeAtPosition(p.x,p.y, "edge", delay);
		}
	}
	
	/**
	 * This method is used to delete a JobNode or an Edge from the WorkflowPanel. First it simulates
	 * a right-click of the mouse on the given position in the WorkflowPanel. The corresponding
	 * context menu takes up some place and this place must be made free again or the mouse
	 * may hit some menu entry later and unwanted actions get carried out.
	 * After this the menu entry which deletes the JobNode or Edge is clicked. This introduces a small
	 * delay because the underlying Swing framework is not conducting the menu actions in zero
	 * time.
	 * 
	 * @param x x-coordinate in the workflow panel in pixels
	 * @param y y-coordinate in the workflow panel in pixels
	 * @param nodeType either "job" or "edge" depending on the nature of the graphical element
	 * at x,y
	 * @param delay Delay after opening the context menu
	 */
	private void deleteNodeAtPosition(int x, int y, String nodeType, int delay) {
		try {
			testRobot.mouseMove(x+targetPanelUpperLeftInScreenCoordinates.x, y+targetPanelUpperLeftInScreenCoordinates.y);
			testRobot.mousePress(InputEvent.BUTTON3_MASK);
			testRobot.mouseRelease(InputEvent.BUTTON3_MASK);		

			// The context menu needs time to appear before its item is clicked.
			delay(delay);
			if(nodeType.equals("job")) {
				((WorkflowPanel)targetPanel).getDeleteJobMenuItem().doClick();
			} else if(nodeType.equals("edge")) {
				((WorkflowPanel)targetPanel).getDeleteEdgeMenuItem().doClick();
			}
			// move the mouse to one side so that the context menu do not intervene
			// with other actions
			testRobot.mouseMove(x+targetPanelUpperLeftInScreenCoordinates.x-10, y+targetPanelUpperLeftInScreenCoordinates.y-10);
			testRobot.mousePress(InputEvent.BUTTON1_MASK);
			testRobot.mouseRelease(InputEvent.BUTTON1_MASK);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
