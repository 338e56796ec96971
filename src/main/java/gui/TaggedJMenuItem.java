package gui;

import javax.swing.JMenuItem;

/**
 * A menu item that carries a number, such as the program an Add Job item creates.
 */
public class TaggedJMenuItem extends JMenuItem {

	private static final long serialVersionUID = 1L;

	/**
	 * Reads as 0 until setID is called.
	 */
	private int id;

	/**
	 * Sets the number the item carries.
	 */
	public void setID(int id) {
		this.id = id;
	}

	/**
	 * Returns the number the item carries.
	 */
	public int getID() {
		return id;
	}
}
