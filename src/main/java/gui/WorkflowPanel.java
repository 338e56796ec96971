/*
 * Shows a workflow graph on a grid in a Swing panel and lets the user edit it with the mouse and
 * popup menus. The mouse listeners run a two-state machine: in FREE a left press marks the node
 * under the cursor, a drag moves it in pixels, and the release snaps it to a grid cell. After
 * newAbstractNode the state is NEW, and the next left press places the pending node. A right press
 * stores the node under the cursor in nodeAtMouse and opens a popup for its kind; those actions
 * work on nodeAtMouse, and connecting also uses markedNode as the source. Moves, connections,
 * deletions, renames and converter changes are recorded by calling graph.addNewAction and then
 * graph.performLastAction. newWorkflow and loadGraph replace the graph, carrying the output folder
 * across where one exists.
 */
package gui;

import core.TypedFile;
import core.graph.BasicNode;
import core.graph.Edge;
import core.graph.FileNode;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.InputFileNode;
import core.graph.JobNode;
import core.graph.OutputFileNode;
import core.graph.PointNode;
import core.history.ChangeNodeNameHistoryObject;
import core.history.ChangePointNodeUserPositioned;
import core.history.ConnectNodeHistoryObject;
import core.history.MoveNodeHistoryObject;
import core.history.NewNodeHistoryObject;
import core.history.NewPointNodeHistoryObject;
import core.history.RemoveConnectionHistoryObject;
import core.history.RemoveNodeHistoryObject;
import core.history.SetConverterIDHistoryObject;
import core.history.SetExternalFileNameHistoryObject;
import core.storage.ConfigurationXMLReader;
import core.storage.GraphLoader;

import gui.helper.DialogManager;
import gui.helper.Grid;
import gui.helper.RestoreToolTipTimingsTimerTask;
import gui.helper.status;

