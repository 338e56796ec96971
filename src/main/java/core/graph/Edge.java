package core.graph;

import core.TypedFile;

import gui.helper.Grid;
import gui.helper.Line;
import gui.helper.TextManager;
import helper.SmallHelpers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.Serializable;
import java.util.Vector;

/**
 * An edge runs from one GraphNode to another through a chain of PointNodes linked by left and
 * right neighbours; the last PointNode's right neighbour is the target node, not a PointNode.
 */
public class Edge implements Serializable, MouseListener {

    private static final long serialVersionUID = 1L;

    //The size of a Point inside an Edge
    protected static final int EDGE_POINT_RADIUS = 4;

    //The Color of Edges by default
    protected static Color EDGE_DEFAULT_COLOR = Color.BLACK;

    //From GraphNode (can be fileNode, typeConverter, ...)
    private GraphNode from;

    //To GraphNode (can be fileNode, typeConverter, ...)
    private GraphNode to;

    //The Color in which the Edge is drawn
    private Color color;

    //Center of the edge
    private int centerX;
    private int centerY;

    private PointNode firstPointNode;

    private String selectedType;

    //Orderkey used to sort the incoming edges of the target node
    private String orderKey;

    //Whether or not the filename should be displayed in the drawn edge
    private boolean fileNameVisible = false;

    //Whether or not the filetype should be displayed in the drawn edge
    private boolean fileTypeVisible = true;

    //Whether or not the orderkey should be displayed in the drawn edge (overrides the default behavior)
    private boolean orderKeyVisible = false;

    /**
     * Creates a new Edge from the Startingnode with the given endingnode
     *
     * @param from     GraphNode
     * @param to       GraphNode
     * @param orderKey
     */
    public Edge(GraphNode from, GraphNode to, String orderKey) {
        this.from = from;
        this.to = to;
        this.color = EDGE_DEFAULT_COLOR;

        this.orderKey = orderKey;

        this.refreshType();
        // Every edge gets one PointNode at construction, so draw, getLastPoint and the caption
        // code can rely on firstPointNode being set until deleteAllPointNodes is called.
        this.createNewPointNodeAfterLastPointNode(null);
    }

    /**
     * If the two nodes share no type, the previous selectedType is kept, which is null for a new
     * edge.
     */
    public void refreshType() {
        //Put type that can be used by the nodes in a candiates vector
        Vector<String> candidates = this.getPossibleTypes();

        //Select the first type and assign it
        if (candidates.size() > 0) {
            this.selectedType = candidates.get(0);
        }
    }

    /**
     * Gets the possible types for this edge
     *
     * @return Vector
     */
    public Vector<String> getPossibleTypes() {
        //Generate the intersection of the output types of the start node and the input types of the end node
        return this.from.intersectOutputTypesWithNodesInputTypes(this.to);
    }

    /**
     * Creates a new PointNode after the selected Node or the first PointNode if
     * nothing is selected and returns it
     *
     * @param selectedPointNode
     * @param position          Point -- only used if application reads XML-file so in this case point is taken instead of using last or first
     * @return PointNode
     */
    public PointNode createNewPointNodeAfterSelected(PointNode selectedPointNode, Point position) {
        PointNode newPointNode;

        //If no node is selected, use the first one
        if (selectedPointNode == null) {
            selectedPointNode = this.firstPointNode;
        }

        // Only an empty chain gets here: the new node becomes the head, with the source node on
        // its left and the target node on its right. It is placed by the user when a position is
        // read from XML, otherwise automatically.
        if (selectedPointNode == null) {
            newPointNode = new PointNode(this.from.getGrid(), this.from, this.to, position != null, this);
            this.firstPointNode = newPointNode;
        } else {
            BasicNode rightNeighbour = selectedPointNode.getRightNeighbour();
            newPointNode = new PointNode(this.from.getGrid(), selectedPointNode, rightNeighbour, true, this);

            //Point the right neighbour to the new pointNode
            if (rightNeighbour instanceof PointNode) ((PointNode) rightNeighbour).setLeftNeighbour(newPointNode);

            selectedPointNode.setRightNeighbour(newPointNode);
        }

        // A null position places the bends by realignment, while a position read from XML is used
        // as the grid cell as given.
        if (position == null) {
            //Edge or node has moved for edges with more than 1 edge
            this.notifiyThatNodeHasMoved();
        } else {
            //Move new point node to correct gridcoordinates (taken from XML configuration)
            newPointNode.moveToGridCoordinates(position);
        }

        return newPointNode;
    }

