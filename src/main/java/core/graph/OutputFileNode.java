package core.graph;

import core.TypedFile;
import core.storage.ConfigurationXMLReader;

import gui.helper.Grid;

import helper.SmallHelpers;

import java.io.Serializable;
import java.util.Vector;

/**
 * An external file that an output converter writes from the result of the incoming connection.
 */
public class OutputFileNode extends FileNode implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Main Constructor
	 * 
	 * @param x int
	 * @param y int
	 * @param reader the configuration
	 * @param grid Grid (Grid for getting the pixel position from gridX and gridY)
	 * @param converterID the output converter
	 * @param graph Graph
	 * @param externalFileName the external file; it takes the converter's output type
	 */
	public OutputFileNode(int x, int y, ConfigurationXMLReader reader, Grid grid, int converterID, Graph graph, TypedFile externalFileName) {
		super(x, y, reader, grid, converterID, graph);
		// The file must be set before setConverterID, which sets its type. The node's name is the
		// file's name.
		this.externalFileName = externalFileName;
		this.name = externalFileName.getName();
		setConverterID(converterID);
	}

	/**
	 * Sets the output converter; the external file takes its output type.
	 */
	@Override
	public void setConverterID(int referenceID) {
		this.referenceID = referenceID;
		this.externalFileName.setType(reader.getOutputConverterOutputTypeByID(referenceID));
	}

	@Override
	public Vector<String> getInputFileTypes() {
		Vector<String> types = new Vector<String>();
		types.add(reader.getOutputConverterInputTypeByID(referenceID));
		return types;
	}

	@Override
	public Vector<String> getOutputFileTypes() {
		// Empty, so no edge can leave an output file.
		return new Vector<String>();
	}

	/**
	 * Returns the types that all nodes connected to this node write, or null when there are
	 * none.
	 */
	public Vector<String> getCommonIncomingTypes() {
		// With no incoming edges the result is null, as it is for an empty intersection.
		Vector<String> common = null;
		for (Edge edge : getIncomingEdges()) {
			common = SmallHelpers.intersect(common, edge.getFrom().getOutputFileTypes());
		}
		return (common == null || common.isEmpty()) ? null : common;
	}

	/**
	 * The converter call from the incoming connection's file to the external file.
	 */
	@Override
	public String getCommandLineCall(String softwarePath, String resultPath) {
		// Needs an incoming edge, and only the first is used; its file is the result file of the
		// node it comes from. With software "/opt/sw/", converter "oc", results "/res/", edge file
		// "wf_Plot1.xml" and file "/out/p.png", the call is "/opt/sw/oc" "/res/wf_Plot1.xml"
		// "/out/p.png".
		return "\"" + softwarePath + reader.getOutputConverterBinaryByID(referenceID) + "\" \"" + resultPath
				+ getIncomingEdges().get(0).getFileName().getName() + "\" \"" + externalFileName.getPath() + "\"";
	}

	@Override
	protected String getXMLRepresentationOfContent() {
		return getXMLRepresentationOfFile("output", externalFileName);
	}
}
