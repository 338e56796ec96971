package gui;

import core.storage.ConfigurationXMLReader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Helpers for the tests that drive the windows: opening the main window as main does, and
 * answering the modal dialogs an action opens.
 */
public class GuiTestSupport {

	/** Opens the main window on the shipped configuration, as main does. */
	public static MainWindowFrame openMainWindow() throws Exception {
		ConfigurationXMLReader reader = new ConfigurationXMLReader("software.xml");
		// The frame is built on the event thread, so the lambda stores it in a one-element array.
		MainWindowFrame[] frame = new MainWindowFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			frame[0] = new MainWindowFrame(reader);
			frame[0].setLocation(50, 50);
			frame[0].setVisible(true);
		});
		// Returns only after the events queued by setVisible have run, so callers see the shown
		// window.
		flush();
		return frame[0];
	}

	/** Waits until the event thread has handled what is queued. */
	public static void flush() throws Exception {
		// An empty task: invokeAndWait returns only once everything queued before it has run.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Runs the action on the event thread and hands every modal dialog it opens to the handler,
	 * which must close it (for example with {@link #press}). Returns the messages of the option
	 * panes among them.
	 */
	public static List<String> runHandlingDialogs(Runnable action, Consumer<JDialog> handler) throws Exception {
		List<String> messages = new Vector<String>();
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater, not invokeAndWait: a modal dialog blocks the action inside the event
		// thread, and this thread must stay free to find and close it.
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} finally {
				done.countDown();
			}
		});
		List<JDialog> handled = new Vector<JDialog>();
		// Polls every 50 ms with no overall limit and returns only when the action does, so a
		// handler that leaves a dialog open keeps this waiting.
		while (!done.await(50, TimeUnit.MILLISECONDS)) {
			for (Window w : Window.getWindows()) {
				// handled stops a dialog that is still showing at the next poll from being handed
				// over twice.
				if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() && !handled.contains(w)) {
					JDialog dialog = (JDialog) w;
					handled.add(dialog);
					JOptionPane pane = find(dialog, JOptionPane.class);
					if (pane != null) {
						messages.add(String.valueOf(pane.getMessage()));
					}
					// Queued to the event thread, where the open dialog's modal loop runs it.
					SwingUtilities.invokeLater(() -> handler.accept(dialog));
				}
			}
		}
		return messages;
	}

	/** A handler that presses the button with the given text, such as "OK", "Yes" or "Cancel". */
	public static Consumer<JDialog> press(String buttonText) {
		return dialog -> {
			for (AbstractButton b : findAll(dialog, AbstractButton.class)) {
				if (buttonText.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
			// With no such button the dialog is disposed anyway, so the modal call returns.
			dialog.dispose();
		};
	}

	/** Returns the first component of the type in the container's tree, or null. */
	public static <T> T find(Container container, Class<T> type) {
		List<T> all = findAll(container, type);
		return all.isEmpty() ? null : all.get(0);
	}

	/** Returns the components of the type in the container's tree, in the order they were added. */
	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> result = new Vector<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				result.add(type.cast(c));
			}
			// Depth first: a matching container comes before its own children.
			if (c instanceof Container) {
				result.addAll(findAll((Container) c, type));
			}
		}
		return result;
	}
}