    /**
     * Creates a new PointNode after the last PointNode and then returns it
     *
     * @param position Point -- only used if application reads XML-file so in this case point is taken instead of using last or first
     * @return PointNode
     */
    public PointNode createNewPointNodeAfterLastPointNode(Point position) {
        return this.createNewPointNodeAfterSelected(this.getLastPointNode(), position);
    }

    /**
     * Removes the PointNode from the Line
     *
     * @param pn PointNode
     */
    public void deletePointNode(PointNode pn) {
        BasicNode leftNeighbour = pn.getLeftNeighbour();
        BasicNode rightNeighbour = pn.getRightNeighbour();

        if (leftNeighbour instanceof PointNode) {
            ((PointNode) leftNeighbour).setRightNeighbour(rightNeighbour);
        }

        if (rightNeighbour instanceof PointNode) {
            ((PointNode) rightNeighbour).setLeftNeighbour(leftNeighbour);
        }

        // If the head is removed, its right neighbour becomes the head; when that neighbour is the
        // target node, the cast throws ClassCastException, so the last remaining point cannot be
        // deleted this way.
        if (pn == this.firstPointNode) {
            this.firstPointNode = (PointNode) rightNeighbour;
        }

        //The automatically placed points between the new neighbours move to their place
        this.notifiyThatNodeHasMoved();
    }

    /**
     * Puts a point that was removed from this edge back between the neighbours it had
     *
     * @param pn PointNode
     */
    public void restorePointNode(PointNode pn) {
        BasicNode left = pn.getLeftNeighbour();
        BasicNode right = pn.getRightNeighbour();

        if (left instanceof PointNode) {
            ((PointNode) left).setRightNeighbour(pn);
        } else {
            this.firstPointNode = pn;
        }

        if (right instanceof PointNode) {
            ((PointNode) right).setLeftNeighbour(pn);
        }

        this.notifiyThatNodeHasMoved();
    }

    /**
     * Sets the color for the Edge
     *
     * @param c Color
     */
    public void setColor(Color c) {
        this.color = c;
    }

    /**
     * Gets the Node from which this Edge start
     *
     * @return GraphNode
     */
    public GraphNode getFrom() {
        return this.from;
    }

    /**
     * Gets the Node from which this Edge ends
     *
     * @return GraphNode
     */
    public GraphNode getTo() {
        return this.to;
    }


    /**
     * Gets the CenterX of this Edge
     *
     * @return int
     */
    public int getCenterX() {
        return this.centerX;
    }

    /**
     * Gets the CenterY of this Edge
     *
     * @return int
     */
    public int getCenterY() {
        return this.centerY;
    }

