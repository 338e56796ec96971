package gui;

import core.graph.Edge;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class EditFileFrame extends JFrame {

  private static final long serialVersionUID = 1L;

  private JPanel contentPane = null;

	private WorkflowPanel workflowPanel;

  /**
   * Constructor.
	 * @param edge 
	 * @param wp 
   */
  public EditFileFrame(Edge edge, WorkflowPanel wp) {
    super();
    workflowPanel = wp;
    setContentPane(getJContentPane(edge, workflowPanel));
    setTitle("Edit Edge - " + edge.getTooltipText());
  }
  
  /**
   * This method initializes jContentPane
   *
   * @return javax.swing.JPanel
   */
  private JPanel getJContentPane(Edge edge, WorkflowPanel workflowPanel) {
    if (contentPane == null) {
      // Panel created once; the null layout keeps the panel's own absolute positioning.
      contentPane = new EditFilePanel(edge, workflowPanel, this);

      // size depends on desired height
      setSize(500, ((EditFilePanel)contentPane).getDesiredHeight() + 28);

      contentPane.setLayout(null);
    }
    return contentPane;
  }

  /**
   * Cleans up this frame and calls dispose.
   */
  public void finished() {
    dispose();
  }
}
