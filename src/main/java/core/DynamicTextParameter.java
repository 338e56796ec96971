package core;

import core.history.ChangeDynamicTextParameterValueHistoryObject;
import core.history.HistoryObject;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class is an implementation of a TextParameter 
 * referencing a static integer-value to DynamicTextParameters,
 * their individual values and to the overall commandline-call of the tool.
 * 
 */
public class DynamicTextParameter extends TextParameter implements Serializable {
	// Serialization makes Long necessary
	private static final long serialVersionUID = 1L;
	/**
	 * Dynamic parameters are created with numbers in their names.
	 * Their pattern is <name+number>. to create an output like
	 * <example1>  <example2> Here 'example' is the attribute dynamicPart.
	 */
	private String dynamicPart;
	/** The name of the StaticTextParameter which occurs
	 *  earlier in commandline string and has therefore to be parsed before.
	 *  The integer-value contained by this StaticTextParameter will
	 *  define the number of values contained in temporaryValues.
	 */
	private String dynamicReferenceString;
	/**
	 * Set later by TextParameterGroup.createReferences; until then parseInputToTemporaryValue
	 * throws NullPointerException.
	 */
	private TextParameter dynamicReference;
	private Vector<String> temporaryValues;
	private Vector<String> values;

	/**
	 * This is a constructor of the class DynamicTextParameter.
	 * It creates a temporaryValues and values - vector for its values 
	 * as well as references for the other parameters used.
	 */
	public DynamicTextParameter(String name, String description, String successor, String dynamicPart, String reference) {
		super(name, description, successor);
		//initializes values
		this.dynamicPart = dynamicPart;
		this.dynamicReferenceString = reference;
		temporaryValues = new Vector<String>();
		values = new Vector<String>();
	}

	/**
	 * This method returns the format of this DynamicTextParameter.
	 */
	public String getFormat() {
		String sFormat = "";
		// replaceAll treats dynamicPart as a regular expression, so metacharacters in it change
		// what is removed.
		String sCommonName = name.replaceAll(this.dynamicPart, "");
		/* For Example (if dynamicPart = "Test"):
		 * 
		 * name = <StaticTestInformation>
		 * dynamicPart = "Test"
		 * sCommonName = <StaticInformation>
		 * 
		 */
		sFormat = "<" + sCommonName + "1>" + " " + "<" + sCommonName + "2>" + " " + "..." + " " + "<" + sCommonName + dynamicReferenceString + ">";
		
		return sFormat;
	}

	/**
	 * This method parses the information in the commandline-string
	 * referring to this DynamicTextParameter.
	 * It uses the integer in the StaticTextParameter this parameter is referring to   
	 */
	public String parseInputToTemporaryValue(String sInput) {
		int iDynamicValues = 0;
		try {
			// A non-numeric reference value leaves the count at 0, so the input passes through
			// unchanged and no values are left.
			iDynamicValues = Integer.valueOf(dynamicReference.getTemporaryValue());
		} catch (NumberFormatException e) {
		}
		temporaryValues.removeAllElements();
		if (iDynamicValues != 0) {
			// Consumes one space-separated token per count. If the input runs out, the remaining
			// values are empty strings. A negative count consumes nothing.
			while (iDynamicValues > 0) {
				int indexOfSpace = sInput.indexOf(" ");
				String single_dynamicPart = "";
				if (indexOfSpace != -1) {
					single_dynamicPart = sInput.substring(0, indexOfSpace);
					sInput = sInput.substring(indexOfSpace + 1, sInput.length());
				} else {
					single_dynamicPart = sInput;
					sInput = "";
				}
				temporaryValues.add(single_dynamicPart);
				iDynamicValues--;
			}
		}
		
		// The unconsumed rest is returned so the next parameter of the group can parse it.
		return sInput;
	}
	
	public String getDynamicReferenceString() {
		return dynamicReferenceString;
	}

	/**
	 * Sets the parameter that defines the number of values of this DynamicTextParameter.
	 */
	public void setDynamicReference(TextParameter reference) {
		this.dynamicReference = reference;
	}
	
	/**
	 * This method writes the elements of the vector sVector to a string sReturn.
	 */
	private String valuesToString(Vector<String> sVector) {
		String sReturn = "";
		for(int i = 0; i < sVector.size(); i++) {
			sReturn += sVector.get(i) + " ";
		}
		// The trim removes the trailing space added after the last element; an empty vector gives
		// "".
		return sReturn.trim();
	}

	/**
	 * This method uses valuesToString to get this temporaryValues-vector in commandline-form.
	 */
	public String getTemporaryValue() {
		return valuesToString(temporaryValues);
	}

	/**
	 * This method uses valuesToString to get this values-vector as a string.
	 */
	public String getValue() {
		return valuesToString(values);
	}

	public Vector<String> getValues() {
		return values;
	}

	/**
	 * This method returns a history object holding the current temporary
	 * values. If this history object shall be actually used to hold the stored
	 * values then you have to call its performAction method! This method will
	 * return null if the temporary values equal the stored values.
	 */
	public HistoryObject createHistoryObjectToInheritTemporaryValues() {
		// Check if the contents of values and temporaryValues are equal
		boolean bDifferent = true;
		// Vectors of different sizes are always treated as different; otherwise they are compared
		// element by element in order.
		if (temporaryValues.size() == values.size()) {
			bDifferent = false;
			for (int i = 0; i < values.size(); i++) {
				if (!values.get(i).equals(temporaryValues.get(i))) {
					bDifferent = true;
					break;
				}
			}
		}
		
		if (bDifferent) {
			// A copy is passed, so a later parse does not change the values this step sets.
			return new ChangeDynamicTextParameterValueHistoryObject(this, new Vector<String>(temporaryValues));
		}
		
		return null;
	}

	/**
	 * This method sets the values of this DynamicTextParameter.
	 */
	public void setValues(Vector<String> values) {
		this.values = values;
	}
}
