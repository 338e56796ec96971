package gui;

import core.storage.ConfigurationXMLReader;

import gui.helper.DialogManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Main window frame for the ProFiDo GUI application.
 * Handles workflow management, menus, window events, and main panel setup.
 */
public class MainWindowFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private MainWindowPanel mainWindowPanel = null;
	private WorkflowPanel workflowPanel;
	private ConfigurationXMLReader configurationXMLReader;
	private JMenuBar MainMenuBar = null;
	private MainWindowFrame me;

	private JMenu batchMenu = null;
	private JMenu AddJobMenu;
	private JCheckBoxMenuItem ResizeCheckBoxM = null;
	private JCheckBoxMenuItem ShowGridCheckBoxM = null;
	private JMenu settingsMenu;
	private JMenu fileMenu;
	private JMenuItem loadGraphMenuItem;
	private JMenuItem saveGraphMenuItem;
	private JCheckBoxMenuItem displayEdgeInformationsCheckBox;
	private JCheckBoxMenuItem displayNodeInformationsCheckBox;
	private JCheckBoxMenuItem alwaysDisplayOrderKeyCheckBox;
	private JCheckBoxMenuItem displayAllEdgeInformationsCheckBox;
	private JCheckBoxMenuItem displayAllNodeInformationsCheckBox;
	private JMenu debugMenu;
	private JMenuItem editNameMenuItem;
	private JMenu editMenu;
	private JMenuItem redoMenuItem;
	private JMenuItem undoMenuItem;
	private JMenuItem newOutputFileMenuItem;
	private JMenuItem newInputFileMenuItem;
	private JMenuItem exportScriptMenuItem;
	private JMenuItem setOutputFolderMenuItem;
	private JMenuItem newBatchMenuItem;
	private JMenuItem showHistoryMenuItem;
	private JMenuItem quitMenuItem;
	private JMenuItem clearHistoryMenuItem;
	private JMenuItem exportScreenShotMenuItem;
	private JCheckBoxMenuItem displayOrderKeyCheckBox;

	public MainWindowFrame(ConfigurationXMLReader configurationXMLReader) {
		super();
		// Anonymous listeners below use this field as the dialog parent, because inside them
		// "this" is the listener, not the frame.
		me = this;
		// The window must not close by itself: every close request goes through exitApplication,
		// which may cancel the exit when the user declines to save.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.configurationXMLReader = configurationXMLReader;

		// The content pane has to exist before the menus are built, which initialize ensures;
		// positions are updated only once both are in place.
		initialize();
		this.mainWindowPanel.updatePositions();
	}

	/**
	 * Handles application exit, optionally prompting to save unsaved workflow.
	 * 
	 * @param beingClosed
	 *            true to offer saving an unsaved workflow before exiting
	 */
	public void exitApplication(boolean beingClosed) {
		boolean proceed = true;
		// No prompt when beingClosed is false or the graph is already saved.
		if (beingClosed && !workflowPanel.isGraphSaved()) {
			int result = JOptionPane
					.showOptionDialog(
							this,
							"You are about to close the application without saving the current Workflow.\nWould you like to do so now?",
							"Workflow not saved.", JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE, null, null, null);
			if (result == JOptionPane.YES_OPTION) {
				File f = DialogManager.showSaveDialog(
						workflowPanel.getOutputFolder(),
						mainWindowPanel.getWorkflowName(), ".xml", me, true);
				if (f != null) {
					proceed = workflowPanel.saveGraph(f.getPath());
				} else {
					proceed = false;
				}
			} else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION) {
				proceed = false;
			}
		}

		if (proceed) {
			// Terminates the JVM directly, so any other open windows close without their own
			// handlers running.
			System.exit(0);
		}
	}

	/**
	 * Initializes the main window, menus, and event listeners.
	 */
	private void initialize() {
		this.setSize(600, 600);
		// Must come before setJMenuBar: getMainMenuBar reads workflowPanel (the settings items
		// push their initial state into it), and workflowPanel is only assigned in
		// getJContentPane.
		this.setContentPane(getJContentPane());
		this.setJMenuBar(getMainMenuBar());
		// The empty string gives the plain application name as the title.
		updateTitle("");

		// Window listeners for open/close/activate events
		this.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent arg0) {
			}

			public void windowIconified(WindowEvent arg0) {
			}

			public void windowDeiconified(WindowEvent arg0) {
			}

			public void windowDeactivated(WindowEvent arg0) {
			}

			public void windowClosing(WindowEvent arg0) {
				exitApplication(true);
			}

			public void windowClosed(WindowEvent arg0) {
			}

			public void windowActivated(WindowEvent arg0) {
			}
		});
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent arg0) {
			}
		});

	}

	/**
	 * Returns the main panel for the window's content pane.
	 * 
	 * @return the main panel
	 */
	private JPanel getJContentPane() {
		if (mainWindowPanel == null) {
			mainWindowPanel = new MainWindowPanel(this.configurationXMLReader,
					this);
			// workflowPanel is taken from mainWindowPanel, so both fields refer to the same panel
			// tree. It stays null until this first call.
			workflowPanel = mainWindowPanel.getWorkflowPanel(
					this.configurationXMLReader, this);
		}
		return mainWindowPanel;
	}

	/**
	 * Returns the main menu bar for the window.
	 * 
	 * @return the main menu bar
	 */
	private JMenuBar getMainMenuBar() {
		if (MainMenuBar == null) {
			MainMenuBar = new JMenuBar();
			MainMenuBar.add(getFileMenu());
			MainMenuBar.add(getBatchMenu());
			MainMenuBar.add(getEditMenu());
			// The settings menu must be built after the content pane, since it reads workflowPanel
			// and creates all five display checkboxes that setPrintInformations needs.
			MainMenuBar.add(getSettingsMenu());
			MainMenuBar.add(getHelpMenu());
		}
		return MainMenuBar;
	}

	/**
	 * Returns the Edit menu for the main menu bar.
	 * 
	 * @return the Edit JMenu
	 */
	private JMenu getEditMenu() {
		if (editMenu == null) {
			editMenu = new JMenu();
			editMenu.setText("Edit");
			editMenu.add(getUndoMenuItem());
			editMenu.add(getRedoMenuItem());
			editMenu.addSeparator();
			editMenu.add(getShowHistoryMenuItem());
			editMenu.add(getClearHistoryMenuItem());
		}
		return editMenu;
	}

	/**
	 * Returns the Batch (Workflow) menu for the main menu bar.
	 * 
	 * @return the Workflow JMenu
	 */
	private JMenu getBatchMenu() {
		if (batchMenu == null) {
			batchMenu = new JMenu();
			batchMenu.setText("Workflow");
			batchMenu.add(getAddJobMenu());
			batchMenu.add(getNewOutputFileMenuItem());
			batchMenu.add(getNewInputFileMenuItem());
			batchMenu.add(getEditNameMenuItem());
			batchMenu.add(getSetOutputFolderMenuItem());
			batchMenu.addSeparator();
			batchMenu.add(getExportScriptMenuItem());
			batchMenu.add(getExportScreenShotMenuItem());
		}
		return batchMenu;
	}

	/**
	 * Returns the File menu for the main menu bar.
	 * 
	 * @return the File JMenu
	 */
	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setText("File");
			fileMenu.add(getNewBatchMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(getLoadGraphMenuItem());
			fileMenu.add(getSaveGraphMenuItem());
			fileMenu.addSeparator();
			fileMenu.add(getQuitMenuItem());
		}
		return fileMenu;
	}

	/**
	 * Returns the Redo menu item.
	 * 
	 * @return the Redo JMenuItem
	 */
	private JMenuItem getRedoMenuItem() {
		if (redoMenuItem == null) {
			redoMenuItem = new JMenuItem();
			redoMenuItem.setText("Redo");
			redoMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.redo();
					workflowPanel.repaint();
				}
			});
		}
		return redoMenuItem;
	}

	public JMenuItem getUndoMenuItem() {
		if (undoMenuItem == null) {
			undoMenuItem = new JMenuItem();
			undoMenuItem.setText("Undo");
			undoMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.undo();
					workflowPanel.repaint();
				}
			});
		}
		return undoMenuItem;
	}
	
	private JMenuItem getClearHistoryMenuItem() {
		if (clearHistoryMenuItem == null) {
			clearHistoryMenuItem = new JMenuItem();
			clearHistoryMenuItem.setText("Clear History");
			clearHistoryMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.clearHistory();
				}
			});
		}
		return clearHistoryMenuItem;
	}
	
	/**
	 * Returns the Show History menu item.
	 * 
	 * @return the Show History JMenuItem
	 */
	private JMenuItem getShowHistoryMenuItem() {
		if (showHistoryMenuItem == null) {
			showHistoryMenuItem = new JMenuItem();
			showHistoryMenuItem.setText("Show History");
			showHistoryMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.showHistory();
				}
			});
		}
		return showHistoryMenuItem;
	}

	/**
	 * Returns the Export Workflow as Script menu item.
	 * 
	 * @return the Export Script JMenuItem
	 */
	private JMenuItem getExportScriptMenuItem() {
		if (exportScriptMenuItem == null) {
			exportScriptMenuItem = new JMenuItem();
			exportScriptMenuItem.setText("Export Workflow as Script");
			exportScriptMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The save dialog is only offered when check() passes. Otherwise nothing is
					// exported and no dialog appears here.
					if (workflowPanel.check()) {
						File f = DialogManager.showSaveDialog(workflowPanel
								.getOutputFolder(), mainWindowPanel
								.getWorkflowName()
								+ ".sh", ".sh", me, true);
						if (f != null) {
							workflowPanel.exportWorkflowScript(f.getPath());
						}
					}
				}
			});
		}
		return exportScriptMenuItem;
	}

	/**
	 * Returns the Save Screenshot menu item.
	 * 
	 * @return the Save Screenshot JMenuItem
	 */
	private JMenuItem getExportScreenShotMenuItem() {
		if (exportScreenShotMenuItem == null) {
			exportScreenShotMenuItem = new JMenuItem();
			exportScreenShotMenuItem.setText("Save Screenshot");
			exportScreenShotMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File f = DialogManager.showSaveDialog(workflowPanel
							.getOutputFolder(), mainWindowPanel
							.getWorkflowName()
							+ ".png", ".png", me, true);
					if (f != null) {
						workflowPanel.saveScreenshot(f.getPath());
					}
				}
			});
		}
		return exportScreenShotMenuItem;
	}

	/**
	 * Returns the Load Workflow menu item.
	 * 
	 * @return the Load Workflow JMenuItem
	 */
	private JMenuItem getLoadGraphMenuItem() {
		if (loadGraphMenuItem == null) {
			loadGraphMenuItem = new JMenuItem();
			loadGraphMenuItem.setText("Load Workflow");
			loadGraphMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File f = DialogManager.showOpenDialog(workflowPanel
							.getOutputFolder(), mainWindowPanel
							.getWorkflowName(), ".xml", me);
					if (f != null) {
						try {
							// Menu loads check the files. Failures are only printed to the
							// console, not shown to the user.
							me.openGraph(f.getPath(), true);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		}
		return loadGraphMenuItem;
	}

	/**
	 * Returns the Save Workflow menu item.
	 * 
	 * @return the Save Workflow JMenuItem
	 */
	private JMenuItem getSaveGraphMenuItem() {
		if (saveGraphMenuItem == null) {
			saveGraphMenuItem = new JMenuItem();
			saveGraphMenuItem.setText("Save Workflow");
			saveGraphMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File savePoint = DialogManager.showSaveDialog(workflowPanel
							.getOutputFolder(), mainWindowPanel
							.getWorkflowName(), ".xml", me, true);
					if (savePoint != null) {
						workflowPanel.saveGraph(savePoint.getPath());
					}
				}
			});
		}
		return saveGraphMenuItem;
	}

	/**
	 * Returns the Settings menu for the main menu bar.
	 * 
	 * @return the Settings JMenu
	 */
	private JMenu getSettingsMenu() {
		if (settingsMenu == null) {
			settingsMenu = new JMenu();
			settingsMenu.setText("Settings");
			settingsMenu.add(getResizeCheckBoxM());
			settingsMenu.add(getShowGridCheckBoxM());
			settingsMenu.add(getDisplayEdgeInformationsCheckBox());
			settingsMenu.add(getDisplayNodeInformationsCheckBox());
			// The debug submenu creates the three remaining checkboxes read below. Without it the
			// getState calls below would hit null fields.
			settingsMenu.add(getDebugMenu());

		}
		// This runs on every call, not only the first, and pushes the current state of all five
		// checkboxes to the panel. On the first call this syncs the panel with the initial
		// defaults: true, true, false, false, false.
		workflowPanel.setPrintInformations(displayEdgeInformationsCheckBox
				.getState(), displayNodeInformationsCheckBox.getState(),
				alwaysDisplayOrderKeyCheckBox.getState(),
				displayAllEdgeInformationsCheckBox.getState(),
				displayAllNodeInformationsCheckBox.getState());
		return settingsMenu;
	}

	/**
	 * Returns the Debug menu for the Settings menu.
	 * 
	 * @return the Debug JMenu
	 */
	private JMenu getDebugMenu() {
		if (debugMenu == null) {
			debugMenu = new JMenu();
			debugMenu.setText("Debug");
			debugMenu.add(this.getAlwaysDisplayOrderKeyCheckBox());
			debugMenu.add(this.getDisplayAllEdgeInformationsCheckBox());
			debugMenu.add(this.getDisplayAllNodeInformationsCheckBox());
		}
		return debugMenu;
	}

	/**
	 * Returns the Add Job menu for the Workflow menu.
	 * 
	 * @return the Add Job JMenu
	 */
	private JMenu getAddJobMenu() {
		if (AddJobMenu == null) {
			AddJobMenu = new JMenu();
			AddJobMenu.setText("Add Job");
			createAddJobMenu(AddJobMenu);
		}
		return AddJobMenu;
	}

	/**
	 * Returns the Add Input File menu item.
	 * 
	 * @return the Add Input File JMenuItem
	 */
	private JMenuItem getNewInputFileMenuItem() {
		if (newInputFileMenuItem == null) {
			newInputFileMenuItem = new JMenuItem();
			newInputFileMenuItem.setText("Add Input File");
			newInputFileMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.newInputFile();
				}
			});
		}
		return newInputFileMenuItem;
	}

	/**
	 * Returns the Quit menu item.
	 * 
	 * @return the Quit JMenuItem
	 */
	private JMenuItem getQuitMenuItem() {
		if (quitMenuItem == null) {
			quitMenuItem = new JMenuItem();
			quitMenuItem.setText("Quit");
			quitMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exitApplication(true);
				}
			});
		}
		return quitMenuItem;
	}

	/**
	 * Returns the Add Output File menu item.
	 * 
	 * @return the Add Output File JMenuItem
	 */
	private JMenuItem getNewOutputFileMenuItem() {
		if (newOutputFileMenuItem == null) {
			newOutputFileMenuItem = new JMenuItem();
			newOutputFileMenuItem.setText("Add Output File");
			newOutputFileMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.newOutputFile();
				}
			});
		}
		return newOutputFileMenuItem;
	}

	/**
	 * Returns the Change Workflow Name menu item.
	 * 
	 * @return the Edit Batch Name JMenuItem
	 */
	private JMenuItem getEditNameMenuItem() {
		if (editNameMenuItem == null) {
			editNameMenuItem = new JMenuItem();
			editNameMenuItem.setText("Change Workflow Name");
			editNameMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					String value = (String) JOptionPane.showInputDialog(
							workflowPanel, "Enter new Name:",
							"Edit Batch Name", JOptionPane.PLAIN_MESSAGE,
							null, null, workflowPanel.getBatchName());
					// A cancelled dialog returns null and an empty entry is ignored; in both cases
					// the batch name is unchanged.
					if (value != null && value.length() > 0) {
						workflowPanel.setBatchName(value);
					}
				}
			});
		}
		return editNameMenuItem;
	}

	/**
	 * Returns the Set Working Directory menu item.
	 * 
	 * @return the Set Output Folder JMenuItem
	 */
	private JMenuItem getSetOutputFolderMenuItem() {
		if (setOutputFolderMenuItem == null) {
			setOutputFolderMenuItem = new JMenuItem();
			setOutputFolderMenuItem.setText("Set Working Directory");
			setOutputFolderMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					File f = DialogManager.showSelectFolderDialog(workflowPanel
							.getOutputFolder(), me);
					if (f != null) {
						workflowPanel.setOutputFolder(f.getPath());
					}
				}
			});
		}
		return setOutputFolderMenuItem;
	}

	/**
	 * Returns the New Workflow menu item.
	 * 
	 * @return the New Workflow JMenuItem
	 */
	private JMenuItem getNewBatchMenuItem() {
		if (newBatchMenuItem == null) {
			newBatchMenuItem = new JMenuItem();
			newBatchMenuItem.setText("New Workflow");
			newBatchMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The save prompt is shown whether or not the current workflow is already
					// saved. No skips saving. Yes followed by a cancelled file dialog or a failed save
					// aborts the whole action.
					boolean proceed = true;
					int result = JOptionPane
							.showOptionDialog(
									me,
									"You are about to create a new workflow without saving the current Workflow.\nWould you like to do so now?",
									"Workflow not saved.",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.WARNING_MESSAGE, null, null, null);
					if (result == JOptionPane.YES_OPTION) {
						File savePoint = DialogManager.showSaveDialog(workflowPanel
								.getOutputFolder(), mainWindowPanel
								.getWorkflowName(), ".xml", me, true);
						if (savePoint != null) {
							proceed = workflowPanel.saveGraph(savePoint.getPath());
						} else {
							proceed = false;
						}
					}

					if (proceed) {
						String value = (String) JOptionPane.showInputDialog(
								workflowPanel, "Enter Batch Name:",
								"Enter Batch Name", JOptionPane.PLAIN_MESSAGE,
								null, null, "batch");
						// A cancelled or empty name leaves the current workflow in place, even if
						// it was just saved above.
						if (value != null && value.length() > 0) {
							// A new workflow starts with an empty second argument. The name
							// defaults to "batch" in the input dialog.
							workflowPanel.newWorkflow(value, "");
						}

					}
				}
			});
		}
		return newBatchMenuItem;
	}

	/**
	 * Creates and returns the Help menu for the main menu bar.
	 * 
	 * @return the Help JMenu
	 */
	public JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu("Help");
			helpMenu.add(getHelpContentItem());
			helpMenu.addSeparator();
			helpMenu.add(getAboutItem());
		}
		return helpMenu;
	}

	protected void updateTitle(String graphFilename) {
		// An empty filename gives the bare application name. A null argument would throw here.
		if (!graphFilename.equals("")) {
			this.setTitle(AboutFrame.NAME + " - " + graphFilename);
		} else {
			this.setTitle(AboutFrame.NAME);
		}
	}

	/**
	 * Populates the given menu with job creation items from current
	 * configuration.
	 * 
	 * @param menuToFill
	 *            the menu to fill with job items
	 */
	private void createAddJobMenu(JMenu menuToFill) {
		// Each menu item's ID is its index in this list, and newJob receives that index. The job
		// ids therefore follow the reader's list order. An empty list leaves the Add Job submenu
		// empty.
		Vector<String> programmNames = configurationXMLReader.getProgrammNames();
		for (int i = 0; i < programmNames.size(); i++) {
			String name = programmNames.get(i);
			TaggedJMenuItem jobMenuItem = new TaggedJMenuItem();
			jobMenuItem.setText(name);
			jobMenuItem.setID(i);
			jobMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The source is always a TaggedJMenuItem, because this listener is only
					// attached to the items created in this loop.
					workflowPanel
							.newJob(((TaggedJMenuItem) e.getSource()).getID());
				}
			});
			menuToFill.add(jobMenuItem);
		}
	}

	/**
	 * Returns the Scale on Resize checkbox menu item.
	 * 
	 * @return the Scale on Resize JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getResizeCheckBoxM() {
		if (ResizeCheckBoxM == null) {
			ResizeCheckBoxM = new JCheckBoxMenuItem();
			// Here the checkbox takes its initial state from the panel, unlike the grid and
			// information boxes, which push their own defaults to the panel.
			ResizeCheckBoxM.setState(workflowPanel.getScaleOnResize());
			ResizeCheckBoxM.setText("Scale on Resize");
			ResizeCheckBoxM.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.setScaleOnResize(ResizeCheckBoxM.getState());
				}
			});
		}
		return ResizeCheckBoxM;
	}

	/**
	 * Returns the Display Edge Information checkbox menu item.
	 * 
	 * @return the Display Edge Information JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getDisplayEdgeInformationsCheckBox() {
		if (displayEdgeInformationsCheckBox == null) {
			displayEdgeInformationsCheckBox = new JCheckBoxMenuItem();
			displayEdgeInformationsCheckBox.setText("Display Edge Information");
			displayEdgeInformationsCheckBox.setState(true);
			displayEdgeInformationsCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// All five flags are sent together, so every information checkbox must already
					// exist before any of them fires.
					workflowPanel.setPrintInformations(
							displayEdgeInformationsCheckBox.getState(),
							displayNodeInformationsCheckBox.getState(),
							alwaysDisplayOrderKeyCheckBox.getState(),
							displayAllEdgeInformationsCheckBox.getState(),
							displayAllNodeInformationsCheckBox.getState());
				}
			});
		}
		return displayEdgeInformationsCheckBox;
	}
	
	/**
	 * Returns the Display Node Information checkbox menu item.
	 * 
	 * @return the Display Node Information JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getDisplayNodeInformationsCheckBox() {
		if (displayNodeInformationsCheckBox == null) {
			displayNodeInformationsCheckBox = new JCheckBoxMenuItem();
			displayNodeInformationsCheckBox.setText("Display Node Information");
			displayNodeInformationsCheckBox.setState(true);
			displayNodeInformationsCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.setPrintInformations(
							displayEdgeInformationsCheckBox.getState(),
							displayNodeInformationsCheckBox.getState(),
							alwaysDisplayOrderKeyCheckBox.getState(),
							displayAllEdgeInformationsCheckBox.getState(),
							displayAllNodeInformationsCheckBox.getState());
				}
			});
		}
		return displayNodeInformationsCheckBox;
	}
	

	/**
	 * Returns the Always Display Order Keys checkbox menu item.
	 * 
	 * @return the Always Display Order Keys JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getAlwaysDisplayOrderKeyCheckBox() {
		if (alwaysDisplayOrderKeyCheckBox == null) {
			alwaysDisplayOrderKeyCheckBox = new JCheckBoxMenuItem();
			alwaysDisplayOrderKeyCheckBox.setText("Always Display Order Keys");
			alwaysDisplayOrderKeyCheckBox.setState(false);
			alwaysDisplayOrderKeyCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.setPrintInformations(
							displayEdgeInformationsCheckBox.getState(),
							displayNodeInformationsCheckBox.getState(),
							alwaysDisplayOrderKeyCheckBox.getState(),
							displayAllEdgeInformationsCheckBox.getState(),
							displayAllNodeInformationsCheckBox.getState());
				}
			});
		}
		return alwaysDisplayOrderKeyCheckBox;
	}

	/**
	 * Returns the Display All Edge Information checkbox menu item.
	 * 
	 * @return the Display All Edge Information JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getDisplayAllEdgeInformationsCheckBox() {
		if (displayAllEdgeInformationsCheckBox == null) {
			displayAllEdgeInformationsCheckBox = new JCheckBoxMenuItem();
			displayAllEdgeInformationsCheckBox.setText("Display All Edge Information");
			displayAllEdgeInformationsCheckBox.setState(false);
			displayAllEdgeInformationsCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.setPrintInformations(
							displayEdgeInformationsCheckBox.getState(),
							displayNodeInformationsCheckBox.getState(),
							alwaysDisplayOrderKeyCheckBox.getState(),
							displayAllEdgeInformationsCheckBox.getState(),
							displayAllNodeInformationsCheckBox.getState());
				}
			});
		}
		return displayAllEdgeInformationsCheckBox;
	}
	/**
	 * Returns the Display All Node Information checkbox menu item.
	 * 
	 * @return the Display All Node Information JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getDisplayAllNodeInformationsCheckBox() {
		if (displayAllNodeInformationsCheckBox == null) {
			displayAllNodeInformationsCheckBox = new JCheckBoxMenuItem();
			displayAllNodeInformationsCheckBox.setText("Display All Node Information");
			displayAllNodeInformationsCheckBox.setState(false);
			displayAllNodeInformationsCheckBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.setPrintInformations(
							displayEdgeInformationsCheckBox.getState(),
							displayNodeInformationsCheckBox.getState(),
							alwaysDisplayOrderKeyCheckBox.getState(),
							displayAllEdgeInformationsCheckBox.getState(),
							displayAllNodeInformationsCheckBox.getState());
				}
			});
		}
		return displayAllNodeInformationsCheckBox;
	}

	/**
	 * Returns the Display Grid checkbox menu item.
	 * 
	 * @return the Display Grid JCheckBoxMenuItem
	 */
	private JCheckBoxMenuItem getShowGridCheckBoxM() {
		if (ShowGridCheckBoxM == null) {
			ShowGridCheckBoxM = new JCheckBoxMenuItem();
			ShowGridCheckBoxM.setText("Display Grid");
			ShowGridCheckBoxM.setState(true);
			ShowGridCheckBoxM.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					workflowPanel.setShowGrid(ShowGridCheckBoxM.getState());
				}
			});
			// Pushes the initial checked state to the panel, so the grid display matches the
			// checkbox from the start.
			workflowPanel.setShowGrid(ShowGridCheckBoxM.getState());
		}
		return ShowGridCheckBoxM;
	}

	/**
	 * Returns the current status of the Display Grid checkbox.
	 * 
	 * @return true if grid is displayed, false otherwise
	 */
	public boolean getShowGridStatus() {
		// This is valid after construction because initialize builds the settings menu. Calling it
		// earlier would dereference a null field.
		return this.ShowGridCheckBoxM.getState();
	}

	/**
	 * Opens a workflow from file.
	 * 
	 * @param filename
	 *            the workflow file path
	 * @param checkFiles
	 *            whether missing input files and unwritable output files are asked for again
	 */
	public void openGraph(String filename, boolean checkFiles) {
		try {
			// Any exception from loading is caught and shown to the user; callers never see a load
			// failure.
			workflowPanel.loadGraph(filename, checkFiles);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(this, "The workflow " + filename + " could not be loaded:\n" + e1.getMessage(),
					"Workflow not loaded", JOptionPane.ERROR_MESSAGE);
		}
	}

	private JMenuItem helpContentItem;
	private JMenu helpMenu;
	private JMenuItem aboutItem;

	/**
	 * Returns the Help menu item.
	 * 
	 * @return the Help JMenuItem
	 */
	private JMenuItem getHelpContentItem() {
		if (helpContentItem == null) {
			helpContentItem = new JMenuItem("Help");
			helpContentItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each click opens a new window; earlier help or about windows are not reused.
					HelpFrame help = new HelpFrame(450, 300);
					help.setVisible(true);
				}
			});
		}
		return helpContentItem;
	}

	private JMenuItem getAboutItem() {
		if (aboutItem == null) {
			aboutItem = new JMenuItem("About ProFiDo");
			aboutItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AboutFrame about = new AboutFrame(700, 710);
					about.setVisible(true);
				}
			});
		}
		return aboutItem;
	}

	/**
	 * Exports the workflow as a shell script to the specified path.
	 * 
	 * @param scriptFilePath
	 *            the file path for the script
	 * @return false when the workflow was refused or could not be written
	 */
	public boolean exportWorkflowScript(String scriptFilePath) {
		// As from the menu, a workflow that fails the checks is refused with its problems.
		if (workflowPanel.check()) {
			return workflowPanel.exportWorkflowScript(scriptFilePath);
		}
		return false;
	}

	/**
	 * Returns the workflow panel.
	 * 
	 * @return the WorkflowPanel
	 */
	public WorkflowPanel getWorkflowPanel() {
		return workflowPanel;
	}
}
