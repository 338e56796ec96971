package core;

import core.history.HistoryObject;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a ParameterGroup which contains a text value.
 * It is therefore a useful template for ParameterGroups that use
 * the commandline to communicate with ProFiDo.
 * Their method for using the commandline is of course also 
 * depending on their successor.
 * 
 */
public class TextParameterGroup extends ParameterGroup implements Serializable {
	// Long because of serialization
	private static final long serialVersionUID = 1L;
	
	/** A Vector of TextParameters, that defines the appearance of the main 
	 *  ParameterGroup in different ways.
	 *  This means, that it may be defined in the resource-file of which form multiple values of the
	 *  the TextParameterGroup are defined, thus resulting in specific TextParameters.
	 *  One example would be a TextParameterGroup of Parameters designed 
	 *  to appear in multiples of two.
	 *  This would be indicated via a number in the value's name: 
	 *  <ValueName1>, <ValueName2>, <ValueName3> etc.  
	 */
	private Vector<TextParameter> parameters;
	/** The defaultValue is a String containing the initial parameter-value.*/
	private String defaultValue;

	
	/**
	 * This is the constructor of the class. 
	 * It combines the main necessary information about the TextParameter.
	 */
	public TextParameterGroup(String sName, String sKey, String sDescription, String sSuccessorName, boolean bVisible, boolean bEnable, Vector<TextParameter> sParameters) {
		super(sName, sKey, sDescription, sSuccessorName, bVisible, bEnable);
		parameters = sParameters;
		defaultValue = "";
	}
	
	/** Returns the defaultValue of the TextParameterGroup.*/
	public String getDefaultValue() {
		return defaultValue;
	}
	
	/**
	 * This method returns the visible format of this TextParameterGroup.
	 */
	public String getFormat() {
		String sFormat = "";
		// Each parameter's format is space-joined in order, for example "<Count> <Value1> <Value2>
		// ... <ValueCount>".
		for (TextParameter parameter : parameters) {
			sFormat += " " + parameter.getFormat();
		}
		
		return sFormat.trim();
	}

	/**
	 * This methods parses a string representation value of the
	 * TextParameterGroup so it can be set from commandline.
	 */
	public void parseInputToTemporaryValues(String sScript) {
		// Order matters: each parameter consumes its part and passes the rest on, so a referenced
		// count parameter must come before the dynamic parameter that uses it.
		String sTempScript = sScript.trim();
		for (TextParameter parameter : parameters) {
			sTempScript = parameter.parseInputToTemporaryValue(sTempScript);
		}
	}
	
	/**
	 * This method returns the value of this TextParameterGroup as a string
	 * in a human-readable form.
	 */
	public String getDisplayFriendlyValueString() {
		String sTempValue = "";
		for (TextParameter parameter : parameters) {
			// Stored values are joined in parameter order, and empty values leave extra spaces
			// inside the string.
			sTempValue += " " + parameter.getValue();
		}
		return sTempValue.trim();
	}
	
	/**
	 * This method returns the temporaryValue of this TextParameterGroup as a string.
	 */
	public String getTemporaryValueString() {
		String sTempValue = "";
		for (TextParameter parameter : parameters) {
			sTempValue += " " + parameter.getTemporaryValue();
		}
		return sTempValue.trim();
	}

	/**
	 * This method returns a String for this TextParameterGroup to call the
	 * tool with.
	 */
	public String getCommandlineCallString() {
		if (!enabled) {
			return("");
		}
		
		// Like the select group, the key is concatenated without a separator.
		return (key + getDisplayFriendlyValueString());
	}
	
	/**
	 * This method returns a collection of history objects where each of these objects holds
	 * the temporary values of one of the TextParameters contained by this TextParameter group.
	 * If these history objects shall be actually used to hold the stored values then you have to
	 * call their performAction methods subsequently!
	 * @return A Collection<HistoryObject> with all history objects adopting one specific TextParameter's temporary values
	 */
	public Vector<HistoryObject> createHistoryObjectsToAdoptNewValues() {
		Vector<HistoryObject> colHistoryObjects = new Vector<HistoryObject>();
		for (TextParameter oTextParameter : parameters) {
			// A null result means the parameter is unchanged, and that parameter is left out of
			// the collection.
			HistoryObject oHistoryObject = oTextParameter.createHistoryObjectToInheritTemporaryValues();
			if (oHistoryObject != null) {
				colHistoryObjects.add(oHistoryObject);
			}
		}
		
		return colHistoryObjects;
	}
	
	/**
	 * Sets the default value and directly adopts it as the value of the TextParameters.
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		
		// The default is parsed and applied immediately through history objects, so the stored
		// values match it; createReferences must have run first when dynamic parameters are
		// present.
		this.parseInputToTemporaryValues(defaultValue);
		Vector<HistoryObject> historyObjects = this.createHistoryObjectsToAdoptNewValues();
		for (HistoryObject obj : historyObjects) {
			obj.performAction();
		}
	}

	/**
	 * This method returns the description of this ParameterGroup.
	 * This description includes a description of the value of the 
	 * TextParameterGroup and the value taken by each TextParameter.
	 */
	public String getDescription() {
		String sDescription = description + "\n"; //Initial description of this TextParameterGroup
		for (TextParameter parameter : parameters) {
			if(!parameter.getDescription().equals("")) {
				sDescription += "<" + parameter.getName() + "> " + parameter.getDescription() + "\n";
			}
		}
		return sDescription;
	}
	
	/** 
	 * This method defines the TextParameters, that are referenced by 
	 * DynamicTextParameters for this TextParameterGroup.
	 */
	public void createReferences() {
		for (TextParameter parameter : parameters) {
			//initializes dynamicReferenceParameter
			if (parameter instanceof DynamicTextParameter) {
				// An unknown name sets a null reference, which later fails in
				// parseInputToTemporaryValue.
				TextParameter reference = findParameterByName(((DynamicTextParameter)parameter).getDynamicReferenceString());
				((DynamicTextParameter)parameter).setDynamicReference(reference);
			}
		}
	}
	
	/**	Returns the corresponding TextParameter. */
	private TextParameter findParameterByName(String searchstring) {
		for (TextParameter parameter : parameters) {
			if (parameter.getName().equals(searchstring)) {
				return parameter;
			}
		}
		return null;
	}
}
