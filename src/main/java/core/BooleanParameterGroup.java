package core;

import java.io.Serializable;

/**
 * This class represents a ParameterGroup which contains a boolean value.
 * 
 */
public class BooleanParameterGroup extends ParameterGroup implements Serializable {
	// Long because of serialization
	private static final long serialVersionUID = 1L;

	/**
	 * This is the constructor of this class. 
	 * A BooleanParameterGroup is created and all the necessary parameters are passed as
	 * arguments to the constructor. 
	 */
	public BooleanParameterGroup(String sName, String sKey, boolean bEnable, String sDescription, String sSuccessorName, boolean bVisible) {
		// The enable flag is passed as the last argument because the superclass orders visibility
		// before enabled state.
		super(sName, sKey, sDescription, sSuccessorName, bVisible, bEnable);
	}
	
	/**
	 * This method returns the value of this BooleanParameterGroup in a
	 * human readable form. The mapping is as follows: true -> "Set" and false -> "Unset".
	 */
	public String getDisplayFriendlyValueString() {
		// The displayed value reflects only the enabled state; the group has no separate boolean
		// field.
		if (enabled) {
			return("Set");
		} else {
			return("Unset");
		}
	}

	/**
	 * This method returns the description of this BooleanParameterGroup.
	 */
	public String getDescription() {
		return description;
	}
	
	/**
	 * This method returns the commandline call-string of this BooleanParameterGroup.
	 * This method may return String.Empty, otherwise the returned String must end,
	 * but not begin with, a whitespace.
	 */
	public String getCommandlineCallString() {
		if (enabled) {
			// The key alone is the whole call string, so the flag's presence is its value.
			return(key);
			
		} else {
			return("");
		}
	}
}
