package core.graph;

import core.TypedFile;
import core.history.History;
import core.history.HistoryObject;
import core.storage.ConfigurationXMLReader;

import gui.AboutFrame;
import gui.ShowHistoryFrame;
import gui.WorkflowPanel;
import gui.helper.Grid;
import helper.SmallHelpers;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/** The graph class represents a complete graph. A graph consists of a set
 * of abstract nodes and edges, where each edge has a start and end node and 
 * a label. Both nodes and edges can have an arbitrary set of parameters and
 * attributes, but the graph itself only specifies and keeps track of them.
 *
 * Basic operations on the graph are defined here, like adding nodes or edges 
 * to the graph, retrieving lists of nodes and edges and realigning them.
 * The graph also keeps a history of actions
 * to be able to return to previous states of the graph.
 */

public class Graph implements Serializable
{
	private static final long serialVersionUID = 1L;
	/** the name of the graph */
	private String name;
	/** the folder where all scripts will be saved */
	private String outputFolder;
	/** the folder stored as path of the graph */
	private String expFolder;
	/** all edges of the graph are saved and stored in this list */
	private Vector<Edge> edges;
	/** the nodes of the graph are saved here */
	private Vector<GraphNode> nodes;
	/** reference to the object that handles saving and storing of the loaded program config*/
	private ConfigurationXMLReader reader;
	/** if the edge information gets displayed in the graph panel*/
	public static boolean DISPLAY_EDGE_INFORMATIONS = false;
	/** if the node information gets displayed in the graph panel*/
	public static boolean DISPLAY_NODE_INFORMATIONS = false;
	/** sets if only order keys are used as node description or not*/
	public static boolean ALWAYS_DISPLAY_ORDER_KEYS = false;
	/** if the edge label gets displayed in graph panel*/
	public static boolean DISPLAY_ALL_EDGE_INFORMATIONS = false;
	/** if all node information gets displayed in the graph panel*/
	public static boolean DISPLAY_ALL_NODE_INFORMATIONS = false;
	/** the history of actions on the graph, used for undo and redo*/
	private History history;
	/** saves if the graph has unsaved changes or not*/
	private boolean saved;
	/** the next free id of a node/graph*/
	private static int NEXT_FREE_ID = 0;

	/**
	 * creates a new graph.
	 * @param name
	 * @param outputFolder
	 * @param expFolder
	 * @param reader
	 * @param panel
	 * @param historyFrame
	 */
	public Graph(String name, String outputFolder, String expFolder, ConfigurationXMLReader reader, WorkflowPanel panel, ShowHistoryFrame historyFrame)
	{
		nodes = new Vector<GraphNode>();
		edges = new Vector<Edge>();
		this.reader = reader;
		this.name = name;
		this.outputFolder = outputFolder;
		this.expFolder = expFolder;
		this.history = new History(panel, historyFrame);
		this.saved = true;
	}

	/**
	 * returns the output folder from this graph.
	 */
	public String getOutputFolder()
	{
		return outputFolder;
	}

	/**
	 * sets the output folder.
	 * @param outputFolder
	 */
	public void setOutputFolder(String outputFolder)
	{
		this.outputFolder = outputFolder;
	}

	/**
	 * returns the expFolder from this graph.
	 */
	public String getExpFolder()
	{
		return expFolder;
	}

	/**
	 * sets the exp Folder.
	 * @param expFolder
	 */
	public void setExpFolder(String expFolder)
	{
		this.expFolder = expFolder;
	}
	/**
	 * Adds a new graphnode.
	 */
	public void addNode(GraphNode node)
	{
		nodes.add(node);
	}

	/**
	 * Adds a new edge and updates the nodes the edge connects with.
	 */
	public void addEdge(Edge edge)
	{
		// At most one edge exists per ordered (from, to) pair; the label is ignored. A duplicate
		// is dropped without notice and the nodes are left unchanged.
		if (getSameEdge(edge) == null)
		{
			edges.add(edge);
			edge.getFrom().addOutgoingEdge(edge);
			edge.getTo().addIncomingEdge(edge);
		}
	}
	/**
	 * returns all incoming and outgoing edges of a node.
	 * point nodes have no connected edges, so an empty list is returned for them.
	 */
	public Vector<Edge> getAllEdgesConnectedToNode(BasicNode node)
	{
		Vector<Edge> output = new Vector<Edge>();
		// This cast assumes every non-point node is a GraphNode.
		if (!(node instanceof PointNode))
		{
			output.addAll(((GraphNode) node).getIncomingEdges());
			output.addAll(((GraphNode) node).getOutgoingEdges());
		}
		return output;
	}

