package gui;

import core.TextParameterGroup;
import core.graph.JobNode;
import core.history.ChangeTextParameterGroupValuesHistoryObject;
import core.history.HistoryObject;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel for a text parameter group: a text field with the group's values, written in the format
 * shown above it.
 */
public class EditOneTextParameterPanel extends EditOneParameterPanel {

	private static final long serialVersionUID = 1L;

	private JLabel formatLabel = new JLabel();
	private JTextField valueTextField = new JTextField();

	public EditOneTextParameterPanel(JobNode node, TextParameterGroup myParameterGroup, EditJobPanel editJobPanel, WorkflowPanel workflowPanel) {
		super(node, editJobPanel, workflowPanel);
		// Set before initialize(), which reads the group's format and value string.
		this.myParameterGroup = myParameterGroup;
		initialize();
	}

	protected void initialize() {
		super.initialize();
		this.enableCheckBox.setText("Enable");
		formatLabel.setText(((TextParameterGroup) myParameterGroup).getFormat());
		// Shows the group's current values. showDefaultValues shows the default text instead.
		valueTextField.setText(myParameterGroup.getDisplayFriendlyValueString());
		this.add(formatLabel, null);
		this.add(valueTextField, null);
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				updatePositions();
			}
		});
		updatePositions();
	}

	public void updatePositions() {
		updatePositions(formatLabel, valueTextField);
	}

	public void showDefaultValues() {
		valueTextField.setText(((TextParameterGroup) myParameterGroup).getDefaultValue());
		enableCheckBox.setSelected(myParameterGroup.getDefaultValueEnabled());
		visibleCheckBox.setSelected(myParameterGroup.getDefaultVisibility());
	}

	public void showLastValues() {
		valueTextField.setText(myParameterGroup.getDisplayFriendlyValueString());
		enableCheckBox.setSelected(myParameterGroup.isEnabled());
		visibleCheckBox.setSelected(myParameterGroup.isVisible());
	}

	/**
	 * Parses the text field into the group's parameters and returns the change of their values,
	 * or null when no value changed.
	 */
	public HistoryObject createHistoryObjectToInheritTemporaryValues() {
		TextParameterGroup group = (TextParameterGroup) myParameterGroup;
		// Parsing fills the group's temporary values, and the changes below are built from them,
		// so this must run first.
		group.parseInputToTemporaryValues(valueTextField.getText());
		Vector<HistoryObject> changes = group.createHistoryObjectsToAdoptNewValues();
		// No history step when every parsed value equals the current one.
		if (changes.isEmpty()) {
			return null;
		}
		// This takes the node's name, where the select panel passes the node itself.
		return new ChangeTextParameterGroupValuesHistoryObject(node.getName(), group, changes);
	}

	/**
	 * Returns the changes of the enable and visible checkboxes, the enable change first.
	 */
	public Vector<HistoryObject> createHistoryObjectToInheritTemporaryTextParameterCheckBoxValues() {
		return createHistoryObjectsToInheritCheckBoxValues();
	}
}
