package gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This is the frame, which shows "About ProFiDo".
 */
public class AboutFrame extends JFrame {
  private static final long serialVersionUID = 1L;
  public static String PROFIDO_VERSION="1.2";
  public static String PROFIDO_VERSION_YEAR="2012";
  public static String NAME="ProFiDo";
	private JEditorPane contentPanel;

	private JPanel buttonPanel;

	private JButton okButton;

	protected JScrollPane scrollpane;
	
  /**
   * Constructor.
   * @param width width of the frame
   * @param height height of the frame
   */
  public AboutFrame(int width, int height) {
    super();

    initialize(width, height);
  }
  
  /**
   * Initialize this frame.
   * @param width width of the frame
   * @param height height of the frame
   */
  public void initialize(int width, int height) {
    // size this frame
    setSize(width, height);

    // add all needed components to this frame
    getContentPane().add(getScrollPane(), BorderLayout.NORTH);
    getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    setTitle("About ProFiDo");
  }

	protected JComponent getContentPanel() {
    if (this.contentPanel == null) {
    	this.contentPanel = new JEditorPane("text/html", getMessage());
    	this.contentPanel.setEditable(false);
    	// Caret set to 0 so the scroll pane opens at the top of the document rather than its end.
    	this.contentPanel.setCaretPosition(0);
    }
    return this.contentPanel;
  }
  
  protected JPanel getButtonPanel() {
    if (this.buttonPanel == null) {
      this.buttonPanel = new JPanel();
      // JPanel uses FlowLayout by default, so the CENTER constraint has no layout effect here.
      this.buttonPanel.add(getOkButton(this),BorderLayout.CENTER);
    }
    return this.buttonPanel;
  }

  protected JButton getOkButton(final JFrame frame) {
    if (this.okButton == null) {
      this.okButton = new JButton("OK");
      this.okButton.setPreferredSize(new Dimension(100, 50));
      this.okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // OK only hides the frame, so the same instance and its loaded content can be shown
          // again.
          frame.setVisible(false);
        }
      });
    }
    return this.okButton;
  }

  protected String getMessage() {
  	String msg = "";
		InputStream input = null;
		try {
			// The text is loaded from the classpath root; on an IOException the message
			// stays as read so far, possibly empty.
			input = AboutFrame.class.getResourceAsStream(getMessageFile());
			BufferedReader in = new BufferedReader(new InputStreamReader(input));

			// Reading stops at the end of the text.
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops line breaks, so lines are joined with no separator; the HTML must
				// not rely on newlines between lines.
				msg += line;
			}
			input.close();
			in.close();
		} catch (IOException e) {
		}

		msg = msg.replace("VERSION",PROFIDO_VERSION);
		msg = msg.replace("YEAR",PROFIDO_VERSION_YEAR);
		return msg;
  }

  /**
   * Returns the resource that holds the text of this frame.
   */
  protected String getMessageFile() {
    return "/aboutFile.txt";
  }

  public JScrollPane getScrollPane() {
    if (this.scrollpane == null) {
      this.scrollpane = new JScrollPane(getContentPanel());
      this.scrollpane.setPreferredSize(new Dimension(700, 600));
    }
    return this.scrollpane;
  }
}
