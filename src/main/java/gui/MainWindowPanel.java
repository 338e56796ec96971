package gui;

import core.storage.ConfigurationXMLReader;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of the main window: the workflow panel above a status line.
 */
public class MainWindowPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private WorkflowPanel workflowPanel = null;
	private JLabel statusjLabel = new JLabel();
	private JLabel graphInfojLabel = new JLabel();

	public MainWindowPanel(ConfigurationXMLReader configurationXMLReader, MainWindowFrame mainFrame) {
		super();
		// With no layout, children are sized only by updatePositions, so they stay at zero size
		// until the first resize.
		this.setLayout(null);
		this.add(statusjLabel, null);
		this.add(graphInfojLabel, null);
		// The workflow panel writes into the two labels, so they exist before it is made.
		this.add(getWorkflowPanel(configurationXMLReader, mainFrame), null);
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				updatePositions();
			}
		});
	}

	/**
	 * Returns the workflow panel, made on the first call.
	 */
	public WorkflowPanel getWorkflowPanel(ConfigurationXMLReader configurationXMLReader, MainWindowFrame mainFrame) {
		// Once the panel exists, later calls ignore their arguments.
		if (workflowPanel == null) {
			workflowPanel = new WorkflowPanel(statusjLabel, graphInfojLabel, configurationXMLReader, mainFrame);
		}
		return workflowPanel;
	}

	/**
	 * Gives the workflow panel the whole width and all of the height above the status line,
	 * which holds the two labels side by side. The status line takes room only while one of the
	 * labels shows text, so an empty one does not cut off the bottom of an opened workflow, which
	 * the frame is sized to.
	 */
	public void updatePositions() {
		// For example, height 600 with a label showing text gives the workflow 580 and the labels
		// y 580, height 20. With both labels empty, the workflow gets all 600.
		int labelHeight = statusjLabel.getText().isEmpty() && graphInfojLabel.getText().isEmpty() ? 0 : 20;
		int width = this.getWidth();
		int height = this.getHeight();
		// Keeps the height from going negative when the panel is under 20 high.
		workflowPanel.setBounds(new Rectangle(0, 0, width, Math.max(0, height - labelHeight)));
		statusjLabel.setBounds(new Rectangle(5, height - labelHeight, width / 2 - 5, labelHeight));
		// Each label gets half the width less 5. For width 800: status x 5 width 395, info x 400
		// width 395.
		graphInfojLabel.setBounds(new Rectangle(width / 2, height - labelHeight, width / 2 - 5, labelHeight));
	}

	/**
	 * Returns the name of the workflow. The file dialogs receive it as their filter, which they do
	 * not use, so it is not offered as file name.
	 */
	public String getWorkflowName() {
		return workflowPanel.getBatchName();
	}
}
