package core.storage;

/**
 * This exception is thrown when a job could not be found in the configuration xml file.
 * 
 */
public class NoJobException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for for giving an error message to the user.
	 * 
	 * @param jobID : The id of the job that could not be found: e.g. -1.
	 */
	public NoJobException(int jobID)
	{
		// The message shows the numeric id, which is -1 when the job lookup fails.
		super("No job with id " + jobID + " found in software.xml file.");
	}

}