	/**Removes a node.
	 * We check if the node is part of a edge or a single node,
	 * to delete the correct amount of objects.
	 * If the node is a jobnode, we also hide the editDialog of the node.
	 */
	public void removeNode(BasicNode node)
	{
		// A point node belongs to an edge, so only that edge loses the point. Removing a graph
		// node does not remove its edges from this graph or from neighbouring nodes.
		if (node instanceof PointNode)
		{
			((PointNode) node).getEdge().deletePointNode((PointNode) node);
		} else
		{
			nodes.remove(node);
			if (node instanceof JobNode)
			{
				JobNode n = (JobNode) node;
				if (n.hasEditDialog())
				{
					n.hideEditDialog();
				}
			}
		}
	}

	/**
	 * removes all edges leading from one node to another.
	 * @param from
	 * @param to
	 */
	public void removeEdge(GraphNode from, GraphNode to)
	{
		// The probe edge only carries from and to for getSameEdge. Its empty label plays no part
		// in matching.
		Edge edge = getSameEdge(new Edge(from, to, ""));
		while (edge != null)
		{
			removeEdge(edge);
			edge = getSameEdge(new Edge(from, to, ""));
		}
	}

	/**
	 * removes an edge.
	 * We take the old edge and rebuild the incoming and outgoing edges of the start and endnodes.
	 * @param edge
	 */
	public void removeEdge(Edge edge)
	{
		edges.remove(edge);

		edge.getFrom().removeEdge(edge);
		edge.getTo().removeEdge(edge);
	}

	/**
	 * we iterate over all edges and check if there is an edge with the same specification
	 */
	public Edge getSameEdge(Edge edge)
	{
		for (Edge e : edges)
		{
			if (e.getFrom().equals(edge.getFrom()) && e.getTo().equals(edge.getTo()))
			{
				return e;
			}
		}
		return null;
	}
	/**
	 * Clears all edges from the graph and from the connected nodes
	 */
	public void removeAllEdges()
	{
		// Every node's edge lists are cleared before the edge list is replaced, so no node keeps a
		// reference to a removed edge.
		for (GraphNode n : nodes)
		{
			n.removeAllEdges();
		}
		edges = new Vector<Edge>();
		saved = false;
	}

	/**
	 * @return all edges in the graph.
	 */
	public Vector<Edge> getEdges()
	{
		return edges;
	}

	/**
	 * @return all graph nodes in the graph
	 */
	public Vector<GraphNode> getAbstractNodes()
	{
		return nodes;
	}

	/**
	 * Draws the graph to a graphics object.
	 */
	public void draw(Graphics g, Grid grid)
	{
		// Edges are drawn first so that nodes are painted on top of them.
		for (Edge e : edges)
		{
			e.draw(g);
		}
		for (GraphNode n : nodes)
		{
			n.draw(g);
		}
	}

	/**
	 * let all edges and nodes realign to the grid.
	 * @param grid
	 */
	public void realignToGrid(Grid grid)
	{
		for (GraphNode n : nodes)
		{
			n.realignToGrid();
		}
		for (Edge e : edges)
		{
			e.realignToGrid();
		}
	}

	/**
	 * returns the node at a specific position.
	 * We check if there is a node icon or a point node we should return.
	 * @param x
	 * @param y
	 * @param grid
	 */
	public BasicNode getBasicNodeAtPosition(int x, int y, Grid grid)
	{
		// Graph nodes are hit-tested before the point nodes on edges, so a node wins where the two
		// overlap.
		for (GraphNode n : nodes)
		{
			if (n.isInside(x, y))
			{
				return n;
			}
		}
		for (Edge e : edges)
		{
			PointNode p = e.getPointNodeAt(x, y);
			if (p != null)
			{
				return p;
			}
		}
		return null;
	}
	/**
	 * returns the edge at a specific position.
	 * @param x
	 * @param y
	 * @param grid
	 */
	public Edge getEdgeAtPosition(int x, int y, Grid grid)
	{
		for (Edge e : edges)
		{
			if (e.isInsidePointNodeOfEdge(x, y, grid))
			{
				return e;
			}
		}
		return null;
	}

