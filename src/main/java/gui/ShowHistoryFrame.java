package gui;

import core.history.History;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The window listing the steps of the history; the current one is marked, and clicking a step
 * undoes or redoes the steps up to it.
 */
public class ShowHistoryFrame extends JDialog {

	private static final long serialVersionUID = 1L;

	private History history;
	private JList<String> historyList = new JList<String>(new DefaultListModel<String>());

	public ShowHistoryFrame(Frame owner, WorkflowPanel workflowPanel) {
		super(owner, "History");
		// Only sized here; the dialog is not shown by its constructor.
		this.setSize(400, 300);
		this.getContentPane().add(new JScrollPane(historyList));
		// A click, not a selection change: History selects the current step itself.
		historyList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = historyList.locationToIndex(e.getPoint());
				// locationToIndex gives -1 on an empty list and the nearest row otherwise, so a
				// click below the rows moves to the last step.
				if (history != null && index != -1) {
					history.moveToSelectedIndex(index);
				}
			}
		});
	}

	/**
	 * Sets the history the list shows, the one of the current graph.
	 */
	public void setHistory(History history) {
		// Until set, clicks do nothing.
		this.history = history;
	}

	/**
	 * Returns the list of steps, which the history fills.
	 */
	public JList<String> getHistoryList() {
		return historyList;
	}
}
