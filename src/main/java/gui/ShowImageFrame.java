package gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * A window that shows a picture file, such as the plot of a connection.
 */
public class ShowImageFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Opens the window at once; it says so when the picture cannot be read.
	 * 
	 * @param path the picture file
	 */
	public ShowImageFrame(String path) {
		super(path);
		JLabel label = new JLabel();
		try {
			// Read anew each time: the plotter writes the same file name again.
			BufferedImage image = ImageIO.read(new File(path));
			// ImageIO.read returns null when no reader knows the format, so this gets the same
			// message as an I/O failure.
			if (image != null) {
				label.setIcon(new ImageIcon(image));
			} else {
				label.setText("The picture could not be read: " + path);
			}
		} catch (IOException e) {
			label.setText("The picture could not be read: " + path);
		}
		getContentPane().add(new JScrollPane(label));
		// Sizes the window to the picture or the message.
		pack();
		setVisible(true);
	}
}
