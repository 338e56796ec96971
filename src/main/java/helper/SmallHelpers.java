package helper;

import core.ParameterGroup;

import java.io.File;
import java.util.Vector;

public class SmallHelpers {
	
	/**
	 * This method converts the array to a Vector.
	 * @param s The array with Strings
	 * @return The corresponding Vector
	 */
	public static Vector<String> arrayToVector(String[] s) {
		Vector<String> vector = new Vector<String>();
		
		for(int i = 0;i<s.length;i++) {
			vector.add(s[i]);
		}
		
		return vector;
	}
	
	/**
	 * This method searches in the parameter groups for the parameter group which name is passed in 
	 * <code>name</code>.
	 * @param name The Name of the parameter group which to find
	 * @param paraGroups The parameter groups
	 * @return The parameter group with the given name or <code>null</code>.
	 */
	public static ParameterGroup findParameterGroupByName(String name, Vector<ParameterGroup> paraGroups) {
		for(ParameterGroup s: paraGroups) {
			// The first group whose name matches wins, so duplicate names shadow later groups.
			if(s.getName().equals(name)) {
				return s;
			}
		}
		return null;
	}
	
	/**
	 * This method checks if the given file is readable. 
	 * @param file The file to be checked.
	 * @return <code>true</code> if the file can be read, <code>false</code> otherwise.
	 */
	public static boolean fileReadable(File file) {
		// Variables are expanded before checking, so a path such as "${HOME}/x" is tested at the
		// real home directory.
		File f = new File(replaceVariables(file.getPath()));
		return (f.canRead() && f.exists());
	}
	
	/**
	 * This method checks if the directory of the given file can be written to, i.e. whether the file
	 * can be created or overwritten. 
	 * @param f The file which is to be created/overwritten.
	 * @return <code>true</code> if the file can be created/overwritten, <code>false</code> otherwise.
	 */
	public static boolean fileWriteable(File f) {
		// The absolute path is taken first so that a bare file name still has a parent directory
		// (the working directory) to test.
		File parentFile = new File(replaceVariables(f.getPath())).getAbsoluteFile().getParentFile();
		return parentFile.canWrite();
	}

	/**
	 * This method replaces variables in String paths. Currently only ${HOME} is supported.
	 * @param s The String
	 * @return The String with all variable occurrences set to their appropriate values.
	 */
	public static String replaceVariables(String s) {
		// Every occurrence is replaced, not just a leading one.
		s = s.replace("${HOME}", System.getProperty("user.home"));
		return s;
	}
	
	/**
	 * This method intersects two Vectors with Strings in it.
	 * @param v1 The first vector.
	 * @param v2 The second vector.
	 * @return A Vector with all objects that are in both vectors.
	 */
	public static Vector<String> intersect(Vector<String> v1, Vector<String> v2) {
		// A null vector counts as "no restriction": the other vector is returned as is, not a
		// copy, and two nulls give null.
		if(v1 == null) return v2;
		if(v2 == null) return v1;
		
		Vector<String> retVector = new Vector<String>();
		
		// The result keeps the order and any duplicates of v1; each s1 is compared by equals
		// against v2, so the cost is v1 size times v2 size.
		for(String s1: v1) {
			boolean containsS1 = false;
			for(String s2: v2) {
				if(s1.equals(s2)){
					containsS1 = true;
					break;
				}
			}
			if(containsS1) {
				retVector.add(s1);
			}
		}
		return retVector;
	}

	/**
	 * This method writes the characters that XML reserves in element content (&amp;, &lt; and &gt;)
	 * as entities, so that the value is read back as it was.
	 * @param o The value; null gives "null" as in a string concatenation.
	 * @return The escaped text.
	 */
	public static String escapeXml(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
