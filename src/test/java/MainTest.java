import static core.graph.WorkflowScriptTest.*;
import static org.junit.Assert.*;

import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.JobNode;

import gui.AboutFrame;
import gui.GuiTestSupport;
import gui.MainWindowFrame;
import gui.WorkflowPanel;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The launcher: usage (J1), start with a configuration (J2), opening a workflow (J3) and the
 * automatic GUI test (J17).
 */
public class MainTest {

	/**
	 * Expected inside the output, after the name line.
	 */
	private static final String USAGE = "Usage: profido.sh [OPTIONS] [INPUT-FILE] [EXPORT-FILE]\n";

	private File dir;
	private File workflow;

	/** Writes a workflow whose input file is missing. */
	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("wf").toFile();
		workflow = new File(dir, "wf.xml");
		// Values are padded with spaces. The assertions expect them read trimmed, e.g. the node
		// name "in".
		String file = "<file><name> %s </name><path> " + dir + " </path><type> txt </type></file>";
		String edge = "<edge><from> %d </from><to> %d </to><orderkey> 1 </orderkey><points><gridpoint> -1 -1 </gridpoint></points>"
				+ "<file><name> %s </name><type> trace </type></file></edge>";
		// missing.txt is never created, so opening the workflow would ask about it unless -n is
		// given.
		Files.writeString(workflow.toPath(), "<workflow><general><name> demo </name><folder> " + dir + " </folder></general><nodes>"
				+ "<node><id> 0 </id><name> in </name><gridcoords> 0 0 </gridcoords><input>" + String.format(file, "missing.txt") + "</input></node>"
				+ "<node><id> 1 </id><name> T </name><gridcoords> 2 1 </gridcoords><job><name> Transform </name><parameterlist>"
				+ "<parameter><name> Weights </name><value> 2 1 1 </value><visible> true </visible><enable> true </enable></parameter>"
				+ "</parameterlist></job></node>"
				+ "<node><id> 2 </id><name> out </name><gridcoords> 4 2 </gridcoords><output>" + String.format(file, "out.txt") + "</output></node>"
				+ "</nodes><edges>" + String.format(edge, 0, 1, "a.xml") + String.format(edge, 1, 2, "b.xml") + "</edges></workflow>");
	}

	/** Closes every window and removes the scratch folder. */
	@After
	public void tearDown() throws Exception {
		closeAll();
		deleteTree(dir);
	}

	/** -h, --help and an unknown option print the usage, the unknown option named first, and open no window (J1). */
	@Test
	public void usageForHelpAndUnknownOption() throws Exception {
		for (String option : new String[] { "-h", "--help" }) {
			// Each help option on its own.
			String out = captureOut(() -> main.main(new String[] { option }));
			assertTrue(out, out.startsWith(AboutFrame.NAME + " ") && out.contains(USAGE));
		}
		String out = captureOut(() -> main.main(new String[] { "-x" }));
		assertTrue(out, out.startsWith("The following parameters are unknown: -x\n" + AboutFrame.NAME + " ") && out.contains(USAGE));
		// Printing the usage leaves no main window.
		assertNull(window());
	}

	/** "-c" and "-n" consume what is theirs, "-h" wins, the unknown options are listed comma-separated. */
	@Test
	public void optionParsing() throws Exception {
		// "-c" takes "-y" as its configuration path, so "-y" is not reported as unknown. "-h"
		// still prints the usage.
		String out = captureOut(() -> main.main(new String[] { "-c", "-y", "-h" }));
		assertTrue(out, out.startsWith(AboutFrame.NAME + " ") && out.contains(USAGE));
		// "-n" takes no value, so "-x" and "-y" are both unknown and listed in the order given.
		out = captureOut(() -> main.main(new String[] { "-n", "-x", "-h", "-y", workflow.getPath() }));
		assertTrue(out, out.startsWith("The following parameters are unknown: -x, -y\n"));
		assertNull(window());
	}

	/** With -c the window offers the programs of that configuration, without it those of ./software.xml (J2). */
	@Test
	public void addJobListsProgramsOfConfiguration() throws Exception {
		File config = new File(dir, "other.xml");
		// Renaming Plot to Chart shows which configuration the menu came from. This reads
		// ./software.xml, so the test must run in the project root.
		Files.writeString(config.toPath(), Files.readString(new File("software.xml").toPath()).replace("<name>Plot</name>", "<name>Chart</name>"));
		main.main(new String[] { "-c", config.getPath() });
		assertEquals(List.of("Transform", "Chart"), addJobItems());
		// Closes the first window so window() finds the second one.
		closeAll();
		main.main(new String[0]);
		assertEquals(List.of("Transform", "Plot"), addJobItems());
	}

	/**
	 * The launcher opens a workflow given as argument, with -n without asking for its missing input
	 * file, in a window that shows every node's whole cell (J3).
	 */
	@Test
	public void opensWorkflowWithoutFileChecks() throws Exception {
		// An empty list means no dialog came up. "No" only answers a missing-file question, should
		// one appear.
		assertEquals(List.of(), GuiTestSupport.runHandlingDialogs(() -> main.main(new String[] { "-n", workflow.getPath() }),
				GuiTestSupport.press("No")));
		WorkflowPanel panel = window().getWorkflowPanel();
		Graph g = panel.getGraph();
		// The names are read trimmed, and T's output file is the b.xml named on its outgoing edge.
		assertEquals("[T (2,1), T -> out, in (0,0), in -> T, out (4,2)]", shape(g));
		assertEquals("-w 2 1 1", group((JobNode) g.getAbstractNodes().get(1), "Weights").getCommandlineCallString());
		assertEquals("b.xml", g.getAbstractNodes().get(1).getXMLOutputFile().getName());
		// Lets pending resizes run before the cells are measured.
		GuiTestSupport.flush();
		int w = panel.getGrid().getCellWidth(), h = panel.getGrid().getCellHeight();
		for (GraphNode node : g.getAbstractNodes()) {
			// The cell is centred on the node. For x 100 and width 80 it spans 60 to 140.
			Rectangle cell = new Rectangle(node.getX() - w / 2, node.getY() - h / 2, w, h);
			assertTrue(node.getName() + " " + cell + " " + panel.getSize(), new Rectangle(panel.getSize()).contains(cell));
		}
	}

	/** -t workflowPanel deletes jobs and connections with the mouse, undoes them and prints the rerun line (J17). */
	@Test(timeout = 30000)
	public void guiTestDeletesAndRestores() throws Exception {
		String out = captureOut(() -> main.main(new String[] { "-n", "-t", "workflowPanel", "4", "-d", "50", "-s", "7", workflow.getPath() }));
		// The rerun line adds the default "-c software.xml" and an empty last argument for the
		// export file.
		assertTrue(out, out.contains("To rerun this test call: profido.sh -n -c software.xml -t workflowPanel 4 -d 50 -s 7 \"" + workflow + "\" \"\""));
		MainWindowFrame frame = window();
		GuiTestSupport.flush();
		// After the deletions are undone, the graph is back to its loaded shape.
		assertEquals("[T (2,1), T -> out, in (0,0), in -> T, out (4,2)]", shape(frame.getWorkflowPanel().getGraph()));
		ListModel<String> history = frame.getWorkflowPanel().getShowHistoryFrame().getHistoryList().getModel();
		// History holds the steps, and its first one is a connection deletion. The timeout stops a
		// hung GUI run.
		assertEquals(2, history.getSize());
		assertTrue(history.getElementAt(0), history.getElementAt(0).startsWith("Delete Connection"));
	}

	/** Returns the visible main window, or null. */
	private static MainWindowFrame window() {
		// getFrames also returns disposed frames, hence the visibility check.
		for (Frame f : Frame.getFrames()) {
			if (f instanceof MainWindowFrame && f.isVisible()) {
				return (MainWindowFrame) f;
			}
		}
		return null;
	}

	/** Returns the texts of Workflow > Add Job of the visible main window. */
	private static List<String> addJobItems() {
		List<String> names = new Vector<String>();
		for (JMenu menu : GuiTestSupport.findAll(window().getJMenuBar(), JMenu.class)) {
			for (JMenu sub : GuiTestSupport.findAll(menu.getPopupMenu(), JMenu.class)) {
				// Only Workflow > Add Job counts. Items of other submenus are skipped.
				if (menu.getText().equals("Workflow") && sub.getText().equals("Add Job")) {
					GuiTestSupport.findAll(sub.getPopupMenu(), JMenuItem.class).forEach(item -> names.add(item.getText()));
				}
			}
		}
		return names;
	}

	/** Describes nodes with their grid cells and the connections, sorted. */
	private static String shape(Graph g) {
		// The sorted set makes the result independent of node order. Upper case sorts first, so "T
		// (2,1)" precedes "in (0,0)".
		TreeSet<String> all = new TreeSet<String>();
		for (GraphNode n : g.getAbstractNodes()) {
			all.add(n.getName() + " (" + n.getGridPosition().x + "," + n.getGridPosition().y + ")");
		}
		g.getEdges().forEach(e -> all.add(e.getDisplayFriendlyName()));
		return all.toString();
	}
}
