package core.graph;

import core.TypedFile;
import core.storage.ConfigurationXMLReader;

import gui.helper.Grid;

import helper.SmallHelpers;

import java.io.Serializable;
import java.util.Vector;

/**
 * An external file that an input converter turns into the workflow's result format.
 */
public class InputFileNode extends FileNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Main Constructor
	 * 
	 * @param x int
	 * @param y int
	 * @param reader the configuration
	 * @param grid Grid (Grid for getting the pixel position from gridX and gridY)
	 * @param converterID the input converter
	 * @param graph Graph
	 * @param externalFileName the external file; it takes the converter's input type
	 */
	public InputFileNode(int x, int y, ConfigurationXMLReader reader, Grid grid, int converterID, Graph graph, TypedFile externalFileName) {
		super(x, y, reader, grid, converterID, graph);
		// The file must be set before setConverterID, which sets its type. The node's name is the
		// file's name.
		this.externalFileName = externalFileName;
		this.name = externalFileName.getName();
		setConverterID(converterID);
	}

	/**
	 * Sets the input converter; the external file takes its input type.
	 */
	@Override
	public void setConverterID(int referenceID) {
		this.referenceID = referenceID;
		this.externalFileName.setType(reader.getInputConverterInputTypeByID(referenceID));
	}

	@Override
	public Vector<String> getInputFileTypes() {
		// Empty, so no edge can lead into an input file.
		return new Vector<String>();
	}

	@Override
	public Vector<String> getOutputFileTypes() {
		Vector<String> types = new Vector<String>();
		types.add(reader.getInputConverterOutputTypeByID(referenceID));
		return types;
	}

	/**
	 * Returns the types that all nodes this node is connected to accept, or null when there are
	 * none.
	 */
	public Vector<String> getCommonOutgoingTypes() {
		// With no outgoing edges the loop does not run and null is returned. An empty intersection
		// also gives null, so callers test for null only.
		Vector<String> common = null;
		for (Edge edge : getOutgoingEdges()) {
			common = SmallHelpers.intersect(common, edge.getTo().getInputFileTypes());
		}
		return (common == null || common.isEmpty()) ? null : common;
	}

	/**
	 * The converter call from the external file to the node's result file.
	 */
	@Override
	public String getCommandLineCall(String softwarePath, String resultPath) {
		// Each path is quoted so that spaces survive the shell. With software "/opt/sw/",
		// converter "conv", file "/data/a.txt", results "/res/", graph "wf" and node number 0, the
		// call is "/opt/sw/conv" "/data/a.txt" "/res/wf_a.txt0.xml".
		return "\"" + softwarePath + reader.getInputConverterBinaryByID(referenceID) + "\" \"" + externalFileName.getPath() + "\" \""
				+ resultPath + getXMLOutputFile().getName() + "\"";
	}

	@Override
	protected String getXMLRepresentationOfContent() {
		return getXMLRepresentationOfFile("input", externalFileName);
	}
}
