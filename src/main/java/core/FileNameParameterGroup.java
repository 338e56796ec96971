package core;

import core.graph.Edge;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a ParameterGroup which has a filename as associated
 * value and relations.
 * 
 */
public class FileNameParameterGroup extends ParameterGroup implements Serializable {
	// Long because of serialization
	private static final long serialVersionUID = 1L;
	
	/**
	 * This is the constructor of the class. 
	 */
	public FileNameParameterGroup(String sName, String sKey, String sDescription, String sSuccessorName, boolean bVisible, boolean bMulti) {
		// A file name group is always created enabled.
		super(sName, sKey, sDescription, sSuccessorName, bVisible, true);
		isMulti = bMulti;
		// A null edges field means the same as an empty list for every method below.
		edges = null;
		inputConverterBinary = "";
		outputConverterBinary = "";
	}
	
	/**
	 * This method returns the description of this ParameterGroup
	 * followed by a line break.
	 */
	public String getDescription() {
		return description + "\n";
	}
	
	/**
	 * This method returns a proper commandline call String for this
	 * FileNameParameterGroup.
	 * The parameter is the path one or more of the filenames should be
	 * relative to.
	 */
	public String getCommandlineCallString(String relative) {
		String sCommandlineCallString = "";

		if ((edges != null) && (edges.size() > 0)) {
			String sSuffix = "";
			// The input converter takes precedence if both converter binaries are set.
			if (!inputConverterBinary.equals("")) {
				sSuffix = CONVERTED_SUFFIX;
				
			} else if (!outputConverterBinary.equals("")) {
				sSuffix = UNCONVERTED_SUFFIX;
			}
			
			// Multi groups repeat the key for each edge, while single groups use only the first
			// edge and ignore the rest.
			if (isMulti) {
				for (Edge edge : edges) {
					// With key "-i ", an empty relative path and edge file "a.txt" with an input
					// converter, this appends ` -i "a.txt.conv"`.
					sCommandlineCallString += " " + key + '"' + relative + edge.getFileName().getName() + sSuffix + '"';
				}
				
			} else {
				sCommandlineCallString = key + '"' + relative + edges.get(0).getFileName().getName() + sSuffix+ '"' + ' ';
			}
		}
		
		return sCommandlineCallString.trim();
	}
	
	/**
	 * @param relative	path prefixed to the converter binary
	 * @param storage	path to the storage location of the requested CallScript (target)
	 * @return			CallString for external converters
	 */
	public String createConverterCalls(String relative, String storage) {
		String sConverterCallString = "";

		if (edges != null) {
			// Each line converts the stored file into a ".conv" copy, matching the name used in
			// getCommandlineCallString.
			if (!inputConverterBinary.equals("")) { // Created "path" + "filename name" + suffix"
				
				for (Edge edge : edges) {
					sConverterCallString += "\n\"" + relative + inputConverterBinary + '"' + " \""
											+ storage + edge.getFileName().getName() + '"' + " \""
											+ storage + edge.getFileName().getName() + CONVERTED_SUFFIX + '"';
				}
				
			} else if (!outputConverterBinary.equals("")) {
				// The output converter writes the final file name from the ".org" file that the
				// tool was told to produce.
				for (Edge edge : edges) {
					sConverterCallString += "\n\"" + relative + outputConverterBinary + '"' + " \""
											+ storage + edge.getFileName().getName() + UNCONVERTED_SUFFIX + '"' + " \""
											+ storage + edge.getFileName().getName() + '"';
				}
			}
		}
		
		// The trim removes the leading newline of the first call.
		return sConverterCallString.trim();
	}
	
	/**
	 * This method sets the binaryName of the external converter which
	 * will be used.
	 */
	public void setOutputConverterBinary(String binaryName) {
		outputConverterBinary = binaryName;
	}
	
	/**
	 * This method sets the binaryName of the external converter which
	 * will be used.
	 */
	public void setInputConverterBinary(String binaryName) {
		inputConverterBinary = binaryName;
	}

	/**
	 * This method returns a String for this FileNameParameterGroup to call the
	 * tool with.
	 */
	public String getCommandlineCallString() {		 	
		return getCommandlineCallString("");
	}
	
	/**
	 * This method adds a new edge to the edges.
	 */
	public void addEdge(Edge edge) {
		if (edges == null) {
			edges = new Vector<Edge>();
		}
		
		edges.add(edge);
	}
	
	/**
	 * This method sets the edges.
	 */
	public void setEdges(Vector<Edge> edges) {
		this.edges = edges;
	}
	
	/**
	 * This method returns true if the ParameterGroup has an edge.
	 */
	public boolean hasEdges() {
		return (edges != null) && (edges.size() > 0);
	}

	/**
	 * This method deletes all edges of this FileNameParameterGroup.
	 */
	public void clearEdges() {
		// Clearing sets the field to null rather than emptying it, so a vector passed to setEdges
		// is left untouched.
		edges = null;
	}
		
	/**
	 * A FileNameParameterGroup has no display friendly value, so an
	 * empty String is returned.
	 */
	public String getDisplayFriendlyValueString() {
		return "";
	}
	
	
	/** 
	 * isMulti is true if more then one edge is allowed
	 */
	private boolean isMulti;
	/** In a vector are the FileNameParameterGroups edges. */
	private Vector<Edge> edges;
	// Suffix of the files produced by the input converter
	private static String CONVERTED_SUFFIX = ".conv";
	// Suffix of the files to be converted by the output converter
	private static String UNCONVERTED_SUFFIX = ".org";
	// Name of the output converter binary
	private String outputConverterBinary;
	// Name of the input converter binary
	private String inputConverterBinary;
}
