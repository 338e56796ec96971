/*
 * Exercises undo and redo of each kind of history step on the chain built in setUp: input file,
 * then the Transform job, then the output file. Each test applies steps through perform and checks
 * the graph. It then walks back with History.undo/redo or the graph's single-step undo and redo,
 * and compares string snapshots from shape, edgeState and groups. After setUp the history already
 * holds five steps: three node additions and two connections.
 */
package core.history;

import static core.graph.WorkflowScriptTest.*;
import static org.junit.Assert.*;

import core.BooleanParameterGroup;
import core.SelectParameterGroup;
import core.TextParameterGroup;
import core.graph.Edge;
import core.graph.FileNode;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.JobNode;
import core.graph.PointNode;

import gui.GuiTestSupport;
import gui.MainWindowFrame;
import gui.WorkflowPanel;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Undo and redo of every kind of step through the History of a window's workflow, and the
 * history window (J11).
 */
public class HistoryTest {

	private MainWindowFrame frame;
	private WorkflowPanel panel;
	private Graph g;
	/**
	 * Input file node, Transform job node and output file node at indexes 0, 1 and 2, as the shape
	 * strings show.
	 */
	private GraphNode[] n;
	/**
	 * Connection into the job; out is the one leaving it. Kept so tests can check that undo
	 * restores these same objects.
	 */
	private Edge in;
	private Edge out;

	/** Opens the main window with input file -> Transform -> output file. */
	@Before
	public void setUp() throws Exception {
		frame = GuiTestSupport.openMainWindow();
		panel = frame.getWorkflowPanel();
		n = chain(panel, new File("/x"));
		g = panel.getGraph();
		in = n[1].getIncomingEdges().get(0);
		out = n[1].getOutgoingEdges().get(0);
	}

	/** Closes every window. */
	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/** New node and connection steps undone to an empty canvas and redone (J11). */
	@Test
	public void buildingStepsUndoAndRedo() throws Exception {
		String built = shape();
		// Five steps take the graph back to empty: three node additions and two connections.
		edt(() -> g.getHistory().undo(5));
		assertEquals("nodes [] edges []", shape());
		edt(() -> g.getHistory().redo(5));
		assertEquals(built, shape());
		// Redo puts back the original edge object, not an equal copy.
		assertSame(in, g.getEdges().get(0));
	}

	/** Removing a job takes its connections along and undo brings both back; a removed connection likewise (J11). */
	@Test
	public void removeNodeAndConnectionUndoAndRedo() throws Exception {
		String built = shape();
		// Removing the job also drops both connections from the file nodes' edge lists, and a
		// single undo brings all of it back.
		perform(g, new RemoveNodeHistoryObject(n[1], g));
		assertEquals("nodes [in.txt, out.txt] edges []", shape());
		assertEquals(List.of(), n[0].getOutgoingEdges());
		assertEquals(List.of(), n[2].getIncomingEdges());
		edt(g::undo);
		assertEquals(built, shape());
		assertEquals(List.of(in), n[0].getOutgoingEdges());
		edt(g::redo);
		assertEquals("nodes [in.txt, out.txt] edges []", shape());
		edt(g::undo);
		perform(g, new RemoveConnectionHistoryObject(out, g));
		assertEquals("nodes [Transform, in.txt, out.txt] edges [in.txt -> Transform]", shape());
		assertEquals(List.of(), n[2].getIncomingEdges());
		edt(g::undo);
		assertEquals(built, shape());
		assertEquals(List.of(out), n[2].getIncomingEdges());
	}

