/*
 * Builds the three-node chain in a scratch folder and applies a broad mix of history steps. It
 * saves the workflow, checks that the file parses as XML, and loads it into a second main window.
 * describe reduces each graph to sorted text lines, so equal strings mean the same nodes,
 * positions, parameters and connections whatever the list order.
 */
package core.storage;

import static core.graph.WorkflowScriptTest.*;
import static org.junit.Assert.*;

import core.BooleanParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.graph.BasicNode;
import core.graph.Edge;
import core.graph.FileNode;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.JobNode;
import core.graph.PointNode;
import core.history.*;

import gui.GuiTestSupport;
import gui.WorkflowPanel;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;

/**
 * Saving a workflow (J4) and loading it back (J3).
 */
public class WorkflowStorageTest {

	/**
	 * Scratch folder made by the test and deleted with its contents in tearDown.
	 */
	private File dir;

	/** Closes every window and removes the scratch folder. */
	@After
	public void tearDown() throws Exception {
		closeAll();
		deleteTree(dir);
	}

	/**
	 * A saved workflow is well-formed XML, also with &amp;, &lt; and &gt; in names, key and folder,
	 * and loads into a fresh window as the same workflow (J4, J3).
	 */
	@Test
	public void savedWorkflowLoadsBackTheSame() throws Exception {
		// The folder name holds &, < and >, so the saved path must be escaped for the file to
		// parse.
		dir = Files.createTempDirectory("wf & <x>").toFile();
		WorkflowPanel panel = GuiTestSupport.openMainWindow().getWorkflowPanel();
		GraphNode[] n = chain(panel, dir);
		JobNode t = (JobNode) n[1];
		Graph g = panel.getGraph();
		Edge in = t.getIncomingEdges().get(0);
		Edge out = t.getOutgoingEdges().get(0);
		PointNode first = in.getFirstPointNode();
		perform(g, new NewPointNodeHistoryObject(in, first, g));
		PointNode added = (PointNode) first.getRightNeighbour();
		// Covers point moves, a user-positioned point on the output edge, parameter values and
		// flags, order key, visibility, file name, a rename and a node move.
		perform(g, new MoveNodeHistoryObject(g, added, added.getGridPosition(), new Point(1, 3)),
				new ChangePointNodeUserPositioned(out.getFirstPointNode(), true),
				new MoveNodeHistoryObject(g, out.getFirstPointNode(), out.getFirstPointNode().getGridPosition(), new Point(3, 0)),
				text(t, "Weights", "3 1 2 1"), new ChangeSelectParameterGroupValuesHistoryObject(t, (SelectParameterGroup) group(t, "Sort"), "descending", "none"),
				new ChangeBooleanParameterGroupValuesHistoryObject("", (BooleanParameterGroup) group(t, "Absolute"), true),
				new ChangeParameterGroupEnable("", group(t, "Limit"), true), new ChangeParameterGroupVisibility("", group(t, "Factor"), false),
				new SetEdgeOrderKeyHistoryObject(out, "<5>"), new ChangeEdgeInformationVisibiltyHistoryObject(out, true, false, true),
				new SetFileNameHistoryObject(out, "result.xml"), new ChangeNodeNameHistoryObject(t, "Smooth & Sort"),
				new MoveNodeHistoryObject(g, n[2], n[2].getGridPosition(), new Point(5, 2)));
		edt(() -> {
			panel.setBatchName("demo <&>");
			panel.setOutputFolder(dir.getPath());
		});
		String saved = describe(g);
		File file = new File(dir, "demo.xml");
		edt(() -> panel.saveGraph(file.getPath()));
		// Parsing throws on malformed XML, failing the test before anything is loaded.
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);

		WorkflowPanel other = GuiTestSupport.openMainWindow().getWorkflowPanel();
		edt(() -> other.loadGraph(file.getPath(), false));
		assertEquals(saved, describe(other.getGraph()));
		// Spot checks that the edits were captured: the renamed job stays at cell (2, 1), and the
		// output edge keeps its file, key, flags and single point at (3, 0).
		assertTrue(saved, saved.contains("Smooth & Sort [2, 1]") && saved.contains("result.xml <5> true false true [[3, 0]]"));
	}

	/** Describes names, places, files, parameter values and connections of the workflow. */
	private static String describe(Graph g) {
		TreeSet<String> lines = new TreeSet<String>();
		for (GraphNode node : g.getAbstractNodes()) {
			String line = node.getName() + " " + node.getGridPosition();
			if (node instanceof FileNode) {
				line += " " + ((FileNode) node).getExternalFileName().getPath() + " " + ((FileNode) node).getExternalFileName().getTypes();
			} else {
				// Every node that is not a file node is treated as a job.
				for (ParameterGroup p : ((JobNode) node).getParameterGroups()) {
					line += " " + p.getName() + "=" + p.getDisplayFriendlyValueString() + "/" + p.isEnabled() + "/" + p.isVisible();
				}
			}
			// Point.toString gives java.awt.Point[x=2,y=1]; this turns it into [2, 1].
			lines.add(line.replace("java.awt.Point[x=", "[").replace(",y=", ", "));
		}
		for (Edge e : g.getEdges()) {
			String points = "";
			// Walks point nodes left to right from the first, stopping at the first neighbour that
			// is not a point node.
			for (BasicNode p = e.getFirstPointNode(); p instanceof PointNode; p = ((PointNode) p).getRightNeighbour()) {
				points += ", [" + p.getGridPosition().x + ", " + p.getGridPosition().y + "]";
			}
			// substring(2) strips the comma and space added before the first point.
			lines.add(e.getDisplayFriendlyName() + " " + e.getEdgeFileType() + " " + e.getFileName().getName() + " " + e.getOrderKey() + " "
					+ e.isFileNameVisible() + " " + e.isFileTypeVisible() + " " + e.isOrderKeyVisible() + " [" + points.substring(2) + "]");
		}
		// First line is the graph name and output folder, then the sorted node and edge lines.
		return g.getName() + " " + g.getOutputFolder() + "\n" + String.join("\n", lines);
	}
}
