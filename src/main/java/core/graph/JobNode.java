package core.graph;

import core.FileNameParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.TextParameterGroup;
import core.storage.ConfigurationXMLReader;

import gui.EditJobFrame;
import gui.helper.Grid;
import gui.helper.Line;

import helper.SmallHelpers;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * A job: one run of a program of the configuration with the values of its parameter groups.
 * It is named after its program and drawn as a rectangle in its grid cell.
 */
public class JobNode extends GraphNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Built per job from the configuration, so each job keeps its own values. Besides this order,
	 * the groups are linked through getSuccessor, which the command line follows.
	 */
	private Vector<ParameterGroup> parameterGroups;

	/** The open edit dialog of this job, or null. */
	private EditJobFrame editDialog = null;

	/**
	 * Main Constructor
	 * 
	 * @param x int
	 * @param y int
	 * @param reader the configuration
	 * @param grid Grid (Grid for getting the pixel position from gridX and gridY)
	 * @param referenceID the program of the job
	 * @param graph Graph
	 */
	public JobNode(int x, int y, ConfigurationXMLReader reader, Grid grid, int referenceID, Graph graph) {
		super(x, y, reader, grid, referenceID, graph);
		this.name = reader.getProgrammNameByID(referenceID);
		this.parameterGroups = reader.generateProgramParameterGroups(referenceID);
	}

	/**
	 * Returns the parameter groups of the job, in the order of the configuration.
	 */
	public Vector<ParameterGroup> getParameterGroups() {
		return parameterGroups;
	}

	/**
	 * Sets the open edit dialog of this job, or null when it is closed.
	 */
	public void setEditDialog(EditJobFrame editDialog) {
		this.editDialog = editDialog;
	}

	/**
	 * Returns true while an edit dialog of this job is open.
	 */
	public boolean hasEditDialog() {
		return editDialog != null;
	}

	/**
	 * Closes the edit dialog without applying its values.
	 */
	public void hideEditDialog() {
		// Only valid while hasEditDialog is true.
		editDialog.finished();
	}

	/**
	 * Marks the job while its edit dialog is the active window.
	 */
	public void setCurrentlyEdited(boolean currentlyEdited) {
		this.currentlyEdited = currentlyEdited;
	}

	@Override
	public Vector<String> getInputFileTypes() {
		return reader.getProgramInputTypesByID(referenceID);
	}

	@Override
	public Vector<String> getOutputFileTypes() {
		return reader.getProgramOutputTypesByID(referenceID);
	}

	/**
	 * The name, then the values of the enabled groups whose Visible box is set, or of all
	 * enabled groups when all information is shown.
	 */
	@Override
	protected Vector<String> getCaptionText(boolean displayCaption, boolean displayFileNames, boolean displayOrderKeys) {
		Vector<String> lines = new Vector<String>();
		lines.add(name);
		if (displayCaption) {
			for (ParameterGroup group : parameterGroups) {
				// File name groups never appear in the caption, since their files come from the
				// edges.
				if (group.isEnabled() && !(group instanceof FileNameParameterGroup) && (group.isVisible() || displayFileNames)) {
					lines.add(group.getName() + ": " + group.getDisplayFriendlyValueString());
				}
			}
		}
		return lines;
	}

	/**
	 * Hands the incoming edges to the file name groups of their types, the outgoing edges to the
	 * output group, then returns: cd into the program's folder, the input converter calls, the
	 * call of the program with the enabled groups along the successor chain, and the output
	 * converter calls.
	 */
	@Override
	public String getCommandLineCall(String softwarePath, String resultPath) {
		Vector<FileNameParameterGroup> fileGroups = new Vector<FileNameParameterGroup>();
		for (Edge edge : getIncomingEdges()) {
			String type = edge.getEdgeFileType();
			// The configuration names the group for each input type, and the cast holds only if
			// that group is a file name group. Edges of the same type end up in one group, which
			// is listed once.
			FileNameParameterGroup group = (FileNameParameterGroup) SmallHelpers.findParameterGroupByName(
					reader.getProgrammInputParameterByFileType(referenceID, type), parameterGroups);
			group.setInputConverterBinary(reader.getProgrammInputConverterBinaryByFileType(referenceID, type));
			group.addEdge(edge);
			if (!fileGroups.contains(group)) {
				fileGroups.add(group);
			}
		}
		FileNameParameterGroup outputGroup = null;
		for (Edge edge : getOutgoingEdges()) {
			// The same output group is looked up for every outgoing edge. It stays null when the
			// job has none, and then no output converter call is made.
			outputGroup = (FileNameParameterGroup) SmallHelpers.findParameterGroupByName(reader.getProgrammOutputParameterByID(referenceID), parameterGroups);
			outputGroup.setOutputConverterBinary(reader.getProgrammOutputConverterBinaryByProgrammID(referenceID));
			outputGroup.addEdge(edge);
		}

		String call = "# Execute " + name + "\n";
		call += "cd \"" + softwarePath + reader.getProgrammBinaryPathByID(referenceID) + "\"\n";
		// Input converter calls come before the program, so its inputs exist in the result folder
		// when it starts.
		for (FileNameParameterGroup group : fileGroups) {
			String converterCalls = group.createConverterCalls(softwarePath, resultPath);
			if (!converterCalls.equals("")) {
				call += converterCalls + "\n";
			}
		}
		call += "./" + reader.getProgrammBinaryNameByID(referenceID).trim();
		// The command line follows the successor chain from the first group, not the vector order.
		// Disabled groups and empty calls add nothing.
		ParameterGroup group = parameterGroups.isEmpty() ? null : parameterGroups.get(0);
		while (group != null) {
			if (group.isEnabled()) {
				String groupCall;
				if (group instanceof FileNameParameterGroup) {
					groupCall = ((FileNameParameterGroup) group).getCommandlineCallString(resultPath).trim();
				} else {
					groupCall = group.getCommandlineCallString().trim();
				}
				if (!groupCall.equals("")) {
					call += " " + groupCall;
				}
			}
			group = group.getSuccessor();
		}
		// Output converters run after the program, on the file it has written.
		if (outputGroup != null) {
			String converterCalls = outputGroup.createConverterCalls(softwarePath, resultPath);
			if (!converterCalls.equals("")) {
				call += "\n" + converterCalls;
			}
		}

		// addEdge collects on groups shared by every export of this job; without clearing, the
		// next export would repeat this export's edges.
		for (FileNameParameterGroup fileGroup : fileGroups) {
			fileGroup.clearEdges();
		}
		if (outputGroup != null) {
			outputGroup.clearEdges();
		}
		return call;
	}

	/**
	 * The point where the edge's last segment crosses the border of the rectangle, on the side
	 * the edge comes from.
	 */
	@Override
	public Point calculateIntersection(Edge edge) {
		Line line = edge.getLine();
		Rectangle r = getBoundingBox();
		// The top, bottom, left and right side.
		Line[] sides = { new Line(r.x, r.y, r.x + r.width, r.y), new Line(r.x, r.y + r.height, r.x + r.width, r.y + r.height),
				new Line(r.x, r.y, r.x, r.y + r.height), new Line(r.x + r.width, r.y, r.x + r.width, r.y + r.height) };
		Vector<Point> intersections = new Vector<Point>();
		for (Line side : sides) {
			Point p = side.getIntersection(line);
			if (p != null) {
				intersections.add(p);
			}
		}
		// A segment crossing two sides, or a corner, gives several points; the one nearest the
		// edge's last point lies on the side the edge comes from.
		return getClosestIntersection(intersections, edge.getLastPoint().getX(), edge.getLastPoint().getY());
	}

	@Override
	protected void drawOutline(Graphics g, Rectangle rectForm) {
		g.fillRect(rectForm.x, rectForm.y, rectForm.width, rectForm.height);
		g.setColor(Color.BLACK);
		// drawRect covers one pixel more in width and height than fillRect, so the border encloses
		// the fill.
		g.drawRect(rectForm.x, rectForm.y, rectForm.width, rectForm.height);
	}

	/**
	 * The job fills its grid cell less the cell's border.
	 */
	@Override
	protected Rectangle getBoundingBox() {
		return grid.getDrawingSpace(x, y);
	}

	@Override
	public boolean isInside(int mouseX, int mouseY) {
		return getBoundingBox().contains(mouseX, mouseY);
	}

	/**
	 * The program's name and the name, value, visibility and enable state of every group.
	 */
	@Override
	protected String getXMLRepresentationOfContent() {
		String xml = "\t\t\t<job>\n";
		// This is the program's name, not the node name, which the node element already holds.
		xml += "\t\t\t\t<name> " + SmallHelpers.escapeXml(reader.getProgrammNameByID(referenceID)) + " </name>\n";
		xml += "\t\t\t\t<parameterlist>\n";
		for (ParameterGroup group : parameterGroups) {
			// Only text and select groups carry a value. File name groups are written with an
			// empty value because their files come from the edges.
			String value = "";
			if (group instanceof TextParameterGroup) {
				value = group.getDisplayFriendlyValueString();
			} else if (group instanceof SelectParameterGroup) {
				// The choice value is stored, not the display string.
				value = ((SelectParameterGroup) group).getChoiceValue();
			}
			xml += "\t\t\t\t\t<parameter>\n";
			xml += "\t\t\t\t\t\t<name> " + SmallHelpers.escapeXml(group.getName()) + " </name>\n";
			xml += "\t\t\t\t\t\t<value> " + SmallHelpers.escapeXml(value) + " </value>\n";
			xml += "\t\t\t\t\t\t<visible> " + group.isVisible() + " </visible>\n";
			xml += "\t\t\t\t\t\t<enable> " + group.isEnabled() + " </enable>\n";
			xml += "\t\t\t\t\t</parameter>\n";
		}
		xml += "\t\t\t\t</parameterlist>\n";
		xml += "\t\t\t</job>\n";
		return xml;
	}
}