	/**
	 * @return the config reader
	 */
	public ConfigurationXMLReader getReader()
	{
		return reader;
	}
	/**
	 * @return the grid from the first node, or null if there are no nodes.
	 */
	public Grid getGrid()
	{
		// This returns on the first pass, so only the first node's grid is used.
		for (GraphNode n : nodes)
		{
			return n.getGrid();
		}
		return null;
	}

	/**
	 * returns the name of the graph.
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * returns the next free id of a node/graph
	 */
	public int getNextFreeID()
	{
		// This counter is static, so ids are shared by all graph instances in the process. It is
		// not reset per graph and is not synchronized.
		NEXT_FREE_ID++;
		return NEXT_FREE_ID-1;
	}
	/**
	 * sets the graph to changed and sets the new name.
	 * @param name
	 */
	public void setName(String name)
	{
		saved = false;
		this.name = name;
	}

	/**
	 * creates the script, the script contains the workflow and also a script that sets up the environment.
	 * we write all contend to the files.
	 * @param path
	 * @throws IOException
	 */
	public void createScripts(String path) throws IOException
	{
		Vector<Integer> programs = new Vector<Integer>();
		Vector<Integer> inputFiles = new Vector<Integer>();
		Vector<Integer> outputFiles = new Vector<Integer>();
		for (GraphNode n : nodes)
		{
			// Several nodes can share a reference id. Each id is collected only once, so the
			// requirement lookup and the copy commands see every program or file type once.
			int id = n.getReferenceID();
			if (n instanceof JobNode)
			{
				if (programs.indexOf(id) == -1)
				{
					programs.add(id);
				}
			} else if (n instanceof InputFileNode)
			{
				if (inputFiles.indexOf(id) == -1)
				{
					inputFiles.add(id);
				}
			} else if (n instanceof OutputFileNode)
			{
				if (outputFiles.indexOf(id) == -1)
				{
					outputFiles.add(id);
				}
			}
		}

		Vector<String> requirements = reader.getRequirements(programs, inputFiles, outputFiles);
		createWorkflowScript(path, requirements);

		/* create the copy-script path */
		String copyPath = path;
		// Without ".sh" in the path, the extension is added first so that lastIndexOf finds a dot.
		// Example: "run" becomes "run.sh" and then "run_setup.sh", and "a/run.sh" becomes
		// "a/run_setup.sh".
		if (copyPath.indexOf(".sh") == -1)
		{
			copyPath = path + ".sh";
		}
		int end = copyPath.lastIndexOf(".");
		// This cuts at the last dot anywhere in the path, so with "x.sh.bak" the setup script is
		// "x.sh_setup.sh".
		copyPath = copyPath.substring(0, end) + "_setup.sh";
		createSetupScript(copyPath, programs, requirements);

	}

	/**
	 * creates a script for checking all requirements of a specific file.
	 * we get a list of required extern binary files, we iterate over it and check_if
	 * all of them are in the bin env path
	 * @param requirements
	 * @param exitOnMissing
	 */
	public String createRequirmentsCheck(Vector<String> requirements, boolean exitOnMissing)
	{
		String result = "# Before any further steps, check if all required external binaries are present in the path.\n";
		result += "requirements=\"";
		for (String s : requirements)
		{
			result += s.trim() + " ";
		}
		result = result.trim();
		result += "\"\n";
		result += "missingCommands=\"\"\n";
		result += "for curCmd in $requirements; do\n";
		// Command names are taken from one unquoted, space-joined variable, so a requirement
		// containing a space is split into separate commands.
		result += "\tif ! [ `command -v $curCmd` ]; then\n";
		result += "\t\tmissingCommands=\"$missingCommands\\n$curCmd\"\n";
		result += "\tfi\n";
		result += "done\n";
		result += "if ! [ -z \"$missingCommands\" ]; then\n";
		result += "\techo \"Warning, the following required external commands were not found on your system." +
				"\\nPlease ensure their presence before executing the workflow.$missingCommands\"\n";
		if (exitOnMissing)
		{
			result += "\texit 1\n";
		}
		result += "fi\n";
		return result;
	}

