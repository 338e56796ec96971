package core;

import core.history.HistoryObject;

import java.io.Serializable;

/**
 * This class is an abstract template to define static and dynamic 
 * TextParameters.
 * 
 */
public abstract class TextParameter implements Serializable {
	// Serialization makes Long necessary
	private static final long serialVersionUID = 1L;
	/**
	 * Defines the recognised name of a TextParameter right before its value
	 * and also shown up in the programs representation.
	 */
	protected String name;
	/** This description defines the context-less purpose of the TextParameter. */
	protected String description;
	/** This defines the successing Parameter-Group. */
	protected String successor;

	/**
	 * This is the constructor of the class TextParameter.
	 * It initializes the name and the description of the TextParameter.
	 */
	public TextParameter(String name, String description, String successor) {
		// The name is used both in the format tags and as the lookup key for dynamic references.
		this.name = name;
		this.description = description;
		this.successor = successor;
	}

	/** Returns the name of the TextParameter.*/
	public String getName() {
		return name;
	}

	/** Defines the name of the TextParameter.*/
	public void setName(String name) {
		this.name = name;
	}

	/** Returns the description of the TextParameter.*/
	public String getDescription() {
		return description;
	}

	/** Sets the description of the TextParameter.*/
	public void setDescription(String description) {
		this.description = description;
	}

	/** Returns the successor of the TextParameter.*/
	public String getSuccessor() {
		return successor;
	}

	/** Defines the successor of the TextParameter.*/
	public void setSuccessor(String successor) {
		this.successor = successor;
	}

	/**
	 * This method returns the format of this TextParameter.
	 */
	public abstract String getFormat();

	/**
	 * This method returns the temporary value of this TextParameter.
	 */
	public abstract String getTemporaryValue();

	/** Returns the value of this TextParameter.*/
	public abstract String getValue();

	/**
	 * This method parses the information of the commandline-string
	 * into the temporary-value.
	 * The parsed information is removed from the commandline-string.
	 */
	public abstract String parseInputToTemporaryValue(String sScript);

	/**
	 * This method returns a history object holding the current temporary
	 * values. If this history object shall be actually used to hold the stored
	 * values then you have to call its performAction method!
	 */
	public abstract HistoryObject createHistoryObjectToInheritTemporaryValues();

}
