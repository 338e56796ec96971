/*
 * Builds a small form for a plot job on one edge and, on OK, writes and runs a shell script that
 * plots that edge's data, then opens the resulting PNG. The constructor finds the program whose
 * trimmed name is "Plot", wraps it in a JobNode, lays out the fields in initialize and then fills
 * them from the job's parameter groups. updatePositions places every row and records
 * desiredHeight, which EdgePlotterFrame reads right after construction to size its window.
 * createScriptForPlotting reads the fields at click time, writes Test/sk.sh in the export folder,
 * runs it with sh and waits for it before showing the image.
 */
package gui;

import core.FileNameParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.TextParameterGroup;
import core.TypedFile;
import core.graph.Edge;
import core.graph.Graph;
import core.graph.JobNode;
import core.storage.ConfigurationXMLReader;

import gui.helper.DialogManager;

import helper.SmallHelpers;

import java.awt.Choice;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EdgePlotterPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private EdgePlotterFrame edgePlotterFrame;
  
  private Edge myEdge;
  private JobNode myJob;
  private ConfigurationXMLReader myReader;
  
  
	protected int desiredHeight;
	private WorkflowPanel workflowPanel;

	private JButton okButton = null;
	private JButton cancelButton = null;
	private JLabel prefixStartTextField = null;
	private JLabel prefixEndTextField = null;
	private JLabel prefixChoiceField=null;
	private JTextField startTextField=null;
	private JTextField endTextField=null;
	private Choice choice;

  /**
   * Constructor.
	 * @param reader 
   * @param graph 
   * @param edge 
   * @param wp 
   * @param edgePlotterFrame 
   */
  public EdgePlotterPanel(ConfigurationXMLReader reader, Graph graph, Edge edge, WorkflowPanel wp, EdgePlotterFrame edgePlotterFrame) {
    super();

    myReader = reader;
    myEdge = edge;
    Vector<String> names = reader.getProgrammNames();
    // id stays -1 if no program name trims to "Plot"; indexOf returns the first equal entry, which
    // is the one just found because the loop stops at the first match.
    int id = -1;
    for (String name : names) {
      if (name.trim().equals("Plot")) {
        id = names.indexOf(name);
        break;
      }
    }
    myJob = new JobNode(0, 0 , reader, wp.getGrid(), id, graph);
    workflowPanel = wp;
    this.edgePlotterFrame = edgePlotterFrame;
    // The choice must exist before initialize, because getChoiceField only adds items to it and
    // returns it.
    choice=new Choice();

    // initialize must run first: setParameterGroupValues writes into the labels and fields it
    // creates and selects among the items getChoiceField added.
    initialize();
    setParameterGroupValues();
  }

  /**
   * This method initializes this panel.
   */
  private void initialize() {
    setSize(300, 500);
    setLayout(null);
    add(getOkButton(), null);
    add(getCancelButton(), null);
    add(getStartPrefixTextField(), null);
    add(getStartTextField(), null);
    add(getEndPrefixTextField(), null);
    add(getEndTextField(), null);
    add(getPrefixChoiceField(), null);
    add(getChoiceField(), null);
    // Re-runs the layout on every resize, so positions always follow the current width.
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        updatePositions();
      }
    });

    // This first layout uses the width set just above (300): centerWidth 290, columnWidth
    // (290-10)/4 = 70, rows at y 4, 38 and 72, buttons at y 112, so desiredHeight is 112+20+5 =
    // 137.
    updatePositions();
  }

	/**
	 * Labels get their text only when a matching group exists; a missing "Start", "End" or "Type"
	 * group leaves that label blank and its field empty or unselected.
	 */
	private void setParameterGroupValues() {
		for(ParameterGroup param:myJob.getParameterGroups()){
			if(param instanceof TextParameterGroup) {
				TextParameterGroup pg = (TextParameterGroup) param;
				if(pg.getName().equals("Start")) {
					prefixStartTextField.setText("Start");
					startTextField.setText(pg.getDefaultValue());
				}
				else if(pg.getName().equals("End")) {
					prefixEndTextField.setText("End");
					endTextField.setText(pg.getDefaultValue());
				} 
			}
			else if(param instanceof SelectParameterGroup) {
				SelectParameterGroup pg = (SelectParameterGroup) param;
				if(pg.getName().equals("Type")) {
					prefixChoiceField.setText("Type");
					choice.select(pg.getDefaultChoice());
				}
			}
		}
	}

	/**
	 * Adds the choices of each SelectParameterGroup named "Type"; the choice is never cleared, so
	 * a second call would append duplicates.
	 */
	private Choice getChoiceField() {
		for(ParameterGroup param:myJob.getParameterGroups()){
			if(param instanceof SelectParameterGroup) {
				SelectParameterGroup pg = (SelectParameterGroup) param;
				if(pg.getName().equals("Type")) {
					Vector<String> choices = pg.getChoices();
					for(int i=0;i<choices.size();i++)
						choice.add(choices.get(i));
				}
			}
		}
		return choice;
	}

	/**
   * Updates sizes and positions of the elements in this panel.
   */
  public void updatePositions() {
    int upperMargin = 4;
    int leftMargin = 5;
    int rightMargin = 5;
    int bottomMargin = 5;
    int buttonMargin = 5;
    int columnSpace = 5;  // between columns
    int rowSpace = 6;  // between rows (normal)
    int buttonHeight = 20;
    int rowHeight = 28;
    // Columns are a quarter of the inner width; the label takes one and the field the remaining
    // three.
    int centerWidth = getWidth() - (leftMargin + rightMargin);
    int columnWidth = (centerWidth - 2 * columnSpace) / 4;
    
    // jlabel start, jtextfield start
    if (this.prefixStartTextField != null) {
    	this.prefixStartTextField.setBounds(new Rectangle(leftMargin, upperMargin, columnWidth, rowHeight));
    }
    if (this.startTextField != null) {
    	// With width 300 the field starts at 5+70+5 = 80 and is 3*70+5 = 215 wide, ending at 295,
    	// the right margin.
    	this.startTextField.setBounds(new Rectangle(leftMargin + columnWidth + columnSpace, upperMargin, 3 * columnWidth + leftMargin, rowHeight));
    }
    
    // jlabel end, jtextfield end
    int row = this.startTextField.getY() + this.startTextField.getHeight() + rowSpace;
    if (this.prefixEndTextField != null) {
    	this.prefixEndTextField.setBounds(new Rectangle(leftMargin, row, columnWidth, rowHeight));
    }
    if (this.endTextField != null) {
    	// 2*leftMargin + columnWidth equals the start field's x only while leftMargin and
    	// columnSpace are both 5.
    	this.endTextField.setBounds(new Rectangle(2* leftMargin + columnWidth, row, 3 * columnWidth + leftMargin, rowHeight));
    }
    
    // jlabel choice, jchoice
    row = this.endTextField.getY() + this.endTextField.getHeight() + rowSpace;
    if (this.prefixChoiceField != null) {
    	this.prefixChoiceField.setBounds(new Rectangle(leftMargin, row, columnWidth, rowHeight));
    }
    if (this.choice != null) {
    	this.choice.setBounds(new Rectangle( 2*leftMargin + columnWidth, row, 3 * columnWidth + leftMargin, rowHeight));
    }
    

    // ok / cancel
    
    row = this.choice.getY() + this.choice.getHeight() + 2*rowSpace;
    // OK sits in the first of four slots and Cancel in the fourth; with width 300 each is
    // (290-15)/4 = 68 wide and Cancel starts at 5+204+15 = 224.
    int buttonWidth = (centerWidth - 3 * buttonMargin) / 4;
    if (this.okButton != null) {
      this.okButton.setBounds(new Rectangle(leftMargin, row, buttonWidth, buttonHeight));
    }
    if (this.cancelButton != null) {
      this.cancelButton.setBounds(new Rectangle(leftMargin + 3 * buttonWidth + 3 * buttonMargin, row, buttonWidth, buttonHeight));
    }

    desiredHeight = this.okButton.getY() + this.okButton.getHeight() + bottomMargin;
  }
  
  /**
   * Returns the desired height of this panel.
   *
   * @return height an integer representing the desired height
   */
  public int getDesiredHeight() {
    // Only meaningful after updatePositions has run, which the constructor ensures.
    return desiredHeight;
  }
  
  public void repaintGraph() {
    workflowPanel.repaint();
  }

  /**
   * This method initializes okButton
   *
   * @return javax.swing.JButton
   */
  private JButton getOkButton() {
    if (okButton == null) {
      okButton = new JButton();
      // These fixed bounds are replaced by updatePositions as soon as initialize lays out the
      // panel.
      okButton.setBounds(new Rectangle(9, 134, 75, 29));

      okButton.setText("OK");
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String exportFolderPath = workflowPanel.getExpFolder();
          // An empty export folder means none was chosen yet; the user is asked for one, and
          // closing the dialog without a choice ends the click with nothing written.
          if(exportFolderPath.equals("")) {
            JOptionPane.showMessageDialog(workflowPanel, "Please select the directory where you have exported the script", "Choose Directory", JOptionPane.INFORMATION_MESSAGE);
            File exportFolderFile = DialogManager.showExportFolderDialog(workflowPanel.getOutputFolder(), workflowPanel);
            if(exportFolderFile == null) {
              return;
            }
            exportFolderPath = exportFolderFile.getPath();
          }
          // Failures while writing the script or a non-zero exit of the script both arrive here as
          // IOException and are shown in a dialog.
          try {
            createScriptForPlotting(exportFolderPath);
          } catch (IOException e1) {
            e1.printStackTrace();
            JOptionPane.showMessageDialog(workflowPanel, "The plot could not be made:\n" + e1.getMessage(), "Plot failed", JOptionPane.ERROR_MESSAGE);
          }
        }
      });
    }
    return okButton;
  }

  public void createScriptForPlotting(String exportFolderPath) throws IOException {
  	// The result of mkdir is not checked; an existing Test folder is simply reused.
  	new File(exportFolderPath+"/"+"Test").mkdir();
	  String workflow=""+ "#!/bin/sh\n";
		workflow+="# Before the actual execution, variables are set. To adapt the\n";
		workflow+="# batch to another location just change the BASEDIR variable.\n";

		// BASEDIR is the parent of a file placed in the export folder, and the Test, Software and
		// Results paths below are all built on it.
		workflow+="export BASEDIR=\"" + new TypedFile (exportFolderPath + "/" + "tmp.tmp").getParent() + "\"";
		workflow+="\n";
		workflow+="\n";
		workflow+="# Derived folders: \n";
		workflow+="export TESTDIR=\"${BASEDIR}/Test\" \n";
		workflow+="export SOFTWAREDIR=\"${BASEDIR}/Software\" \n";
		workflow+="\n";
		workflow+="\n";
		workflow+="# ----- Execute Jobs ----- \n";
    workflow+="# Execute "+ myJob.getName()  + "\n";
    // The script changes into the job's folder under SOFTWAREDIR before calling its binary with a
    // relative path.
    workflow+="cd \"" + "${SOFTWAREDIR}/" + myJob.getName() + "\"\n";
    
    // Only the one input group found below is ever added, so the converter loop handles at most
    // that group.
    Vector<FileNameParameterGroup> inputParams = new Vector<FileNameParameterGroup>();
    ParameterGroup currentGroup;
        
    String converterBinary, inputFileType, converterCallLine;

    // get the current input file type
    inputFileType = myEdge.getEdgeFileType();
    
    // get the input parameter group of this job for the current file type
    ParameterGroup param = SmallHelpers.findParameterGroupByName(myReader.getProgrammInputParameterByFileType (myJob.getReferenceID(), inputFileType), myJob.getParameterGroups());
    ((FileNameParameterGroup)param).addEdge(myEdge);

    // handle parameter group
		converterBinary = myReader.getProgrammInputConverterBinaryByFileType(myJob.getReferenceID(), inputFileType);
		((FileNameParameterGroup)param).setInputConverterBinary(converterBinary);
    
    // add this parameter to inputParams
		if (inputParams.indexOf(param) == -1) 
		  inputParams.add((FileNameParameterGroup)param);
    
    // all parameters which are of Type FileNameParameterGroup and have a edge (input or output)
    for (FileNameParameterGroup fnpg : inputParams) {
      // The edge was added to this group just before, so its converter calls are written; the edge
      // is removed again once the call line is built.
      if (fnpg.hasEdges()) {
        converterCallLine = fnpg.createConverterCalls("${SOFTWAREDIR}/", "${BASEDIR}/Results/");
        workflow += converterCallLine + "\n";
      }
    }
    // Add the call itself
    workflow += "./" + myReader.getProgrammBinaryNameByID(myJob.getReferenceID()).trim();
    
    // arguments which are fixed with no correspond edges
    currentGroup = myJob.getParameterGroups().get(0);
    // Walks the parameter chain from the first group through getSuccessor until it ends; groups
    // whose names match none of the cases add nothing.
    while(currentGroup != null) {
      if (currentGroup instanceof FileNameParameterGroup) { // special handling of FileNameParameterGroup
				if(currentGroup.getName().equals("Output Filename")) {
		      // The output base name here must match the PNG path opened at the end of this
		      // method, which appends ".png" to it.
		      workflow += " " + currentGroup.getKey() + "${TESTDIR}/" + "batch_Plot0.xml.org";
				}
				else {
		      workflow += " " + ((FileNameParameterGroup)currentGroup).getCommandlineCallString("${BASEDIR}/Results/").trim();
				}
      }
			else if(currentGroup.getName().equals("Format")) {
				// Each key is joined to its value with no space, so any separator has to be part
				// of the key itself.
				workflow += " " + currentGroup.getKey() + "png";
			}
			else if(currentGroup.getName().equals("Start")) {
				// Start, End and Type take whatever the user has in the form at the moment OK is
				// pressed.
				workflow += " " + currentGroup.getKey() + startTextField.getText();
			}
			else if(currentGroup.getName().equals("End")) {
				workflow += " " + currentGroup.getKey() + endTextField.getText();
			}
			else if(currentGroup.getName().equals("Type")) { 
				workflow += " " + currentGroup.getKey() + choice.getSelectedItem();
			}
      currentGroup = currentGroup.getSuccessor();

    }

		((FileNameParameterGroup)param).clearEdges(); 
	    	     
    // Write file
    File workflowFile = new File(exportFolderPath + "/" + "Test" + "/sk.sh");
    // Closing both writers before the script starts ensures the whole text is on disk; an existing
    // sk.sh is overwritten.
    try (FileWriter out = new FileWriter(workflowFile);
        BufferedWriter writer = new BufferedWriter(out)) {
    writer.write(workflow);
    }
    System.out.println("Created Workflow-Script " + workflowFile);
    
    // The return value is ignored; the script is started through sh, so the run does not depend on
    // this flag.
    workflowFile.setExecutable(true);

    // Runs the generated script and blocks the calling thread until it exits, so the image exists
    // before it is shown. Its output goes to this program's console; a script that fails shows no
    // image.
    Process p = new ProcessBuilder("sh", workflowFile.getPath()).redirectOutput(ProcessBuilder.Redirect.INHERIT)
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();

    try {
			// A non-zero exit status becomes an IOException for the OK handler, so no image frame
			// is opened.
			if (p.waitFor() != 0) {
				throw new IOException(workflowFile + " ended with exit status " + p.exitValue());
			}
		}
		catch (InterruptedException exc) {
			exc.printStackTrace();
		}

    new ShowImageFrame(exportFolderPath+"/"+"Test"+"/"+"batch_Plot0.xml.org.png");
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
          // Cancel disposes the whole frame; nothing has been written at that point.
          edgePlotterFrame.finished();
        }
      });
    }
    return cancelButton;
  }

  /**
   * This method initializes prefixStartTextField
   *
   * @return javax.swing.JLabel
   */
  private JLabel getStartPrefixTextField() {
    if (prefixStartTextField == null) {
    	prefixStartTextField = new JLabel();
    }
    return prefixStartTextField;
  }

  /**
   * This method initializes startTextField
   *
   * @return javax.swing.JTextField
   */
  private JTextField getStartTextField() {
    if (startTextField == null) {
    	startTextField = new JTextField();
    	startTextField.setBounds(new Rectangle(98, 63, 14, 28));
    }
    return startTextField;
  }
  
  private JLabel getEndPrefixTextField() {
    if (prefixEndTextField == null) {
    	prefixEndTextField = new JLabel();
    }
    return prefixEndTextField;
  }

  private JTextField getEndTextField() {
    if (endTextField == null) {
    	endTextField = new JTextField();
    	endTextField.setBounds(new Rectangle(98, 63, 14, 28));
    }
    return endTextField;
  }

  private JLabel getPrefixChoiceField() {
    if (prefixChoiceField == null) {
    	prefixChoiceField = new JLabel();
    }
    return prefixChoiceField;
  }

}
