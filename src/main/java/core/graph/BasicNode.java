package core.graph;

import gui.helper.Grid;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A node knows its pixel position (x, y) and optionally a grid cell (gridX, gridY); the pixel
 * position is derived from the cell whenever the node is realigned.
 */
public abstract class BasicNode {

    protected boolean marked = false;

    //Pixel position of the node inside the panel
    protected int x = 0;
    protected int y = 0;

    //GridPosition of the Node inside the Grid
    protected int gridY = -1;
    protected int gridX = -1;

    //The Grid for getting the pixel position of the Node from gridX and gridY
    protected Grid grid;

    protected Graph graph;

    /**
     * Only the pixel position is set here; gridX and gridY stay -1 until a subclass moves the node
     * onto the grid.
     */
    public BasicNode(int x, int y, Grid grid, Graph graph) {
        this.x = x;
        this.y = y;

        this.grid = grid;
        this.graph = graph;
    }

    /**
     * Sets the graph in which the node is
     *
     * @param graph Graph
     */
    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    public abstract boolean isInside(int mouseX, int mouseY);

    /**
     * Sets a new Grid
     *
     * @param grid Grid
     */
    public void setGrid(Grid grid) {
        this.grid = grid;
    }

    /**
     * Returns the x coordinate of the Node
     *
     * @return int
     */
    public int getX() {
        return x;
    }

    /**
     * Returns the y coordinate of the Node
     *
     * @return int
     */
    public int getY() {
        return y;
    }

    /**
     * Moves the node to the new pixel coordinates and updates the grid position accordingly
     *
     * @param mouseX int
     * @param mouseY int
     * @param snapToNextGridPoint boolean
     */
    public abstract void moveToPixelCoordinates(int mouseX, int mouseY, boolean snapToNextGridPoint);

    /**
     * Moves the node to the new grid coordinates and updates the pixel position accordingly
     *
     * @param movePoint Point
     */
    public abstract void moveToGridCoordinates(Point movePoint);

    /**
     * Returns the boundingBox of the Node, used for isInside etc
     *
     * @return Rectangle
     */
    protected abstract Rectangle getBoundingBox();

    /**
     * Recomputes the pixel position from gridX/gridY; -1 in either coordinate means the node has
     * no grid cell, and then x and y are left unchanged.
     */
    public void realignToGrid() {
        //Only nodes that have a grid position can be realigned
        if (gridX != -1 && gridY != -1) {
            Point gridPoint = this.grid.getCellCenter(gridX, gridY);
            this.x = gridPoint.x;
            this.y = gridPoint.y;
        }
    }

    /**
     * Draw the Node to the Graphics object, uses getBoundingBox to determine the size of the elements
     *
     * @param g Graphics
     */
    public abstract void draw(Graphics g);

    /**
     * Gets the grid in which the node is
     *
     * @return Grid
     */
    public Grid getGrid() {
        return grid;
    }

    /**
     * Returns the position of the node in the grid as a point
     *
     * @return Point
     */
    public Point getGridPosition() {
        // Returns a fresh Point, so changing it does not move the node; (-1, -1) means no grid
        // position has been set.
        return new Point(gridX, gridY);
    }

    /**
     * Marks a node
     */
    public void setMarked(Boolean status) {
        // Passing a null Boolean throws a NullPointerException when it is unboxed.
        marked = status;
    }

    /**
     * Returns true if node is marked
     *
     * @return boolean
     */
    public boolean isMarked() {
        return marked;
    }

    /**
     * Returns the pixel position of the node
     *
     * @return Point
     */
    public Point getPosition() {
        // Returns a fresh Point; changing it does not move the node.
        return new Point(x, y);
    }

    /**
     * Gets the text which should be displayed in a tooltip for node (button)
     *
     * @return String
     */
    public abstract String getTooltipText();


    public abstract String getName();

}
