package core;

import core.history.ChangeStaticTextParameterValueHistoryObject;

import java.io.Serializable;

/**
 * This class is an implementation of a TextParameter 
 * directly referencing information to a StaticTextParameterGroup,
 * its value and to the overall commandline-call of the tool.
 * 
 */
public class StaticTextParameter extends TextParameter implements Serializable {
	// Serialization makes Long necessary
	private static final long serialVersionUID = 1L;
	/**
	 * This value defines the temporary state of this StaticTextParameter.
	 * It is saved while the graph can still be either deleted, changed, etc.
	 */
	private String temporaryValue;
	/** value is string value of this specific StaticTextParameter.*/
	private String value;

	/**
	 * This is the constructor of this class.
	 * It initializes the name, the value and the description
	 * of this StaticTextParameter.
	 */
	public StaticTextParameter(String name, String description, String successor) {
		super(name, description, successor);
		temporaryValue = "";
		value = "";
	}

	/**
	 * This method returns the format of this StaticTextParameter.
	 */
	public String getFormat() {
		return "<" + name + ">";
	}

	/**
	 * This method parses the information of the commandline-string
	 * into the temporary-value.
	 * The parsed information is removed from the commandline-string.
	 */
	public String parseInputToTemporaryValue(String sScript) {
		String sRest = "";
		String sTemp = sScript;
		// Takes the first space-separated token. Without a space the whole input is consumed and
		// the returned rest is "".
		int indexOfSpace = sTemp.indexOf(" ");
		if (indexOfSpace != -1) {
			sTemp = sTemp.substring(0, indexOfSpace);
			sRest = sScript.substring(indexOfSpace + 1, sScript.length());
		}
		
		temporaryValue = sTemp;
		return sRest;
	}

	/** Returns the temporaryValue. */
	public String getTemporaryValue() {
		return temporaryValue;
	}

	/** Returns the value. */
	public String getValue() {
		return value;
	}

	/**
	 * This method returns a history object holding the current temporary
	 * value. If this history object shall be actually used to hold the stored
	 * value then you have to call its performAction method! This method will
	 * return null if the temporary value equals the stored value.
	 */
	public ChangeStaticTextParameterValueHistoryObject createHistoryObjectToInheritTemporaryValues() {
		// Returning null lets callers skip history entries when nothing changed.
		if(temporaryValue.equals(value)) {
			return null;
		}
		return new ChangeStaticTextParameterValueHistoryObject(this, temporaryValue);
	}

	/** Sets the value of this StaticTextParameter to the given value.*/
	public void setValue(String value) {
		this.value = value;
	}
}
