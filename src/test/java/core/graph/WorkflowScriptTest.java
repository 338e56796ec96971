package core.graph;

import static gui.GuiTestSupport.*;
import static org.junit.Assert.*;

import core.BooleanParameterGroup;
import core.ParameterGroup;
import core.SelectParameterGroup;
import core.TextParameterGroup;
import core.TypedFile;
import core.history.*;
import core.storage.ConfigurationXMLReader;

import gui.MainWindowFrame;
import gui.WorkflowPanel;

import helper.SmallHelpers;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Export of workflows as scripts (J10), the command line of a job (J16) and the rules the export
 * follows. Also holds the helpers the other workflow tests build their workflows with, the way
 * WorkflowPanel adds nodes and connections.
 */
public class WorkflowScriptTest {

	/** A piece of work that may throw. */
	public interface Step {
		/** Does the work. */
		void run() throws Exception;
	}

	private MainWindowFrame frame;
	private WorkflowPanel panel;
	private File dir;

	/** Opens the main window and a scratch folder. */
	@Before
	public void setUp() throws Exception {
		frame = openMainWindow();
		panel = frame.getWorkflowPanel();
		dir = Files.createTempDirectory("wf").toFile();
	}

	/** Closes every window and removes the scratch folder. */
	@After
	public void tearDown() throws Exception {
		closeAll();
		deleteTree(dir);
	}

	/** Exporting input file -> Transform -> output file and running the scripts computes the output (J10). */
	@Test
	public void exportedWorkflowComputesOutput() throws Exception {
		// The input values 40, -80, 120, 0 average to 40, -50, 70, 30. Doubling and absolute give
		// 80, 100, 140, 60, which sort descending to the expected lines.
		Files.writeString(new File(dir, "in.txt").toPath(), "40 -80\n120 0\n");
		GraphNode[] n = chain(panel, dir);
		JobNode t = (JobNode) n[1];
		// The select step takes the new choice before the old one.
		perform(panel.getGraph(), text(t, "Weights", "2 3 1"), text(t, "Factor", "2"),
				new ChangeBooleanParameterGroupValuesHistoryObject("", (BooleanParameterGroup) group(t, "Absolute"), true),
				new ChangeSelectParameterGroupValuesHistoryObject(t, (SelectParameterGroup) group(t, "Sort"), "descending", "none"));
		String script = new File(dir, "EXPORT.sh").getPath();
		assertEquals(List.of(), runHandlingDialogs(() -> frame.exportWorkflowScript(script), press("OK")));
		// The setup script must run before the main script.
		run(new File(dir, "EXPORT_setup.sh"));
		run(new File(script));
		// (3x + previous) / 4, the first value alone; times 2; absolute; Limit 100 is disabled
		assertEquals(List.of("140", "100", "80", "60"), Files.readAllLines(new File(dir, "out.txt").toPath()));
	}