	/**
	 * creates the script that is responsible for the setup.
	 * therefore we need: getConfigValue("softwaresource"))
	 * @param scriptPath
	 * @param programs
	 * @param requirements
	 * @throws IOException
	 */
	public void createSetupScript(String scriptPath, Vector<Integer> programs, Vector<String> requirements) throws IOException
	{
		String result = generateBatchHeader();
		// In the setup script missing commands only warn, so the environment can be prepared
		// first. The workflow script passes true so that it exits with status 1 instead.
		result += createRequirmentsCheck(requirements, false) + "\n";
		result += "# Before the workflow can be used, this script sets up the environment.\n";
		result += "\n";
		result += "# First, all folders are set.\n";
		result += "export SOFTWARESOURCE=\"" + reader.getConfigValue("softwaresource").get(0) + "\"\n";
		/* target directory is the folder in which the parent file of the execution script is */
		TypedFile execScript = new TypedFile(scriptPath);
		String parentFolder = execScript.getParent();
		result += "export TARGETDIR=\"" + parentFolder + "\"\n";
		result += "\n\n";
		result += "# If no parameter was passed, remove old Folders\n";
		// The generated script deletes the old Results and Software folders only when it is run
		// without arguments. Passing any first argument keeps the existing contents.
		result += "if [ -z \"$1\" ]; then \n";
		result += "\t\t\\rm -f -R ${TARGETDIR}/Results/\n";
		result += "\t\t\\rm -f -R ${TARGETDIR}/Software/\n";
		result += "fi\n";
		result += "\n\n";
		result += "# Creater Folders\n";
		result += "\\mkdir -p \"${TARGETDIR}/Results/\"\n";
		result += "\\mkdir -p \"${TARGETDIR}/Software/\"\n";
		result += "\n";
		result += "# Copy Software\n";
		/* copy all software */
		for (Integer progID : programs)
		{
			/* copy software */
			String programmBinaryPath = reader.getProgrammBinaryPathByID(progID);
			if (!programmBinaryPath.equals(""))
			{
				// A non-empty binary path has its last character dropped. This appears to assume
				// one trailing separator, for example "tools/" becomes "tools". An empty path
				// falls back to copying the binary by name.
				programmBinaryPath = programmBinaryPath.substring(0, programmBinaryPath.length() - 1);
			}
			String programmBinaryName = reader.getProgrammBinaryNameByID(progID);

			if (programmBinaryPath.equals(""))
			{
				result += "\\cp -f -R \"${SOFTWARESOURCE}/" + programmBinaryName + "\"" + " \"${TARGETDIR}/Software/"
						+ programmBinaryName + "\"" + "\n";
			} else
			{
				result += "\\cp -f -R \"${SOFTWARESOURCE}/" + programmBinaryPath + "\"" + " \"${TARGETDIR}/Software/"
						+ programmBinaryPath + "\"" + "\n";
			}
		}
		/* copy auxiliary files */
		Vector<String> auxilaryFolders = reader.getConfigValue("auxiliaryfolder");
		for (String s : auxilaryFolders)
		{
			result += "\\cp -f -R " + "\"" + s + "\" \"${TARGETDIR}/Software\"\n";
		}

		/*write to file */
		File copyScriptFile = new File(scriptPath);
		FileWriter fw = new FileWriter(copyScriptFile);
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(result);
		bw.close();
		copyScriptFile.setExecutable(true);

	}

