/*
 * Edits a boolean parameter group. The enable checkbox, labelled Set, carries the boolean's value,
 * and the visible checkbox carries its visibility. The base class builds both checkboxes and the
 * help label; this class lays them out and turns checkbox differences into history actions, which
 * EditJobPanel's OK handler performs.
 */
package gui;

import core.BooleanParameterGroup;
import core.graph.JobNode;
import core.history.ChangeBooleanParameterGroupValuesHistoryObject;
import core.history.ChangeParameterGroupVisibility;
import core.history.HistoryObject;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

public class EditOneBooleanParameterPanel extends EditOneParameterPanel {

	
	private static final long serialVersionUID = 1L;
	
	public EditOneBooleanParameterPanel(JobNode node, BooleanParameterGroup myParameterGroup, EditJobPanel editJobPanel, WorkflowPanel workflowPanel){
		super(node, editJobPanel, workflowPanel);
		// Must be assigned before initialize, because the base initialize reads the group's name,
		// description, enabled state and visible state.
		this.myParameterGroup = myParameterGroup;
		initialize();	
	}
	
	protected void initialize(){
		super.initialize();
		this.enableCheckBox.setText("Set");
		this.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e){
				updatePositions();
			}
		});
		
		updatePositions();
		
	}
	
	/**
	 * Example at the base width of 440: inner width 428, help label at x 428, checkbox row at y
	 * 13+16+2 = 31, visible checkbox at x 358, enable checkbox 350 wide. The desired height,
	 * 31+23+4 = 58, is taken from the enable checkbox alone.
	 */
	public void updatePositions(){
		int labelTop = 13;
		int insetBottom = 4;
		int insetLeft = 6;
		int insetRight = 6;
		int checkboxSep = 2;
		int vSep = 2;
		int theInnerWidth = this.getWidth() - insetLeft - insetRight;
		int helpLabelSeparation = 4;
		int helpLabelDesiredWidth = 10;
		int visibleCheckboxDesiredWidth = 76;
		int helpLabelDesiredHeight = 16;
		int visibleCheckboxDesiredHeight = 23;

		if (helpLabel != null){
			helpLabel.setBounds(new Rectangle(insetLeft + helpLabelSeparation + theInnerWidth - helpLabelDesiredWidth,
					labelTop, helpLabelDesiredWidth, helpLabelDesiredHeight));
		}
		
		int enableCheckBoxTop = labelTop + helpLabelDesiredHeight + vSep;
		if (visibleCheckBox != null){
			visibleCheckBox.setBounds(new Rectangle(this.getWidth() - insetRight - visibleCheckboxDesiredWidth, 
					enableCheckBoxTop,
					visibleCheckboxDesiredWidth,
					visibleCheckboxDesiredHeight));
		}
		
		if (enableCheckBox != null){
			enableCheckBox.setBounds(new Rectangle(insetLeft,
					enableCheckBoxTop,
					theInnerWidth - checkboxSep - visibleCheckboxDesiredWidth,
					visibleCheckboxDesiredHeight));
		}
		
		this.desiredHeight = enableCheckBox.getY() + enableCheckBox.getHeight() + insetBottom;

	}
	
	public void showDefaultValues(){
		enableCheckBox.setSelected(myParameterGroup.getDefaultValueEnabled());
		visibleCheckBox.setSelected(myParameterGroup.getDefaultVisibility());
	}
	
	/**
	 * Returns the value change, then the visibility change, each only where its checkbox differs
	 * from the group; an empty vector means nothing changed. Unlike the base helper, the enable
	 * checkbox yields a boolean value change rather than an enable change.
	 */
	public Vector<HistoryObject> createHistoryObjectToInheritTemporaryBooleanParameterCheckBoxValues(){
		Vector<HistoryObject> history = new Vector<HistoryObject>();
		
		if(enableCheckBox.isSelected() != myParameterGroup.isEnabled() && (visibleCheckBox.isSelected()!=myParameterGroup.isVisible() )){	
			history.add(new ChangeBooleanParameterGroupValuesHistoryObject(node.getName(), (BooleanParameterGroup)myParameterGroup, enableCheckBox.isSelected()));
			history.add(new ChangeParameterGroupVisibility(node.getName(), myParameterGroup, visibleCheckBox.isSelected()));
		}
		else if (( enableCheckBox.isSelected() != myParameterGroup.isEnabled()) && (visibleCheckBox.isSelected() == myParameterGroup.isVisible() )){
			history.add(new ChangeBooleanParameterGroupValuesHistoryObject(node.getName(), (BooleanParameterGroup)myParameterGroup, enableCheckBox.isSelected()));
		}
		else if ((visibleCheckBox.isSelected() != myParameterGroup.isVisible()) && (enableCheckBox.isSelected() == myParameterGroup.isEnabled())){
			history.add(new ChangeParameterGroupVisibility(node.getName(), myParameterGroup, visibleCheckBox.isSelected()));	
		}
		return history;	
	}
		
		
		
	/**
	 * Reports only the value change. For boolean panels EditJobPanel's OK handler uses the vector
	 * method above, which already includes it.
	 */
	public HistoryObject createHistoryObjectToInheritTemporaryValues(){
		if (enableCheckBox.isSelected() != myParameterGroup.isEnabled()){
			  return new ChangeBooleanParameterGroupValuesHistoryObject(node.getName(),(BooleanParameterGroup)myParameterGroup, enableCheckBox.isSelected());
		 } else {
			return null;
		 }
	 }
	
	/**
	 * Reloads the checkboxes from the group's current state, the same source they were built from.
	 */
	public void showLastValues(){
		enableCheckBox.setSelected(myParameterGroup.isEnabled());
		visibleCheckBox.setSelected(myParameterGroup.isVisible());
		
	}
	

	
}
