package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.graph.BasicNode;
import core.graph.Edge;
import core.graph.FileNode;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.JobNode;
import core.graph.PointNode;
import core.graph.WorkflowScriptTest;
import core.storage.ConfigurationXMLReader;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the canvas of a real main window as a user does: menu items clicked, mouse events
 * dispatched to the workflow panel, popup items chosen and dialogs answered (J5, J8, J9, J11,
 * J19).
 */
public class WorkflowPanelTest {

	/** Files the tests choose in the file dialogs. */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by open and used by every helper; each test builds its own window.
	 */
	private MainWindowFrame frame;
	private WorkflowPanel panel;

	/** Closes every window the test opened. */
	@After
	public void tearDown() throws Exception {
		WorkflowScriptTest.closeAll();
	}

	/** J5: Add Job, Add Input File and Add Output File place nodes in the clicked cells; the popup connects them; a left drag moves a node. */
	@Test
	public void buildWorkflowWithMenusAndMouse() throws Exception {
		open(null);
		File in = tmp.newFile("in.txt");
		GraphNode job = place(null, 2, 1, "Workflow", "Add Job", "Transform");
		GraphNode input = place(in, 0, 1, "Workflow", "Add Input File");
		GraphNode output = place(new File(tmp.getRoot(), "out.txt"), 4, 1, "Workflow", "Add Output File");
		assertEquals(new Point(2, 1), job.getGridPosition());
		assertEquals(cell(0, 1), input.getPosition());
		assertEquals(in.getPath(), ((FileNode) input).getExternalFileName().getPath());
		assertEquals("out.txt", output.getName());

		// An empty list means no dialog showed a message, so the connection was made.
		assertEquals(List.of(), connect(input, job));
		assertEquals(List.of(), connect(job, output));
		assertEquals(2, graph().getEdges().size());
		assertSame(input, job.getIncomingEdges().get(0).getFrom());
		// The connection from Transform to the output file carries the type "trace".
		assertEquals("trace", job.getOutgoingEdges().get(0).getEdgeFileType());
		assertSame(output, job.getOutgoingEdges().get(0).getTo());

		drag(job, 2, 4);
		assertEquals(new Point(2, 4), job.getGridPosition());
		assertEquals(cell(2, 4), job.getPosition());
		// " <--" marks the current step in the history list.
		assertEquals("Move Node (Transform) from Cell [2, 1] to Cell [2, 4] <--\n", last(steps()));
	}

	/** J5: the node popup's Change Name and Delete, Workflow > Change Workflow Name and File > New Workflow. */
	@Test
	public void renameDeleteAndNewWorkflow() throws Exception {
		open(null);
		GraphNode transform = place(null, 0, 1, "Workflow", "Add Job", "Transform");
		GraphNode plot = place(null, 2, 1, "Workflow", "Add Job", "Plot");
		connect(transform, plot);
		popup(transform.getPosition(), "Change Name", answer(null, "Smooth"));
		assertEquals("Smooth", transform.getName());
		popup(plot.getPosition(), "Delete", answer(null, null));
		assertEquals(List.of(transform), graph().getAbstractNodes());
		assertTrue(graph().getEdges().isEmpty());
		assertTrue(transform.getOutgoingEdges().isEmpty());

		click(answer(null, "Study"), "Workflow", "Change Workflow Name");
		assertEquals("Study", graph().getName());
		assertTrue(frame.getTitle(), frame.getTitle().endsWith(" - Study"));
		List<String> asked = click(answer(null, "Fresh"), "File", "New Workflow");
		// New Workflow shows two dialogs: first about the current workflow not being saved, then
		// one that takes the new name.
		assertEquals(2, asked.size());
		assertTrue(asked.get(0), asked.get(0).contains("without saving"));
		assertEquals("Fresh", graph().getName());
		assertTrue(graph().getAbstractNodes().isEmpty());
	}

