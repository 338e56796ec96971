package core.graph;

import gui.helper.Grid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Point nodes are "meta" nodes that are necessary to represent correct edge
 * forms. A point node has a left and a right neighbour, either normal graph
 * nodes or other point nodes.
 */
public class PointNode extends BasicNode implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int RADIUS = 4;

	// Nodes that are neighbors in this graph. These can either be other
	// point nodes, or GraphNodes.
	private BasicNode leftNeighbour;
	private BasicNode rightNeighbour;
	
	// Is this point positioned by the user? If not, it is placed automatically
	// between its neighbours.
	private boolean isUserPositioned = false;
	
	// The edge this point belongs to
	private Edge edge;
	
	/**
	 * Creates a new edge point.
	 * @param grid - the grid of the graph
	 * @param leftNeighbour - the left neighbour of the point
	 * @param rightNeighbour - the right neighbour of the point
	 * @param isUserPositioned - whether the point is positioned by the user
	 * @param edge - the edge this point belongs to.
	 */
	public PointNode(Grid grid, BasicNode leftNeighbour, BasicNode rightNeighbour, boolean isUserPositioned, Edge edge) {
		// The -1 grid cell marks the point as unplaced; realignToGrid and getGridPosition treat -1
		// as "no cell".
		super(-1, -1, grid, null);
		
		this.leftNeighbour = leftNeighbour;
		this.rightNeighbour = rightNeighbour;		
		this.isUserPositioned = isUserPositioned;
		
		this.edge = edge;
		
		// The position is first taken from the neighbours so that a user-positioned point can snap
		// to the cell nearest that spot.
		determinePositionAccordingToNeighbours();
		if (isUserPositioned)
			moveToPixelCoordinates(x, y, true);
	}
	
	/**
	 * Move this node to the wanted grid coordinates
	 */
	@Override
	public void moveToGridCoordinates(Point gridCoordinates)
	{
		// only allow movement if it is user positioned
		if(isUserPositioned) {
			// set new grid position and realign to grid
			this.gridX = gridCoordinates.x;
			this.gridY = gridCoordinates.y;
			
			realignToGrid();
			
			// notify the edge of the node movement
			edge.notifiyThatNodeHasMoved();
		}
	}
	
	/**
	 * Move this node to the wanted pixel coordinates, optionally snapping it
	 * to the nearest grid cell.
	 */
	@Override
	public void moveToPixelCoordinates(int x, int y, boolean snap)
	{
		if (isUserPositioned) {
			if (snap) {
				// if wanted -> snap to grid coordinates
				Point newGridCoordinates = grid.getNearestCell(x, y);
				this.gridX = newGridCoordinates.x;
				this.gridY = newGridCoordinates.y;
				realignToGrid();
			} else {
				// else, set pixel coords directly
				this.x = x;
				this.y = y;
			}
			
			// notify the edge of the node movement
			edge.notifiyThatNodeHasMoved();
		}
	}
	
	/**
	 * Finds the "previous" and "next" fixed neighbours - graph nodes or user
	 * positioned points - of this point and sets the location of the point to
	 * be in the middle between them.
	 */
	private void determinePositionAccordingToNeighbours()
	{
		BasicNode previousNeighbour = leftNeighbour;
		BasicNode nextNeighbour = rightNeighbour;
		
		// Skip automatically positioned point nodes
		while(!(previousNeighbour instanceof GraphNode) && !(previousNeighbour instanceof PointNode && ((PointNode)previousNeighbour).isUserPositioned()))
			previousNeighbour = ((PointNode)previousNeighbour).getLeftNeighbour();
				
		while(!(nextNeighbour instanceof GraphNode) && !(nextNeighbour instanceof PointNode && ((PointNode)nextNeighbour).isUserPositioned()))
			nextNeighbour = ((PointNode)nextNeighbour).getRightNeighbour();
		
		// Determine deltas
		int deltaX = (previousNeighbour.getX() - nextNeighbour.getX()) / 2;
		int deltaY = (previousNeighbour.getY() - nextNeighbour.getY()) / 2;
		
		// The result is the midpoint between the two fixed neighbours, measured from the next one.
		x = nextNeighbour.getX() + deltaX;
		y = nextNeighbour.getY() + deltaY;			
	}
	
	/**
	 * Returns whether this Point is positioned by the user or automatically
	 */
	public boolean isUserPositioned() {
		return this.isUserPositioned;
	}
	
	/**
	 * Turning user positioning on snaps the current pixel position to the nearest cell. Turning it
	 * off recomputes the midpoint and tells the edge, so other points on the edge follow.
	 */
	public void setUserPositioned(boolean isUserPositioned) {
		this.isUserPositioned = isUserPositioned;
		
		if (isUserPositioned)
			moveToPixelCoordinates(x, y, true);
		else {
			determinePositionAccordingToNeighbours();
			edge.notifiyThatNodeHasMoved();
		}
	}
	
	
	/**
	 * Returns the left neighbour of the point
	 */
	public BasicNode getLeftNeighbour() {
		return leftNeighbour;
	}
	
	/**
	 * Returns the right neighbour of the point
	 */
	public BasicNode getRightNeighbour() {
		return rightNeighbour;
	}
	
	/**
	 * Paints the Point on the edge
	 * @param g - the graphics we're painting on
	 */
	@Override
	public void draw(Graphics g)
	{
		Rectangle bb = this.getBoundingBox();
		
		// Draw a black background...
		g.setColor(Color.BLACK);
		g.fillOval(bb.x, bb.y, bb.width, bb.height);
		
		// Draw the actual point inset by 1 pixel
		g.setColor(Color.GREEN);
		// The green fill is 2 pixels smaller so that a one-pixel black ring stays visible around
		// it.
		g.fillOval(bb.x + 1, bb.y + 1, bb.width - 2, bb.height - 2); 
	}
	
	/**
	 * Point nodes are circles with a radius of RADIUS around their position
	 */
	@Override
	protected Rectangle getBoundingBox() {
		return new Rectangle(x - RADIUS, y - RADIUS, RADIUS * 2, RADIUS * 2);
	}
	
	/**
	 * We detect mouse events in an enlarged circle.
	 */
	@Override
	public boolean isInside(int x, int y) {
		Rectangle bb = this.getBoundingBox();
		double dx = x - this.x;
		double dy = y - this.y;
		
		// Add some room around the drawn point to make it easier to hit
		double detectionRadius = 1.8 * (bb.width / 2);
		
		return (Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2)) <= detectionRadius);
	}

	/**
	 * Notifies this point that it's neighbours or edges have been changed.
	 */
	public void notifiyThatNodeOrEdgeHasMoved() {
		
		// If this point node is not set by the user, it needs to align itself to it's neighbours
		if (!this.isUserPositioned)
			determinePositionAccordingToNeighbours();
	}

	/**
	 * Sets the right neighbour
	 */
	public void setRightNeighbour(BasicNode rightNeighbour) {
		this.rightNeighbour = rightNeighbour;
	}

	/**
	 * Sets the left neighbour
	 */
	public void setLeftNeighbour(BasicNode leftNeighbour) {
		this.leftNeighbour = leftNeighbour;		
	}

	/**
	 * Aligns the point's position to the center of its grid cell, if it is
	 * user positioned and has a grid cell.
	 */
	@Override
	public void realignToGrid() {
		// Points with no cell (-1) or placed automatically keep their computed pixel position.
		if (this.gridX == -1 || this.gridY == -1 || !this.isUserPositioned)
			return;
		
		// Calculate align position...
		Point alignedPosition = grid.getCellCenter(gridX, gridY);
		
		// ... and finally set it
		x = alignedPosition.x;
		y = alignedPosition.y;
	}

	/**
	 * Returns the grid position of this point - but only if it is user positioned.
	 */
	@Override
	public Point getGridPosition() {
		// Automatically placed points report (-1, -1) even if they still hold an old cell.
		if (isUserPositioned)
			return new Point(gridX, gridY);
		else
			return new Point(-1, -1);
	}

	/**
	 * The tooltip of this node is the same as the tooltip of the corresponding edge.
	 */
	@Override
	public String getTooltipText() {
		return edge.getTooltipText();
	}

	/**
	 * Returns the edge this point belongs to
	 */
	public Edge getEdge() {
		return edge;
	}

	/**
	 * Returns true, if this point is the only edge point of its edge. 
	 */
	public boolean isOnlyPointNodeOfEdge() {
		// Both ends of the edge's point list are this node only when the edge has exactly one
		// point.
		return this.edge.getLastPointNode() == this &&
			   this.edge.getFirstPointNode() == this;
	}

	/**
	 * Returns a human-readable name.
	 */
	@Override
	public String getName() {
		return "EdgePoint on " + edge.getDisplayFriendlyName();
	}
}
