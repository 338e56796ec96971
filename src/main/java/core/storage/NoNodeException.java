package core.storage;

/**
 * This exception is thrown when a node could not be found.
 * 
 */
public class NoNodeException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor for for giving an error message to the user.
	 * 
	 * @param nodeID : The id of the node: e.g. -1.
	 */
	public NoNodeException(int nodeID)
	{
		// The id is the one read from the edge's from or to element.
		super("Node with ID " + nodeID + " could not be found.");
	}

}
