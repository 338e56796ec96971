/*
 * Opens a window for editing a job node, with an EditJobPanel as its content pane and the frame
 * sized to the panel's desired height. The frame registers itself as the job's edit dialog while
 * it is open. A window listener flags the job as currently edited while the window is active and
 * repaints the workflow panel on each change. Closing the window or calling finished clears that
 * registration again.
 */
package gui;

import core.graph.JobNode;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EditJobFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel contentPane = null;

	private JobNode myJob;

	private WorkflowPanel workflowPanel;

	public EditJobFrame(JobNode myJob, WorkflowPanel workFlowPanel) {
		super();
		this.myJob = myJob;
		this.workflowPanel = workFlowPanel;

		myJob.setEditDialog(this);

		this.setContentPane(getJContentPane(myJob, workflowPanel));
        this.setTitle("Edit Job - " + myJob.getName());
		this.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent arg0) {

				myJob.setEditDialog(null);
				repaint();

			}

			@Override
			public void windowOpened(WindowEvent arg0) {

			}

			@Override
			public void windowActivated(WindowEvent arg0) {

				myJob.setCurrentlyEdited(true);
				workflowPanel.repaint();
			}

			@Override
			public void windowClosed(WindowEvent arg0) {

			}

			@Override
			public void windowDeiconified(WindowEvent arg0) {

			}

			@Override
			public void windowIconified(WindowEvent arg0) {

			}

			@Override
			public void windowDeactivated(WindowEvent arg0) {

				myJob.setCurrentlyEdited(false);
				workflowPanel.repaint();

			}

		});
	}

	/**
	 * This method initializes contentPane
	 * 
	 * @return javax.swing.JPanel
	 */

	private JPanel getJContentPane(JobNode myJob, WorkflowPanel workflowpanel) {
		if (contentPane == null) {
			contentPane = new EditJobPanel(myJob, workflowpanel, this);
			// The panel has already laid itself out, so its desired height is known here; 40
			// pixels are added on top for the frame.
			this.setSize(500, ((EditJobPanel) contentPane).getDesiredHeight()+ 40);
			contentPane.setLayout(null);
		}
		return contentPane;

	}

	/**
	 * Called by the panel's buttons; unlike a close through the window system, this also disposes
	 * of the frame.
	 */
	public void finished() {

		myJob.setEditDialog(null);
		this.dispose();
	}

}