	/** An added edge point goes on undo and comes back on redo; a removed one returns between the same neighbours; moves swap cells (J11). */
	@Test
	public void edgePointAndMoveStepsUndoAndRedo() throws Exception {
		PointNode first = in.getFirstPointNode();
		// Inserts a point node right of the edge's first point, between it and the job; added is
		// read back through that neighbour link.
		perform(g, new NewPointNodeHistoryObject(in, first, g));
		PointNode added = (PointNode) first.getRightNeighbour();
		Point start = added.getGridPosition();
		assertSame(n[1], added.getRightNeighbour());
		edt(g::undo);
		assertSame(n[1], first.getRightNeighbour());
		edt(g::redo);
		assertSame(added, first.getRightNeighbour());

		// First the point moves to (1, 3), then the job moves from (2, 1) to (3, 4); the undos
		// below reverse them last first, after the removal.
		perform(g, new MoveNodeHistoryObject(g, added, added.getGridPosition(), new Point(1, 3)),
				new MoveNodeHistoryObject(g, n[1], new Point(2, 1), new Point(3, 4)));
		assertEquals(new Point(3, 4), n[1].getGridPosition());
		assertEquals(new Point(1, 3), added.getGridPosition());
		// Removing the point relinks its neighbours directly, so undo must restore both links, not
		// only the node.
		perform(g, new RemoveNodeHistoryObject(added, g));
		assertSame(n[1], first.getRightNeighbour());
		edt(g::undo);
		assertSame(added, first.getRightNeighbour());
		assertSame(n[1], added.getRightNeighbour());
		assertSame(first, added.getLeftNeighbour());
		edt(g::undo);
		assertEquals(new Point(2, 1), n[1].getGridPosition());
		edt(g::undo);
		assertEquals(start, added.getGridPosition());
	}

	/** Names, files, types, order keys and edge information visibility changed, undone and redone (J11). */
	@Test
	public void nameFileAndEdgeStepsUndoAndRedo() throws Exception {
		FileNode file = (FileNode) n[0];
		String oldPath = file.getExternalFileName().getPath();
		String oldResult = n[1].getXMLOutputFile().getName();
		// Six steps, undone one by one by undo(6) below. Setting out's file name also changes the
		// job's XML output file, hence r.xml twice in the expected string.
		perform(g, new ChangeNodeNameHistoryObject(n[1], "Smooth"), new SetExternalFileNameHistoryObject(file, "/y/data.txt"),
				new SetFileNameHistoryObject(out, "r.xml"), new SetEdgeTypeHistoryObject(in, "image"), new SetEdgeOrderKeyHistoryObject(in, "7"),
				new ChangeEdgeInformationVisibiltyHistoryObject(in, true, false, true));
		String changed = "Smooth /y/data.txt [txt] r.xml r.xml image 7 true false true";
		assertEquals(changed, edgeState(file));
		// Setting the converter ID to its current value still resets the incoming edge type from
		// image to trace, as a step of its own.
		perform(g, new SetConverterIDHistoryObject(file, file.getConverterID(), g));
		assertEquals("trace", in.getEdgeFileType());
		edt(g::undo);
		edt(() -> g.getHistory().undo(6));
		assertEquals("Transform " + oldPath + " [txt] " + oldResult + " " + oldResult + " trace 1 false true false", edgeState(file));
		edt(() -> g.getHistory().redo(6));
		assertEquals(changed, edgeState(file));
	}

	/** The Weights group parses count and weights; changed twice, undone and redone, it keeps each edit's values. */
	@Test
	public void dynamicTextParameterUndoKeepsValues() throws Exception {
		JobNode t = (JobNode) n[1];
		TextParameterGroup w = (TextParameterGroup) group(t, "Weights");
		assertEquals("<Count> <Weight1> <Weight2> ... <WeightCount>", w.getFormat());
		// The first number is the weight count: 3 1 2 1 means weights 1, 2, 1. With 2 5 6 7 only 5
		// and 6 reach the command line and 7 is dropped.
		perform(g, text(t, "Weights", "3 1 2 1"));
		assertEquals("-w 3 1 2 1", w.getCommandlineCallString());
		perform(g, text(t, "Weights", "2 5 6 7"));
		assertEquals("-w 2 5 6", w.getCommandlineCallString());
		// Undoing both edits returns the initial 1 1, one weight of 1; redo brings back the first
		// edit's text unchanged.
		edt(() -> g.getHistory().undo(2));
		assertEquals("1 1", w.getDisplayFriendlyValueString());
		edt(g::redo);
		assertEquals("3 1 2 1", w.getDisplayFriendlyValueString());
		perform(g, text(t, "Weights", "0"));
		assertEquals("-w 0", w.getCommandlineCallString());
	}

