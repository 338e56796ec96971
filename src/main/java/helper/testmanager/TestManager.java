package helper.testmanager;

import gui.MainWindowFrame;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Robot;
import java.util.Random;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * This class is the superclass for test managers. Every subclass gets accessed via its <code>performTests()</code>-
 * method.
 */
public abstract class TestManager {
	protected Robot testRobot;
	protected Point targetPanelUpperLeftInScreenCoordinates;
	protected JPanel targetPanel;
	protected MainWindowFrame rootWindow;
	
	protected Random random;
	
	/**
	 * @param bound Upper bound (exclusive) of the random value to be returned.
	 * @return A random int between 0 and <code>bound</code>
	 */
	public int getRandom(int bound) { return Math.abs(random.nextInt() % bound); }
	
	/**
	 * @param frame The parent frame
	 * @param panel The panel on which to perform the tests
	 * @param seed The seed for random
	 * @throws AWTException If the platform does not allow low-level input control.
	 */
	public TestManager(MainWindowFrame frame, JPanel panel, long seed) throws AWTException {
		random = new Random(seed);
		
		testRobot = new Robot();
		targetPanel = panel;
		rootWindow = frame;
		
		// The panel origin is first taken relative to the frame, then the frame's screen position
		// is added, because Robot works in screen coordinates.
		Point upperLeftTargetPanelInWindowCoordinates = SwingUtilities.convertPoint(panel, new Point(0,0),
				frame);
		
		int targetPanelXOnScreen =  upperLeftTargetPanelInWindowCoordinates.x+frame.getX();
		int targetPanelYOnScreen =  upperLeftTargetPanelInWindowCoordinates.y+frame.getY();
		
		// This is computed once, so moving the window or relaying out the panel after construction
		// makes later clicks miss.
		targetPanelUpperLeftInScreenCoordinates = new Point(targetPanelXOnScreen,targetPanelYOnScreen);
		
	}

	public abstract void performTests(int maxOperations, int delay); 
}