import helper.ConverterSignature;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class WorkflowPanel extends JPanel {

  private static final long serialVersionUID = 1L;
  
  
  /**
   * FREE is normal selection and dragging; NEW means a node from newAbstractNode is held in
   * markedNode and waits for a left press to be placed. These two values are the only ones tested
   * in this class.
   */
  private status curStatus = status.FREE;
  /**
   * statusjLabel is cleared once a pending node is placed; graphInfojLabel is only stored here.
   */
  private JLabel statusjLabel, graphInfojLabel;


  
  /**
   * Created in the constructor after initialize(). Node positions snap to its cells, and it is
   * drawn under the graph on every paint.
   */
  private Grid grid;

  /**
   * Source of converter signatures and file suffixes for file nodes; it is also handed to every
   * node, graph and loader built here.
   */
  private ConfigurationXMLReader xmlReader;

  
  /**
   * Holds this panel so the anonymous listener classes can call its methods. It is assigned after
   * initialize(), which only registers listeners that read it when events arrive later.
   */
  private WorkflowPanel me;
  
  /**
   * Receives title updates, and loadGraph resizes it to fit the loaded graph.
   */
  private MainWindowFrame mainFrame;
  
  /**
   * Set when getToolTipText returns text; the next mouse move clears it and forces that tooltip to
   * close.
   */
  private boolean tooltipVisible;

  private int mousePressedX, mousePressedY;
  
  /**
   * A java.util.Timer runs RestoreToolTipTimingsTimerTask on its own background thread after a
   * tooltip has been forced closed.
   */
  private Timer toolTipRestoreTimer;
  /**
   * Tooltip timings read once in the constructor, so they can be put back after mouseMoved
   * shortens the dismiss delay.
   */
  private int toolTipDismissDelay, toolTipInitialDelay, toolTipReshowDelay;
  

  /**
   * The order matters. initialize() creates showHistoryFrame, which newWorkflow passes into the
   * new Graph. xmlReader and mainFrame must be set before newWorkflow, which uses both. The grid
   * comes last, so the resize listener and painting must cope with the period before it exists.
   */
  public WorkflowPanel(JLabel statusjLabel, JLabel graphInfojLabel, ConfigurationXMLReader xmlReader, MainWindowFrame mainFrame) {
    initialize();
    me = this;
    this.setSize(300, 300);
    this.statusjLabel = statusjLabel;
    this.mainFrame = mainFrame;
    this.graphInfojLabel = graphInfojLabel;
    this.xmlReader = xmlReader;
    // The starting graph is named "untitled", and the given folder becomes its output folder.
    newWorkflow("untitled","/home/");
    // The five Grid arguments are passed as given; this class reads the resulting cell sizes only
    // through getCellWidth and getCellHeight.
    grid = new Grid(6, 12, 100, 50, false);
    toolTipDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
    toolTipInitialDelay = ToolTipManager.sharedInstance().getInitialDelay();
    // The reshow delay is set equal to the initial delay, and this value is also what the restore
    // task later applies.
    toolTipReshowDelay = toolTipInitialDelay; 
    ToolTipManager.sharedInstance().setReshowDelay(toolTipReshowDelay);
    // Registration makes Swing ask getToolTipText(MouseEvent) for every position, so each node can
    // show its own tooltip.
    ToolTipManager.sharedInstance().registerComponent(this);
    toolTipRestoreTimer = new Timer();
  }
  
  @Override
  public String getToolTipText(MouseEvent e) {
    e = normalizeMouseEvent(e);
    BasicNode basicNode = graph.getBasicNodeAtPosition(e.getX(), e.getY(), grid);
    if((basicNode != null) && (!basicNode.getTooltipText().equals(""))) {
      tooltipVisible = true;
      return basicNode.getTooltipText();
    } 
    return null;
  }
  
  /**
   * Pins the coordinates into 0..getWidth() by 0..getHeight(), with both ends included. On a
   * 300-pixel-wide panel, a drag to x = -15 becomes 0 and one to x = 340 becomes 300. The copy
   * keeps the source, id, time, modifiers, screen position, click count and button, but always has
   * popupTrigger false.
   */
  private MouseEvent normalizeMouseEvent(MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    
    if(x < 0) {
      x = 0;
    }
    if(x > this.getWidth()) {
      x = this.getWidth();
    }
    if(y < 0) {
      y = 0;
    }
    if(y > this.getHeight()) {
      y = this.getHeight();
    }
    return new MouseEvent((Component)e.getSource(), e.getID(), e.getWhen(), e.getModifiers(), x, y, e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), false, e.getButton());
  }
  
  /**
   * Clears the flag on the previous node, sets it on the new one and repaints. Passing null only
   * clears the selection. Going through this method keeps the marked flag on the node held in
   * markedNode.
   */
  private void changeMarkedNode(BasicNode node) {
    if(markedNode != null) {
      markedNode.setMarked(false);
    }
    markedNode = node;
    if(markedNode != null) {
      markedNode.setMarked(true);
    }
    this.repaint();
  }
  
  /**
   * The selected node. A left drag moves it, connectNode uses it as the source, and in NEW state
   * it is the pending node that is not yet placed.
   */
  private BasicNode markedNode;
  /**
   * Node under the cursor at the last right press, or null if none was there; every popup action
   * reads it.
   */
  private BasicNode nodeAtMouse;

  private Rectangle selectionRectangle;

  private JPopupMenu edgeAktionsPopupMenu;
  private JMenuItem deleteEdgeMenuItem;
  private JMenuItem editEdgeMenuItem;
  private JCheckBoxMenuItem pointNodeAutoPositionCheckBoxMenuItem;
  private JMenuItem deletePointNodeMenuItem;
  private JMenuItem setPointNodeMenuItem;
  private JMenuItem plotMenuItem;
  private JPopupMenu jobNodePopupMenu;
  private JMenuItem deleteFileNodeMenuItem;
  private JMenuItem connectFileNodeMenuItem;
  private JPopupMenu fileNodePopupMenu;
  private JMenuItem changeFileNodeFileMenuItem;
  private JMenuItem changeFileNodeFileTypeMenuItem;
  private JMenuItem editJobNodeMenuItem;
  private JMenuItem changeJobNodeNameMenuItem;
  private JMenuItem deleteJobNodeMenuItem;
  private JMenuItem connectJobNodeMenuItem;
  private JMenuItem showJobNodeCommandLineCallMenuItem;

  /**
   * Created with a null parent in initialize() and handed to each Graph built by newWorkflow.
   */
  private ShowHistoryFrame showHistoryFrame;
  
  private Font font;

  /**
   * The edge and job popups are built here; the file popup is built on the first right press on a
   * file node. A null layout leaves all placement to the drawing code.
   */
  private void initialize() {
    showHistoryFrame = new ShowHistoryFrame(null, this);
    font = new Font("Arial", Font.PLAIN, 12);
    edgeAktionsPopupMenu = getEdgeAktionsPopupMenu();
    jobNodePopupMenu = getJobNodePopupMenu();
    this.setLayout(null);
    this.addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent e) {
        // A resize can arrive before the constructor has created the grid; it is ignored then.
        if(grid != null) {
          grid.setSize(getWidth(), getHeight());
          // After the grid takes the new size, every node is placed again against the changed
          // cells.
          graph.realignToGrid(grid);
          me.repaint();
        }
      }

    });
    this.addMouseListener(new MouseAdapter() {

      @Override
      public void mousePressed(MouseEvent e) {
        e = normalizeMouseEvent(e);

        // Left press. In FREE, whatever is under the cursor becomes marked, and empty space clears
        // the selection. In NEW, the pending node is put at the click, added to the graph through
        // the history, and the state returns to FREE. A JobNode then opens its edit dialog at
        // once.
        if(e.getButton() == MouseEvent.BUTTON1) {
          if(curStatus == status.FREE) {
            me.changeMarkedNode(graph.getBasicNodeAtPosition(e.getX(), e.getY(), grid));
            mousePressedX = e.getX();
            mousePressedY = e.getY();
          } else if(curStatus == status.NEW) {
            markedNode.moveToPixelCoordinates(e.getX(), e.getY(), true);
            me.repaint();
            graph.addNewAction(new NewNodeHistoryObject((GraphNode)markedNode, null, graph));
            graph.performLastAction();
            curStatus = status.FREE;
            statusjLabel.setText("");
            if(markedNode instanceof JobNode) {
              me.editJob((JobNode)markedNode);
            }
          }
        } else if (e.getButton() == MouseEvent.BUTTON3) {
          // nodeAtMouse is replaced on every right press, even on empty space, where it becomes
          // null and no menu opens.
          nodeAtMouse = graph.getBasicNodeAtPosition(e.getX(), e.getY(), grid);
          if(nodeAtMouse != null) {
            if(nodeAtMouse instanceof JobNode) {
              me.getJobNodePopupMenu().show(me, e.getX(), e.getY());
            } else if(nodeAtMouse instanceof FileNode) {
              me.getFileNodePopupMenu().show(me, e.getX(), e.getY());
            } else if(nodeAtMouse instanceof PointNode) {
              // The Auto Position checkbox is set from the clicked point node before the menu is
              // shown, so it reflects that node's own state.
              me.updateEdgePopupMenu((PointNode)nodeAtMouse);
              me.getEdgeAktionsPopupMenu().show(me, e.getX(), e.getY());
            }
          }
        }
        me.repaint();
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        e = normalizeMouseEvent(e);
        if((e.getButton() == MouseEvent.BUTTON1)
          && (curStatus == status.FREE)) {
          if(markedNode != null) {
            Point newGridPosition = grid.getNearestCell(e.getX(), e.getY());
            Point oldGridPosition = markedNode.getGridPosition();
            if(!newGridPosition.equals(oldGridPosition)
              && (!(markedNode instanceof PointNode) || ((PointNode)markedNode).isUserPositioned())) {
              graph.addNewAction(new MoveNodeHistoryObject(graph, markedNode, oldGridPosition, newGridPosition));
              graph.performLastAction();
            } else {
              markedNode.realignToGrid();
            }
          }
          me.repaint();
        } 
      }

    });
    this.addMouseMotionListener(new MouseMotionAdapter() {

      @Override
      public void mouseDragged(MouseEvent e) {
        e = normalizeMouseEvent(e);

        if((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
          if(markedNode != null) {
            markedNode.moveToPixelCoordinates(e.getX(), e.getY(), false);
          }
          me.repaint();
        }
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        e = normalizeMouseEvent(e);
        
        if(tooltipVisible) {
          tooltipVisible = false;
          ToolTipManager.sharedInstance().setDismissDelay(1);
          toolTipRestoreTimer.schedule(new RestoreToolTipTimingsTimerTask(
              me.toolTipInitialDelay, me.toolTipReshowDelay, me.toolTipDismissDelay), 5);
        }
      }
    });
  }

  /**
   * The checkbox shows as ticked when the point node is not user-positioned, meaning its position
   * is automatic.
   */
  protected void updateEdgePopupMenu(PointNode pnode) {
    if (pointNodeAutoPositionCheckBoxMenuItem != null && pnode != null) {
      pointNodeAutoPositionCheckBoxMenuItem.setSelected(!pnode.isUserPositioned());
    }
  }

  /**
   * Built once and reused for every point node; each action acts on nodeAtMouse. "Delete
   * EdgePoint" goes through deleteNode, which does not remove the only point node of an edge.
   */
  private JPopupMenu getEdgeAktionsPopupMenu() {
    if (edgeAktionsPopupMenu == null) {
      edgeAktionsPopupMenu = new JPopupMenu();
      deleteEdgeMenuItem = new JMenuItem();
      deleteEdgeMenuItem.setText("Delete Connection");
      deleteEdgeMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          me.deleteEdge();
        }
      });
      editEdgeMenuItem = new JMenuItem();
      editEdgeMenuItem.setText("Edit Connection");
      editEdgeMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          me.editEdge();
        }
      });
      setPointNodeMenuItem = new JMenuItem();
      setPointNodeMenuItem.setText("Add EdgePoint");
      setPointNodeMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          me.addPointNode();
        }
      });
      deletePointNodeMenuItem = new JMenuItem();
      deletePointNodeMenuItem.setText("Delete EdgePoint");
      deletePointNodeMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          me.deleteNode();
        }
      });
      pointNodeAutoPositionCheckBoxMenuItem = new JCheckBoxMenuItem();
      pointNodeAutoPositionCheckBoxMenuItem.setText("Auto Position");
      pointNodeAutoPositionCheckBoxMenuItem.setSelected(false);
      pointNodeAutoPositionCheckBoxMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // By the time the listener runs, Swing has already toggled the checkbox, so isSelected()
          // is the requested new state.
          me.changeAutoPositionOfPointNode(pointNodeAutoPositionCheckBoxMenuItem.isSelected());
        }
      });

      plotMenuItem = new JMenuItem();
      plotMenuItem.setText("Plotter");
      plotMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          me.openPlotter();
        }
      });
      edgeAktionsPopupMenu.add(deleteEdgeMenuItem);
      edgeAktionsPopupMenu.add(editEdgeMenuItem);
      edgeAktionsPopupMenu.add(setPointNodeMenuItem);
      edgeAktionsPopupMenu.add(deletePointNodeMenuItem);
      edgeAktionsPopupMenu.add(pointNodeAutoPositionCheckBoxMenuItem);
      edgeAktionsPopupMenu.add(plotMenuItem);
    }
    return edgeAktionsPopupMenu;
  }

  /**
   * A ticked box asks for automatic placement, so user-positioned must become !selected. An action
   * is recorded only when the current flag equals selected, that is, when the state really
   * changes. For example, a user-positioned node (true) with the box ticked (true) gets an action
   * setting it to false; an already automatic node gets none.
   */
  protected void changeAutoPositionOfPointNode(boolean selected) {
    if (nodeAtMouse instanceof PointNode) {
      if (((PointNode) nodeAtMouse).isUserPositioned() == selected) {
        graph.addNewAction(new ChangePointNodeUserPositioned((PointNode) nodeAtMouse, !selected));
        graph.performLastAction();
      }
      this.repaint();
    }
  }


  /**
   * Built once; this menu is only shown for JobNode targets. Connect uses markedNode as source and
   * nodeAtMouse as target, then marks the target, so a following connect starts from it.
   */
  private JPopupMenu getJobNodePopupMenu() {
    if (jobNodePopupMenu == null) {
      jobNodePopupMenu = new JPopupMenu();
      if (connectJobNodeMenuItem == null) {
        connectJobNodeMenuItem = new JMenuItem();
        connectJobNodeMenuItem.setText("Connect output from selected node to this");
        connectJobNodeMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            me.connectNode();
            me.changeMarkedNode(nodeAtMouse);
          }
        });
      }

      if (deleteJobNodeMenuItem == null) {
        deleteJobNodeMenuItem = new JMenuItem();
        deleteJobNodeMenuItem.setText("Delete");
        deleteJobNodeMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            me.deleteNode();

          }
        });
      }

      if (changeJobNodeNameMenuItem == null) {
        changeJobNodeNameMenuItem = new JMenuItem();
        changeJobNodeNameMenuItem.setText("Change Name");
        changeJobNodeNameMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The node is marked before renaming so the user can see which node the dialog applies
            // to.
            me.changeMarkedNode(nodeAtMouse);
            me.changeNodeName();
          }
        });
      }

      if (editJobNodeMenuItem == null) {
        editJobNodeMenuItem = new JMenuItem();
        editJobNodeMenuItem.setText("Edit");
        editJobNodeMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The cast holds because this menu opens only when nodeAtMouse is a JobNode.
            if (nodeAtMouse != null) {
              me.editJob((JobNode) nodeAtMouse);
            }
          }
        });
      }

      if (showJobNodeCommandLineCallMenuItem == null) {
        showJobNodeCommandLineCallMenuItem = new JMenuItem();
        showJobNodeCommandLineCallMenuItem.setText("Show Commandline Call");
        showJobNodeCommandLineCallMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            if ((nodeAtMouse != null) && (nodeAtMouse instanceof GraphNode)) {
              // The command line is printed to standard output, built with two empty-string
              // arguments.
              System.out.println(((GraphNode) nodeAtMouse).getCommandLineCall("", ""));
            }
            me.changeMarkedNode(nodeAtMouse);
          }
        });
      }
      jobNodePopupMenu.add(connectJobNodeMenuItem);
      jobNodePopupMenu.add(deleteJobNodeMenuItem);
      jobNodePopupMenu.add(editJobNodeMenuItem);
      jobNodePopupMenu.add(changeJobNodeNameMenuItem);
      jobNodePopupMenu.add(showJobNodeCommandLineCallMenuItem);
    }
    return jobNodePopupMenu;
  }

  /**
   * Shown for InputFileNode and OutputFileNode alike; the actions choose open or save dialogs and
   * input or output converters from the node's concrete type.
   */
  private JPopupMenu getFileNodePopupMenu() {
    if (fileNodePopupMenu == null) {
      fileNodePopupMenu = new JPopupMenu();

      if (connectFileNodeMenuItem == null) {
        connectFileNodeMenuItem = new JMenuItem();
        connectFileNodeMenuItem.setText("Connect output from selected node to this");
        connectFileNodeMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            me.connectNode();
            me.changeMarkedNode(nodeAtMouse);
          }
        });
      }

      if (deleteFileNodeMenuItem == null) {
        deleteFileNodeMenuItem = new JMenuItem();
        deleteFileNodeMenuItem.setText("Delete");
        deleteFileNodeMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            me.deleteNode();
          }
        });
      }

      if (changeFileNodeFileMenuItem == null) {
        changeFileNodeFileMenuItem = new JMenuItem();
        changeFileNodeFileMenuItem.setText("Change External File Name");
        changeFileNodeFileMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            me.changeFileNodeFileName();
            me.changeMarkedNode(nodeAtMouse);
          }
        });
      }

      if (changeFileNodeFileTypeMenuItem == null) {
        changeFileNodeFileTypeMenuItem = new JMenuItem();
        changeFileNodeFileTypeMenuItem.setText("Change External File Type");
        changeFileNodeFileTypeMenuItem.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Passing displayList = true into the select methods' automatic parameter turns off
            // the single-match shortcut, so the user always sees the list, preset to the current
            // converter.
            me.changeFileNodeFileType(true, false);
            me.changeMarkedNode(nodeAtMouse);
          }
        });
      }

      fileNodePopupMenu.add(connectFileNodeMenuItem);
      fileNodePopupMenu.add(deleteFileNodeMenuItem);
      fileNodePopupMenu.add(changeFileNodeFileMenuItem);
      fileNodePopupMenu.add(changeFileNodeFileTypeMenuItem);
    }
    return fileNodePopupMenu;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if(g != null) {
      drawAll(g);
    }
  }

  /**
   * Fills the panel white, then draws the grid and the graph on top. saveScreenshot also uses it
   * to render into an image.
   */
  private void drawAll(Graphics g) {
    g.setFont(font);
    g.setColor(Color.white);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    grid.draw(g);
    graph.draw(g, grid);
  }
  
  /**
   * The current workflow. The constructor sets it through newWorkflow, and later it is replaced
   * only by newWorkflow or by a successful loadGraph.
   */
  private Graph graph;

  /**
   * Any argument triggers a repaint; because it takes one parameter it is an overload, distinct
   * from Object.notify().
   */
  public void notify(Object obj) {
    this.repaint();
  }

  /**
   * Opens the editor for the edge that owns the clicked point node, placed 20 pixels to the right
   * of this panel in its parent's coordinates.
   */
  protected void editEdge() {
    if (nodeAtMouse instanceof PointNode) {
      Edge edge = ((PointNode) nodeAtMouse).getEdge();
      JFrame frame = new EditFileFrame(edge, me);
      frame.setLocation(this.getX() + this.getWidth() + 20, this.getY());
      frame.setVisible(true);
    }
  }
  
  /**
   * Adds a new point node to the clicked point node's edge, recorded through the history.
   */
  protected void addPointNode() {
    if (nodeAtMouse instanceof PointNode) {
      Edge edge = ((PointNode) nodeAtMouse).getEdge();
      graph.addNewAction(new NewPointNodeHistoryObject(edge,((PointNode)nodeAtMouse),graph));
      graph.performLastAction();
    }
  }

  protected void openPlotter() {
    if (nodeAtMouse instanceof PointNode) {
      Edge edge = ((PointNode) nodeAtMouse).getEdge();
      JFrame frame = new EdgePlotterFrame(xmlReader, graph, edge, me);
      frame.setLocation(this.getX() + this.getWidth() + 20, this.getY());
      frame.setVisible(true);
    }
  }

  /**
   * Rules, checked in order. A node may not connect to itself. A JobNode may feed another JobNode,
   * or an OutputFileNode that has no incoming edge yet. A FileNode may feed only a JobNode, and
   * then only if it is an InputFileNode. Any other source is rejected. Each rejection shows the
   * error dialog before returning false. For example, a JobNode to an OutputFileNode with one
   * incoming edge fails with the one-input message.
   */
  private boolean isConnectionIsValid(GraphNode fromNode, GraphNode toNode) {
    boolean result = false;
    String errorMessage = "Connection between " + fromNode.getName() + " and " + toNode.getName() + " is not valid.";
    if (fromNode == toNode) {
      result = false;
      errorMessage += " A Node should not be connected to itself.";
    } else if (fromNode instanceof JobNode) {
      if (toNode instanceof JobNode) {
        result = true;
      } else if (toNode instanceof OutputFileNode) {
        if (toNode.getIncomingEdges().size() < 1) {
          result = true;
        } else {
          result = false;
          errorMessage += " An OutputFileNode can only have one input.";
        }
      } else {
        result = false;
        errorMessage += " A JobNode can only be connected to another JobNode or an OutputFileNode.";

      }
    } else if (fromNode instanceof FileNode) {
      if (toNode instanceof JobNode) {
        if (fromNode instanceof InputFileNode) {
          result = true;
        } else {
          result = false;
        }
      } else {
        result = false;
        errorMessage += " A FileNode can only be connected to a JobNode.";
      }
    }
    if (!result) {
      JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
    }
    return result;
  }

  /**
   * Counts signatures whose input extension equals the file's extension, dot included, keeping the
   * first match in HashMap iteration order. Exactly one match with automatic false returns that id
   * without a dialog. Otherwise all signatures are offered, preset to currentID, or else to the
   * first match. The chosen text is mapped back to the first id with that signature, and a
   * cancelled dialog gives -1.
   */
  private int selectInputConverterID(Vector<String> possibleTypes, int currentID, String currentFileName, boolean automatic) {
    String fileEnding = getExtension(new File(currentFileName));
    HashMap<Integer, ConverterSignature> signatures = xmlReader.getInputConverterSignatures(possibleTypes);
    int newID = -1;
    int count = 0;
    for (int id : signatures.keySet()) {
      if (signatures.get(id).getInputExtension().equals(fileEnding)) {
        count++;
        if (newID == -1) {
          newID = id;
        }
      }
    }
    if ((newID != -1) && (!automatic) && (count == 1)) {
      return newID;
    }
    Vector<String> possibilities = new Vector<String>();
    for (Integer id : signatures.keySet()) {
      possibilities.add(signatures.get(id).getConversionSignature());
    }
    String preset = "";
    if (currentID != -1) {
      preset = signatures.get(currentID).getConversionSignature();
    } else if (newID != -1) {
      preset = signatures.get(newID).getConversionSignature();
    }
    // A null possibleTypes, as passed by newInputFile, is handed to the reader unchanged. For a
    // file "a.csv" with two ".csv" signatures the count is 2, so the dialog opens.
    String choosen = DialogManager.showSelectionDialog(possibilities, preset, "Select Input Type", "Please select type of external (input) file.",
        this);
    if (choosen != null) {
      for (int id : signatures.keySet()) {
        if (choosen.equals(signatures.get(id).getConversionSignature())) {
          return id;
        }
      }
    }
    return -1;
  }

  /**
   * Works like selectInputConverterID, but reads output signatures and compares each one's output
   * extension. For example, "out.dat" with exactly one ".dat" signature and automatic false
   * returns that id straight away.
   */
  private int selectOutputConverterID(Vector<String> possibleTypes, int currentID, String currentFileName, boolean automatic) {
    String fileEnding = getExtension(new File(currentFileName));
    HashMap<Integer, ConverterSignature> signatures = xmlReader.getOutputConverterSignatures(possibleTypes);
    int newID = -1;
    int count = 0;
    for (int id : signatures.keySet()) {
      if (signatures.get(id).getOutputExtension().equals(fileEnding)) {
        count++;
        if (newID == -1) {
          newID = id;
        }
      }
    }
    if ((newID != -1) && (!automatic) && (count == 1)) {
      return newID;
    }
    Vector<String> possibilities = new Vector<String>();
    for (Integer id : signatures.keySet()) {
      possibilities.add(signatures.get(id).getConversionSignature());
    }
    String preset = "";
    if (currentID != -1) {
      preset = signatures.get(currentID).getConversionSignature();
    } else if (newID != -1) {
      preset = signatures.get(newID).getConversionSignature();
    }
    String choosen = DialogManager.showSelectionDialog(possibilities, preset, "Select Output Type", "Please select type of external (output) file.",
        this);
    if (choosen != null) {
      for (int id : signatures.keySet()) {
        if (choosen.equals(signatures.get(id).getConversionSignature())) {
          return id;
        }
      }
    }
    return -1;
  }

  /**
   * Opens a file chooser in the output folder, then picks a converter with no type filter and no
   * current id. A cancelled chooser or no converter adds nothing. The new node starts at 0,0 and
   * stays pending until the next left press places it.
   */
  public void newInputFile() {
    File file = DialogManager.showOpenDialog(me.getOutputFolder(),"",".*",me);
    if(file != null) {
      int converterID = selectInputConverterID(null, -1, file.getName(), false);
      TypedFile externalFileName = new TypedFile(file.getPath());
      if(converterID != -1) {
        newAbstractNode(new InputFileNode(0, 0, xmlReader, grid, converterID, graph, externalFileName));
      }
    }
  }
  
  /**
   * Same flow as newInputFile, but with a save chooser and an output converter for the chosen
   * file.
   */
  public void newOutputFile() {
    File file = DialogManager.showSaveDialog(me.getOutputFolder(),"",".*",me, false);
    if(file != null) {
      int converterID = selectOutputConverterID(null, -1, file.getName(), false);
      TypedFile externalFileName = new TypedFile(file.getPath());
      if(converterID != -1) {
        newAbstractNode(new OutputFileNode(0, 0, xmlReader, grid, converterID, graph, externalFileName));
      }
    }
  }

  /**
   * The node's common incoming types (output node) or outgoing types (input node) limit the
   * offered converters. With automatic true the old id is not read, so it stays -1: nothing is
   * preset from it, and any chosen converter is recorded even if it matches the current one. A
   * result of -1 changes nothing.
   */
  protected void changeFileNodeFileType(boolean displayList, boolean automatic) {
    if (nodeAtMouse != null) {
      if (nodeAtMouse instanceof FileNode) {
        int newConverterID = -1;
        int oldConverterID = -1;
        TypedFile externalFileName = ((FileNode) nodeAtMouse).getExternalFileName();
        if (!automatic) {
          oldConverterID = ((FileNode) nodeAtMouse).getConverterID();
        }
        if (nodeAtMouse instanceof OutputFileNode) {
          newConverterID = selectOutputConverterID(((OutputFileNode) nodeAtMouse).getCommonIncomingTypes(), oldConverterID, externalFileName.getName(),
              displayList);
        } else if (nodeAtMouse instanceof InputFileNode) {
          newConverterID = selectInputConverterID(((InputFileNode) nodeAtMouse).getCommonOutgoingTypes(), oldConverterID, externalFileName.getName(),
              displayList);
        }
        if ((newConverterID != -1) && (newConverterID != oldConverterID)) {
          graph.addNewAction(new SetConverterIDHistoryObject((FileNode) nodeAtMouse, newConverterID, graph));
          graph.performLastAction();
        }
      }
    }
  }

  /**
   * The chooser starts at the old file's folder and name, filtered by the suffix of the node's
   * converter, found by reference id. After the new name is recorded, a changed extension triggers
   * a new type choice with no preset from the old converter. For example, data.txt renamed to
   * data.csv opens the list preset to a ".csv" converter.
   */
  protected void changeFileNodeFileName() {
    if (nodeAtMouse != null) {
      if (nodeAtMouse instanceof FileNode) {
        File file = null;
        TypedFile oldFile = ((FileNode) nodeAtMouse).getExternalFileName();
        if (nodeAtMouse instanceof OutputFileNode) {
          file = DialogManager.showSaveDialog(oldFile.getParent(), oldFile.getName(), xmlReader.getOutputConverterOutputSuffixByID(((FileNode) nodeAtMouse).getReferenceID()), me, false);
        } else if (nodeAtMouse instanceof InputFileNode) {
          file = DialogManager.showOpenDialog(oldFile.getParent(), oldFile.getName(), xmlReader.getInputConverterInputSuffixByID(((FileNode) nodeAtMouse).getReferenceID()), me);
        }
        if (file != null) {
          graph.addNewAction(new SetExternalFileNameHistoryObject((FileNode) nodeAtMouse, file.getPath()));
          graph.performLastAction();
          if (!getExtension(file).equals(getExtension(oldFile))) {
            changeFileNodeFileType(true, true);
          }
        }
      }
    }
  }

  /**
   * Returns the name from its last dot to the end, dot included. "trace.csv" gives ".csv" and
   * "a.tar.gz" gives ".gz". A name without a dot, or whose only dot is its first character such as
   * ".profile", gives "".
   */
  private String getExtension(File file) {
    String s = "";
    int i = file.getName().lastIndexOf(".");
    if (i > 0)
      s = file.getName().substring(i, file.getName().length());
    return s;
  }

  /**
   * Allows at most one edit window per job, using hasEditDialog and setEditDialog. The job is
   * marked, and the frame opens 20 pixels right of this panel.
   */
  protected void editJob(JobNode job) {
    if (job != null && !job.hasEditDialog()) {
      me.changeMarkedNode(job);
      EditJobFrame frame = new EditJobFrame(job, me);
      frame.setLocation(this.getX() + this.getWidth() + 20, this.getY());
      frame.setVisible(true);
      job.setEditDialog(frame);
    }
  }

  /**
   * Removes the whole connection that owns the clicked point node.
   */
  protected void deleteEdge() {
    if (nodeAtMouse instanceof PointNode) {
      Edge edge = ((PointNode) nodeAtMouse).getEdge();
      graph.addNewAction(new RemoveConnectionHistoryObject(edge, graph));
      graph.performLastAction();
      this.repaint();
    }
  }

  /**
   * The only point node of an edge is kept; the connection has to be deleted instead. After a
   * removal the marked node is cleared if it was the same node, and nodeAtMouse is set to null so
   * later menu actions cannot reach the removed node.
   */
  public void deleteNode() {
    if (nodeAtMouse != null) {
      if (!(nodeAtMouse instanceof PointNode) || !((PointNode) nodeAtMouse).isOnlyPointNodeOfEdge()) {
        graph.addNewAction(new RemoveNodeHistoryObject(nodeAtMouse, graph));
        graph.performLastAction();
        if(nodeAtMouse == markedNode) {
          me.changeMarkedNode(null);
        }
        nodeAtMouse = null;
        this.repaint();
      }
    }
  }

  /**
   * Point nodes have no name to edit. A cancelled dialog (null) or an empty entry leaves the name
   * as it was.
   */
  protected void changeNodeName() {
    if (nodeAtMouse != null) {
      if (!(nodeAtMouse instanceof PointNode)) {
        String s = (String)JOptionPane.showInputDialog(this,"Enter new Name:","Edit Job Name",JOptionPane.PLAIN_MESSAGE,null,null,((GraphNode)nodeAtMouse).getName());
        if (s != null && s.length() > 0) {
          graph.addNewAction(new ChangeNodeNameHistoryObject((GraphNode)nodeAtMouse,s));
          graph.performLastAction();
          this.repaint();          
        }
      }
    }
  }

  /**
   * The new job starts at 0,0 and is not in the graph until the next left press places it.
   */
  public void newJob(int referenceID) {
    newAbstractNode(new JobNode(0, 0, xmlReader, grid, referenceID, graph));
  }

  /**
   * Ignored while a node is already pending, so at most one node waits for placement. The node is
   * only marked here; it enters the graph through the history when the mouse press places it.
   */
  public void newAbstractNode(GraphNode node) {
    if (curStatus == status.FREE) {
      curStatus = status.NEW;
      me.changeMarkedNode(node);
      this.repaint();
    }   
  }



  /**
   * The marked node is the source and the node under the right-click the target. The new edge
   * takes the target's next free order key. An edge with no possible types is refused, and the
   * dialog lists the source's output types and the target's input types. On success the source
   * loses its marked flag, although markedNode still refers to it until the calling menu action
   * marks the target.
   */
  private void connectNode() {
    if ((markedNode != null) && (nodeAtMouse != null)) {
      GraphNode fromNode = (GraphNode)markedNode;
      GraphNode toNode = (GraphNode)nodeAtMouse;
      if (isConnectionIsValid(fromNode, toNode)) {
        Edge edge = new Edge(fromNode, toNode, toNode.getNextFreeOrderKey());
        if (edge.getPossibleTypes().size() > 0) {
          graph.addNewAction(new ConnectNodeHistoryObject(edge, graph));
          graph.performLastAction();
          markedNode.setMarked(false);
          this.repaint();
        } else {
          String errorMessage = "Connection between " + fromNode.getName() + " and " + toNode.getName() + " is not valid.\n";
          errorMessage += "\n"+fromNode.getName() + " has the following types as Output: \n";
          for(String str : edge.getFrom().getOutputFileTypes()) {
            errorMessage += str+"\n";
          }
          errorMessage += "\n"+toNode.getName() + " expects the following types as Input: \n";
          for(String str : edge.getTo().getInputFileTypes()) {
            errorMessage += str+"\n";
          }
          JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
  }

  private Vector<String> getCommonElements(Vector<String> vector1, Vector<String> vector2) {
    Vector<String> result = new Vector<String>();
    for (String s1 : vector1) {
      for (String s2 : vector2) {
        if (s2.equals(s1)) {
          result.add(s2);
        }
      }
    }
    return result;
  }

  /**
   * Forwards the flag to the grid; loadGraph also asks the grid to skip scaling once while it
   * resizes the frame.
   */
  public void setScaleOnResize(boolean scale) {
    grid.scaleOnResize(scale);
  }

  public void setShowGrid(boolean showGrid) {
    grid.setVisible(showGrid);
    me.repaint();   
  }

  /**
   * Writes the graph as XML to the file.
   *
   * @return false when the file could not be written; the user is told why
   */
  public boolean saveGraph(String file) {
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(new File(file)))) {    
    // The whole graph is written as one XML string, replacing any existing file content.
    writer.write(graph.getXMLRepresentationOfGraph());
    writer.close();
    // The graph is marked saved only after the write completes. An IOException is shown and
    // leaves the flag as it was.
    graph.setSaved(true);
    return true;
    } catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "The workflow could not be saved:\n" + e.getMessage(),
          "Workflow not saved", JOptionPane.ERROR_MESSAGE);
      return false;
    }    
  }
  
  /**
   * saves a Snapshot in the home directory under the folder "ProFiDo"
   */
  public void saveSnapshot() {
    // File names follow the pattern name_snapshot_year.month.day_hour.minute.second.xml, and an
    // empty graph name becomes "untitled". The folder sits directly under the user's home, and
    // mkdir creates only that last level. Errors are shown by saveGraph, whose return value is
    // ignored here. A successful snapshot also marks the graph as saved.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
    Date currentDate = new Date();
    String userHome = System.getProperty("user.home");
    String snapDir = userHome + File.separator + "ProFiDo";
    File directory = new File(snapDir);
    if(!directory.exists()){
      directory.mkdir();
    }
    String ending = "_snapshot_" + sdf.format(currentDate) + ".xml";
    String name;
    if (graph.getName().equals("")){
      name = "untitled" + ending;
    } else {
      name = graph.getName() + ending;
    }
    String snapshot = snapDir + '/' + name;
    saveGraph(snapshot);
  }

  /**
   * The current output folder is carried into the loaded graph. The graph field changes only after
   * GraphLoader returns, so a failed load keeps the previous graph; its exception is printed and
   * passed on.
   */
  public void loadGraph(String in, boolean checkFiles) throws Exception {
    // After loading, nodes snap to the grid, both node references are cleared and the state is
    // reset to FREE, dropping any pending node. The frame is sized to fit the graph. For example,
    // a bounding box at x = 50 with width 400 gives a frame width of 2·50 + 400 + 20 = 520. The
    // height adds the panel's vertical offset dy inside the frame.
    try {
      String outputFolder;
      if(graph != null) {
        outputFolder = graph.getOutputFolder();
      } else {
        outputFolder = "";
      }
        graph = new GraphLoader(in, xmlReader, me).loadGraph(checkFiles, outputFolder);
        graph.realignToGrid(grid);
        nodeAtMouse = null;
        markedNode = null;
        curStatus = status.FREE;
        Rectangle boundingBox = graph.getBoundingBox(grid.getCellWidth(),grid.getCellHeight());
        int dy = SwingUtilities.convertPoint(me, new Point(0,0), mainFrame).y;
        // Without this, the frame resize below would fire componentResized and the grid might
        // rescale instead of keeping the loaded layout.
        grid.dontScaleOnNextResize();
        mainFrame.setSize(2*boundingBox.x+boundingBox.width+20, 2*boundingBox.y+boundingBox.height+dy);
        mainFrame.updateTitle(graph.getName());
        this.repaint();
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }    
  }

  /**
   * Renames the graph directly, with no history entry, and updates the window title.
   */
  public void setBatchName(String batchName) {
    graph.setName(batchName);
    mainFrame.updateTitle(graph.getName());
  }

  public String getBatchName() {
    return graph.getName();
  }

  public String getExpFolder() {
    return graph.getExpFolder();
  }

  public void setExpFolder(String experimentFolder) {
    graph.setExpFolder(experimentFolder);
  }

  /**
   * Each check returns an empty string when it finds nothing, so an empty concatenation means the
   * workflow is valid; otherwise the combined problems are shown.
   */
  public boolean check() {
    String stringBuild = graph.checkBuild();
    String stringCycle = graph.checkForCycle();
    String message = stringBuild+stringCycle;
    if(message.equals("")) {
      return true;
    }
    JOptionPane.showMessageDialog(this,
        "The current workflow cannont be exported. Please solve the following problems:\n"+message,
        "Incorrect Workflow",JOptionPane.ERROR_MESSAGE);
    return false;
  }

  /**
   * Writes the workflow script and its setup script.
   *
   * @return false when the scripts could not be written; the user is told why
   */
  public boolean exportWorkflowScript(String outputScriptName) {
    // The experiment folder becomes the script's parent folder before the scripts are created, and
    // it stays set even if createScripts throws.
    try {
      graph.setExpFolder((new TypedFile(outputScriptName)).getParent());
      graph.createScripts(outputScriptName);
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(this, "The workflow could not be exported:\n" + e.getMessage(),
          "Workflow not exported", JOptionPane.ERROR_MESSAGE);
      return false;
    }

  }

  public String getOutputFolder() {
    return graph.getOutputFolder();
  }

  public void setOutputFolder(String outputFolder) {
    graph.setOutputFolder(outputFolder);
  }

  /**
   * An empty homeFolder keeps the current graph's output folder when a graph exists. The
   * experiment folder always starts as "".
   */
  public void newWorkflow(String title, String homeFolder) {
    String outputFolder = homeFolder;
    if((outputFolder.equals("")) && (graph != null)) {
      outputFolder = graph.getOutputFolder();
    }
    graph = new Graph(title,outputFolder,"",xmlReader,this,showHistoryFrame); 
    mainFrame.updateTitle(graph.getName());
    me.repaint();
  }

  public void undo() {
    graph.undo();
  }

  public void redo() {
    graph.redo();
  }

  public Graph getGraph() {
    return graph;
  }

  public boolean isGraphSaved() {
    return graph.isSaved();
  }

  public void clearHistory() {
    graph.clearHistory();
  }

  public Grid getGrid() {
    return grid;
  }

  /**
   * The position is set only when the window opens, so a window that is already visible is not
   * moved.
   */
  public void showHistory() {
    if (!showHistoryFrame.isVisible()) {
      showHistoryFrame.setLocation(this.getX() + this.getWidth() + 20, this.getY());
      showHistoryFrame.setVisible(true);
    }
  }

  public boolean getScaleOnResize() {
    return grid.getScaleOnResize();
  }

  public JMenuItem getDeleteJobMenuItem() {
    return deleteJobNodeMenuItem;
  }

  /**
   * Returns the edge menu's delete item, which initialize() has already built.
   */
  public AbstractButton getDeleteEdgeMenuItem() {
    return deleteEdgeMenuItem;
  }

  /**
   * Renders through drawAll into an RGB image of the panel's current size, not through Swing
   * painting. The file is always written as PNG whatever its extension, and a write error is only
   * printed.
   */
  public void saveScreenshot(String name) {
    BufferedImage bi = new BufferedImage(this.getWidth(),this.getHeight(),BufferedImage.TYPE_INT_RGB);
    this.drawAll(bi.createGraphics());
    File file = new File(name);
    try {
      ImageIO.write(bi, "png", file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public Vector<Point> getJobNodePositions() {
    return graph.getJobNodePositions();
  }

  public Vector<Point> getEdgePositions() {
    return graph.getEdgePositions();
  }

  /**
   * The flags are static fields on Graph, so they apply to every Graph instance; the repaint shows
   * the change at once.
   */
  public void setPrintInformations(boolean displayEdgeInformation, boolean displayNodeInformation, boolean alwaysDisplayOrderKeys, boolean displayAllEdgeInformation, boolean displayAllNodeInformation) {
    Graph.DISPLAY_EDGE_INFORMATIONS = displayEdgeInformation;
    Graph.DISPLAY_NODE_INFORMATIONS = displayNodeInformation;
    Graph.ALWAYS_DISPLAY_ORDER_KEYS = alwaysDisplayOrderKeys;
    Graph.DISPLAY_ALL_EDGE_INFORMATIONS = displayAllEdgeInformation;
    Graph.DISPLAY_ALL_NODE_INFORMATIONS = displayAllNodeInformation;
    this.repaint();
  }

  public ShowHistoryFrame getShowHistoryFrame() {
    return showHistoryFrame;
  }

}
