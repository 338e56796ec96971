package gui;

import core.graph.Edge;
import core.graph.Graph;
import core.storage.ConfigurationXMLReader;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EdgePlotterFrame extends JFrame {
  private static final long serialVersionUID = 1L;

	private JPanel contentPanel = null;

  /**
   * Constructor.
   * @param reader configuration reader
   * @param g the graph
   * @param currentEdge the edge to plot
   * @param workflowPanel the workflow panel
   */
  public EdgePlotterFrame(ConfigurationXMLReader reader, Graph g, Edge currentEdge, WorkflowPanel workflowPanel) {
    super();
    setContentPane(getJContentPane(reader, g, currentEdge, workflowPanel));
    setTitle("Plotter - " + currentEdge.getTooltipText());
  }
  
  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane(ConfigurationXMLReader reader, Graph g, Edge currentEdge, WorkflowPanel workflowPanel) {
    if (contentPanel == null) {
      // Built once; the desired height is only valid after the panel's constructor has run
      // updatePositions.
      contentPanel = new EdgePlotterPanel(reader, g, currentEdge, workflowPanel, this);

      // size depends on desired height
      setSize(500, ((EdgePlotterPanel)contentPanel).getDesiredHeight() + 40);

      contentPanel.setLayout(null);
    }
    return contentPanel;
  }

  /**
   * Cleans up this frame and calls dispose.
   */
  public void finished() {
    // Closing releases native resources; the panel's cancel button calls this.
    dispose();
  }
}
