package core.storage;

import core.BooleanParameterGroup;
import core.FileNameParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.TextParameterGroup;
import core.TypedFile;
import core.graph.Edge;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.InputFileNode;
import core.graph.JobNode;
import core.graph.OutputFileNode;
import core.history.ChangeTextParameterGroupValuesHistoryObject;

import gui.WorkflowPanel;
import gui.helper.DialogManager;
import gui.helper.Grid;

import helper.SmallHelpers;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Liest einen im XML gespeicherten Graph ein.
 * 
 */
public class GraphLoader extends BasicXMLReader
{
	/**
	 * Zeiger zum aktuellen WorkflowPanel.
	 */
	private WorkflowPanel workflowPanel;

	/**
	 * Zeiger to the ConfigurationXMLReader, que to be able to get informations about jobs.
	 */
	private ConfigurationXMLReader configurationXmlReader;

	/**
	 * NodeList of all Nodes in the XML.
	 */
	private NodeList nodeXMLNodes;

	/**
	 * NodeList of all Edges in the XML.
	 */
	private NodeList edgeXMLNodes;

	/**
	 * Konstruktor zum Einlesen einer XML-Datei.
	 * 
	 * @param filePath : Speicherort der Datei, die gelesen werden soll.
	 * @param configurationXmlReader : ConfigurationXMLReader zum auslesen der InputConverter bzw. Jobs.
	 * @param workflowPanel : Zeiger auf das WorkflowPanel des aktuellen Tabs, das die Daten anzeigen soll.
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws XPathExpressionException
	 */
	public GraphLoader(String filePath, ConfigurationXMLReader configurationXmlReader, WorkflowPanel workflowPanel) throws ParserConfigurationException,
					SAXException, IOException, XPathExpressionException
	{
		/*
		 * Constructor of super class will to call the method openFile(filePath).
		 */
		super(filePath);

		/*
		 * Save necessary references.
		 */
		this.workflowPanel = workflowPanel;
		this.configurationXmlReader = configurationXmlReader;
	}

	/**
	 * Opens a file in the specified path and makes it the 'active' document to read.
	 * 
	 * @param filePath
	 * @throws XPathExpressionException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	@Override
	protected void openFile(String filePath) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException
	{
		super.openFile(filePath);

		// Both lists are built once, when the file is opened. loadGraph iterates them later, so
		// openFile must run before loadGraph.
		nodeXMLNodes = getNodeListOfXPathExpression(document, "/workflow/nodes/node");
		edgeXMLNodes = getNodeListOfXPathExpression(document, "/workflow/edges/edge");
	}

	/**
	 * Ruft den WorflowNamen aus der XML ab.
	 * 
	 * @return Namen des Workflows.
	 */
	public String getWorkflowName()
	{
		return getValuesOfFirstTextNodeBelowXPathNodes(document, "/workflow[1]/general[1]/name[1]");
	}

	/**
	 * Retrieves the name of the folder from the XML File to overwrite the folder entered by the user.
	 * 
	 * @return String.
	 */
	public String getWorkflowFolder()
	{
		return getValuesOfFirstTextNodeBelowXPathNodes(document, "/workflow[1]/general[1]/folder[1]");
	}

	/**
	 * Retrieves the exportFolder from the XML File
	 * 
	 * @return The exportFolder.
	 */
	public String getExportFolder()
	{
		return getValuesOfFirstTextNodeBelowXPathNodes(document, "/workflow[1]/general[1]/path[1]");
	}

