package core.graph;

import core.TypedFile;
import core.storage.ConfigurationXMLReader;

import gui.helper.Grid;
import gui.helper.TextManager;
import helper.SmallHelpers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * A node of the workflow that sits in a grid cell: an input file, a job or an output file. It
 * refers to a program or converter of the configuration by referenceID and keeps its incoming
 * and outgoing edges.
 */
public abstract class GraphNode extends BasicNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The colours of a node, a marked node and a job whose edit dialog is active. */
	protected static final Color DEFAULT_COLOR = new Color(190, 215, 245);
	protected static final Color MARKED_COLOR = Color.ORANGE;
	protected static final Color EDITED_COLOR = Color.YELLOW;

	/** The name shown on the canvas and written to the workflow file. */
	protected String name = "";

	/** The program (job) or converter (file) of the configuration this node refers to. */
	protected int referenceID;

	/**
	 * Source of the types, names and binaries looked up by referenceID. Every lookup goes through
	 * it at call time, so a changed referenceID takes effect at once.
	 */
	protected ConfigurationXMLReader reader;

	/** Set while the edit dialog of a job is the active window. */
	protected boolean currentlyEdited = false;

	/**
	 * Kept sorted by order key only on add and on an explicit sort, so a key changed on an edge
	 * already here needs sortIncomingEdgesAccordingToOrderKey. getIncomingEdges hands out this
	 * very list.
	 */
	private Vector<Edge> incomingEdges = new Vector<Edge>();
	private Vector<Edge> outgoingEdges = new Vector<Edge>();

	/** The file the node's result goes to; null until one is set. */
	private TypedFile xmlFileName = null;

	/** Number of the node in its graph, used in the generated result file name. */
	private int id;

	/**
	 * Main Constructor
	 * 
	 * @param x int
	 * @param y int
	 * @param reader the configuration
	 * @param grid Grid (Grid for getting the pixel position from gridX and gridY)
	 * @param referenceID the program or converter of the node
	 * @param graph Graph
	 */
	public GraphNode(int x, int y, ConfigurationXMLReader reader, Grid grid, int referenceID, Graph graph) {
		super(x, y, grid, graph);
		this.reader = reader;
		this.referenceID = referenceID;
		// Taken once from the graph, so renaming the node keeps this number in the generated file
		// name.
		this.id = graph.getNextFreeID();
	}

	/**
	 * Returns the caption lines of the node.
	 * 
	 * @param displayCaption whether the node information is shown
	 * @param displayFileNames whether all information is shown (a job: the values of all groups)
	 * @param displayOrderKeys whether order keys are shown
	 */
	protected abstract Vector<String> getCaptionText(boolean displayCaption, boolean displayFileNames, boolean displayOrderKeys);

	/**
	 * Returns the shell lines that run this node in the exported workflow script.
	 * 
	 * @param softwarePath the folder of the programs and converters, ending with a separator
	 * @param resultPath the folder of the result files, ending with a separator
	 */
	public abstract String getCommandLineCall(String softwarePath, String resultPath);

	/**
	 * Returns the point where the edge meets the border of this node.
	 */
	public abstract Point calculateIntersection(Edge edge);

	/**
	 * Fills the shape of the node into the rectangle.
	 */
	protected abstract void drawOutline(Graphics g, Rectangle rectForm);

	/**
	 * Returns the file types the node accepts from incoming edges.
	 */
	public abstract Vector<String> getInputFileTypes();

	/**
	 * Returns the file types the node writes to outgoing edges.
	 */
	public abstract Vector<String> getOutputFileTypes();

	/**
	 * Returns the node's own element of the workflow file (input, output or job).
	 */
	protected abstract String getXMLRepresentationOfContent();

	/**
	 * Returns the name shown on the canvas.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name shown on the canvas.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the program or converter of the configuration this node refers to.
	 */
	public int getReferenceID() {
		return referenceID;
	}

	/**
	 * Adds an incoming edge and keeps the incoming edges sorted by their order keys.
	 */
	public void addIncomingEdge(Edge edge) {
		incomingEdges.add(edge);
		sortIncomingEdgesAccordingToOrderKey();
	}

	/**
	 * Adds an outgoing edge.
	 */
	public void addOutgoingEdge(Edge edge) {
		outgoingEdges.add(edge);
	}

	/**
	 * Returns the incoming edges, sorted by order key.
	 */
	public Vector<Edge> getIncomingEdges() {
		return incomingEdges;
	}

	/**
	 * Returns the outgoing edges.
	 */
	public Vector<Edge> getOutgoingEdges() {
		return outgoingEdges;
	}

	/**
	 * Removes the edge from the incoming and the outgoing edges.
	 */
	public void removeEdge(Edge edge) {
		// Trying both lists lets callers pass an edge for either end; a list without the edge
		// stays as it is.
		incomingEdges.remove(edge);
		outgoingEdges.remove(edge);
	}

	/**
	 * Forgets all incoming and outgoing edges.
	 */
	public void removeAllEdges() {
		incomingEdges.clear();
		outgoingEdges.clear();
	}

	/**
	 * Sorts the incoming edges by order key: numerically where both keys are numbers, otherwise
	 * alphabetically.
	 */
	public void sortIncomingEdgesAccordingToOrderKey() {
		// Vector.sort is stable, so edges with equal keys keep their order of adding. Keys are
		// trimmed, so " 2" equals "2". Two numbers compare by value, putting "9" before "10"; any
		// other pair compares by String.compareTo, which puts "10" before "9".
		incomingEdges.sort((e1, e2) -> {
			String k1 = e1.getOrderKey().trim();
			String k2 = e2.getOrderKey().trim();
			if (k1.matches("-?\\d+") && k2.matches("-?\\d+")) {
				return Long.compare(Long.parseLong(k1), Long.parseLong(k2));
			}
			return k1.compareTo(k2);
		});
	}

	/**
	 * Returns the order key for a new incoming edge: one more than the highest numeric key.
	 */
	public String getNextFreeOrderKey() {
		// Starting at 0 gives "1" when no key is numeric, and negative keys never raise it. Keys
		// "2", "7" and "x" give "8".
		long max = 0;
		for (Edge e : incomingEdges) {
			String key = e.getOrderKey().trim();
			if (key.matches("-?\\d+")) {
				max = Math.max(max, Long.parseLong(key));
			}
		}
		return String.valueOf(max + 1);
	}

	/**
	 * Returns true when the source nodes of all incoming edges are in the visited nodes.
	 */
	public boolean allPredecessorsVisited(Vector<GraphNode> visited) {
		// A node without incoming edges counts as ready, so nodes without predecessors come first
		// in a traversal.
		for (Edge e : incomingEdges) {
			if (!visited.contains(e.getFrom())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the types this node writes that the other node accepts, in this node's order.
	 */
	public Vector<String> intersectOutputTypesWithNodesInputTypes(GraphNode node) {
		Vector<String> result = new Vector<String>();
		Vector<String> inputTypes = node.getInputFileTypes();
		for (String type : getOutputFileTypes()) {
			// Checking result keeps each type once, even when the output list repeats it.
			if (inputTypes.contains(type) && !result.contains(type)) {
				result.add(type);
			}
		}
		return result;
	}

	/**
	 * The place of the node on the canvas, row by row from the top left: the exported script
	 * handles the nodes in this order.
	 */
	public int getOrderPosition() {
		// Rows stay apart only while x is below 100000. At x 40 in row y 2 this gives 200040,
		// which comes before any node with y 3.
		return y * 100000 + x;
	}

	/**
	 * Returns the file the node's result goes to: the one set, or else a name made of the
	 * workflow's name, the node's name and its number, such as "batch_Plot0.xml".
	 */
	public TypedFile getXMLOutputFile() {
		// Without a set file, a new object is built on each call, so it follows later changes of
		// the graph's name, the node's name and the output types.
		if (xmlFileName != null) {
			return xmlFileName;
		}
		return new TypedFile(graph.getName() + "_" + name + id + ".xml", getOutputFileTypes());
	}

	/**
	 * Sets the file the node's result goes to.
	 */
	public void setXMLFileName(String fileName) {
		xmlFileName = new TypedFile(fileName, getOutputFileTypes());
	}

	/**
	 * Returns the node as an element of the workflow file, as GraphLoader reads it back.
	 * 
	 * @param id the number the edges of the file refer to
	 */
	public String getXMLRepresentationOfNode(int id) {
		String xml = "\t\t<node>\n";
		// The id written is this parameter, not the node's own number, so the edges of the file
		// refer to the numbering of the export.
		xml += "\t\t\t<id> " + id + " </id>\n";
		xml += "\t\t\t<name> " + SmallHelpers.escapeXml(name) + " </name>\n";
		xml += "\t\t\t<coords> " + x + " " + y + " </coords>\n";
		xml += "\t\t\t<gridcoords> " + gridX + " " + gridY + " </gridcoords>\n";
		xml += getXMLRepresentationOfContent();
		xml += "\t\t</node>";
		return xml;
	}

	/**
	 * Moves the node and lets the points of its edges follow.
	 */
	@Override
	public void moveToPixelCoordinates(int mouseX, int mouseY, boolean snapToNextGridPoint) {
		// Snapping goes through moveToGridCoordinates, which also notifies the edges.
		if (snapToNextGridPoint) {
			moveToGridCoordinates(grid.getNearestCell(mouseX, mouseY));
		} else {
			// A free move changes only the pixel position; gridX and gridY keep the last cell.
			this.x = mouseX;
			this.y = mouseY;
			notifyEdges();
		}
	}

	@Override
	public void moveToGridCoordinates(Point movePoint) {
		// The cell is set before realignToGrid and the edges are notified after it, so they see
		// the realigned position.
		this.gridX = movePoint.x;
		this.gridY = movePoint.y;
		realignToGrid();
		notifyEdges();
	}

	private void notifyEdges() {
		for (Edge e : incomingEdges) {
			e.notifiyThatNodeHasMoved();
		}
		for (Edge e : outgoingEdges) {
			e.notifiyThatNodeHasMoved();
		}
	}

	/**
	 * Draws the shape, coloured when marked or edited, and the caption lines the display
	 * settings of the graph ask for.
	 */
	@Override
	public void draw(Graphics g) {
		// A marked node shows the marked colour even while its edit dialog is active.
		if (marked) {
			g.setColor(MARKED_COLOR);
		} else if (currentlyEdited) {
			g.setColor(EDITED_COLOR);
		} else {
			g.setColor(DEFAULT_COLOR);
		}
		drawOutline(g, getBoundingBox());
		g.setColor(Color.BLACK);
		// Either display setting turns the caption on; only the second adds all groups.
		TextManager.writeSmallText(getCaptionText(Graph.DISPLAY_NODE_INFORMATIONS || Graph.DISPLAY_ALL_NODE_INFORMATIONS,
				Graph.DISPLAY_ALL_NODE_INFORMATIONS, Graph.ALWAYS_DISPLAY_ORDER_KEYS), x, y, g, true);
	}

	/**
	 * The tooltip holds all caption lines of the node.
	 */
	@Override
	public String getTooltipText() {
		// Always all lines, whatever the display settings.
		return "<html>" + String.join("<br>", getCaptionText(true, true, true)) + "</html>";
	}

	/**
	 * Returns the intersection closest to the given point, or the node's centre when there is
	 * none.
	 */
	protected Point getClosestIntersection(Vector<Point> intersections, double x, double y) {
		Point closest = getPosition();
		// The strict comparison keeps the first of equally close points.
		double closestDistance = Double.MAX_VALUE;
		for (Point p : intersections) {
			double distance = p.distance(x, y);
			if (distance < closestDistance) {
				closestDistance = distance;
				closest = p;
			}
		}
		return closest;
	}

	/**
	 * Returns an external file as the file element of the workflow file, inside the given tag.
	 */
	protected static String getXMLRepresentationOfFile(String tag, TypedFile file) {
		String xml = "\t\t\t<" + tag + ">\n\t\t\t\t<file>\n";
		xml += "\t\t\t\t\t<name> " + SmallHelpers.escapeXml(file.getName()) + " </name>\n";
		// A file given without a folder is written without a path element.
		if (file.getParent() != null) {
			xml += "\t\t\t\t\t<path> " + SmallHelpers.escapeXml(file.getParent()) + " </path>\n";
		}
		// Only the first type is written, so the file needs at least one.
		xml += "\t\t\t\t\t<type> " + file.getTypes().get(0) + " </type>\n";
		xml += "\t\t\t\t</file>\n\t\t\t</" + tag + ">\n";
		return xml;
	}
}