	/** J5 rule: a node to itself, file to file, a second input into an output file and no common type are refused with a message. */
	@Test
	public void invalidConnectionsAreRefused() throws Exception {
		open(null);
		GraphNode transform = place(null, 0, 1, "Workflow", "Add Job", "Transform");
		GraphNode plot = place(null, 2, 1, "Workflow", "Add Job", "Plot");
		GraphNode in1 = place(tmp.newFile("a.txt"), 0, 3, "Workflow", "Add Input File");
		GraphNode in2 = place(tmp.newFile("b.txt"), 2, 3, "Workflow", "Add Input File");
		GraphNode out = place(new File(tmp.getRoot(), "out.txt"), 4, 1, "Workflow", "Add Output File");
		assertRefused(transform, transform, "A Node should not be connected to itself.");
		assertRefused(in1, in2, "A FileNode can only be connected to a JobNode.");
		assertRefused(in1, out, "A FileNode can only be connected to a JobNode.");
		// Plot's output type image does not match trace, the input the output file expects.
		assertRefused(plot, out, "Output: \nimage\n\nout.txt expects the following types as Input: \ntrace\n");
		assertEquals(List.of(), connect(transform, out));
		// Refused only now, after transform has taken the output file's single input.
		assertRefused(plot, out, "An OutputFileNode can only have one input.");
		assertEquals(1, graph().getEdges().size());
	}

	/** J8: the edge point popup's Add EdgePoint, Auto Position and Delete EdgePoint, and dragging a point placed by hand. */
	@Test
	public void shapeAConnection() throws Exception {
		open(null);
		Edge edge = twoConnectedJobs();
		PointNode first = edge.getFirstPointNode();
		assertFalse(first.isUserPositioned());
		// With no point added, the automatic point sits midway: cell (2, 1), between jobs in
		// columns 0 and 4.
		assertEquals(cell(2, 1), first.getPosition());

		// The added point is pinned where first was, and first re-centres between the source at
		// (0, 1) and the added point at (2, 1), giving cell (1, 1).
		popup(first.getPosition(), "Add EdgePoint", null);
		PointNode added = (PointNode) first.getRightNeighbour();
		assertSame(first, added.getLeftNeighbour());
		assertSame(edge.getTo(), added.getRightNeighbour());
		assertTrue(added.isUserPositioned());
		assertEquals(cell(2, 1), added.getPosition());
		assertEquals(cell(1, 1), first.getPosition());

		drag(added, 2, 4);
		assertEquals(new Point(2, 4), added.getGridPosition());
		assertEquals(cell(2, 4), added.getPosition());
		// Pixel midpoint of the centres of cells (0, 1) and (2, 4), using integer division; it
		// need not be a cell centre.
		Point middle = new Point((cell(0, 1).x + cell(2, 4).x) / 2, (cell(0, 1).y + cell(2, 4).y) / 2);
		assertEquals(middle, first.getPosition());
		// The first Auto Position pins the point, here at cell (1, 3), and records a "Disable Auto
		// Positioning" step; the second unpins it, back to the midpoint.
		popup(first.getPosition(), "Auto Position", null);
		assertTrue(first.isUserPositioned());
		assertEquals(cell(1, 3), first.getPosition());
		assertTrue(last(steps()), last(steps()).startsWith("Disable Auto Positioning"));
		popup(first.getPosition(), "Auto Position", null);
		assertFalse(first.isUserPositioned());
		assertEquals(middle, first.getPosition());

		popup(added.getPosition(), "Delete EdgePoint", null);
		assertSame(edge.getTo(), first.getRightNeighbour());
		// Deleting the only point of a connection does nothing and records no step.
		int steps = steps().size();
		popup(first.getPosition(), "Delete EdgePoint", null);
		assertSame(first, edge.getFirstPointNode());
		assertEquals(steps, steps().size());
		assertEquals("the remaining automatic point is centred again", cell(2, 1), first.getPosition());
	}

