/*
 * Provides the shared part of every parameter editor in the job dialog: a titled border with the
 * group's name, a ? help label, and the enable and visible checkboxes, all placed on a null
 * layout. A subclass stores the group and calls initialize, then lays out and reports changes
 * through the protected helpers. The parent panel reads getDesiredHeight to stack the editors.
 * Checkbox states are read from the group when built and compared with it again when history
 * actions are made; this class never writes to the group.
 */
package gui;

import core.ParameterGroup;
import core.graph.JobNode;
import core.history.ChangeParameterGroupEnable;
import core.history.ChangeParameterGroupVisibility;
import core.history.HistoryObject;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class EditOneParameterPanel extends JPanel{
	private static final long serialVersionUID = 1L;
	protected int desiredHeight;
	protected JLabel helpLabel     = null;
	/**
	 * Lets the anonymous mouse listener pass this panel as the dialog parent, since this inside
	 * the listener names the listener.
	 */
	protected EditOneParameterPanel me;
	protected EditJobPanel editJobPanel;
	protected WorkflowPanel workflowPanel;
	protected JCheckBox enableCheckBox  = null;
	protected JCheckBox visibleCheckBox = null;
	protected ParameterGroup myParameterGroup;
	protected JobNode node;


	/**
	 * Builds no widgets, because initialize needs myParameterGroup, which only the subclass sets;
	 * the subclass must call initialize after assigning it.
	 */
	public EditOneParameterPanel(JobNode node, EditJobPanel editJobPanel, WorkflowPanel workflowPanel){
		this.editJobPanel = editJobPanel;
		this.me = this;
		this.node = node;
		this.workflowPanel = workflowPanel;
		
	}
	
	public int getDesiredHeight() {
		return desiredHeight;
	}

	public abstract void showDefaultValues();
	public abstract void showLastValues();
	public abstract HistoryObject createHistoryObjectToInheritTemporaryValues();
	

	protected void initialize() {
		this.setSize(440, 73);
		this.setLayout(null);
		this.add(getHelpLabel(), null);
		this.add(getEnableCheckBox(), null);
		this.add(getVisibleCheckBox(), null);
		
		this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.black,1),
				myParameterGroup.getName(),
				TitledBorder.CENTER,
				TitledBorder.TOP));
	}
	
	private JLabel getHelpLabel() {
		if (helpLabel == null) {
			helpLabel = new JLabel(){
				private static final long serialVersionUID = 1L;

				// Opens the tooltip 145 pixels left of the pointer, since the label sits at the
				// panel's right edge.
				public Point getToolTipLocation(MouseEvent e){
					return new Point(e.getX()-145, e.getY());
				}
			};
			helpLabel.setBounds(new Rectangle(334, 13, 13, 16));
			helpLabel.setText("?");
			helpLabel.setToolTipText(myParameterGroup.getDescription());
			helpLabel.addMouseListener(new MouseAdapter(){
				public void mouseClicked(MouseEvent e){
					JOptionPane.showMessageDialog(me, 
							myParameterGroup.getDescription(),
							"Parameter Information",
							JOptionPane.INFORMATION_MESSAGE);
				}
			});
		}
		
		return helpLabel;
	}
	
	private JCheckBox getEnableCheckBox() {
		if (enableCheckBox == null) {
			enableCheckBox = new JCheckBox();
			// The initial selection is the group's current state, which the history methods later
			// compare against.
			enableCheckBox.setSelected(myParameterGroup.isEnabled());
			enableCheckBox.setBounds(new Rectangle(197, 32, 77, 23));
			
		}
		return enableCheckBox;
	}
	
	private JCheckBox getVisibleCheckBox() {
		if (visibleCheckBox == null) {
			visibleCheckBox = new JCheckBox();
			visibleCheckBox.setText("Visible");
			visibleCheckBox.setSelected(myParameterGroup.isVisible());
			visibleCheckBox.setBounds(new Rectangle(307, 35, 76, 23));
		}
		return visibleCheckBox;
	}
	
	protected abstract void updatePositions();

	/**
	 * Lays out a panel with a value: the format and the help label in the top row, the value
	 * field below them, then the enable and visible checkboxes.
	 */
	protected void updatePositions(JComponent formatLabel, JComponent valueField) {
		// Example at width 440: inner width 428, help label at x 424, format label 416 wide, value
		// field at y 31, checkboxes at y 56 with the enable box 352 wide and the visible box at x
		// 358. The desired height is 56+23+4 = 83.
		int labelTop = 13;
		int insetLeft = 6;
		int insetRight = 6;
		int insetBottom = 4;
		int vSep = 2;
		int rowHeight = 23;
		int helpLabelWidth = 10;
		int visibleCheckboxWidth = 76;
		int theInnerWidth = this.getWidth() - insetLeft - insetRight;

		helpLabel.setBounds(new Rectangle(insetLeft + theInnerWidth - helpLabelWidth, labelTop, helpLabelWidth, 16));
		formatLabel.setBounds(new Rectangle(insetLeft, labelTop, theInnerWidth - helpLabelWidth - vSep, 16));
		valueField.setBounds(new Rectangle(insetLeft, labelTop + 16 + vSep, theInnerWidth, rowHeight));
		int checkBoxTop = valueField.getY() + rowHeight + vSep;
		enableCheckBox.setBounds(new Rectangle(insetLeft, checkBoxTop, theInnerWidth - visibleCheckboxWidth, rowHeight));
		visibleCheckBox.setBounds(new Rectangle(this.getWidth() - insetRight - visibleCheckboxWidth, checkBoxTop, visibleCheckboxWidth, rowHeight));
		this.desiredHeight = checkBoxTop + rowHeight + insetBottom;
		// A resize after the window was shown must lay out the field's own parts again.
		valueField.revalidate();
	}

	/**
	 * Returns an action for the enable checkbox and one for the visible checkbox, each only where
	 * the checkbox differs from the group, the enable change first.
	 */
	protected Vector<HistoryObject> createHistoryObjectsToInheritCheckBoxValues() {
		Vector<HistoryObject> history = new Vector<HistoryObject>();
		// The checkbox is compared against the group, not against its initial selection, so
		// toggling a box twice yields no action.
		if (enableCheckBox.isSelected() != myParameterGroup.isEnabled()) {
			history.add(new ChangeParameterGroupEnable(node.getName(), myParameterGroup, enableCheckBox.isSelected()));
		}
		if (visibleCheckBox.isSelected() != myParameterGroup.isVisible()) {
			history.add(new ChangeParameterGroupVisibility(node.getName(), myParameterGroup, visibleCheckBox.isSelected()));
		}
		return history;
	}
	
	public ParameterGroup getGroup(){
		return myParameterGroup;
	}

	
	
	
}
