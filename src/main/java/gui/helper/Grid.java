package gui.helper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Cell layout for a drawing area; either the cell count or the cell size is kept fixed when the
 * area is resized.
 */
public class Grid {

	private int cellCountX;
	private int cellCountY;
	private int cellWidth;
	private int cellHeight;
	private int borderX;
	private int borderY;
	private int spaceWidth;
	private int spaceHeight;
	private int width;
	private int height;
	private boolean dontScaleOnNextResize = false;
	
	private boolean scaleOnResize;
	private boolean visible;
	
	public Grid(int cellCountX, int cellCountY, int cellWidth,
			int cellHeight, boolean scaleOnResize) {
		this.scaleOnResize = scaleOnResize;
		this.cellCountX = cellCountX;
		this.cellCountY = cellCountY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	public void setSize(int width, int height){
		this.width = width; this.height = height;
		// A dontScaleOnNextResize request overrides scaling for exactly one resize and is reset at
		// the end.
		if (scaleOnResize && !dontScaleOnNextResize){
			/* keep the number of cells constant
			 * make the width of the cell smaller or bigger 
			 */
			cellWidth = Math.max(1, this.width / cellCountX);
			// Integer division, so 250 px with 4 cells gives 62 px cells and 2 px are left over; a
			// zero count throws. A cell is at least 1 px, so drawing the grid always advances.
			cellHeight = Math.max(1, this.height / cellCountY);
		}
		else{
			/* keep the cell width and height
			 * but change the number of cells 
			 */ 
			cellCountX = this.width / cellWidth;
			// A zero cell size here throws ArithmeticException.
			cellCountY = this.height / cellHeight;
		}
		// Borders take an eighth of each side, e.g. a 40 px cell gives a 5 px border and 30 px
		// space.
		borderX = cellWidth / 8; borderY = cellHeight / 8;
		spaceWidth = cellWidth - 2*borderX; spaceHeight = cellHeight - 2*borderY;
		dontScaleOnNextResize = false;
	}
	
	public void draw(Graphics g){
		// draw the cells if the grid is visible
		if (visible){
			// change color
			g.setColor(Color.LIGHT_GRAY);
			for (int x = 0; x < width; x = x + cellWidth){
				g.drawLine(x, 0, x, height);
			}
			for (int y = 0; y < height; y = y + cellHeight){
				g.drawLine(0, y, width, y);
			}
		}
	}
	
	public Point getNearestCell(int x, int y){
		// Integer division truncates: x=95, width 40 gives cell 2.
		int a = x / cellWidth; int b = y / cellHeight;
		return new Point(a,b);
	}
	
	public Point getCellCenter(int a, int b){
		int x = a*cellWidth + cellWidth / 2;
		int y = b*cellHeight + cellHeight / 2;
		return new Point(x,y);
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public int getCellHeight() {
		return cellHeight;
	}
	
	/**
	 * The rectangle is centred on the point and sized to the cell minus borders, so neighbouring
	 * cells' objects do not overlap.
	 */
	public Rectangle getDrawingSpace(int x, int y){
		// return a rectangle for an object at a given point without overlapping
		return new Rectangle(x - spaceWidth/2, y - spaceHeight/2, spaceWidth, spaceHeight);
	}

	public void scaleOnResize(boolean scaleOnResize) {
		this.scaleOnResize = scaleOnResize;
	}

	public void setVisible(boolean pressed) {
		visible = pressed;
		
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean getScaleOnResize() {
		return scaleOnResize;
	}

	public void dontScaleOnNextResize() {
		dontScaleOnNextResize = true;
		
	}
	
	
}