    /**
     * Gets the Color of this Edge
     *
     * @return Color
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Draws the Edge with the given Color
     *
     * @param g Graphics
     */
    public void draw(Graphics g) {
        g.setColor(this.getColor());

        BasicNode begin = this.from;
        BasicNode end = this.to;
        // This assumes at least one PointNode, and a null firstPointNode throws a
        // NullPointerException here.
        BasicNode tempBegin = this.firstPointNode;

        /*Draw from beginning to the first node*/
        g.drawLine(begin.getX(), begin.getY(), tempBegin.getX(), tempBegin.getY());

        /*Draw the Edge normally by iterating over all points and drawing the
       * line from the edge*/
        while (((PointNode) tempBegin).getRightNeighbour() instanceof PointNode) {
            BasicNode tempEnd = ((PointNode) tempBegin).getRightNeighbour();

            g.drawLine(tempBegin.getX(), tempBegin.getY(), tempEnd.getX(), tempEnd.getY());

            tempBegin = tempEnd;
        }

        /*Draw from last the point node to the edge*/
        g.drawLine(tempBegin.getX(), tempBegin.getY(), end.getX(), end.getY());

        /*Draw the bendpoint at each node*/
        tempBegin = this.firstPointNode;

        while (tempBegin instanceof PointNode) {
            tempBegin.draw(g);

            tempBegin = ((PointNode) tempBegin).getRightNeighbour();
        }

        /*Draw Arrow to show the direction of the Edge*/
        Point endPointOfEdge = this.to.calculateIntersection(this);

        int x = endPointOfEdge.x;
        int y = endPointOfEdge.y;

        g.setColor(Color.RED);

        //Direction of the Edge, determined by the last bendpoint and the node position
        Point lastPoint = this.getLastPoint();
        Line line = new Line(lastPoint.x, lastPoint.y, this.to.getX(), this.to.getY());
        double angle = line.getAngle();

        // The arrowhead has sides of 14 pixels, and its two back corners are at angle-60° and
        // angle-120°, so the head forms an equilateral triangle with the tip at (x, y).
        double sideLength = 14;
        double sixtyDegrees = Math.PI / 3;

        int[] xPoints = new int[3];
        int[] yPoints = new int[3];

        xPoints[0] = (int) Math.round(x + Math.sin(angle - sixtyDegrees) * sideLength);
        yPoints[0] = (int) Math.round(y - Math.cos(angle - sixtyDegrees) * sideLength);

        xPoints[1] = x;
        yPoints[1] = y;

        xPoints[2] = (int) Math.round(x + Math.sin(angle - 2 * sixtyDegrees) * sideLength);
        yPoints[2] = (int) Math.round(y - Math.cos(angle - 2 * sixtyDegrees) * sideLength);

        g.fillPolygon(new Polygon(xPoints, yPoints, 3));


        //Draw caption (filename, orderkey, filetype...) onto edge by getting the states of all 3 booleans
        String captionText = getCaptionText(Graph.DISPLAY_ALL_EDGE_INFORMATIONS || (this.fileNameVisible && Graph.DISPLAY_EDGE_INFORMATIONS),
                Graph.DISPLAY_ALL_EDGE_INFORMATIONS || (this.fileTypeVisible && Graph.DISPLAY_EDGE_INFORMATIONS),
                Graph.DISPLAY_ALL_EDGE_INFORMATIONS || Graph.ALWAYS_DISPLAY_ORDER_KEYS || (this.orderKeyVisible && Graph.DISPLAY_EDGE_INFORMATIONS));
        if (!captionText.equals("")) {
            g.setColor(Color.black);
            // The caption is drawn 12 pixels above the first bend point.
            TextManager.writeSmallText(captionText, this.firstPointNode.getX(), this.firstPointNode.getY() - 12, g, true);
        }
        //Back to Black
        g.setColor(Color.black);
    }

    /**
     * Returns the text which should be displayed in a tooltip for this object
     *
     * @return String
     */
    public String getTooltipText() {
        return this.getCaptionText(true, true, true);
    }

    /**
     * Returns the caption text for the edge (depending on 3 booleans)
     *
     * @param fileNameVisibilityState boolean
     * @param fileTypeVisibilityState boolean
     * @param orderKeyVisibilityState boolean
     * @return String
     */
    public String getCaptionText(boolean fileNameVisibilityState, boolean fileTypeVisibilityState, boolean orderKeyVisibilityState) {
        // Separators go in only between the parts that are shown, for example type, name and key
        // give "png : a.png (1)", and type with key alone gives "png (1)".
        String returnValue = "";

        if (fileTypeVisibilityState) returnValue += this.selectedType;

        if (fileNameVisibilityState) {

            if (fileTypeVisibilityState) returnValue += " : ";

            returnValue += this.getFileName().getName();
        }

        if (orderKeyVisibilityState) {
            if (fileTypeVisibilityState || fileNameVisibilityState) returnValue += " ";
            returnValue += "(" + this.orderKey + ")";
        }

        return returnValue;
    }

