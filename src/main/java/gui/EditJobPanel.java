/*
 * Builds the editing panel for one job node: one sub-panel per parameter group except file-name
 * groups, stacked top to bottom, with a row of OK, Last Values, Defaults and Cancel buttons
 * beneath, all placed by explicit bounds on a null layout. Edits stay in the sub-panels' widgets
 * until OK is pressed. OK asks each sub-panel for history actions, adds and performs each one on
 * the workflow graph, then calls the frame's finished method. updatePositions runs after the
 * sub-panels are built and again on every resize, and it records the height the panel needs in
 * desiredHeight.
 */
package gui;

import core.BooleanParameterGroup;
import core.FileNameParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.TextParameterGroup;
import core.graph.JobNode;
import core.history.HistoryObject;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class EditJobPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Sub-panels in the job's group order, which is both the stacking order and the order in which
	 * OK applies them.
	 */
	private Vector<EditOneParameterPanel> parameterPanels;
	private JobNode correspondingJob;
	/**
	 * Set by each updatePositions call to the bottom of the button row plus a 5-pixel inset.
	 */
	protected int desiredHeight;
	private WorkflowPanel workflowPanel;
	private JButton okButton = null;
	private JButton cancelButton = null;
	private JButton defaultValueButton = null;
	private JButton lastValueButton = null;
	private EditJobFrame editJobFrame;

	public EditJobPanel(JobNode job, WorkflowPanel workflowPanel, EditJobFrame editJobFrame){
		this.correspondingJob = job;
		this.workflowPanel = workflowPanel;
		this.editJobFrame = editJobFrame;
		initialize();
	}

	/**
	 * Builds the sub-panels only on the first call, and file-name groups get none. The bounds
	 * given here are provisional, since the closing updatePositions call restacks them.
	 */
	private Vector<EditOneParameterPanel> createParameterPanels(){
		EditOneParameterPanel panel = null;
		if (parameterPanels == null){
			parameterPanels = new Vector<EditOneParameterPanel>();
			for (ParameterGroup group : correspondingJob.getParameterGroups()){
				if (group instanceof FileNameParameterGroup){
					continue;
				}
				panel = null;
				if (group instanceof TextParameterGroup){
					panel = new EditOneTextParameterPanel(correspondingJob, (TextParameterGroup)group, this, workflowPanel);
				} else if (group instanceof BooleanParameterGroup) {
					panel = new EditOneBooleanParameterPanel(correspondingJob, (BooleanParameterGroup)group, this, workflowPanel);
				} else if (group instanceof SelectParameterGroup){
					panel = new EditOneSelectParameterPanel(correspondingJob, (SelectParameterGroup)group, this, workflowPanel);
				}
				panel.setBounds(new Rectangle(42, 22, 198, 22));
				this.add(panel, null);
				parameterPanels.add(panel);
			}
		}
		updatePositions();
		return parameterPanels;
	
	}
	
	/**
	 * okButton must exist before createParameterPanels runs its layout pass, which reads okButton
	 * for the desired height. The resize listener restacks everything to each new width.
	 */
	private void initialize() {
		this.setSize(300, 200);
		this.setLayout(null);
		this.add(getOkButton(), null);
		this.add(getCancelButton(), null);
		this.add(getDefaultValueButton(),null);
		this.add(getLastValueButton(), null);
		
		this.addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent e) {
				updatePositions();
			}
		});
		
		createParameterPanels();
	}

	/**
	 * Gives each sub-panel the full inner width and its own desired height, with 2 pixels between
	 * them, then puts the four buttons in one row 6 pixels below the last sub-panel. Example:
	 * width 300 gives inner width 290 and button width (290-15)/4 = 68, so OK, Last Values,
	 * Defaults and Cancel start at x 5, 78, 151 and 224. With no sub-panels the row sits at y 6
	 * and the desired height is 6+20+5 = 31.
	 */
	public void updatePositions() {
		int insetTop = 2;
		int vSep = 2;
		int buttonVSep = 6;
		int insetLeft = 5;
		int insetRight = 5;
		int insetBottom = 5;
		int buttonSeparator = 5;
		int desiredButtonHeight = 20;
		
		int y = insetTop;
		int theInnerWidth = this.getWidth()-(insetLeft+insetRight);
		int x = insetLeft;
		for (EditOneParameterPanel panel : parameterPanels){
			panel.setBounds(new Rectangle(x, y, theInnerWidth, panel.getDesiredHeight()));
			y += vSep + panel.getDesiredHeight(); 
		}
		int buttonTop = buttonVSep;
		
		if (parameterPanels.size() > 0){
			EditOneParameterPanel panel = parameterPanels.get(parameterPanels.size()-1);
			buttonTop = panel.getY() + panel.getDesiredHeight() + buttonVSep;
		}
			
		int buttonWidth = (theInnerWidth - (3*buttonSeparator)) / 4;
		if (okButton != null){
			okButton.setBounds(new Rectangle(insetLeft, buttonTop, buttonWidth, desiredButtonHeight));
		}
		if (lastValueButton != null){
			lastValueButton.setBounds(new Rectangle(insetLeft+buttonWidth+buttonSeparator, buttonTop, buttonWidth, desiredButtonHeight));
		}
		if (defaultValueButton != null){
			defaultValueButton.setBounds(new Rectangle(insetLeft+2*buttonWidth+(2*buttonSeparator), buttonTop, buttonWidth, desiredButtonHeight));
		}
		if (cancelButton != null){
			cancelButton.setBounds(new Rectangle(insetLeft+3*buttonWidth + (3*buttonSeparator), buttonTop, buttonWidth, desiredButtonHeight));
		}

		// The OK button's bounds stand for the whole row, since all four buttons share one top and
		// one height.
		this.desiredHeight = okButton.getY() + okButton.getHeight() + insetBottom;
	}

	

	public int getDesiredHeight() {
		return desiredHeight;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setBounds(new Rectangle(9, 134, 75, 29));
			okButton.setText("OK");
			okButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e){
					// Each action is performed right after it is added, so actions apply one at a
					// time in panel order, and within a panel in the order the panel returned
					// them.
					for (EditOneParameterPanel panel : parameterPanels){        
						if (panel instanceof EditOneBooleanParameterPanel){
							
							// Boolean panels give only their checkbox vector, and its enable
							// action already carries the value change.
							Vector<HistoryObject> newInfo = ((EditOneBooleanParameterPanel) panel).createHistoryObjectToInheritTemporaryBooleanParameterCheckBoxValues();
							// A vector of any size other than one or two adds nothing.
							if(newInfo.size() > 0){
								if(newInfo.size() == 2){
									workflowPanel.getGraph().addNewAction(newInfo.firstElement());
								workflowPanel.getGraph().performLastAction();
								workflowPanel.getGraph().addNewAction(newInfo.lastElement());
								workflowPanel.getGraph().performLastAction();
								}
								else if (newInfo.size() == 1){
								workflowPanel.getGraph().addNewAction(newInfo.firstElement());
								workflowPanel.getGraph().performLastAction();
								}
							}
						}
						else if (panel instanceof EditOneSelectParameterPanel){
							
							// Select and text panels first apply their value action, skipped when
							// null, then their checkbox actions.
							HistoryObject tempHistoryObject = panel.createHistoryObjectToInheritTemporaryValues();
							if (tempHistoryObject != null) {
								workflowPanel.getGraph().addNewAction(tempHistoryObject);
								workflowPanel.getGraph().performLastAction();
							}
							Vector<HistoryObject> newInfo = ((EditOneSelectParameterPanel) panel).createHistoryObjectToInheritTemporarySelectParameterCheckBoxValues();
							if(newInfo.size() > 0){
								if(newInfo.size() == 2){
									workflowPanel.getGraph().addNewAction(newInfo.firstElement());
								workflowPanel.getGraph().performLastAction();
								workflowPanel.getGraph().addNewAction(newInfo.lastElement());
								workflowPanel.getGraph().performLastAction();
								}
								else if (newInfo.size() == 1){
								workflowPanel.getGraph().addNewAction(newInfo.firstElement());
								workflowPanel.getGraph().performLastAction();
								}
							}
						}
						else if (panel instanceof EditOneTextParameterPanel){
							HistoryObject tempHistoryObject = panel.createHistoryObjectToInheritTemporaryValues();
							if (tempHistoryObject != null) {
								workflowPanel.getGraph().addNewAction(tempHistoryObject);
								workflowPanel.getGraph().performLastAction();
							}
							Vector<HistoryObject> newInfo = ((EditOneTextParameterPanel) panel).createHistoryObjectToInheritTemporaryTextParameterCheckBoxValues();
							if(newInfo.size() > 0){
								if(newInfo.size() == 2){
									workflowPanel.getGraph().addNewAction(newInfo.firstElement());
								workflowPanel.getGraph().performLastAction();
								workflowPanel.getGraph().addNewAction(newInfo.lastElement());
								workflowPanel.getGraph().performLastAction();
								}
								else if (newInfo.size() == 1){
								workflowPanel.getGraph().addNewAction(newInfo.firstElement());
								workflowPanel.getGraph().performLastAction();
								}
							}
						
						}
					}
					// Reached after every panel is processed, even when no action was produced.
					editJobFrame.finished();
				}
			});
		}
		return okButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setBounds(new Rectangle(81, 131, 75, 29));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed (java.awt.event.ActionEvent e){
					// Adds no actions, so edits made in the widgets never reach the graph.
					editJobFrame.finished();
				}
			});
		}
		return cancelButton;
	}

	private JButton getDefaultValueButton() {
		if (defaultValueButton == null) {
			defaultValueButton = new JButton();
			defaultValueButton.setBounds(new Rectangle(152, 131, 75, 29));
			defaultValueButton.setText("Defaults");
			defaultValueButton.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed (java.awt.event.ActionEvent e){
					// Only the widgets change; nothing reaches the graph until OK is pressed.
					for (Iterator<EditOneParameterPanel> iter=parameterPanels.iterator(); iter.hasNext(); ){
						EditOneParameterPanel panel = iter.next();
						panel.showDefaultValues();
					}
				}
			});
		}
		return defaultValueButton;
	}
	private JButton getLastValueButton() {
		if (lastValueButton == null) {
			lastValueButton = new JButton();
			lastValueButton.setText("Last Values");
			lastValueButton.setBounds(new Rectangle(187, 170, 75, 29));
			lastValueButton.addActionListener(new java.awt.event.ActionListener(){
				public void actionPerformed (java.awt.event.ActionEvent e){
					// Each panel reloads its widgets from its group; the boolean panel reads the
					// group's current enabled and visible state.
					for (Iterator<EditOneParameterPanel> iter=parameterPanels.iterator(); iter.hasNext(); ){
						EditOneParameterPanel panel = iter.next();
						panel.showLastValues();
					}
				}
			});
		}
		return lastValueButton;
	}


}
