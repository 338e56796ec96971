/*
 * Shows and edits one select parameter group of a job node: a label with the group's format and a
 * combo box of its choices, next to the enable and visible checkboxes from the parent panel. The
 * combo box is filled from the group in initialize and is reset by showDefaultValues or
 * showLastValues. The panel never writes the group itself; it only returns history objects
 * describing what the user changed.
 */
package gui;

import core.SelectParameterGroup;
import core.graph.JobNode;
import core.history.ChangeSelectParameterGroupValuesHistoryObject;
import core.history.HistoryObject;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Panel for a select parameter group: a choice of the group's values.
 */
public class EditOneSelectParameterPanel extends EditOneParameterPanel {

	private static final long serialVersionUID = 1L;

	private JLabel formatLabel = new JLabel();
	private JComboBox<String> valueComboBox;

	public EditOneSelectParameterPanel(JobNode node, SelectParameterGroup myParameterGroup, EditJobPanel editJobPanel, WorkflowPanel workflowPanel) {
		super(node, editJobPanel, workflowPanel);
		// Must be set before initialize, which casts and reads this group.
		this.myParameterGroup = myParameterGroup;
		initialize();
	}

	protected void initialize() {
		super.initialize();
		SelectParameterGroup group = (SelectParameterGroup) myParameterGroup;
		this.enableCheckBox.setText("Enable");
		formatLabel.setText(group.getFormat());
		// Built here rather than at the field because its items come from the group.
		valueComboBox = new JComboBox<String>(group.getChoices());
		valueComboBox.setSelectedItem(group.getChoiceValue());
		this.add(formatLabel, null);
		this.add(valueComboBox, null);
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				updatePositions();
			}
		});
		// Lays the components out once now, since no resize event may follow.
		updatePositions();
	}

	public void updatePositions() {
		updatePositions(formatLabel, valueComboBox);
	}

	public void showDefaultValues() {
		valueComboBox.setSelectedItem(((SelectParameterGroup) myParameterGroup).getDefaultChoice());
		enableCheckBox.setSelected(myParameterGroup.getDefaultValueEnabled());
		visibleCheckBox.setSelected(myParameterGroup.getDefaultVisibility());
	}

	public void showLastValues() {
		valueComboBox.setSelectedItem(((SelectParameterGroup) myParameterGroup).getChoiceValue());
		enableCheckBox.setSelected(myParameterGroup.isEnabled());
		visibleCheckBox.setSelected(myParameterGroup.isVisible());
	}

	/**
	 * Returns the change of the chosen value, or null when it did not change.
	 */
	public HistoryObject createHistoryObjectToInheritTemporaryValues() {
		String oldChoice = ((SelectParameterGroup) myParameterGroup).getChoiceValue();
		String newChoice = (String) valueComboBox.getSelectedItem();
		// Compares the selection with the group's current choice; for example, old "none" and new
		// "descending" give a change that keeps both values.
		if (newChoice.equals(oldChoice)) {
			return null;
		}
		return new ChangeSelectParameterGroupValuesHistoryObject(node, (SelectParameterGroup) myParameterGroup, newChoice, oldChoice);
	}

	/**
	 * Returns the changes of the enable and visible checkboxes, the enable change first.
	 */
	public Vector<HistoryObject> createHistoryObjectToInheritTemporarySelectParameterCheckBoxValues() {
		return createHistoryObjectsToInheritCheckBoxValues();
	}
}