    /**
     * Returns true if x and y are inside a PointNode (region beside the line ist also included)
     *
     * @param x    int
     * @param y    int
     * @param grid
     * @return boolean
     */
    public boolean isInsidePointNodeOfEdge(int x, int y, Grid grid) {
        boolean insidePoint = false;

        BasicNode tempPoint = this.firstPointNode;

        while (tempPoint instanceof PointNode) {
            // These four quadrant tests together hit a square that reaches EDGE_POINT_RADIUS (4)
            // pixels from the point in each direction, edges included; the grid argument is not
            // used.
            insidePoint |= ((x <= tempPoint.getX() + Edge.EDGE_POINT_RADIUS)
                    & (x >= tempPoint.getX())
                    & (y <= tempPoint.getY() + Edge.EDGE_POINT_RADIUS)
                    & (y >= tempPoint.getY()))
                    |
                    ((x <= tempPoint.getX() + Edge.EDGE_POINT_RADIUS)
                            & (x >= tempPoint.getX())
                            & (y >= tempPoint.getY() - Edge.EDGE_POINT_RADIUS)
                            & (y <= tempPoint.getY()))
                    |
                    ((x >= tempPoint.getX() - Edge.EDGE_POINT_RADIUS)
                            & (x <= tempPoint.getX())
                            & (y <= tempPoint.getY() + Edge.EDGE_POINT_RADIUS)
                            & (y >= tempPoint.getY()))
                    |
                    ((x >= tempPoint.getX() - Edge.EDGE_POINT_RADIUS)
                            & (x <= tempPoint.getX())
                            & (y >= tempPoint.getY() - Edge.EDGE_POINT_RADIUS)
                            & (y <= tempPoint.getY()));

            tempPoint = ((PointNode) tempPoint).getRightNeighbour();
        }

        return insidePoint;

    }

    /**
     * Gets the current line with the last bendpoint as start point
     *
     * @return Line
     */
    public Line getLine() {
        Point lastPoint = this.getLastPoint();

        return new Line(lastPoint.x, lastPoint.y, this.to.getX(), this.to.getY());
    }

    /**
     * Gets the last PointNode of this Edge
     *
     * @return PointNode
     */
    public PointNode getLastPointNode() {
        BasicNode tempPointNode = this.firstPointNode;

        // The null check makes the result null for an empty chain; callers such as getLastPoint
        // would then throw a NullPointerException.
        while (tempPointNode != null && ((PointNode) tempPointNode).getRightNeighbour() instanceof PointNode) {
            tempPointNode = ((PointNode) tempPointNode).getRightNeighbour();
        }

        return (PointNode) tempPointNode;
    }

    /**
     * Gets the position of the last PointNode of this Edge
     *
     * @return Point
     */
    public Point getLastPoint() {
        return this.getLastPointNode().getPosition();
    }

    /**
     * Gets the output file of the start node of this Edge
     *
     * @return TypedFile
     */
    public TypedFile getFileName() {
        return this.from.getXMLOutputFile();
    }

    /**
     * Returns the representation of this edge and its points as xml
     *
     * @return String
     */
    public String getXMLRepresentationOfEdge(int ID1, int ID2) {
        String xml = "<edge>\n";
        xml += "<from> " + ID1 + " </from>" + "\n";
        xml += "<to> " + ID2 + " </to>" + "\n";

        //Orderkey
        xml += "<orderkey visible=\"" + this.orderKeyVisible + "\"> " + SmallHelpers.escapeXml(this.orderKey) + " </orderkey>" + "\n";

        //Add point list
        xml += "<points>\n";

        BasicNode tempPoint = this.firstPointNode;

        while (tempPoint instanceof PointNode) {

            xml += "<point> " + tempPoint.getX() + " " + tempPoint.getY() + " </point>" + "\n";
            xml += "<gridpoint> " + tempPoint.getGridPosition().x + " " + tempPoint.getGridPosition().y + " </gridpoint>" + "\n";

            tempPoint = ((PointNode) tempPoint).getRightNeighbour();
        }

        xml += "</points>\n";

        xml += "<file>\n";
        xml += "<name visible=\"" + this.fileNameVisible + "\"> " + SmallHelpers.escapeXml(this.getFileName().getName()) + " </name>" + "\n";

        //Add file path if existing
        if (this.getFileName().getParent() != null && !this.getFileName().getParent().equals("")) {
            xml += "<path> " + SmallHelpers.escapeXml(this.getFileName().getParent() + File.separator) + " </path>" + "\n";
        }

        xml += "<type visible=\"" + this.fileTypeVisible + "\"> " + this.selectedType + " </type>" + "\n";
        xml += "</file>\n";

        xml += "</edge>\n";

        return xml;
    }