	/** Select, boolean, enable and visibility changes of parameter groups undone and redone (J11). */
	@Test
	public void parameterGroupStepsUndoAndRedo() throws Exception {
		JobNode t = (JobNode) n[1];
		SelectParameterGroup sort = (SelectParameterGroup) group(t, "Sort");
		BooleanParameterGroup abs = (BooleanParameterGroup) group(t, "Absolute");
		perform(g, new ChangeSelectParameterGroupValuesHistoryObject(t, sort, "ascending", "none"),
				new ChangeBooleanParameterGroupValuesHistoryObject("", abs, true), new ChangeParameterGroupEnable("", group(t, "Limit"), true),
				new ChangeParameterGroupVisibility("", group(t, "Factor"), false));
		String changed = "-s ascending -abs -l 100 false";
		assertEquals(changed, groups(t));
		edt(() -> g.getHistory().undo(4));
		// An unset Absolute and a disabled Limit each give an empty string, hence three spaces
		// between -s none and true.
		assertEquals("-s none   true", groups(t));
		edt(() -> g.getHistory().redo(4));
		assertEquals(changed, groups(t));
	}

	/** The history window lists one line per step and marks the current one; a click jumps, Clear History empties it (J11). */
	@Test
	public void historyWindowListsJumpsAndClears() throws Exception {
		edt(panel::showHistory);
		JList<String> list = panel.getShowHistoryFrame().getHistoryList();
		// One step undone, so the marker sits on the fourth entry, the last step still applied.
		edt(g::undo);
		assertEquals(List.of("Add Input Node (in.txt)\n", "Add Node (Transform)\n", "Add Output Node (out.txt)\n",
				"Connect Nodes (in.txt -> Transform) <--\n", "Connect Nodes (Transform -> out.txt)\n"), entries(list.getModel()));
		edt(() -> {
			// Clicking inside the second row jumps back to that step, leaving only the first two
			// nodes.
			Rectangle cell = list.getCellBounds(1, 1);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 5, cell.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		assertEquals("nodes [Transform, in.txt] edges []", shape());
		assertEquals("Add Node (Transform) <--\n", list.getModel().getElementAt(1));
		edt(() -> g.getHistory().moveToSelectedIndex(4));
		assertEquals(2, g.getEdges().size());
		edt(panel::clearHistory);
		assertEquals(0, list.getModel().getSize());
	}

	/** The sorted node names and connections on the canvas. */
	private String shape() {
		// TreeSets sort names so snapshots ignore list order; equal names would collapse into one
		// entry.
		TreeSet<String> nodes = new TreeSet<String>();
		TreeSet<String> edges = new TreeSet<String>();
		g.getAbstractNodes().forEach(node -> nodes.add(node.getName()));
		g.getEdges().forEach(e -> edges.add(e.getDisplayFriendlyName()));
		return "nodes " + nodes + " edges " + edges;
	}

	/**
	 * Order of the expected strings: job name, input path and types, outgoing file name, job's XML
	 * output name, incoming type, order key, then its name, type and key visibility.
	 */
	private String edgeState(FileNode file) {
		return n[1].getName() + " " + file.getExternalFileName().getPath() + " " + file.getExternalFileName().getTypes() + " "
				+ out.getFileName().getName() + " " + n[1].getXMLOutputFile().getName() + " " + in.getEdgeFileType() + " " + in.getOrderKey()
				+ " " + in.isFileNameVisible() + " " + in.isFileTypeVisible() + " " + in.isOrderKeyVisible();
	}

	private static String groups(JobNode t) {
		return group(t, "Sort").getCommandlineCallString() + " " + group(t, "Absolute").getCommandlineCallString() + " "
				+ group(t, "Limit").getCommandlineCallString() + " " + group(t, "Factor").isVisible();
	}

	/**
	 * Copies the model so it compares with List.of, since List equality looks only at elements and
	 * order.
	 */
	private static List<String> entries(ListModel<String> model) {
		List<String> result = new Vector<String>();
		for (int i = 0; i < model.getSize(); i++) {
			result.add(model.getElementAt(i));
		}
		return result;
	}
}