	/**
	 * creates the script containing commands for containing the workflow execution.
	 * @param scriptPath
	 * @param requirements
	 * @throws IOException
	 */
	public void createWorkflowScript(String scriptPath, Vector<String> requirements) throws IOException
	{
		String result = generateBatchHeader();

		result += createRequirmentsCheck(requirements, true) + "\n";

		result += "# Before the actual execution, variables are set. To adapt the\n" + "# batch to another location just change the BASEDIR variable.\n";

		/* base dir is the folder in which the graph script is*/
		TypedFile execScript = new TypedFile(scriptPath);
		String parentFolder = execScript.getParent();
		result += "export BASEDIR=\"" + parentFolder + "\"\n";

		result += "\n\n";
		result += "# Derived folders: \n";
		result += "export RESULTDIR=\"${BASEDIR}/Results\" \n";
		result += "export SOFTWAREDIR=\"${BASEDIR}/Software\" \n";
		result += "\n\n";

		String inputConversion = "";
		String inputFileNames = "";
		String outputConversion = "";
		String outputFileNames = "";

		Vector<GraphNode> doneVector = new Vector<GraphNode>();
		Vector<GraphNode> undoneVector = new Vector<GraphNode>();

		// sort nodes based on order
		sortNodes();
		// main logic
		for (GraphNode abN : nodes)
		{
			// process input nodes
			if (abN instanceof InputFileNode)
			{
				doneVector.add(abN);
				inputConversion += "\n" + abN.getCommandLineCall("${SOFTWAREDIR}/", "${RESULTDIR}/");
				inputFileNames += abN.getName();

				// process output nodes
			} else if (abN instanceof OutputFileNode)
			{
				doneVector.add(abN);
				outputConversion += "\n" + abN.getCommandLineCall("${SOFTWAREDIR}/", "${RESULTDIR}/");
				outputFileNames += abN.getName();
			} else
			{
				undoneVector.add(abN);
			}

		}

		result += "# ----- Convert non-XML files ----- \n";
		result += inputConversion;

		result += "\n\n";
		result += "# ----- Execute Jobs ----- \n";

		while (undoneVector.size() > 0)
		{
			GraphNode abN = findAbstractNodeWithAllPredecessorsVisited(doneVector, undoneVector);

			doneVector.add(abN);
			// Each pass moves one job from undone to done, so the loop ends after as many passes
			// as there were jobs. The helper returns null when no remaining job has all
			// predecessors done, for example when the jobs form a cycle. Run checkForCycle before
			// exporting.
			undoneVector.remove(abN);

			result += abN.getCommandLineCall("${SOFTWAREDIR}/", "${RESULTDIR}/") + "\n";
		}

		result += "\n\n";
		result += "# ----- Convert XML-Files to external outputs ----- \n";
		result += outputConversion;

		/* finally: write to file */
		File bashFile = new File(scriptPath);
		FileWriter fw = new FileWriter(bashFile);
		BufferedWriter bw = new BufferedWriter(fw);
		bw.write(result);
		bw.close();
		bashFile.setExecutable(true);

	}

	/**
	 * sorts the nodes.
	 */
	private void sortNodes()
	{
		Vector<GraphNode> sorted = new Vector<GraphNode>();
		while (nodes.size() > 0)
		{
			GraphNode smallestN = null;
			for (GraphNode tmp : nodes)
			{
				// The comparison is strict, so among nodes with the same order position the
				// earliest in the list is taken first. That keeps the sort stable. It is a
				// selection sort, quadratic in the node count.
				if (smallestN == null || tmp.getOrderPosition() < smallestN.getOrderPosition())
				{
					smallestN = tmp;
				}
			}
			nodes.remove(smallestN);
			sorted.add(smallestN);
		}
		nodes = sorted;
	}

	/**
	 * We generate the header of the created batch file.
	 * The header contains some details.
	 */
	private String generateBatchHeader()
	{
		// write header
		String result = "#!/bin/sh\n";
		result += "# -----------------------------\n";
		result += "# Export of workflow: " + name + "\n";
		result += "# -----------------------------\n";
		result += "\n";
		result += "# This workflow was created with " + AboutFrame.NAME + " " + AboutFrame.PROFIDO_VERSION + "\n";
		result += "\n";
		result += "\n";
		return result;
	}

	/**
	 * helper function used for sorting
	 * @param doneVector
	 * @param undoneVector
	 */
	private GraphNode findAbstractNodeWithAllPredecessorsVisited(Vector<GraphNode> doneVector, Vector<GraphNode> undoneVector)
	{
		// With nothing done yet, which only happens when the graph has no input or output file
		// nodes, the first job in sorted order is returned without checking its predecessors.
		if (doneVector.size() == 0)
		{
			return undoneVector.get(0);
		}
		for (GraphNode aN : undoneVector)
		{
			if (aN.allPredecessorsVisited(doneVector))
			{
				return aN;
			}
		}
		return null;
	}
	/**
	 * adds a new action to the history
	 * @param ho
	 */
	public void addNewAction(HistoryObject ho)
	{
		history.addNewAction(ho);
	}
	/**
	 * performs the last entered history action of the graph.
	 * sets the saved status to false.
	 */
	public void performLastAction()
	{
		// The flag is cleared before the action runs, so the graph counts as changed even if the
		// action throws.
		saved = false;
		history.performLastAction();
	}
	/**
	 * returns the history of the graph as string.
	 */
	public String getHistoryText()
	{
		return history.toString();
	}
	/**
	 * removes the last performed change and sets it as removed.
	 */
	public void undo()
	{
		history.undo(1);
	}
	/**
	 * performs the next history point and adds it to the active history changes.
	 */
	public void redo()
	{
		history.redo(1);
	}
	/**
	 * if true, the graph is saved, otherwise there are unsaved changes
	 */
	public boolean isSaved()
	{
		return saved;
	}
	/**
	 * sets if the graph is saved or not.
	 * @param saved
	 */
	public void setSaved(boolean saved)
	{
		this.saved = saved;
	}
	