	/** J9: Change External File Name and Change External File Type change the file and converter of a file node, undoably. */
	@Test
	public void changeAFileNode() throws Exception {
		// A copy of software.xml gets an extra input converter, csv to trace, inserted before the
		// first output converter; a .csv file then uses converter 1.
		String csv = "<converter type=\"input\"><binary>tools/csv2trace.sh</binary><input><type>csv</type><suffix>.csv</suffix>"
				+ "</input><output><type>trace</type><suffix>.xml</suffix></output></converter>\n<converter type=\"output\">";
		File config = tmp.newFile("software.xml");
		Files.writeString(config.toPath(), Files.readString(new File("software.xml").toPath()).replace("<converter type=\"output\">", csv));
		open(new ConfigurationXMLReader(config.getPath()));
		File b = tmp.newFile("b.txt");
		File c = tmp.newFile("c.csv");
		FileNode node = (FileNode) place(tmp.newFile("a.txt"), 0, 1, "Workflow", "Add Input File");
		Point at = node.getPosition();

		assertEquals(List.of(), popup(at, "Change External File Name", answer(b, null)));
		assertEquals(b.getPath(), node.getExternalFileName().getPath());
		// A .txt file keeps converter 0 and no type is asked for.
		assertEquals(0, node.getConverterID());
		List<String> asked = popup(at, "Change External File Name", answer(c, null));
		assertEquals(List.of("Please select type of external (input) file."), asked);
		assertEquals(c.getPath(), node.getExternalFileName().getPath());
		assertEquals(1, node.getConverterID());
		assertEquals(List.of("csv"), node.getExternalFileName().getTypes());

		popup(at, "Change External File Type", answer(null, "txt (-> trace)"));
		assertEquals(0, node.getConverterID());
		assertEquals(List.of("txt"), node.getExternalFileName().getTypes());
		int steps = steps().size();
		// A null answer keeps the list's current choice, so the converter stays.
		popup(at, "Change External File Type", answer(null, null));
		assertEquals("no step when the converter stays", steps, steps().size());

		// The first Undo restores the csv converter; two more return the node to b.txt with type
		// txt.
		click(null, "Edit", "Undo");
		assertEquals(1, node.getConverterID());
		click(null, "Edit", "Undo");
		click(null, "Edit", "Undo");
		assertEquals(b.getPath(), node.getExternalFileName().getPath());
		assertEquals(List.of("txt"), node.getExternalFileName().getTypes());
	}

	/** J11: Edit > Undo and Redo, the history window with its current step, jumps by clicking an entry, Clear History. */
	@Test
	public void undoRedoAndHistory() throws Exception {
		open(null);
		GraphNode a = place(null, 0, 1, "Workflow", "Add Job", "Transform");
		GraphNode b = place(null, 4, 1, "Workflow", "Add Job", "Plot");
		connect(a, b);
		drag(b, 4, 3);
		popup(a.getPosition(), "Delete", null);
		assertEquals(List.of(b), graph().getAbstractNodes());

		click(null, "Edit", "Undo");
		assertEquals(2, graph().getAbstractNodes().size());
		assertEquals(List.of(graph().getEdges().get(0)), b.getIncomingEdges());
		click(null, "Edit", "Undo");
		assertEquals(new Point(4, 1), b.getGridPosition());
		click(null, "Edit", "Redo");
		assertEquals(new Point(4, 3), b.getGridPosition());

		click(null, "Edit", "Show History");
		assertTrue(panel.getShowHistoryFrame().isShowing());
		List<String> lines = steps();
		// Five steps: two adds, connect, move and delete; after two Undos and a Redo the move is
		// current.
		assertEquals(5, lines.size());
		assertEquals("Connect Nodes (Transform -> Plot)\n", lines.get(2));
		assertEquals("Move Node (Plot) from Cell [4, 1] to Cell [4, 3] <--\n", lines.get(3));
		// Clicking entry 0 shows the state right after that step: only the first job.
		clickHistoryEntry(0);
		assertEquals(List.of(a), graph().getAbstractNodes());
		assertTrue(graph().getEdges().isEmpty());
		assertTrue(steps().get(0).endsWith(" <--\n"));
		clickHistoryEntry(4);
		assertEquals(List.of(b), graph().getAbstractNodes());
		assertEquals(new Point(4, 3), b.getGridPosition());

		// After Clear History there is nothing to undo, so Undo leaves the graph as it is.
		click(null, "Edit", "Clear History");
		assertEquals(List.of(), steps());
		click(null, "Edit", "Undo");
		assertEquals(List.of(b), graph().getAbstractNodes());
	}

	/** J19: the tooltip of a node holds its name, of an edge point the connection's type, and empty space has none. */
	@Test
	public void tooltips() throws Exception {
		open(null);
		Edge edge = twoConnectedJobs();
		assertTrue(tooltip(edge.getFrom().getPosition()).contains("Transform"));
		assertTrue(tooltip(edge.getFirstPointNode().getPosition()).contains("trace"));
		// Cell (2, 5) holds nothing.
		assertNull(tooltip(cell(2, 5)));
	}

