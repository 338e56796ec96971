/*
 * Holds one conversion's input and output type and extension, plus an integer converterID, as
 * mutable fields set by the constructor and the setters. getConversionSignature builds a display
 * label from the two types alone.
 */
package helper;

/**
 * Defines the basic converter signatures. The actual converter is stored in another object.
 */
public class ConverterSignature {
	private String outputType;
	private String outputExtension;
	private String inputType;
	private String inputExtension;
	private int converterID;
	
	/**
	 * Arguments run input before output, while the fields are assigned output first; the order of
	 * assignment has no effect.
	 */
	public ConverterSignature(int converterID, String inputType, String inputExtension, String outputType, String outputExtension) {
		this.outputType = outputType;
		this.outputExtension = outputExtension;
		this.inputType = inputType;
		this.inputExtension = inputExtension;
		this.converterID = converterID;
	}

	public String getOutputType() {
		return outputType;
	}

	public void setOutputType(String outputType) {
		this.outputType = outputType;
	}

	public String getOutputExtension() {
		return outputExtension;
	}

	public void setOutputExtension(String outputExtension) {
		this.outputExtension = outputExtension;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getInputExtension() {
		return inputExtension;
	}

	public void setInputExtension(String inputExtension) {
		this.inputExtension = inputExtension;
	}

	public int getConverterID() {
		return converterID;
	}

	public void setConverterID(int converterID) {
		this.converterID = converterID;
	}
	
	/**
	 * Extensions and the ID are left out: inputType "PDF" and outputType "PNG" give "PDF (->
	 * PNG)", and a null type prints as "null".
	 */
	public String getConversionSignature() {
		return inputType+" (-> "+outputType+")";
	}
}
