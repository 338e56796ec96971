package core;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a ParameterGroup which contains a select value.
 * 
 */
public class SelectParameterGroup extends ParameterGroup implements Serializable {
	// Long because of serialization
	private static final long serialVersionUID = 1L; 
	
	/** A Vector of String, that defines all the choices one can select from.*/
	private Vector<String> choices;
	/** String containing the defaultChoice*/
	private String defaultChoice;
	/** String defining the choice value. */
	private String choiceValue;
	
	/**
	 * This is the constructor of the class.
	 * It adds choices to the ParameterGroup to be an SelectParameterGroup.
	 * The value of this ParameterGroup will be equal to the first choice in Vector sChoices.
	 */
	public SelectParameterGroup(String sName, String sKey, String sDescription, String sSuccessorName, boolean bVisible, boolean bEnable, Vector<String> sChoices) {
		super(sName, sKey, sDescription, sSuccessorName, bVisible, bEnable);
		choices = sChoices;
		// sChoices must contain at least one element; an empty vector makes firstElement throw
		// NoSuchElementException.
		defaultChoice = sChoices.firstElement();
		choiceValue = defaultChoice;
	}
	
	/** Returns the value of defaultChoice. */
	public String getDefaultChoice() {
		return defaultChoice;
	}
	
	/** Returns the value of choiceValue. */
	public String getChoiceValue() {
		return choiceValue;
	}
	
	/** Sets the value of choiceValue. */
	public void setChoiceValue(String choiceValue) {
		this.choiceValue = choiceValue;
	}
	
	/** Returns the value of choices. */
	public Vector<String> getChoices() {
		return choices;
	}

	/** Defines the default value of the SelectParameterGroup. */
	public void setDefaultValue(String defaultChoice) {
		// Only the default changes; the current choiceValue is not updated.
		this.defaultChoice = defaultChoice;
	}
	
	/**
	 * This method returns the description of this SelectParameterGroup.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * This method returns the value of this SelectParameterGroup in a
	 * human readable form.
	 * In this case the value is already presented as a string, therefore only the
	 * existing value is returned.
	 */
	public String getDisplayFriendlyValueString() {
		return choiceValue;
	}
	
	/**
	 * This method returns a String for this SelectParameterGroup to call the
	 * tool with.
	 */
	public String getCommandlineCallString() {		
		// A disabled group contributes nothing to the tool's command line.
		if (!enabled) {
			return "";
		}
		
		// The key is directly concatenated, so any separator such as a trailing space must be part
		// of the key.
		return key + getDisplayFriendlyValueString();
	}
	
	/** This method creates a standard format for the SelectParameterGroup in the commandline visualization-form. */
	public String getFormat() {
		return "<" + name + ">";
	}
}