	/** Opens the main window as main does, on the shipped configuration when reader is null. */
	private void open(ConfigurationXMLReader reader) throws Exception {
		// The shipped configuration goes through the shared helper; any other reader opens the
		// same way, but without setLocation.
		if (reader == null) {
			frame = GuiTestSupport.openMainWindow();
		} else {
			SwingUtilities.invokeAndWait(() -> {
				frame = new MainWindowFrame(reader);
				frame.setVisible(true);
			});
		}
		panel = GuiTestSupport.find(frame.getContentPane(), WorkflowPanel.class);
		// Cell centres depend on the grid's size, so this waits up to 5 seconds for the layout to
		// give the grid its height.
		long end = System.currentTimeMillis() + 5000;
		while (panel.getGrid().getHeight() < 300 && System.currentTimeMillis() < end) {
			GuiTestSupport.flush();
		}
	}

	private Graph graph() {
		return panel.getGraph();
	}

	/** The centre of a grid cell in panel pixels. */
	private Point cell(int column, int row) {
		return panel.getGrid().getCellCenter(column, row);
	}

	/** Two Transform jobs in cells (0, 1) and (4, 1), connected; returns the connection. */
	private Edge twoConnectedJobs() throws Exception {
		GraphNode a = place(null, 0, 1, "Workflow", "Add Job", "Transform");
		GraphNode b = place(null, 4, 1, "Workflow", "Add Job", "Transform");
		connect(a, b);
		return graph().getEdges().get(0);
	}

	/** Clicks the menu item at the path, answers a file chooser with the file, places the node with a left press in the cell. */
	private GraphNode place(File file, int column, int row, String... menuPath) throws Exception {
		click(answer(file, null), menuPath);
		Point p = cell(column, row);
		// A left press in a cell places the node that the menu item armed.
		mouse(MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON1, 0);
		// The new node is the last of the graph's nodes.
		GraphNode node = graph().getAbstractNodes().lastElement();
		if (node instanceof JobNode) {
			// Placing a job opens its edit window; it is hidden before the next action.
			assertTrue("the job's edit window opens", ((JobNode) node).hasEditDialog());
			SwingUtilities.invokeAndWait(((JobNode) node)::hideEditDialog);
		}
		return node;
	}

	/** Marks the source with a left press and chooses Connect on the target's popup; returns the messages. */
	private List<String> connect(BasicNode from, BasicNode to) throws Exception {
		// The left press selects the source; Connect on the target's popup then links from it.
		mouse(MouseEvent.MOUSE_PRESSED, from.getPosition(), MouseEvent.BUTTON1, 0);
		return popup(to.getPosition(), "Connect output from selected node to this", answer(null, null));
	}

	private void assertRefused(BasicNode from, BasicNode to, String message) throws Exception {
		int edges = graph().getEdges().size();
		List<String> shown = connect(from, to);
		assertEquals(1, shown.size());
		assertTrue(shown.get(0), shown.get(0).contains(message));
		assertEquals(edges, graph().getEdges().size());
	}

	/** Left-drags the node to the cell, releasing a little off its centre. */
	private void drag(BasicNode node, int column, int row) throws Exception {
		Point from = node.getPosition();
		Point to = cell(column, row);
		mouse(MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, 0);
		// A drag event reports no button but carries the left button in its modifiers, as AWT
		// sends it.
		mouse(MouseEvent.MOUSE_DRAGGED, new Point((from.x + to.x) / 2, (from.y + to.y) / 2), MouseEvent.NOBUTTON, InputEvent.BUTTON1_DOWN_MASK);
		// Released 10 and 5 pixels off the centre; the tests expect the node to end on the cell's
		// centre.
		mouse(MouseEvent.MOUSE_RELEASED, new Point(to.x + 10, to.y + 5), MouseEvent.BUTTON1, 0);
	}

