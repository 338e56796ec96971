package gui;

import static core.graph.WorkflowScriptTest.*;
import static org.junit.Assert.*;

import core.SelectParameterGroup;
import core.graph.Edge;
import core.graph.Graph;
import core.graph.GraphNode;
import core.graph.JobNode;

import gui.helper.Grid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the dialogs and windows of the main window the way a user does: the job and connection
 * editors, the display settings, the screenshot, the plotter, help and about, and quitting.
 */
public class DialogsTest {

	/** The folder of the workflow, its input file and its export. */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainWindowFrame frame;
	private WorkflowPanel panel;
	private Graph graph;
	private File dir;

	/** Opens the main window on a workflow in.txt -> Transform -> out.txt loaded from XML. */
	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		// Five numbers, some negative, as the job's input.
		Files.writeString(new File(dir, "in.txt").toPath(), "3\n-1\n4\n1\n-5\n");
		String file = "<file><name> %s </name><path> " + dir + " </path><type> txt </type></file>";
		// Each connection has order key 1 hidden, its file name hidden and its type trace shown.
		String edge = "<edge><from> %d </from><to> %d </to><orderkey visible=\"false\"> 1 </orderkey>"
				+ "<points><point> 0 0 </point><gridpoint> -1 -1 </gridpoint></points>"
				+ "<file><name visible=\"false\"> %s </name><type visible=\"true\"> trace </type></file></edge>";
		// Transform sits at grid cell (2, 1) with Weights "2 1 1" and Factor 2. These are the
		// values Last Values must bring back.
		String xml = "<?xml version=\"1.0\" ?><workflow><general><name> demo </name><folder> " + dir
				+ " </folder><path> </path></general><nodes>"
				+ "<node><id> 0 </id><name> in.txt </name><coords> 0 0 </coords><gridcoords> 0 1 </gridcoords><input>"
				+ String.format(file, "in.txt") + "</input></node>"
				+ "<node><id> 1 </id><name> Transform </name><coords> 0 0 </coords><gridcoords> 2 1 </gridcoords>"
				+ "<job><name> Transform </name><parameterlist>"
				+ "<parameter><name> Factor </name><value> 2 </value><visible> true </visible><enable> true </enable></parameter>"
				+ "<parameter><name> Weights </name><value> 2 1 1 </value><visible> true </visible><enable> true </enable></parameter>"
				+ "</parameterlist></job></node>"
				+ "<node><id> 2 </id><name> out.txt </name><coords> 0 0 </coords><gridcoords> 4 1 </gridcoords><output>"
				+ String.format(file, "out.txt") + "</output></node></nodes><edges>"
				+ String.format(edge, 0, 1, "demo_in.xml") + String.format(edge, 1, 2, "demo_t.xml") + "</edges></workflow>";
		File wf = new File(dir, "wf.xml");
		Files.writeString(wf.toPath(), xml);
		frame = GuiTestSupport.openMainWindow();
		panel = frame.getWorkflowPanel();
		edt(() -> frame.openGraph(wf.getPath(), false));
		graph = panel.getGraph();
		// Pixel positions below depend on the canvas having its final width.
		settle();
		assertEquals(3, graph.getAbstractNodes().size());
		assertEquals(2, graph.getEdges().size());
	}

	/** Disposes the main window and every window a test left open. */
	@After
	public void tearDown() throws Exception {
		closeAll();
	}

	/** J6: the job editor shows one panel per group, Last Values, Defaults and Cancel, and OK applies undoable steps. */
	@Test
	public void editJobAppliesEachChangeAsAnUndoableStep() throws Exception {
		JobNode job = job();
		popup(job.getX(), job.getY(), "Edit");
		EditJobFrame editor = window(EditJobFrame.class);
		// A LinkedHashMap keeps the panels top to bottom, and the key order is asserted next.
		Map<String, EditOneParameterPanel> p = panels(editor);
		for (EditOneParameterPanel one : p.values()) {
			assertEquals(one.getGroup().getDescription(), label(one, "?").getToolTipText());
			// Every group panel has exactly two check boxes; Factor's "Visible" and Absolute's
			// "Set" are among them.
			assertEquals(2, GuiTestSupport.findAll(one, JCheckBox.class).size());
		}
		assertEquals("[Weights, Factor, Absolute, Limit, Sort]", p.keySet().toString());
		assertTrue(p.get("Weights") instanceof EditOneTextParameterPanel);
		assertTrue(p.get("Absolute") instanceof EditOneBooleanParameterPanel);
		assertTrue(p.get("Sort") instanceof EditOneSelectParameterPanel);
		assertTrue(label(p.get("Weights"), "?").getToolTipText().contains("weighted average"));

		editFields(p);
		click(editor, "Last Values");
		// Last Values restores the loaded values, not the defaults.
		edt(() -> assertFields(p, "2 1 1", "2", false, true, "none"));
		editFields(p);
		click(editor, "Defaults");
		edt(() -> assertFields(p, "1 1", "1", false, true, "none"));
		// Counted here, because Last Values and Defaults only change the fields and add no steps.
		int steps = historySize();
		editFields(p);
		click(editor, "Cancel");
		assertFalse(editor.isDisplayable());
		assertEquals(steps, historySize());
		assertEquals("2 1 1", group(job, "Weights").getDisplayFriendlyValueString());

		popup(job.getX(), job.getY(), "Edit");
		editor = window(EditJobFrame.class);
		editFields(panels(editor));
		click(editor, "OK");
		assertFalse(editor.isDisplayable());
		assertEquals("3 1 2 1", group(job, "Weights").getDisplayFriendlyValueString());
		assertFalse(group(job, "Factor").isVisible());
		assertTrue(group(job, "Absolute").isEnabled());
		assertEquals("descending", ((SelectParameterGroup) group(job, "Sort")).getChoiceValue());
		// OK adds one step per changed group: Weights, Factor visibility, Absolute and Sort.
		assertEquals(steps + 4, historySize());

		// Only the last step, the Sort change, is undone; Absolute stays set.
		edt(() -> menuItem("Edit", "Undo").doClick());
		assertEquals("none", ((SelectParameterGroup) group(job, "Sort")).getChoiceValue());
		assertTrue(group(job, "Absolute").isEnabled());
		for (int i = 0; i < 3; i++) {
			edt(() -> menuItem("Edit", "Undo").doClick());
		}
		assertEquals("2 1 1", group(job, "Weights").getDisplayFriendlyValueString());
		assertTrue(group(job, "Factor").isVisible());
		assertFalse(group(job, "Absolute").isEnabled());
	}

	/** J7: the connection editor applies file name, order key and visibility as separate undoable steps. */
	@Test
	public void editConnectionAppliesEachChangeAsAnUndoableStep() throws Exception {
		Edge edge = graph.getEdges().get(0);
		assertEquals("demo_in.xml", edge.getFileName().getName());
		int steps = historySize();
		// The connection's popup opens at its first point node.
		popup(edge.getFirstPointNode().getX(), edge.getFirstPointNode().getY(), "Edit Connection");
		EditFileFrame editor = window(EditFileFrame.class);
		List<JTextField> fields = GuiTestSupport.findAll(editor, JTextField.class);
		List<JCheckBox> boxes = GuiTestSupport.findAll(editor, JCheckBox.class);
		// added in this order: order key field, file name field; name, type, order key boxes
		assertEquals("1", fields.get(0).getText());
		assertEquals("demo_in.xml", fields.get(1).getText());
		edt(() -> {
			fields.get(0).setText("5");
			fields.get(1).setText("renamed.xml");
			// Box 0 is the file name box.
			boxes.get(0).setSelected(true);
		});
		click(editor, "OK");
		assertFalse(editor.isDisplayable());
		assertEquals("renamed.xml", edge.getFileName().getPath());
		// Renaming the connection's file also renames the source job's XML output file.
		assertEquals("renamed.xml", edge.getFrom().getXMLOutputFile().getPath());
		assertEquals("5", edge.getOrderKey());
		assertTrue(edge.isFileNameVisible());
		// Three steps are undone below in reverse order: visibility, order key, then file name.
		assertEquals(steps + 3, historySize());

		edt(() -> menuItem("Edit", "Undo").doClick());
		assertFalse(edge.isFileNameVisible());
		assertEquals("5", edge.getOrderKey());
		edt(() -> menuItem("Edit", "Undo").doClick());
		assertEquals("1", edge.getOrderKey());
		assertEquals("renamed.xml", edge.getFileName().getPath());
		edt(() -> menuItem("Edit", "Undo").doClick());
		assertEquals("demo_in.xml", edge.getFileName().getPath());
	}

	/** J12: Display Grid and the edge and node information boxes (with Debug) change what is drawn. */
	@Test
	public void displaySettingsChangeWhatIsDrawn() throws Exception {
		GraphNode job = job();
		int px = graph.getEdges().get(0).getFirstPointNode().getX();
		int py = graph.getEdges().get(0).getFirstPointNode().getY();
		// 60 by 16 pixels, centred on the point and ending 8 pixels above it; the job box is 90 by
		// 50 and ends 10 above the job.
		Rectangle caption = new Rectangle(px - 30, py - 24, 60, 16);
		Rectangle jobText = new Rectangle(job.getX() - 45, job.getY() - 60, 90, 50);
		int cell = panel.getGrid().getCellWidth();

		BufferedImage shot = screenshot();
		// x = cell is the first vertical grid line, drawn grey while the grid is shown.
		assertEquals(0xC0C0C0, shot.getRGB(cell, 5) & 0xFFFFFF);
		int captionInk = ink(shot, caption);
		int jobInk = ink(shot, jobText);
		assertTrue(captionInk > 0);

		// Each toggle keeps the state left by the earlier ones, so these steps only hold in this
		// order.
		toggle("Display Grid");
		assertEquals(0xFFFFFF, screenshot().getRGB(cell, 5) & 0xFFFFFF);
		toggle("Display Edge Information");
		assertEquals(0, ink(screenshot(), caption));
		toggle("Always Display Order Keys");
		int keyInk = ink(screenshot(), caption);
		assertTrue(keyInk > 0);
		toggle("Display All Edge Information");
		// All edge information draws more than the order keys alone.
		assertTrue(ink(screenshot(), caption) > keyInk);
		toggle("Display Node Information");
		assertTrue(ink(screenshot(), jobText) < jobInk);
		toggle("Display All Node Information");
		// Node information off draws less than at the start, and all node information draws more.
		assertTrue(ink(screenshot(), jobText) > jobInk);
	}

	/**
	 * J12: with Scale on Resize ticked a resize keeps the cell count and scales the cells, else the
	 * cell size stays; a canvas narrower than its cell count is still drawn.
	 */
	@Test(timeout = 30000)
	public void scaleOnResizeScalesTheCells() throws Exception {
		GraphNode job = job();
		int x = job.getX();
		resize(150);
		assertEquals(100, panel.getGrid().getCellWidth());
		// Without scaling the cell stays 100 wide and the job keeps its pixel position.
		assertEquals(x, job.getX());
		// Integer division counts only whole cells, e.g. a canvas 850 wide gives 8.
		int cells = panel.getWidth() / 100;
		toggle("Scale on Resize");
		resize(150);
		int cell = panel.getWidth() / cells;
		assertTrue(cell > 100);
		assertEquals(cell, panel.getGrid().getCellWidth());
		// The job is in column 2, so its centre is 2.5 cells from the left; with 120-pixel cells
		// that is 300.
		assertEquals(2 * cell + cell / 2, job.getX());
		// a grid of the canvas's kind, narrower than its cell count, is still drawn
		Grid narrow = new Grid(cells, 12, 100, 50, true);
		narrow.setVisible(true);
		narrow.setSize(cells / 2, 600);
		// Passes if drawing returns without throwing.
		narrow.draw(new BufferedImage(1, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/** J13: Save Screenshot writes a PNG of the panel's size that shows the nodes on white. */
	@Test
	public void saveScreenshotWritesThePanelAsPng() throws Exception {
		File png = new File(dir, "shot.png");
		edt(() -> panel.saveScreenshot(png.getPath()));
		BufferedImage image = ImageIO.read(png);
		assertNotNull(image);
		assertEquals(panel.getWidth(), image.getWidth());
		assertEquals(panel.getHeight(), image.getHeight());
		for (GraphNode node : graph.getAbstractNodes()) {
			// 10 pixels below each node's centre is not white, so the node is drawn.
			assertNotEquals(node.getName(), 0xFFFFFF, image.getRGB(node.getX(), node.getY() + 10) & 0xFFFFFF);
		}
		// With 100-pixel cells, x = 50 lies mid-cell, away from the grey grid lines.
		assertEquals(0xFFFFFF, image.getRGB(50, 25) & 0xFFFFFF);
	}

	/**
	 * J14: after the exported scripts ran, the plotter writes and runs Test/sk.sh and shows the plot;
	 * before, the failed script is reported and no image shown.
	 */
	@Test
	public void plotterRunsItsScriptAndShowsThePlot() throws Exception {
		edt(() -> frame.exportWorkflowScript(dir + "/run.sh"));
		// Only the setup script runs here, so out.txt does not exist yet.
		run(new File(dir, "run_setup.sh"));
		Edge edge = graph.getEdges().get(0);
		popup(edge.getFirstPointNode().getX(), edge.getFirstPointNode().getY(), "Plotter");
		EdgePlotterFrame plotter = window(EdgePlotterFrame.class);
		// The plot script fails at this point, and its single message must name the exit status.
		List<String> failed = GuiTestSupport.runHandlingDialogs(() -> button(plotter, "OK").doClick(), GuiTestSupport.press("OK"));
		assertEquals(1, failed.size());
		assertTrue(failed.get(0), failed.get(0).contains("exit status"));
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof ShowImageFrame && w.isShowing());
		}
		// The export script produces out.txt, which the plot then needs.
		run(new File(dir, "run.sh"));
		assertTrue(new File(dir, "out.txt").exists());
		// Queued without waiting, so that the test can poll for the image window for up to 60
		// seconds.
		SwingUtilities.invokeLater(() -> button(plotter, "OK").doClick());
		String image = dir + "/Test/batch_Plot0.xml.org.png";
		ShowImageFrame shown = window(ShowImageFrame.class, 60000);
		assertEquals(image, shown.getTitle());
		assertTrue(new File(dir, "Test/sk.sh").isFile());
		assertNotNull(ImageIO.read(new File(image)));
		assertNotNull(GuiTestSupport.find(shown, JLabel.class).getIcon());
	}

	/** J15: Help > Help and Help > About show their texts with the version filled in. */
	@Test
	public void helpAndAboutShowTheirTexts() throws Exception {
		edt(() -> menuItem("Help", "Help").doClick());
		String help = GuiTestSupport.find(window(HelpFrame.class), JEditorPane.class).getText();
		edt(() -> menuItem("Help", "About " + AboutFrame.NAME).doClick());
		String about = GuiTestSupport.find(window(AboutFrame.class), JEditorPane.class).getText();
		assertTrue(help.contains("Show History"));
		assertTrue(about.contains(AboutFrame.PROFIDO_VERSION_YEAR));
		for (String text : new String[] { help, about }) {
			assertTrue(text.contains("version " + AboutFrame.PROFIDO_VERSION));
			// No VERSION or YEAR placeholder may be left in either text.
			assertFalse(text.contains("VERSION"));
			assertFalse(text.contains("YEAR"));
		}
	}

	/**
	 * J18: File > Quit on a changed workflow offers to save first; Cancel, closing the question, or
	 * Yes and then cancelling the save or a save that fails keeps it running.
	 */
	@Test
	public void quitOnAnUnsavedWorkflowOffersToSave() throws Exception {
		JobNode job = job();
		popup(job.getX(), job.getY(), "Delete");
		assertEquals(2, graph.getAbstractNodes().size());
		// guard: a saved workflow would make Quit end the JVM
		assertFalse(panel.isGraphSaved());
		List<String> messages = GuiTestSupport.runHandlingDialogs(() -> menuItem("File", "Quit").doClick(),
				GuiTestSupport.press(UIManager.getString("OptionPane.cancelButtonText")));
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).contains("without saving"));
		assertTrue(frame.isDisplayable());
		// Closes the question window instead of answering it.
		GuiTestSupport.runHandlingDialogs(() -> menuItem("File", "Quit").doClick(),
				d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		assertTrue(frame.isDisplayable());

		// "Yes" opens the save dialog; cancelling it keeps the program running, still unsaved
		List<JFileChooser> choosers = new ArrayList<JFileChooser>();
		quitSavingWith(chooser -> {
			choosers.add(chooser);
			chooser.cancelSelection();
		});
		assertEquals(1, choosers.size());
		assertEquals(JFileChooser.SAVE_DIALOG, choosers.get(0).getDialogType());
		assertTrue(frame.isDisplayable());
		assertFalse(panel.isGraphSaved());

		// a folder stands where the workflow would be saved
		File taken = new File(dir, "taken.xml");
		// A folder at the chosen path makes the save fail.
		taken.mkdir();
		messages = quitSavingWith(chooser -> {
			chooser.setSelectedFile(taken);
			chooser.approveSelection();
		});
		// The first message is the question and the second the failure.
		assertEquals(2, messages.size());
		assertTrue(messages.get(1), messages.get(1).contains("could not be saved"));
		assertTrue(frame.isDisplayable());
		assertFalse(panel.isGraphSaved());
	}

	/** File > Quit answered with Yes; the save dialog it opens goes to the action. Returns the messages shown. */
	private List<String> quitSavingWith(Consumer<JFileChooser> chooserAction) throws Exception {
		// Called for each dialog. A dialog that holds a file chooser goes to the action; any other
		// dialog is answered Yes.
		return GuiTestSupport.runHandlingDialogs(() -> menuItem("File", "Quit").doClick(), d -> {
			JFileChooser chooser = GuiTestSupport.find(d, JFileChooser.class);
			if (chooser != null) {
				chooserAction.accept(chooser);
			} else {
				GuiTestSupport.press(UIManager.getString("OptionPane.yesButtonText")).accept(d);
			}
		});
	}

	private JobNode job() {
		for (GraphNode node : graph.getAbstractNodes()) {
			if (node instanceof JobNode) {
				return (JobNode) node;
			}
		}
		// The loaded workflow has exactly one job, so the first one found is that job.
		throw new AssertionError("no job");
	}

	/** Returns the parameter panels of the job editor by group name, top to bottom. */
	private static Map<String, EditOneParameterPanel> panels(EditJobFrame editor) {
		Map<String, EditOneParameterPanel> p = new LinkedHashMap<String, EditOneParameterPanel>();
		for (EditOneParameterPanel one : GuiTestSupport.findAll(editor, EditOneParameterPanel.class)) {
			// A later panel with the same group name would replace an earlier one.
			p.put(one.getGroup().getName(), one);
		}
		return p;
	}

	/** Weights "3 1 2 1", Factor not visible, Absolute set, Sort descending. */
	private void editFields(Map<String, EditOneParameterPanel> p) throws Exception {
		edt(() -> {
			GuiTestSupport.find(p.get("Weights"), JTextField.class).setText("3 1 2 1");
			box(p.get("Factor"), "Visible").setSelected(false);
			box(p.get("Absolute"), "Set").setSelected(true);
			GuiTestSupport.find(p.get("Sort"), JComboBox.class).setSelectedItem("descending");
		});
	}

	private void assertFields(Map<String, EditOneParameterPanel> p, String weights, String factor, boolean absolute,
			boolean factorVisible, String sort) {
		assertEquals(weights, GuiTestSupport.find(p.get("Weights"), JTextField.class).getText());
		assertEquals(factor, GuiTestSupport.find(p.get("Factor"), JTextField.class).getText());
		assertEquals(absolute, box(p.get("Absolute"), "Set").isSelected());
		assertEquals(factorVisible, box(p.get("Factor"), "Visible").isSelected());
		assertEquals(sort, GuiTestSupport.find(p.get("Sort"), JComboBox.class).getSelectedItem());
	}

	/**
	 * Returns the first check box with exactly this text, or fails the test.
	 */
	private static JCheckBox box(Container c, String text) {
		for (JCheckBox b : GuiTestSupport.findAll(c, JCheckBox.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	private static JLabel label(Container c, String text) {
		for (JLabel l : GuiTestSupport.findAll(c, JLabel.class)) {
			if (text.equals(l.getText())) {
				return l;
			}
		}
		throw new AssertionError(text);
	}

	private static AbstractButton button(Container c, String text) {
		for (AbstractButton b : GuiTestSupport.findAll(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	private static void click(Container c, String text) throws Exception {
		edt(() -> button(c, text).doClick());
	}

	private int historySize() throws Exception {
		// One history list entry per step, read on the event thread.
		return call(() -> panel.getShowHistoryFrame().getHistoryList().getModel().getSize());
	}

	/** Right-presses the canvas at the point and chooses the item of the popup that opens. */
	private void popup(int x, int y, String item) throws Exception {
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
		edt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			assertTrue("no popup at " + x + "," + y, path.length > 0 && path[0] instanceof JPopupMenu);
			JPopupMenu menu = (JPopupMenu) path[0];
			AbstractButton b = button(menu, item);
			// The popup is hidden before its item runs, so the item's action runs with no popup
			// open.
			menu.setVisible(false);
			b.doClick();
		});
	}

	/** Returns the item of the main menu, searching its submenus. */
	private JMenuItem menuItem(String menu, String item) {
		for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
			JMenu m = frame.getJMenuBar().getMenu(i);
			if (m.getText().equals(menu)) {
				JMenuItem found = find(m, item);
				if (found != null) {
					return found;
				}
			}
		}
		throw new AssertionError(menu + " > " + item);
	}

	private static JMenuItem find(JMenu menu, String item) {
		for (Component c : menu.getMenuComponents()) {
			// Searches submenus depth-first and returns the first match.
			if (c instanceof JMenu && find((JMenu) c, item) != null) {
				return find((JMenu) c, item);
			}
			if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		return null;
	}

	/** Clicks a check box of the Settings menu. */
	private void toggle(String item) throws Exception {
		edt(() -> menuItem("Settings", item).doClick());
	}

	/** Widens the main window by dx pixels and waits for the canvas to follow. */
	private void resize(int dx) throws Exception {
		edt(() -> frame.setSize(frame.getWidth() + dx, frame.getHeight()));
		settle();
	}

	/** Waits until the canvas and its grid have taken the width of the main window. */
	private void settle() throws Exception {
		// Polls every 20 ms and fails after 5 seconds. The frame's width minus its insets must
		// equal the canvas width, and the grid must match the canvas.
		long end = System.currentTimeMillis() + 5000;
		while (!call(() -> frame.getWidth() - frame.getInsets().left - frame.getInsets().right == panel.getWidth()
				&& panel.getGrid().getWidth() == panel.getWidth())) {
			assertTrue("canvas not resized", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private BufferedImage screenshot() throws Exception {
		File png = tmp.newFile();
		edt(() -> panel.saveScreenshot(png.getPath()));
		return ImageIO.read(png);
	}

	/** Counts the dark pixels (text and lines) in the rectangle. */
	private static int ink(BufferedImage image, Rectangle r) {
		int n = 0;
		for (int x = r.x; x < r.x + r.width; x++) {
			for (int y = r.y; y < r.y + r.height; y++) {
				int rgb = image.getRGB(x, y);
				// Sums the three channels, ignoring alpha. Black counts, while the grey grid (3 ×
				// 192 = 576) and white do not.
				if (((rgb >> 16) & 0xFF) + ((rgb >> 8) & 0xFF) + (rgb & 0xFF) < 300) {
					n++;
				}
			}
		}
		return n;
	}

	private static <T extends Window> T window(Class<T> type) throws Exception {
		return window(type, 10000);
	}

	/** Waits for a showing window of exactly this class. */
	private static <T extends Window> T window(Class<T> type, long timeout) throws Exception {
		long end = System.currentTimeMillis() + timeout;
		while (System.currentTimeMillis() < end) {
			List<T> found = new ArrayList<T>();
			edt(() -> {
				for (Window w : Window.getWindows()) {
					// Exact class only, so a subclass window does not match.
					if (w.getClass() == type && w.isShowing()) {
						found.add(type.cast(w));
					}
				}
			});
			if (!found.isEmpty()) {
				return found.get(0);
			}
			// Polls every 50 ms until the timeout, which is 10 seconds by default.
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + type.getSimpleName());
	}

	private static <T> T call(Callable<T> callable) throws Exception {
		List<T> result = new ArrayList<T>();
		List<Throwable> error = new ArrayList<Throwable>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(callable.call());
			} catch (Throwable e) {
				error.add(e);
			}
		});
		// Errors, including failed assertions, are rethrown as they are; anything else is rethrown
		// as an Exception.
		if (!error.isEmpty() && error.get(0) instanceof Error) {
			throw (Error) error.get(0);
		} else if (!error.isEmpty()) {
			throw (Exception) error.get(0);
		}
		return result.get(0);
	}
}