	/** A workflow failing the build or cycle check is refused with its problems, nothing written (J10, build and cycle checks). */
	@Test
	public void refusedExportListsBuildAndCycleProblems() throws Exception {
		JobNode a = job(panel, "Transform", 1, 0);
		JobNode b = job(panel, "Transform", 3, 0);
		perform(panel.getGraph(), new ChangeNodeNameHistoryObject(a, "A"), new ChangeNodeNameHistoryObject(b, "B"));
		connect(panel, a, b);
		// The back edge closes the cycle A -> B -> A.
		Edge back = connect(panel, b, a);
		String script = new File(dir, "EXPORT.sh").getPath();
		List<String> messages = runHandlingDialogs(() -> frame.exportWorkflowScript(script), press("OK"));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).endsWith("The workflow needs at least one input node.\n"
				+ "The workflow needs at least one output node.\nThe nodes \"A\", \"B\" are part of a cycle.\n"));
		// Refusal leaves the scratch folder empty.
		assertEquals(0, dir.list().length);

		input(panel, "/x/in.txt", 0, 0);
		output(panel, "/x/out.txt", 4, 0);
		// With the cycle gone, only the unconnected nodes remain as build problems.
		perform(panel.getGraph(), new RemoveConnectionHistoryObject(back, panel.getGraph()));
		assertEquals("Job node \"A\" has to have at least one incoming edge.\n"
				+ "Job node \"B\" has to have at least one outgoing edge.\n"
				+ "Input node \"in.txt\" has to have at least one outgoing edge.\n"
				+ "Output node \"out.txt\" has to have at least one incoming edge.\n", panel.getGraph().checkBuild());
		// An empty string means no cycle.
		assertEquals("", panel.getGraph().checkForCycle());
	}

	/**
	 * The script runs input conversions first, jobs after their predecessors and else in canvas
	 * order, output conversions last; two inputs of a job follow the numeric order keys.
	 */
	@Test
	public void scriptOrdersConversionsJobsAndInputs() throws Exception {
		// Creation order (C, B, A) differs from both name and canvas order on purpose.
		InputFileNode inA = input(panel, "/x/a.txt", 0, 0);
		InputFileNode inB = input(panel, "/x/b.txt", 0, 1);
		JobNode c = job(panel, "Transform", 2, 2);
		JobNode b = job(panel, "Transform", 2, 0);
		JobNode a = job(panel, "Transform", 3, 1);
		OutputFileNode out = output(panel, "/x/out.txt", 4, 0);
		Graph g = panel.getGraph();
		perform(g, new ChangeNodeNameHistoryObject(a, "A"), new ChangeNodeNameHistoryObject(b, "B"),
				new ChangeNodeNameHistoryObject(c, "C"));
		Edge fromA = connect(panel, inA, c);
		connect(panel, inB, c);
		connect(panel, inB, a);
		connect(panel, c, b);
		connect(panel, b, out);
		// Keys compare as numbers: inB's 2 then comes before 10, where text order would put "10"
		// first.
		perform(g, new SetEdgeOrderKeyHistoryObject(fromA, "10"));
		String file = new File(dir, "s.sh").getPath();
		edt(() -> g.createScripts(file));
		List<String> lines = Files.readAllLines(new File(file).toPath());
		// Quoted paths of the converted input files in the result folder.
		String ra = "\"${RESULTDIR}/" + inA.getXMLOutputFile().getName() + "\"";
		String rb = "\"${RESULTDIR}/" + inB.getXMLOutputFile().getName() + "\"";
		List<String> expected = List.of("\"${SOFTWAREDIR}/tools/txt2trace.sh\" \"/x/a.txt\" " + ra,
				"\"${SOFTWAREDIR}/tools/txt2trace.sh\" \"/x/b.txt\" " + rb, "# ----- Execute Jobs ----- ",
				"# Execute A", "# Execute C", "# Execute B", "\"${SOFTWAREDIR}/tools/trace2txt.sh\" \"${RESULTDIR}/"
						+ b.getXMLOutputFile().getName() + "\" \"/x/out.txt\"");
		// Checks only relative order; other lines may lie between the expected ones.
		int last = -1;
		for (String line : expected) {
			int i = lines.indexOf(line);
			assertTrue(line + " after line " + last + " in\n" + lines, i > last);
			last = i;
		}
		// The call is two lines below the comment, after the cd line.
		String callC = lines.get(lines.indexOf("# Execute C") + 2);
		assertTrue(callC, callC.startsWith("./transform.sh -i " + rb + " -i " + ra + " -o "));
		// Undoing the key change puts inA's key 1 first again.
		edt(g::undo);
		assertTrue(c.getCommandLineCall("", "").contains("-i \"" + inA.getXMLOutputFile().getName() + "\" -i \""));
	}

	/** Job popup > Show Commandline Call prints the job's call with its enabled groups in chain order (J16). */
	@Test
	public void showCommandlineCallPrintsJobCall() throws Exception {
		GraphNode[] n = chain(panel, dir);
		JobNode t = (JobNode) n[1];
		perform(panel.getGraph(), new ChangeBooleanParameterGroupValuesHistoryObject("", (BooleanParameterGroup) group(t, "Absolute"), true));
		// A right-button press on the node opens the job popup.
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, t.getX(), t.getY(), 1, true,
				MouseEvent.BUTTON3)));
		// The popup is reached through its Delete Job item.
		JMenuItem show = findAll(panel.getDeleteJobMenuItem().getParent(), JMenuItem.class).stream()
				.filter(i -> i.getText().equals("Show Commandline Call")).findFirst().get();
		String printed = captureOut(() -> edt(show::doClick));
		// "-w 1 1 -f 1" are the untouched values.
		assertEquals("# Execute Transform\ncd \"Transform/\"\n./transform.sh -i \"" + n[0].getXMLOutputFile().getName() + "\" -o \""
				+ t.getXMLOutputFile().getName() + "\" -w 1 1 -f 1 -abs -s none\n", printed);
	}

	/** A connection carries the types the source writes and the target reads: none from Plot to an output file. */
	@Test
	public void connectionTypesAreCommonTypes() throws Exception {
		GraphNode[] n = chain(panel, dir);
		JobNode plot = job(panel, "Plot", 2, 2);
		// These edges are built only to query types and are not added to the graph.
		assertEquals(List.of("trace"), new Edge(n[0], n[1], "1").getPossibleTypes());
		assertEquals(List.of("trace"), new Edge(n[1], n[2], "1").getPossibleTypes());
		assertEquals(List.of("trace"), n[0].intersectOutputTypesWithNodesInputTypes(plot));
		assertEquals(List.of(), new Edge(plot, n[2], "1").getPossibleTypes());
	}

	/** Runs the script with sh in the project root and checks that it succeeds. */
	public static void run(File script) throws Exception {
		// Merging stderr puts both streams into the failure message.
		Process p = new ProcessBuilder("sh", script.getPath()).redirectErrorStream(true).start();
		// exitValue throws while the process runs, so completion is asserted first.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		String log = new String(p.getInputStream().readAllBytes());
		assertEquals(script + ": " + log, 0, p.exitValue());
	}

	// ---- helpers shared with the other workflow tests ----

	/** Runs the step on the event thread and passes on what it throws. */
	public static void edt(Step step) throws Exception {
		// An array because the lambda cannot assign a local.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Returns what the step prints on System.out. */
	public static String captureOut(Step step) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush, so nothing is left unbuffered when the step ends.
		System.setOut(new PrintStream(buffer, true));
		try {
			step.run();
		} finally {
			System.setOut(old);
		}
		return buffer.toString();
	}

	/** Disposes every window, as each test must leave none behind. */
	public static void closeAll() throws Exception {
		edt(() -> {
			// getWindows includes dialogs and hidden windows too.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Deletes the folder and what it holds. */
	public static void deleteTree(File f) {
		// listFiles is null for a plain file. Children go first because only an empty folder can
		// be deleted.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** Adds each step to the graph's history and performs it, on the event thread, as the panel does. */
	public static void perform(Graph graph, HistoryObject... steps) throws Exception {
		edt(() -> {
			for (HistoryObject h : steps) {
				// Added and performed one at a time, so each step is its own history entry.
				graph.addNewAction(h);
				graph.performLastAction();
			}
		});
	}

	/** Returns the job's parameter group of that name. */
	public static ParameterGroup group(JobNode job, String name) {
		return SmallHelpers.findParameterGroupByName(name, job.getParameterGroups());
	}

	/** Returns the step that sets a text group to the typed value, as the Edit dialog builds it. */
	public static HistoryObject text(JobNode job, String name, String value) {
		TextParameterGroup g = (TextParameterGroup) group(job, name);
		// Must precede createHistoryObjectsToAdoptNewValues, which compares the parsed values with
		// the current ones.
		g.parseInputToTemporaryValues(value);
		return new ChangeTextParameterGroupValuesHistoryObject(job.getName(), g, g.createHistoryObjectsToAdoptNewValues());
	}

	/** Places the node in the grid cell and adds it, as the click after Add Job / Add ... File does. */
	public static <T extends GraphNode> T add(WorkflowPanel p, T node, int gridX, int gridY) throws Exception {
		// Nodes are built at 0, 0, so the grid cell sets their position.
		node.moveToGridCoordinates(new Point(gridX, gridY));
		perform(p.getGraph(), new NewNodeHistoryObject(node, null, p.getGraph()));
		return node;
	}

	/** Adds a job of the program, as Workflow > Add Job does. */
	public static JobNode job(WorkflowPanel p, String program, int gridX, int gridY) throws Exception {
		ConfigurationXMLReader r = p.getGraph().getReader();
		return add(p, new JobNode(0, 0, r, p.getGrid(), r.getProgrammIDByName(program), p.getGraph()), gridX, gridY);
	}

	/** Adds an input file node for a .txt file, as Workflow > Add Input File does. */
	public static InputFileNode input(WorkflowPanel p, String path, int gridX, int gridY) throws Exception {
		ConfigurationXMLReader r = p.getGraph().getReader();
		return add(p, new InputFileNode(0, 0, r, p.getGrid(), r.getInputConverterIDByInputType("txt"), p.getGraph(), new TypedFile(path)),
				gridX, gridY);
	}

	/** Adds an output file node for a .txt file, as Workflow > Add Output File does. */
	public static OutputFileNode output(WorkflowPanel p, String path, int gridX, int gridY) throws Exception {
		ConfigurationXMLReader r = p.getGraph().getReader();
		return add(p, new OutputFileNode(0, 0, r, p.getGrid(), r.getOutputConverterIDByOutputType("txt"), p.getGraph(), new TypedFile(path)),
				gridX, gridY);
	}

	/** Connects the nodes as the node popup does, with the target's next free order key. */
	public static Edge connect(WorkflowPanel p, GraphNode from, GraphNode to) throws Exception {
		// The key is taken before the edge is added, so consecutive connections to one target get
		// increasing keys.
		Edge edge = new Edge(from, to, to.getNextFreeOrderKey());
		perform(p.getGraph(), new ConnectNodeHistoryObject(edge, p.getGraph()));
		return edge;
	}

	/** Builds dir/in.txt -> Transform -> dir/out.txt in row 1 and returns the three nodes. */
	public static GraphNode[] chain(WorkflowPanel p, File dir) throws Exception {
		// Row 1, columns 0, 2 and 4.
		GraphNode[] n = { input(p, dir + "/in.txt", 0, 1), job(p, "Transform", 2, 1), output(p, dir + "/out.txt", 4, 1) };
		connect(p, n[0], n[1]);
		connect(p, n[1], n[2]);
		return n;
	}
}