	/**
	 * clears the history.
	 */
	public void clearHistory()
	{
		history.clear();
	}

	/**
	 * converts the graph to xml format.
	 */
	public String getXMLRepresentationOfGraph()
	{
		String result = "";
		result += "<?xml version= \"1.0\" ?>\n";
		result += "<workflow>\n";

		//saves the important information in the first block
		result += "\t<general>\n";
		// Values are escaped and written with spaces around them.
		result += "\t\t<name> " + SmallHelpers.escapeXml(getName()) + " </name>" + "\n";
		result += "\t\t<folder> " + SmallHelpers.escapeXml(getOutputFolder()) + " </folder>" + "\n";
		result += "\t\t<path> " + SmallHelpers.escapeXml(getExpFolder()) + " </path>" + "\n";
		// The order of these five flags is positional and has to match whatever parses the
		// settings element.
		result += "\t\t<settings> " + DISPLAY_NODE_INFORMATIONS + " "
															+ DISPLAY_EDGE_INFORMATIONS + " "
															+ ALWAYS_DISPLAY_ORDER_KEYS + " "
															+ DISPLAY_ALL_NODE_INFORMATIONS + " "
															+ DISPLAY_ALL_EDGE_INFORMATIONS 
															+ "</settings>" + "\n";
		
		result += "\t\t<version> " + AboutFrame.PROFIDO_VERSION + "</version>" + "\n";
		result += "\t</general>\n";

		//saves the nodes
		result += "\t<nodes>\n";
		
		for (GraphNode aN : nodes)
		{
			if (aN instanceof InputFileNode)
			{
				// Nodes are written grouped by type, but each one carries its index in the node
				// list. Edges use the same indices, so the node order must not change between
				// writing the nodes and writing the edges.
				result += aN.getXMLRepresentationOfNode(nodes.indexOf(aN)) + "\n";
			}
		}
		for (GraphNode aN : nodes)
		{
			if (aN instanceof OutputFileNode)
			{
				result += aN.getXMLRepresentationOfNode(nodes.indexOf(aN)) + "\n";
			}
		}
		for (GraphNode aN : nodes)
		{
			if (aN instanceof JobNode)
			{
				result += aN.getXMLRepresentationOfNode(nodes.indexOf(aN)) + "\n";
			}
		}
		result += "\t</nodes>\n";
		
		// save edges
		if (edges.size() > 0)
		{
			result += "\t<edges>\n";
			for (Edge e : edges)
			{
				GraphNode from = e.getFrom();
				GraphNode to = e.getTo();
				int fromID = nodes.indexOf(from);
				int toID = nodes.indexOf(to);
				result += e.getXMLRepresentationOfEdge(fromID, toID) + "\n";
			}
			result += "\t</edges>\n";
		}
		result += "</workflow>\n";

		return result;
	}


/** returns the history object of the graph*/
	public History getHistory()
	{
		return history;
	}
	/**
	 * we check if the graph is valid or not, all input and ouput nodes are
	 * connected to job nodes and at least one input and one output node exist
	 * @return String containing the error messages or an empty string when no problems are found
	 */
	public String checkBuild()
	{
		String errorMessages = "";

		boolean hasOutput = false;
		boolean hasInput = false;
		
		// check for other errors
		// check if output nodes have an incoming edge
		// and if input nodes have an outgoing edge
		// and if there is at least one output and input node
		for (GraphNode aN : nodes)
		{
			if (aN instanceof InputFileNode)
			{
				hasInput = true;
				if (aN.getOutgoingEdges().isEmpty())
				{
					errorMessages += "Input node \"" + aN.getName() + "\" has to have at least one outgoing edge.\n";
				}
			} else if (aN instanceof OutputFileNode)
			{
				hasOutput = true;
				if (aN.getIncomingEdges().isEmpty())
				{
					errorMessages += "Output node \"" + aN.getName() + "\" has to have at least one incoming edge.\n";
				}
			} else if (aN instanceof JobNode)
			{
				if (aN.getIncomingEdges().isEmpty())
				{
					errorMessages += "Job node \"" + aN.getName() + "\" has to have at least one incoming edge.\n";
				}
				if (aN.getOutgoingEdges().isEmpty())
				{
					errorMessages += "Job node \"" + aN.getName() + "\" has to have at least one outgoing edge.\n";
				}
			}
		}
		if (!hasInput)
		{
			errorMessages += "The workflow needs at least one input node.\n";
		}
		if (!hasOutput)
		{
			errorMessages += "The workflow needs at least one output node.\n";
		}
		return errorMessages;
	}
	/**
	 * checks that the graph is acyclic
	 * @return String containing the error messages or an empty string when no problems are found
	 */
	public String checkForCycle()
	{
		String errorMessages = "";
		
		for (GraphNode aN : nodes)
		{
		    //execute a breadth-first-search to check if we can reach aN again
		    Vector<GraphNode> visited=new Vector<GraphNode>();    
		    Vector<GraphNode> toBeChecked=new Vector<GraphNode>();
		    
		    boolean found=false;
		    toBeChecked.add(aN);
		    while(toBeChecked.size()>0 && !found){
		        GraphNode curNode=toBeChecked.remove(0);
            // Nodes are marked visited only when they are dequeued. The same node can therefore be
            // queued more than once before it is expanded. This is redundant but finite.
            visited.add(curNode);
		        for(Edge e:curNode.getOutgoingEdges()){
		            GraphNode to=e.getTo();
		            if(to == aN){
		                found =true;
		                errorMessages+="\""+aN.getName()+"\", ";
		            }else{
		              if(visited.indexOf(to)==-1){
		                toBeChecked.add(to);
		              }
		            }
		        }		        
		    }
		}
		
		if(!errorMessages.equals("")){
		    // The last two characters, the trailing ", ", are removed before the message is
		    // wrapped.
		    errorMessages="The nodes "+ errorMessages.substring(0, errorMessages.length()-2) +" are part of a cycle."+"\n";
		}
		
		return errorMessages;
	}

