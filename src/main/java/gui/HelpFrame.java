package gui;

import java.awt.Dimension;

/**
 * The help window: the about window with the help text.
 */
public class HelpFrame extends AboutFrame {

	private static final long serialVersionUID = 1L;

	public HelpFrame(int width, int height) {
		super(width, height);
		// Replaces the about window's title.
		setTitle("Help");
		// Leaves room for the OK button below the text.
		getScrollPane().setPreferredSize(new Dimension(width, height - 100));
	}

	@Override
	protected String getMessageFile() {
		// Overrides the text file the about window loads.
		return "/helpFile.txt";
	}
}