	private void mouse(int id, Point p, int button, int modifiers) throws Exception {
		// invokeAndWait makes the dispatch synchronous: the panel has handled the event when this
		// returns.
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), modifiers, p.x, p.y, 1,
				false, button)));
	}

	/** Right-presses at the point and chooses the item of the popup shown; returns the messages of the dialogs. */
	private List<String> popup(Point at, String text, Consumer<JDialog> handler) throws Exception {
		mouse(MouseEvent.MOUSE_PRESSED, at, MouseEvent.BUTTON3, 0);
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		SwingUtilities.invokeAndWait(() -> {
			// The shown popup is the first element of the selected menu path; the path is cleared
			// to close the popup before its item is clicked.
			MenuElement[] shown = MenuSelectionManager.defaultManager().getSelectedPath();
			if (shown.length > 0) {
				items.addAll(GuiTestSupport.findAll((JPopupMenu) shown[0], JMenuItem.class));
			}
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
		items.removeIf(i -> !text.equals(i.getText()));
		// Exactly one item must carry the text.
		assertEquals("popup item " + text + " at " + at, 1, items.size());
		return GuiTestSupport.runHandlingDialogs(items.get(0)::doClick, handler);
	}

	/** Clicks the menu bar item at the path of texts; returns the messages of the dialogs. */
	private List<String> click(Consumer<JDialog> handler, String... path) throws Exception {
		Container menu = frame.getJMenuBar();
		JMenuItem item = null;
		for (String text : path) {
			// Searches the menu bar, then the popup of the menu found at the previous level; the
			// first item with the text wins.
			item = GuiTestSupport.findAll(menu, JMenuItem.class).stream().filter(i -> text.equals(i.getText())).findFirst().orElse(null);
			assertNotNull(text, item);
			menu = item instanceof JMenu ? ((JMenu) item).getPopupMenu() : null;
		}
		// Without a handler every dialog gets OK, or No on a yes/no question.
		return GuiTestSupport.runHandlingDialogs(item::doClick, handler == null ? answer(null, null) : handler);
	}

	/**
	 * Answers a file chooser with the file; else types the text into an input dialog (or picks it
	 * from its list) and presses No on a yes/no question, OK otherwise.
	 */
	private static Consumer<JDialog> answer(File file, String text) {
		return dialog -> {
			JFileChooser chooser = GuiTestSupport.find(dialog, JFileChooser.class);
			if (chooser != null) {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
				return;
			}
			JOptionPane pane = GuiTestSupport.find(dialog, JOptionPane.class);
			JComboBox<?> list = GuiTestSupport.find(dialog, JComboBox.class);
			JTextField field = GuiTestSupport.find(dialog, JTextField.class);
			// The list is tried first: an editable combo box may hold a text field of its own,
			// which find would also return.
			if (text != null && list != null) {
				list.setSelectedItem(text);
			} else if (text != null && field != null) {
				field.setText(text);
			}
			// Any dialog that is not a file chooser is taken to be an option pane; a null text
			// leaves its input as it is.
			GuiTestSupport.press(pane.getOptionType() == JOptionPane.YES_NO_OPTION ? "No" : "OK").accept(dialog);
		};
	}

	/** The lines of the history window's list. */
	private List<String> steps() throws Exception {
		List<String> lines = new ArrayList<String>();
		SwingUtilities.invokeAndWait(() -> {
			JList<String> list = panel.getShowHistoryFrame().getHistoryList();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				lines.add(list.getModel().getElementAt(i));
			}
		});
		return lines;
	}

	private static String last(List<String> lines) {
		// Throws on an empty list.
		return lines.get(lines.size() - 1);
	}

	/** Clicks the entry of the history window's list. */
	private void clickHistoryEntry(int index) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JList<String> list = panel.getShowHistoryFrame().getHistoryList();
			// Clicks 5 pixels in from the entry's left edge, halfway down.
			Rectangle r = list.getCellBounds(index, index);
			list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + r.height / 2, 1,
					false, MouseEvent.BUTTON1));
		});
	}

	private String tooltip(Point p) throws Exception {
		String[] text = new String[1];
		// The panel computes the tooltip from the position of a synthetic mouse-moved event.
		SwingUtilities.invokeAndWait(() -> text[0] = panel.getToolTipText(new MouseEvent(panel, MouseEvent.MOUSE_MOVED,
				System.currentTimeMillis(), 0, p.x, p.y, 0, false, MouseEvent.NOBUTTON)));
		return text[0];
	}
}