	/**
	 * returns the bounding box
	 * @param iconWidth
	 * @param iconHeight
	 */
	public Rectangle getBoundingBox(int iconWidth, int iconHeight)
	{
		// -1 marks "not yet set". With no nodes the box has its origin at (-1-w/2, -1-h/2) and a
		// size of w by h. A node really at -1 is handled like an unset value and compared again.
		int minX = -1;
		int minY = -1;
		int maxX = -1;
		int maxY = -1;
		
		// determine global minimum and maximum x and y coordinates
		for (GraphNode aN : nodes)
		{
			int x = aN.getX();
			int y = aN.getY();
			
			if (minX == -1 || x < minX)
			{
				minX = x;
			}
			if (minY == -1 || y < minY)
			{
				minY = y;
			}
			if (maxX == -1 || x > maxX)
			{
				maxX = x;
			}
			if (maxY == -1 || y > maxY)
			{
				maxY = y;
			}
		}
		
		// return bounding box
		return new Rectangle(minX - iconWidth / 2, minY - iconHeight / 2, maxX - minX + iconWidth, maxY - minY + iconHeight);
	}
	/**
	 * returns a list of the positions of all nodes in the graph
	 * @return Vector<Point>
	 */
	public Vector<Point> getJobNodePositions()
	{
		Vector<Point> positions = new Vector<Point>();
		
		for (BasicNode n : this.nodes)
		{
			positions.add(n.getPosition());
		}
		return positions;
	}

	/**
	 * returns list of the last point of every edge
	 * @return Vector<Point>
	 */
	public Vector<Point> getEdgePositions()
	{
		Vector<Point> positions = new Vector<Point>();
		
		for (Edge e : this.edges)
		{
			positions.add(e.getLastPoint());
		}
		return positions;
	}
}
