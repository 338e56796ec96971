package core;

import java.io.File;
import java.util.Vector;

/**
 * This class makes it possible to edit File-Objects and
 * contains definitions for the TypedFile.
 * 
 */
public class TypedFile extends File {
	// Serialization makes Long necessary
	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the class loads, and used to decide whether to normalise Windows separators.
	 */
	private static String osName = System.getProperty("os.name");
	/** types is a vector containing all the types this file is representing.*/
	private Vector<String> types;
	
	/**
	 * This is the constructor of the class.
	 * This constructor initializes the path and a single type of the File.
	 */
	public TypedFile(String sAbstractPath, String type) {
		super(sAbstractPath);
		types = new Vector<String>();
		types.add(type);
	}
	
	/**
	 * This is the constructor of the class.
	 * This constructor initializes the path and types of the File.
	 */
	public TypedFile(String sAbstractPath) {
		super(sAbstractPath);
		types = new Vector<String>();
	}
	
	/**
	 * This is the constructor of the class.
	 * This constructor initializes the typeList, the path and types of the File.
	 */
	public TypedFile(String sAbstractPath, Vector<String> typeList) {
		super(sAbstractPath);
		types = new Vector<String>();
		// The given list is copied, so later changes to typeList do not affect this file.
		types.addAll(typeList);
	}
	
	/** Returns vector types. */
	public Vector<String> getTypes() {
		return types;
	}
	
	/**
	 * Returns the parent path, using "/" as separator on Windows.
	 */
	public String getParent() {
		if ((super.getParent() != null) && (osName.indexOf("Windows") != -1)) {
			// Backslashes are turned into "/", so "C:\\a\\b" is returned as "C:/a/b". On other
			// systems the path is unchanged.
			return super.getParent().replace("\\", "/");
		} else {
			return super.getParent();
		}
	}

	/**
	 * Returns the path, using "/" as separator on Windows.
	 */
	public String getPath() {
		if ((super.getPath() != null) && (osName.indexOf("Windows") != -1)) {
			return super.getPath().replace("\\", "/");
		} else {
			return super.getPath();
		}
	}
	
	public void setType(String type) {
		// Replaces every earlier type, so the file has exactly one type afterwards.
		types.clear();
		types.add(type);
	}
	
}