    /**
     * sets the file type/output type of this edge
     *
     * @param fileClass String
     */
    public void setEdgeFileType(String fileClass) {
        this.selectedType = fileClass;
    }

    /**
     * gets the file type/output type of this edge
     *
     * @return String
     */
    public String getEdgeFileType() {
        return this.selectedType;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    /**
     * trigger a method within the pointNodes saying they shall realign to grid if possible
     *
     */
    public void notifiyThatNodeHasMoved() {
        BasicNode tempPoint = this.firstPointNode;


        while (tempPoint instanceof PointNode) {

            ((PointNode) tempPoint).notifiyThatNodeOrEdgeHasMoved();
            tempPoint = ((PointNode) tempPoint).getRightNeighbour();
        }
    }

    /**
     * Gets the point node of this edge at the position x/y (else returns null)
     *
     * @param x    int
     * @param y    int
     * @param grid
     * @return PointNode
     */
    public PointNode getPointNodeAtPosition(int x, int y, Grid grid) {
        BasicNode tempPoint = this.firstPointNode;

        while (tempPoint instanceof PointNode) {
            if (tempPoint.isInside(x, y)) return (PointNode) tempPoint;

            tempPoint = ((PointNode) tempPoint).getRightNeighbour();
        }

        return null;
    }


    /**
     * to every node within an edge: realign to grid if possible
     *
     */
    public void realignToGrid() {

        BasicNode tempPoint = this.firstPointNode;

        while (tempPoint instanceof PointNode) {

            tempPoint.realignToGrid();
            tempPoint = ((PointNode) tempPoint).getRightNeighbour();
        }

        // Neighbouring bends are notified after all points have realigned, so each one sees the
        // new positions of the others.
        notifiyThatNodeHasMoved();
    }

    /**
     * delete whole thread of PointNodes by setting first (and as result all following) to null
     */
    public void deleteAllPointNodes() {
        // Clearing the head unlinks the whole chain; after this draw and getLastPoint fail until a
        // new PointNode is created.
        this.firstPointNode = null;
    }

    public String getOrderKey() {
        return this.orderKey;
    }

    /**
     * The target's incoming edges are sorted again right after the key changes, so their order
     * never reflects the old key.
     */
    public void setOrderKey(String orderKey) {
        this.orderKey = orderKey;

        //Resort edges based on new orderkey
        this.to.sortIncomingEdgesAccordingToOrderKey();
    }

    public boolean isFileNameVisible() {
        return this.fileNameVisible;
    }

    public boolean isFileTypeVisible() {
        return this.fileTypeVisible;
    }

    public boolean isOrderKeyVisible() {
        return this.orderKeyVisible;
    }

    /**
     * Sets wheter or not the different caption elements (filename, filetype, orderkey) should be displayed
     *
     * @param fileNameVisible whether or not the filename should be visible
     * @param fileTypeVisible whether or not the filetype should be visible
     * @param orderKeyVisible whether or not the orderkey should be visible
     */
    public void setVisibilty(boolean fileNameVisible, boolean fileTypeVisible, boolean orderKeyVisible) {
        this.fileNameVisible = fileNameVisible;
        this.fileTypeVisible = fileTypeVisible;
        this.orderKeyVisible = orderKeyVisible;
    }

    public PointNode getPointNodeAt(int x, int y) {
        BasicNode tempPoint = this.firstPointNode;

        while (tempPoint instanceof PointNode) {
            if (tempPoint.isInside(x, y)) return (PointNode) tempPoint;
            tempPoint = ((PointNode) tempPoint).getRightNeighbour();
        }

        return null;

    }

    public PointNode getFirstPointNode() {
        return this.firstPointNode;
    }

    /*
         * Name (from -> to) for GUI list
         */
    public String getDisplayFriendlyName() {
        return this.from.getName() + " -> " + this.to.getName();
    }
}
