package core.graph;

import core.TypedFile;
import core.storage.ConfigurationXMLReader;

import gui.helper.Grid;
import gui.helper.Line;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

public abstract class FileNode extends GraphNode implements Serializable {

    private static final long serialVersionUID = 1L;

    //Contains the filename + path of the external file
    protected TypedFile externalFileName;

    @Override
    protected Vector<String> getCaptionText(boolean displayCaption, boolean displayFileNames, boolean displayOrderKeys) {
        Vector<String> mainText = new Vector<String>();

        // Main name
        if (this.externalFileName != null) {
            if (displayCaption) {
                // The first type in the list is shown as the primary type, which requires a
                // non-empty type list.
                mainText.add(this.externalFileName.getName() + " (" + this.externalFileName.getTypes().get(0) + ")");
            } else {
                mainText.add(this.externalFileName.getName());
            }
        }

        return mainText;
    }


    /**
     * Main Constructor
     *
     * @param x        int
     * @param y        int
     * @param reader   the configuration
     * @param grid     Grid (Grid for getting the pixel position from gridX and gridY)
     * @param referenceID
     * @param graph    Graph
     */
    public FileNode(int x, int y, ConfigurationXMLReader reader, Grid grid, int referenceID, Graph graph) {
        super(x, y, reader, grid, referenceID, graph);
    }

    /**
     * The hit test is circular: a point counts as inside when it lies within half the bounding box
     * width of the centre.
     */
    @Override
    public boolean isInside(int mouseX, int mouseY) {
        Rectangle rect = this.getBoundingBox();

        double deltaX = (mouseX - this.x);
        double deltaY = (mouseY - this.y);

        double length = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));

        return length <= rect.width / 2;
    }

    /**
     * Gets the bounding box of the FileNode
     *
     * @return Rectangle
     */
    @Override
    protected Rectangle getBoundingBox() {
        /*-------------Get the drawing space-----------*/
        Rectangle drawingSpace = this.grid.getDrawingSpace(this.x, this.y);

        //Radius the quadratic rectangle width x height
        int edgeLength = 0;

        //Find a rectangle that fits into the drawingSpace rectangle
        if (drawingSpace.width < drawingSpace.height) {
            // The node takes up two thirds of the shorter side of its drawing space; for example a
            // 90×60 space gives a 40×40 box.
            edgeLength = (2 * drawingSpace.width) / 3;
        } else {
            edgeLength = (2 * drawingSpace.height) / 3;
        }

        return new Rectangle(this.x - (edgeLength / 2), this.y - (edgeLength / 2), edgeLength, edgeLength);
    }

    /**
     * Returns the intersection of the line, between this filenode and the last controllpoint of the edge and the drawing border of the filenode
     *
     * @param edge Edge
     * @return Point
     */
    @Override
    public Point calculateIntersection(Edge edge) {

        Line line = edge.getLine();
        Rectangle boundingBox = this.getBoundingBox();

        //Center and radius of the circle
        double centerX = this.x;
        double centerY = this.y;
        double radius = boundingBox.width / 2;

        //Line as y = m * x + n
        double m = line.getM();
        double n = line.getN();

        //Insert the line into the circle equation and solve x^2 + p * x + q = 0
        double p = (2 * m * n - 2 * centerX - 2 * centerY * m) / (Math.pow(m, 2) + 1);
        double q = (Math.pow(centerX, 2) + Math.pow(centerY, 2) - 2 * centerY * n + Math.pow(n, 2) - Math.pow(radius, 2)) / (Math.pow(m, 2) + 1);

        double x1 = -(p / 2) + Math.sqrt(Math.pow(p / 2, 2) - q);
        double x2 = -(p / 2) - Math.sqrt(Math.pow(p / 2, 2) - q);

        Vector<Point> intersections = new Vector<Point>();

        // A vertical line has no slope m, so its two crossings are taken r above and below the
        // line's end point, which is this node's centre.
        if (line.getStartX() != line.getEndX()) {
            intersections.add(new Point((int) Math.round(x1), (int) Math.round(line.f(x1))));
            intersections.add(new Point((int) Math.round(x2), (int) Math.round(line.f(x2))));
        } else {
            //Vertical line: the intersections lie above and below the end of the line
            double upperY = line.getEndY() + radius;
            double lowerY = line.getEndY() - radius;
            double lineX = line.getEndX();

            intersections.add(new Point((int) Math.round(lineX), (int) Math.round(upperY)));
            intersections.add(new Point((int) Math.round(lineX), (int) Math.round(lowerY)));
        }

        //Take the intersection closest to the last point of the edge
        return this.getClosestIntersection(intersections, edge.getLastPoint().getX(), edge.getLastPoint().getY());
    }


    /**
     * fills an oval inside the given rectangle
     *
     * @param g        Graphics
     * @param rectForm Rectangle
     */
    @Override
    protected void drawOutline(Graphics g, Rectangle rectForm) {
        g.fillOval(rectForm.x, rectForm.y, rectForm.width, rectForm.height);
    }


    /**
     * Gets the name of the FileNode as displayed in the xml or inside the cbb
     *
     * @return String
     */
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Gets the informative name of the FileNode which is the filename, like "flower.jpg"
     *
     * @return String
     */
    public String getInformativeName() {
        return this.externalFileName.getName();
    }


    /**
     * Gets the command line call of this node
     *
     * @param softwarePath String
     * @param resultPath String
     * @return String
     */
    @Override
    public abstract String getCommandLineCall(String softwarePath, String resultPath);

    /**
     * Gets the TypedFiles which represents the external file of this node
     *
     * @return TypedFile
     */
    public TypedFile getExternalFileName() {
        return this.externalFileName;
    }

    public int getConverterID() {
        return this.referenceID;
    }

    /**
     * Sets the external File Name
     *
     * @param name String
     */
    public void setExternalFileName(String name) {
        // The types of the current file are carried over to the new name, so externalFileName must
        // already be set.
        Vector<String> types = this.externalFileName.getTypes();

        this.externalFileName = new TypedFile(name, types);
    }

    /**
     * Sets a reference number to a converter of this filenode
     *
     * @param referenceID int
     */
    public abstract void setConverterID(int referenceID);

}
