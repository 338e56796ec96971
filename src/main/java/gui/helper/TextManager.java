/*
 * Draws one or more lines of text in a small or large Arial font. Single-string calls wrap the
 * text in a one-element vector, the size-specific methods set the font, and writeText places the
 * lines, optionally centred on x, bolding lines wrapped in <b> tags.
 */
package gui.helper;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class TextManager {
	static Font SMALL_FONT = new Font("Arial",Font.PLAIN,10); 
	static Font LARGE_FONT = new Font("Arial",Font.PLAIN,12);
	public static void writeLargeText(String text, int x, int y, Graphics g, boolean hAlignCenter){
		Vector<String> line = new Vector<String>();
		line.add(text);
		writeLargeText(line, x, y, g, hAlignCenter);
	}
	
	public static void writeSmallText(String text, int x, int y, Graphics g, boolean hAlignCenter){
		Vector<String> line = new Vector<String>();
		line.add(text);
		writeSmallText(line, x, y, g, hAlignCenter);
	}

	public static void writeSmallText(Vector<String> line, int x, int y,
			Graphics g, boolean hAlignCenter) {
		g.setFont(SMALL_FONT);
		writeText(line, x, y, g, hAlignCenter);
		
	}

	public static void writeLargeText(Vector<String> lines, int x, int y,
			Graphics g, boolean hAlignCenter) {
		g.setFont(LARGE_FONT);
		writeText(lines, x, y, g, hAlignCenter);
		
	}

	private static void writeText(Vector<String> lines, int x, int y, Graphics g,
			boolean hAlignCenter) {
		FontMetrics metric = g.getFontMetrics(g.getFont());
		double xCenter = 0;
		double yCenter = 0;
		// if text shall be centered, calculate width of longest string
		String longestLine = "";
		// Longest is judged by character count, not pixel width, so a shorter but wider line can
		// stick out past the centring.
		for (String line : lines){
			if (line.length() > longestLine.length()) longestLine = line;
		}
		if (hAlignCenter) {
			// Width is integer-divided, so an odd width of 51 gives 25.
			xCenter = SwingUtilities.computeStringWidth(metric, longestLine) / 2;
			yCenter = 0.37 * metric.getHeight();
		}
		double lineHeight = 0.8*metric.getHeight();
		// The last line's baseline sits at y plus yCenter and earlier lines stack upward; three
		// lines at metric height 15 give lineHeight 12, starting 24 px higher.
		double yPos = y - lineHeight*(lines.size()-1) + yCenter;
		for (String line : lines){
			Font currentFont = g.getFont();
			// check if line shall be bold
			if (line.startsWith("<b>") && line.endsWith("</b>")){
				g.setFont(new Font(currentFont.getName(), Font.BOLD, currentFont.getSize()));
				line = line.substring(3, line.length()-4);
			}
			else{
				// Resetting to plain stops a bold line's style from carrying into the next line.
				g.setFont(new Font(currentFont.getName(), Font.PLAIN, currentFont.getSize()));
			}
			g.drawString(line, (int)Math.round(x-xCenter), 
						(int)Math.round(yPos));
			yPos = yPos + lineHeight;
		}
	}


}