	/**
	 * Loads the Graph with all informations out of the XML. Also tests, if all files that need to be read via a FileOpenDialog exists and, if not, opens
	 * the dialog to choose another file.
	 * 
	 * @param checkFiles : True, if the method must verify the files that have to be read and if false if it does not have to check the files.
	 * @param defaultFolder : Standard-Folder, that is used if there is no FolderName in the loaded XML.
	 * @return The Graph, the GraphLoader read in, is returned.
	 */
	public Graph loadGraph(boolean checkFiles, String defaultFolder)
	{
		// Maps XML node ids to created nodes so createEdge can resolve from and to. A duplicate id
		// overwrites the earlier entry, but both nodes are still added to the graph.
		HashMap<Integer, GraphNode> nodes = new HashMap<Integer, GraphNode>();
		// This local grid only converts stored pixel coordinates to cells. The nodes themselves
		// are built on the panel's grid.
		Grid grid = new Grid(1, 1, 100, 50, false);
		grid.setSize(2000, 2000);

		/*
		 * Create a new Graph. First check, if there is a folder name in the XML. If not, use the default folder, otherwise override it with the one in the
		 * XML.
		 */
		String folder = defaultFolder;
		// The folder from the XML wins over defaultFolder whenever it holds non-blank text.
		if ((getWorkflowFolder().trim().equals("") == false))
			folder = getWorkflowFolder().trim();

		Graph graph =
						new Graph(getWorkflowName().trim(), folder, getExportFolder().trim(), configurationXmlReader, workflowPanel,
										workflowPanel.getShowHistoryFrame());

		/*
		 * Liest alle Knoten in den Graph ein. Read all Nodes from the XML.
		 */
		for (int i = 0; i < nodeXMLNodes.getLength(); i++)
		{
			/*
			 * Read the ID of the node that is used for the connection to the edges.
			 */
			int nodeId = Integer.valueOf(getValuesOfFirstTextNodeBelowXPathNodes(nodeXMLNodes.item(i), "id[1]").trim());
			// A node whose job is unknown is reported and skipped. Edges that refer to its id
			// later fail with NoNodeException and are also reported and skipped.
			try
			{
				/*
				 * Create a new GraphNode out of the node from the XML.
				 */
				GraphNode node = createAbstractNode(nodeXMLNodes.item(i), graph, grid, checkFiles);

				/*
				 * Map the node on its id.
				 */
				nodes.put(nodeId, node);

				/*
				 * Add the node to the graph.
				 */
				graph.addNode(node);
			}
			catch (NoJobException e)
			{
				// Show an error message about the missing job, if there was one
				JOptionPane.showMessageDialog(workflowPanel, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		/*
		 * Liest alle Kanten 
		 */
		for (int i = 0; i < edgeXMLNodes.getLength(); i++)
		{
			// Edges are read only after all nodes, because createEdge looks up both endpoints in
			// the id map.
			try
			{
				// Creates a new edge between the two nodes which is returned by createEdge()
				graph.addEdge(createEdge(edgeXMLNodes.item(i), nodes, grid));
			}
			catch (NoNodeException e)
			{
				// If there was a problem with a Node, show an error message
				JOptionPane.showMessageDialog(workflowPanel, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		return graph;
	}

	/**
	 * Creates a new node from the xml.
	 * 
	 * @param node : XML node to prospect.
	 * @param graph : Graph, where the new node will be put in.
	 * @param grid : Raster to calculate the position of the node.
	 * @param checkFiles : True, if the method must verify the files that have to be read and if false if it does not have to check the files.
	 * @return A new GraphNode.
	 * @throws NoJobException If the job, assigned to this XMLNode does not exist in the configuration xml.
	 */
	private GraphNode createAbstractNode(Node node, Graph graph, Grid grid, boolean checkFiles) throws NoJobException
	{
		GraphNode newNode = null;
		File file;
		String filePath;
		int softwareID;
		int inputConverterID;

		/*
		 * Liest den Namen des Knotens aus.
		 */
		String name = getValuesOfFirstTextNodeBelowXPathNodes(node, "name[1]").trim();

		/*
		 * Liest die Koordinanten (die Pixel) des Knotens aus.
		 */
		String coords = getValuesOfFirstTextNodeBelowXPathNodes(node, "coords[1]").trim();

		/*
		 * Liest die Gitter-Koordinaten des Knotens aus (wenn er schonmal exportiert wrde).
		 */
		String gridCoords = getValuesOfFirstTextNodeBelowXPathNodes(node, "gridcoords[1]").trim();

		// Is this an InputFileNode?
		if (getStringOfXPathExpression(node, "count(input[1])").equals("1"))
		{
			/*
			 * Test, ob die Inputfile vorhanden ist und ersetzt ggf. den Namen und den Pfad mit dem Einen der ausgesucht wurde.
			 */
			String fileName = getValuesOfFirstTextNodeBelowXPathNodes(node, "input[1]/file[1]/name[1]").trim();
			filePath = getValuesOfFirstTextNodeBelowXPathNodes(node, "input[1]/file[1]/path[1]").trim();
			filePath = normalizePath(filePath);
			file = new File(filePath + fileName);

			/*
			 * Find InputConverter
			 */
			String fileType = getValuesOfFirstTextNodeBelowXPathNodes(node, "input[1]/file[1]/type[1]").trim();
			inputConverterID = configurationXmlReader.getInputConverterIDByInputType(fileType);

			// The readability check and the dialog only run when checkFiles is set. Declining or
			// cancelling keeps the original file.
			if (checkFiles && SmallHelpers.fileReadable(file) == false)
			{
				/*
				 * Fehler: Es muss nach einem neuen File gesucht werden.
				 */
				if (JOptionPane.showConfirmDialog(workflowPanel,
								"The loaded workflow uses the file " + file.getPath() + "\nas input file. It does not exist or you don't have the rights to access it."
												+ "\nWould you like to select another file?"
								, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
								null) == JOptionPane.YES_OPTION)
				{
					File newFile = DialogManager.showOpenDialog(filePath, fileName, ".*", workflowPanel);
					if (newFile != null)
					{
						file = newFile;
					}
				}
			}

			/*
			 * Create a new InputFileNode with the values we found above.
			 */
			newNode =
							new InputFileNode(-1, -1, configurationXmlReader, workflowPanel.getGrid(), inputConverterID, graph, new TypedFile(file.getPath(),
											fileType));
			newNode.setName(name);
		}
		else
		// Is this an OutputFileNode?
		if (getStringOfXPathExpression(node, "count(output[1])").equals("1"))
		{
			/*
			 * Test, wether the outputfile is writeable and replaces the name and the path with the choosen one, if neccesary.
			 */
			String fileName = getValuesOfFirstTextNodeBelowXPathNodes(node, "output[1]/file[1]/name[1]").trim();
			filePath = getValuesOfFirstTextNodeBelowXPathNodes(node, "output[1]/file[1]/path[1]").trim();
			filePath = normalizePath(filePath);
			file = new File(filePath + fileName);

			/*
			 * Find OutputConverter
			 */
			String fileType = getValuesOfFirstTextNodeBelowXPathNodes(node, "output[1]/file[1]/type[1]").trim();
			int outputConverterID = configurationXmlReader.getOutputConverterIDByOutputType(fileType);
			// Same as for input files, but the check is for writeability and a save dialog is
			// used.
			if (checkFiles && SmallHelpers.fileWriteable(file) == false)
			{
				/*
				 * Error: The output file cannot be written, so ask for another one.
				 */
				if (JOptionPane.showConfirmDialog(workflowPanel,
								"The loaded workflow uses the file " + file.getPath() + "\nas output file."
												+ " You don't have the rights to access the specified file"
												+ " or the directory it is located in does not exist.\nWould you like to select another file?"
								, "Warning - " + file.getPath(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null) == JOptionPane.YES_OPTION)
				{
					File newFile = DialogManager.showSaveDialog(filePath, fileName, ".*", workflowPanel, false);
					if (newFile != null)
					{
						file = newFile;
					}
				}
			}

			/*
			 * Create new OutputFileNode with values above.
			 */
			newNode =
							new OutputFileNode(-1, -1, configurationXmlReader, workflowPanel.getGrid(), outputConverterID, graph, new TypedFile(file.getPath(),
											fileType));
			newNode.setName(name);
		}
		else
		/*
		 * Check, if the node is a JobNode.
		 */
		if (getStringOfXPathExpression(node, "count(job[1])").equals("1"))
		{
			/*
			 * Search for the job. If the job is not available in the configuration xml, -1 is returned. In this case, throw a NoJobException.
			 */
			softwareID = configurationXmlReader.getProgrammIDByName(getValuesOfFirstTextNodeBelowXPathNodes(node, "job[1]/name[1]").trim());
			// The configuration lookup returns -1 for an unknown name. The exception then carries
			// -1, not the name.
			if (softwareID == -1)
			{
				throw new NoJobException(softwareID);
			}

			/*
			 * Erstellt einen neuen Knoten auerhalb des Grids
			 */
			newNode = new JobNode(-1, -1, configurationXmlReader, workflowPanel.getGrid(), softwareID, graph);
			newNode.setName(name);

			// Names of unknown parameters are collected one per line and reported in a single
			// dialog per job node.
			String nonExisitingParameters = "";
			/*
			 * Setzt die gespeicherten werte der Parameter.
			 */
			NodeList nodeXMLParameter = getNodeListOfXPathExpression(node, "job[1]/parameterlist/parameter");
			for (int i = 0; i < nodeXMLParameter.getLength(); i++)
			{
				nonExisitingParameters += readParameterValues(nodeXMLParameter.item(i), (JobNode) newNode);
			}
			if (nonExisitingParameters.equals("") == false)
			{
				JOptionPane.showMessageDialog(workflowPanel, "The following parameters could not be found: \n" + nonExisitingParameters, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}

		/*
		 * An dieser Stelle haben wir im GraphNode nun alle wichtigen Informationen und setzen ihn auf die Position im Grid, die am Nchsten an der
		 * in den Koordinaten gespeicherten Position liegt.
		 */
		Point newPoint = null;
		// Stored grid coordinates are used directly. Pixel coords are only a fallback for files
		// without gridcoords. Both are expected as "x y" separated by one space, otherwise parsing
		// throws.
		if (gridCoords.equals(""))
			newPoint = grid.getNearestCell(Integer.valueOf(coords.split(" ")[0]), Integer.valueOf(coords.split(" ")[1]));
		else
			newPoint = new Point(Integer.valueOf(gridCoords.split(" ")[0]), Integer.valueOf(gridCoords.split(" ")[1]));
		// If the XML node has neither input, output nor job, newNode is still null here.
		newNode.moveToGridCoordinates(newPoint);

		return newNode;
	}

	/**
	 * Sets a single parameter to the value read out of the given XML node.
	 * If the parameter can not be found, a String containing its name is returned.
	 * @param node : The parameter node.
	 * @param jobNode : The jobNode to which the parameter belongs.
	 * @return If the node is not found, its name will be returned, otherwise an empty String is returned.
	 */
	private String readParameterValues(Node node, JobNode jobNode)
	{
		String result  = "";
		
		/*
		 * Holt die Parameter der Node.
		 */
		Vector<ParameterGroup> parameter = jobNode.getParameterGroups();

		/*
		 * Liest den Namen des Parameters ein.
		 */
		String parameterName = getValuesOfFirstTextNodeBelowXPathNodes(node, "name[1]").trim();

		/*
		 * Liest den Wert des Parameters ein.
		 */
		String parameterValue = getValuesOfFirstTextNodeBelowXPathNodes(node, "value[1]").trim();

		/*
		 * Liest die Visiblity des Parameters ein.
		 */
		boolean parameterVisiblity = getValuesOfFirstTextNodeBelowXPathNodes(node, "visible[1]").trim().equalsIgnoreCase("true");

		/*
		 * Liest den Enable der Parameter ein.
		 */
		boolean parameterEnable = getValuesOfFirstTextNodeBelowXPathNodes(node, "enable[1]").trim().equalsIgnoreCase("true");

		/*
		 * Durchsucht die Liste der Parameter, um den Parameter mit dem gleichen Namen zu finden.
		 */
		ParameterGroup parameterGroup = SmallHelpers.findParameterGroupByName(parameterName, parameter);

		/*
		 * Found a parameter? => Update it!
		 */
		if (parameterGroup != null)
		{
			/*
			 * Setzen der Visibility.
			 */
			parameterGroup.setVisible(parameterVisiblity);

			/*
			 * Setzen des Enables
			 */
			parameterGroup.setEnable(parameterEnable);

			/*
			 * Ermittel den Typ des Parameters und geht dahingehend vor den Wert zu setzen.
			 */
			if (parameterGroup instanceof BooleanParameterGroup || parameterGroup instanceof FileNameParameterGroup)
			{
				// Der Wert dieser Parameter wird nicht aus der XML gesetzt.
			}
			else
			if (parameterGroup instanceof SelectParameterGroup)
			{
				/*
				 * Wenn der Parameter ein ChoiceParameter ist, wird in die eigene Methode gesprungen, um die Temporren Notifications richtig zu behandeln.
				 */
				((SelectParameterGroup) parameterGroup).setChoiceValue(parameterValue);
			}
			else
			if (parameterGroup instanceof TextParameterGroup)
			{
				/*
				 * Wenn der Parameter ein TextParameter ist, wird in die eigene Methode gesprungen, um die Temporren Notifications richtig zu behandeln.
				 */
				/* 
				 * Parse the value of the parameter to the TextParameterValues.
				 */
				((TextParameterGroup) parameterGroup).parseInputToTemporaryValues(parameterValue);
				
				/*
				 * Adopts the changes at the physical ParameterValues.
				 */
				ChangeTextParameterGroupValuesHistoryObject ho = new ChangeTextParameterGroupValuesHistoryObject("", (TextParameterGroup) parameterGroup, ((TextParameterGroup) parameterGroup).createHistoryObjectsToAdoptNewValues());
				// Parsing only fills the temporary values. Performing the history object is what
				// applies them to the group.
				ho.performAction();
			}
		} 
		else 
		{
			// The parameter is not set. Its name is returned, newline-terminated, so the caller
			// can concatenate the names.
			result = parameterName + "\n";
		}
		
		return result;
	}

	/**
	 * Erstellt eine neue Edge und setzt den Start- und Zielknoten.
	 * @param edgeXml : an XML node that contains the informations about an edge.
	 * @param nodes : Map of all nodes that are in the graph, keyed by their id from the XML.
	 * @param grid : Raster for the position of the PointNodes to calculate the correct values.
	 * @return The new edge.
	 * @throws NoNodeException when the start or target node of the edge could not be found in the nodes map.
	 */
	private Edge createEdge(Node edgeXml, HashMap<Integer, GraphNode> nodes, Grid grid) throws NoNodeException
	{
		/*
		 * Read out the ids of the nodes the nodes that are connected with the edge.
		 */
		int fromID = Integer.valueOf(getValuesOfFirstTextNodeBelowXPathNodes(edgeXml, "from[1]").trim());
		int toID = Integer.valueOf(getValuesOfFirstTextNodeBelowXPathNodes(edgeXml, "to[1]").trim());

		/*
		 * Search for the nodes.
		 */
		GraphNode fromNode = nodes.get(fromID);
		GraphNode toNode = nodes.get(toID);

		/*
		 * When a node has not been found, throw a NoNodeException.
		 */
		if(fromNode == null)
			throw new NoNodeException(fromID);
		if(toNode == null)
			throw new NoNodeException(toID);

		/*
		 * The orderKey must be loaded or, if it cannot be found in the XML, it has to be set to a default value.
		 */
		String orderKey = getValuesOfFirstTextNodeBelowXPathNodes(edgeXml, "orderkey[1]").trim();
		if (orderKey.equals(""))
		{
			// A missing order key is taken from the target node's next free key, so it depends on
			// the edges already added to that node.
			orderKey = toNode.getNextFreeOrderKey();
		}

		String fileName = getValuesOfFirstTextNodeBelowXPathNodes(edgeXml, "file[1]/name[1]").trim();
		String filePath = getValuesOfFirstTextNodeBelowXPathNodes(edgeXml, "file[1]/path[1]").trim();
		filePath = normalizePath(filePath);
		String fileType = getValuesOfFirstTextNodeBelowXPathNodes(edgeXml, "file[1]/type[1]").trim();
		// Read out the visibility values
		boolean nameVisibility = getStringOfXPathExpression(edgeXml, "file[1]/name[1]/@visible[1]").equals("true");
		// Type visibility defaults to true: only an explicit "false" hides it. Name and order key
		// visibility default to false: only an explicit "true" shows them.
		boolean typeVisibility = !getStringOfXPathExpression(edgeXml, "file[1]/type[1]/@visible[1]").equals("false");
		boolean orderKeyVisibility = getStringOfXPathExpression(edgeXml, "orderkey[1]/@visible[1]").equals("true");

		// Create a new Edge based on the values from before
		Edge edge = new Edge(fromNode, toNode, orderKey);
		edge.setVisibilty(nameVisibility, typeVisibility, orderKeyVisibility);
		edge.setEdgeFileType(fileType);
		// The file name is stored on the source node, not on the edge. A later edge from the same
		// node overwrites the value.
		fromNode.setXMLFileName(filePath+fileName);

		Vector<String> pointCoordinates = getValuesOfAllTextNodesBelowXPathNodes(edgeXml, "points/point");
		Vector<String> pointCoordinatesFromGrid = getValuesOfAllTextNodesBelowXPathNodes(edgeXml, "points/gridpoint");

		/*
		 * At first, check wether the XML has the informations from the grid.
		 * If this is not loaded, we got an older version and have to use the old set of values.
		 */
		if (pointCoordinatesFromGrid.size() > 0)
		{
			/*
			 * Remove old values (which have been found out heuristically) and set the founded ones.
			 */
			edge.deleteAllPointNodes();
			
			/*
			 * Die Koordinaten der Eckpunkte.
			 */
			for(String gridCoordinates : pointCoordinatesFromGrid)
			{
				int newX = Integer.valueOf(gridCoordinates.trim().split(" ")[0]);
				int newY = Integer.valueOf(gridCoordinates.trim().split(" ")[1]);
	
				// As we found (-1;-1) as position for a deleted PointNode, this case must be filtered here and a null object must be added to the edge.
				if (newX != -1 && newY != -1)
				{
					edge.createNewPointNodeAfterLastPointNode(new Point(newX, newY));
				}
				else
				{
					// A gridpoint of -1 in either coordinate stands for a deleted point. Null is
					// still appended so the positions of the following points keep their index.
					edge.createNewPointNodeAfterLastPointNode(null);
				}
			}
		}
		else
		{
			/*
			 * Otherwise, we old values that could only be created heuristically and have to calculate these ones.
			 */
			boolean replacePoints = true;
			/*
			 * Wenn die Edge genau einen Eckpunkt hat, wird geprueft, ob er nur der berechnete Mittelpunkt ist.
			 */
			if (pointCoordinates.size() == 1)
			{
				// The XPath compares id against the value padded with one space on each side, so a
				// node is found only if its stored id text has exactly that padding, unlike the
				// trimmed ids read in loadGraph.
				String fromNodeCoordinates =
								getValuesOfFirstTextNodeBelowXPathNodes(document, "/workflow/nodes/node[id=' " + fromID + " '][1]/coords[1]");
				String toNodeCoordinates =
								getValuesOfFirstTextNodeBelowXPathNodes(document, "/workflow/nodes/node[id=' " + toID + " '][1]/coords[1]");

				int pointFromCoordinateX = Integer.valueOf(fromNodeCoordinates.trim().split(" ")[0]);
				int pointFromCoordinateY = Integer.valueOf(fromNodeCoordinates.trim().split(" ")[1]);
				int pointToCoordinateX = Integer.valueOf(toNodeCoordinates.trim().split(" ")[0]);
				int pointToCoordinateY = Integer.valueOf(toNodeCoordinates.trim().split(" ")[1]);

				// Halves the distance from the target node to the source node, so the result is
				// the midpoint of the two stored node coordinates. The division is integer
				// division, truncating toward zero, e.g. from 10 and to 3 gives 3 + 7/2 = 3 + 3 = 6.
				int pointXCoordinate = pointToCoordinateX + (pointFromCoordinateX - pointToCoordinateX) / 2;
				int pointYCoordinate = pointToCoordinateY + (pointFromCoordinateY - pointToCoordinateY) / 2;

				/*
				 * Der einzige gespeicherte Eckpunkt.
				 */
				String basicPointCoordinates = pointCoordinates.get(0);

				int x = Integer.valueOf(basicPointCoordinates.trim().split(" ")[0]);
				int y = Integer.valueOf(basicPointCoordinates.trim().split(" ")[1]);

				/*
				 * If the stored point lies exactly in the middle between both nodes, we do not have to replace it.
				 */
				if (x == pointXCoordinate && y == pointYCoordinate)
				{
					replacePoints = false;
				}
			}

			// A single stored point equal to the computed midpoint is left out, so the edge keeps
			// the points it created in its own constructor. Any other list, including an empty
			// one, replaces those points.
			if (replacePoints)
			{
				/*
				 * There is an explizit list of points in the XML, the edges has to have.
				 */

				/*
				 * Delete all old points the edge has.
				 */
				edge.deleteAllPointNodes();

				/*
				 * Fgt die vorhandenen Punkte hinzu.
				 */
				for (String pointCoordinate : pointCoordinates)
				{
					int x = Integer.valueOf(pointCoordinate.trim().split(" ")[0]);
					int y = Integer.valueOf(pointCoordinate.trim().split(" ")[1]);

					Point nearestCell = grid.getNearestCell(x, y);
					edge.createNewPointNodeAfterLastPointNode(nearestCell);
				}
			}
		}
		return edge;
	}

	/**
	 * This method takes a folder (depends on if it is a system independent path or not).
	 * If the last character is not a FileSeparator-symbol, the method returns the path with
	 * appended FileSeparator for the operating system the user uses.
	 * @param path The absolute or relative path to the folder, the user wants to normalize.
	 * @return The normalized path.
	 */
	private String normalizePath(String path)
	{
		// If the path is shorter than one, it does not have to be normalized.
		// If a path does not end with the FileSeparator, the method adds this character to normalize the Path
		if (path.length() > 0 && path.endsWith(File.separator) == false)
		{
			// An empty path stays empty, so the file name alone is then used as a relative path.
			// Otherwise exactly one separator is added, e.g. "data" becomes "data/" on Unix.
			path = path + File.separator;
		}
		return path;
	}

}
