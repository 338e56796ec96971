/*
 * Shows an edge's file name, file type and order key, each with a visibility check box, in a panel
 * with manual absolute layout, and writes the user's edits back to the edge. The constructor
 * builds every component through lazy getters, lays them out in updatePositions, and then copies
 * the edge's current values into them with writeInformations. OK turns each value that differs
 * from the edge into a history object, adds it to the workflow graph and performs it at once, then
 * calls finished on the owning frame. Cancel calls finished without touching the edge, and Last
 * Values reloads the edge's values over any unsaved edits.
 */
package gui;

import core.graph.Edge;
import core.history.ChangeEdgeInformationVisibiltyHistoryObject;
import core.history.SetEdgeOrderKeyHistoryObject;
import core.history.SetEdgeTypeHistoryObject;
import core.history.SetFileNameHistoryObject;

import java.awt.Choice;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EditFilePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Recomputed at the end of every updatePositions call as the bottom of the button row plus the
	 * bottom margin, so it matches the current layout.
	 */
	protected int desiredHeight;

	private WorkflowPanel workflowPanel;

	private EditFileFrame editFileFrame;

	protected JCheckBox fileNameVisibleCheckBox = null;

	protected JCheckBox fileTypeVisibleCheckBox = null;

	protected JCheckBox orderKeyVisibleCheckBox = null;

	private JButton okButton = null;

	private JButton cancelButton = null;

	private JButton defaultValueButton = null;

	private JButton lastValueButton = null;

	private JLabel nameLabel = null;

	private JLabel typeLabel = null;

	private JLabel orderTextFieldLabel = null;

	private JTextField nameTextField = null;

	private JTextField orderTextField = null;

	private Choice typeChoice;

	/**
	 * Source of the values shown in the fields and target of the history objects created on OK.
	 */
	private Edge edge;

	public EditFilePanel(Edge edge, WorkflowPanel workflowPanel,
			EditFileFrame editFileFrame) {
		super();
		this.edge = edge;
		this.workflowPanel = workflowPanel;
		this.editFileFrame = editFileFrame;

		// Must run before writeInformations, which dereferences the fields, choice and check boxes
		// that the getters create here.
		initialize();

		writeInformations();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// This size gives the first updatePositions call a width of 300, which fixes the initial
		// column widths and desiredHeight.
		this.setSize(300, 500);
		this.setLayout(null);
		this.add(getOkButton(), null);
		this.add(getCancelButton(), null);
		this.add(getDefaultValueButton(), null);
		this.add(getLastValueButton(), null);
		this.add(getNameLabel(), null);
		this.add(getOrderTextField(), null);
		this.add(getNameTextField(), null);
		this.add(getTypeLabel(), null);
		this.add(getOrderTextFieldLabel(), null);
		this.add(getTypeChoice(), null);
		this.add(getFileNameVisibleCheckBox(), null);
		this.add(getFileTypeVisibleCheckBox(), null);
		this.add(getOrderKeyVisibleCheckBox(), null);
		// With a null layout nothing moves on its own, so every resize has to recompute all
		// bounds.
		this.addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent event) {
				updatePositions();
			}
		});
		// Initial layout; by now every getter has run, so the unguarded reads of nameTextField,
		// typeChoice, orderTextField and okButton in updatePositions find real components.
		updatePositions();
	}

	/**
	 * This method initializes choiceField
	 * 
	 * @return java.awt.Choice
	 */
	private Choice getTypeChoice() {
		if (this.typeChoice == null) {
			this.typeChoice = new Choice();
			// Filled only once, when the choice is first created, so later changes to the edge's
			// possible types are not reflected.
			for (String s : edge.getPossibleTypes()) {
				this.typeChoice.add(s);
			}
		}
		return this.typeChoice;
	}

	public void updatePositions() {
		int topMargin = 4;
		int leftMargin = 5;
		int rightMargin = 5;
		int bottomMargin = 5;
		int buttonGap = 5;
		int labelWidth = 66;
		int checkBoxWidth = 80;
		int rowGap = 6;
		int buttonHeight = 20;
		int fieldHeight = 28;
		int checkBoxHeight = 23;
		int columnGap = 2;

		// At width 300 the content width is 290, leaving 290 - 66 - 80 - 4 = 140 for the middle
		// column, which puts the check boxes at x = 5 + 66 + 140 + 4 = 215.
		int contentWidth = getWidth() - (leftMargin + rightMargin);
		int fieldWidth = contentWidth - labelWidth - checkBoxWidth
				- (2 * columnGap);

		if (nameLabel != null) {
			nameLabel.setBounds(new Rectangle(leftMargin, topMargin,
					labelWidth, fieldHeight));
		}
		if (nameTextField != null) {
			nameTextField.setBounds(new Rectangle(leftMargin + labelWidth
					+ columnGap, topMargin, fieldWidth, fieldHeight));
		}
		if (fileNameVisibleCheckBox != null) {
			fileNameVisibleCheckBox.setBounds(new Rectangle(leftMargin
					+ labelWidth + fieldWidth + (2 * columnGap), topMargin,
					checkBoxWidth, checkBoxHeight));
		}

		// Rows are chained: each row's y is read back from the bounds just given to the previous
		// row's field, so these blocks must stay in this order. With field height 28 and gap 6 the
		// rows start at y 4, 38, 72, and the buttons at 106.
		int typeRowY = nameTextField.getY() + nameTextField.getHeight()
				+ rowGap;
		if (typeLabel != null) {
			typeLabel.setBounds(new Rectangle(leftMargin, typeRowY,
					labelWidth, fieldHeight));
		}
		if (typeChoice != null) {
			typeChoice.setBounds(new Rectangle(leftMargin + labelWidth
					+ columnGap, typeRowY, fieldWidth, fieldHeight));
		}
		if (fileTypeVisibleCheckBox != null) {
			fileTypeVisibleCheckBox.setBounds(new Rectangle(leftMargin
					+ labelWidth + fieldWidth + (2 * columnGap), typeRowY,
					checkBoxWidth, checkBoxHeight));
		}

		int orderRowY = typeChoice.getY() + typeChoice.getHeight() + rowGap;
		if (orderTextFieldLabel != null) {
			orderTextFieldLabel.setBounds(new Rectangle(leftMargin, orderRowY,
					labelWidth, fieldHeight));
		}
		if (orderTextField != null) {
			orderTextField.setBounds(new Rectangle(leftMargin + labelWidth
					+ columnGap, orderRowY, fieldWidth, fieldHeight));
		}
		if (orderKeyVisibleCheckBox != null) {
			orderKeyVisibleCheckBox.setBounds(new Rectangle(leftMargin
					+ labelWidth + fieldWidth + (2 * columnGap), orderRowY,
					checkBoxWidth, checkBoxHeight));
		}

		int buttonRowY = orderTextField.getY() + orderTextField.getHeight()
				+ rowGap;
		// Four equal buttons share the content width minus three gaps; at 290 this is 275 / 4,
		// truncated to 68.
		int buttonWidth = (contentWidth - (3 * buttonGap)) / 4;
		if (okButton != null) {
			okButton.setBounds(new Rectangle(leftMargin, buttonRowY,
					buttonWidth, buttonHeight));
		}
		if (lastValueButton != null) {
			lastValueButton.setBounds(new Rectangle(leftMargin + buttonWidth
					+ buttonGap, buttonRowY, buttonWidth, buttonHeight));
		}
		if (defaultValueButton != null) {
			defaultValueButton.setBounds(new Rectangle(
					leftMargin + (2 * buttonWidth) + (2 * buttonGap), buttonRowY,
					buttonWidth, buttonHeight));
		}
		if (cancelButton != null) {
			cancelButton.setBounds(new Rectangle(leftMargin + (3 * buttonWidth)
					+ (3 * buttonGap), buttonRowY, buttonWidth, buttonHeight));
		}

		// Reads the OK button's freshly set bounds; with the numbers above this is 106 + 20 + 5 =
		// 131.
		this.desiredHeight = okButton.getY() + okButton.getHeight()
				+ bottomMargin;
	}

	public int getDesiredHeight() {
		return this.desiredHeight;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			// Placeholder bounds; updatePositions replaces them once initialize has added every
			// component.
			okButton.setBounds(new Rectangle(9, 134, 75, 29));
			okButton.setText("OK");
			okButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// apply every changed value to the edge as an undoable action

					String oldType = edge.getEdgeFileType();
					// Old values are captured before any action is performed, so each comparison
					// below is against the edge as it was when OK was pressed.
					String oldName = edge.getFileName().getPath();
					String oldOrderKey = edge.getOrderKey();

					// Each changed value becomes its own history object, added to the graph and
					// performed immediately, so one OK records at most four actions: name, type,
					// order key and visibility.
					if (!oldName.equals(nameTextField.getText())) {
						workflowPanel.getGraph().addNewAction(
								new SetFileNameHistoryObject(edge,
										nameTextField.getText()));
						workflowPanel.getGraph().performLastAction();
					}

					if (!oldType.equals(typeChoice.getSelectedItem())) {

						workflowPanel.getGraph().addNewAction(
								new SetEdgeTypeHistoryObject(edge, typeChoice
										.getSelectedItem()));
						workflowPanel.getGraph().performLastAction();
					}

					if (!oldOrderKey.equals(orderTextField.getText())) {
						workflowPanel.getGraph().addNewAction(
								new SetEdgeOrderKeyHistoryObject(edge,
										orderTextField.getText()));
						workflowPanel.getGraph().performLastAction();

					}

					// One action covers all three visibility flags and is created when any of them
					// differs; toggling only the name check box still passes the current state of
					// all three boxes.
					if (fileNameVisibleCheckBox.isSelected() != edge
							.isFileNameVisible()
							|| fileTypeVisibleCheckBox.isSelected() != edge
									.isFileTypeVisible()
							|| orderKeyVisibleCheckBox.isSelected() != edge
									.isOrderKeyVisible()) {

						workflowPanel.getGraph().addNewAction(
								new ChangeEdgeInformationVisibiltyHistoryObject(
										edge, fileNameVisibleCheckBox
												.isSelected(),
										fileTypeVisibleCheckBox.isSelected(),
										orderKeyVisibleCheckBox.isSelected()));
						workflowPanel.getGraph().performLastAction();

					}

					// Runs after every action has been performed, whether or not anything changed.
					editFileFrame.finished();

				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setBounds(new Rectangle(81, 131, 75, 29));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// No history object is added, so the edge keeps the values it had when the
					// panel was filled.
					editFileFrame.finished();
				}
			});
		}
		return cancelButton;
	}

	/**
	 * This method initializes defaultValueButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDefaultValueButton() {
		if (defaultValueButton == null) {
			defaultValueButton = new JButton();
			defaultValueButton.setBounds(new Rectangle(152, 131, 75, 29));
			defaultValueButton.setText("Generate");
			defaultValueButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

				}
			});
		}
		return defaultValueButton;
	}

	/**
	 * This method initializes lastValueButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getLastValueButton() {
		if (lastValueButton == null) {
			lastValueButton = new JButton();
			lastValueButton.setText("Last Values");
			lastValueButton.setBounds(new Rectangle(187, 170, 75, 29));
			lastValueButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// Overwrites whatever the user typed with the edge's current values.
					writeInformations();
				}
			});
		}
		return lastValueButton;
	}

	/**
	 * Copies the edge's order key, file name path, file type and three visibility flags into the
	 * components; used once by the constructor and again by Last Values.
	 */
	private void writeInformations() {

		orderTextField.setText(edge.getOrderKey());
		nameTextField.setText(edge.getFileName().getPath());
		// Selects the choice entry whose text equals the edge's type; the choice holds only the
		// strings from getPossibleTypes.
		typeChoice.select(edge.getEdgeFileType());

		orderKeyVisibleCheckBox.setSelected(edge.isOrderKeyVisible());
		fileTypeVisibleCheckBox.setSelected(edge.isFileTypeVisible());
		fileNameVisibleCheckBox.setSelected(edge.isFileNameVisible());
	}

	/**
	 * This method initializes nameLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getNameLabel() {
		if (nameLabel == null) {
			nameLabel = new JLabel();
			nameLabel.setText("File Name");
		}
		return nameLabel;
	}

	/**
	 * This method initializes nameTextField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameTextField() {
		if (nameTextField == null) {
			nameTextField = new JTextField();
			nameTextField.setBounds(new Rectangle(98, 63, 14, 28));
		}
		return nameTextField;
	}

	private JTextField getOrderTextField() {
		if (orderTextField == null) {
			orderTextField = new JTextField();
			orderTextField.setBounds(new Rectangle(98, 63, 14, 28));
		}
		return orderTextField;
	}

	/**
	 * This method initializes orderTextFieldLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getOrderTextFieldLabel() {
		if (orderTextFieldLabel == null) {
			orderTextFieldLabel = new JLabel();
			orderTextFieldLabel.setText("Order Key");
		}
		return orderTextFieldLabel;
	}

	/**
	 * This method initializes typeLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getTypeLabel() {
		if (typeLabel == null) {
			typeLabel = new JLabel();
			typeLabel.setText("File Type");
		}
		return typeLabel;
	}

	/**
	 * This method initializes fileNameVisibleCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getFileNameVisibleCheckBox() {
		if (fileNameVisibleCheckBox == null) {
			fileNameVisibleCheckBox = new JCheckBox();
			fileNameVisibleCheckBox.setText("Visible");
			// This initial state is set again by writeInformations when the constructor finishes.
			fileNameVisibleCheckBox.setSelected(edge.isFileNameVisible());
			fileNameVisibleCheckBox.setBounds(new Rectangle(307, 35, 76, 23));
		}
		return fileNameVisibleCheckBox;
	}

	/**
	 * This method initializes fileTypeVisibleCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getFileTypeVisibleCheckBox() {
		if (fileTypeVisibleCheckBox == null) {
			fileTypeVisibleCheckBox = new JCheckBox();
			fileTypeVisibleCheckBox.setText("Visible");
			fileTypeVisibleCheckBox.setSelected(edge.isFileTypeVisible());
			fileTypeVisibleCheckBox.setBounds(new Rectangle(307, 35, 76, 23));
		}
		return fileTypeVisibleCheckBox;
	}

	/**
	 * This method initializes orderKeyVisibleCheckBox
	 * 
	 * @return javax.swing.JCheckBox
	 */
	private JCheckBox getOrderKeyVisibleCheckBox() {
		if (orderKeyVisibleCheckBox == null) {
			orderKeyVisibleCheckBox = new JCheckBox();
			orderKeyVisibleCheckBox.setText("Visible");
			orderKeyVisibleCheckBox.setSelected(edge.isOrderKeyVisible());
			orderKeyVisibleCheckBox.setBounds(new Rectangle(307, 35, 76, 23));
		}
		return orderKeyVisibleCheckBox;
	}

}
