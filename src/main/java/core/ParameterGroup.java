package core;

import java.io.Serializable;

/**
 * This class represents the base structure of all ParameterGroups.
 * ParameterGroups initially define a set of worlds.
 * They can be used to add (text-)parameters to these worlds.
 * The concrete ways parameters can be added are already defined in the 
 * worlds' element-declaration and therefore resemble the ParameterGroup's 
 * successors. 
 * The concrete behavior of the ParameterGroups is implemented in their 
 * successors providing several specific value fields and methods.
 * (For example the BooleanParameterGroup will have a boolean value field 
 * and only provide boolean values.)
 * 
 */
public abstract class ParameterGroup implements Serializable {
	// Long because of serialization
	private static final long serialVersionUID = 1L;
	
	/** Name of the notation for example "File name" */
	protected String name;																		
	/** Key is calling technique in software e.g. "-o " */
	protected String key;
	/** See getDescription() */
	protected String description;
	/** The ParameterGroups' successor's name represented as a String.*/
	protected String successorName;
	/** This value defines wether the successor should be visible or not.
	 * visible is false for files which are added automatically.
	 */
	protected boolean visible;	
	/** Defines whether this ParameterGroup is enabled and will thus show up
	 * in the CallString
	 */
	protected boolean enabled; 
	/** See getterMethod */	
	private boolean defaultVisible;																
	/** Defines whether this ParameterGroup should be disabled or not 
	 * in a new graph's configuration.
	 */
	private boolean defaultEnabled;	
	/** The Successor of the ParameterGroup, has to be initialized as long as 
	 * root ParameterGroups exist.
	 */
	private ParameterGroup successor;

	
	/**			  
	 * This is the constructor of the class. 
	 * It combines the main necessary information about the successing ParameterGroup.
	 */
	public ParameterGroup(String sName, String sKey, String sDescription, String sSuccessorName, boolean bDefaultVisible, boolean bEnabled) {
		// The constructor keeps both the current and the default visibility and enabled state;
		// later setters change only the current state, so the defaults stay available for a new
		// graph's configuration.
		name = sName;
		key = sKey;
		description = sDescription;
		successorName = sSuccessorName;
		defaultVisible = bDefaultVisible;
		visible = bDefaultVisible;
		defaultEnabled = bEnabled;
		enabled = bEnabled;
	}
	
	/**			  
	 * This method returns the value represented in a way readable to the user.
	 * The exact representation of the value String is 
	 * defined in the ParameterGroup's successing type.
	 * This method may return String.Empty, otherwise the returned String must end,
	 * but not begin with, a whitespace.
	 */
	public abstract String getDisplayFriendlyValueString();
	
	/**
	 * This method returns a proper commandline call String for this
	 * ParameterGroup.
	 * The exact representation of the called value 
	 * is defined in the ParameterGroup's successing type.
	 */
	public abstract String getCommandlineCallString();
	
	/**
	 * This method returns the information for this worlds' ParameterGroup.
	 */
	public abstract String getDescription();

	/** Returns defaultVisible. */
	public boolean getDefaultVisibility() {
		// Unlike the current visibility, this never changes after construction.
		return defaultVisible;
	}
	
	/** Returns defaultEnabled. */
	public boolean getDefaultValueEnabled() {
		// This keeps the constructor value even after setEnable has been called.
		return defaultEnabled;
	}
	
	/** Returns the value of name. */
	public String getName() {
		return name;
	}
	
	/** Sets the value of name */
	public void setName(String name) {
		this.name = name;
	}
	
	/** Returns the value of visible. */
	public boolean isVisible() {
		return visible;
	}
	
	/** Sets the value of visible. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	/** Sets the value of enabled. */
	public void setEnable(boolean enable) {
		this.enabled = enable;
	}
	
	/** Returns the value of enabled. */
	public boolean isEnabled() {
		return enabled;
	}
	
	/** Returns the value of key. */
	public String getKey() {
		return key;
	}

	/** Returns the value of successorName. */
	public String getSuccessorName() {
		return successorName;
	}

	/** Sets the Successor of this ParameterGroup.*/
	public void setSuccessor(ParameterGroup successor) {
		// Only the reference is stored; successorName is kept separately and is not checked
		// against this object.
		this.successor = successor;
	}
	
	/** Gets the Successor of this ParameterGroup.*/
	public ParameterGroup getSuccessor() {
		return successor;
	}
}
