package gui.helper;

import helper.SmallHelpers;

import java.awt.Component;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Static helpers that show Swing file, folder and selection dialogs; every method builds a fresh
 * chooser, so no state carries over between calls.
 */
public class DialogManager {

	/**
	 * A dialog for saving a file. In this case the user does not choose an existing file,
	 * he specifies a filename for a file that may not yet exist
	 * @param dir - the directory the file should be saved in
	 * @param filter - not used
	 * @param extension - the extension this file should get. ".trace" and ".*" are handled specially,
	 * all should be written with a leading dot 
	 * @param parent - the parent component of the dialog
	 * @param addExtension - whether the extension should be appended to the selected file
	 * @return the file that was selected, null if the selection was canceled
	 */
	public static File showSaveDialog(String dir, String filter, String extension, Component parent, boolean addExtension){
		// set the current directory
		JFileChooser d = new JFileChooser(dir);		
		// remove the default filter and all others
		removeAllFileFilters(d);
		// now add our own filter
		// some pre-defined formats
		if (extension.equals(".trace")){
			// Directories are accepted too, otherwise the user could not navigate into subfolders
			// while the filter is active.
			d.addChoosableFileFilter(new FileFilter(){				
				public boolean accept(File f){
					if (f.getName().endsWith(".trace") || f.isDirectory()) return true;
					return false;
				}
				public String getDescription(){return "Trace-Files";}				
			});					
		}
		// special case with no filter. Accept all files
		else if (extension.equals(".*")){
			
		}
		// extensions in general
		else{
			// The extension is matched with endsWith, so ".txt" also matches "a.btxt"-style names
			// only if they end in ".txt"; a leading dot keeps "foo.txt" from matching "foo.mytxt"
			// falsely.
			d.addChoosableFileFilter(new FileFilter(){				
				public boolean accept(File f){
					if (f.getName().endsWith(extension) || f.isDirectory()) return true;
					return false;
				}
				// The description drops the first character, assuming the leading dot, so ".csv"
				// becomes "CSV-Files"; an empty extension would throw here.
				public String getDescription(){return extension.substring(1,extension.length()).toUpperCase() + "-Files";}				
			});								
		}

		
		// save the selection before to see if it exists
		File selected = null;
		// while no file selected yet and the dialog was not canceled
		while (selected == null && d.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION){
			// The loop reopens the chooser after a YES answer because selected stays null; CANCEL
			// leaves it null and the method returns null.
			File test;
			// if no extension shall be appended just use the file
			if (addExtension) test = addExtensionToFile(d.getSelectedFile(), extension);
			else test = d.getSelectedFile();
			// if the file exists or the directory it would be saved in exists,
			// then save it
			if (SmallHelpers.fileWriteable(test)){
				// The checked file is the one with the extension appended, so the returned name
				// and the tested name always match.
				selected = test;
			}
			else{
				// user wants another file
				int erg = JOptionPane.showConfirmDialog(parent, "You do not have the rights to access the selected file " +
						"or the directory it is located in does not exist.\n" +
						"Would you like to select another file?", "Warning - " + test.getPath(), 
						JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
				// the user wants to select another file, display the dialog again
				if (erg == JOptionPane.YES_OPTION) continue;
				// user canceled the selection --> just stop
				if (erg == JOptionPane.CANCEL_OPTION) break;
				// user keeps the selected file anyway
				if (erg == JOptionPane.NO_OPTION) selected = test;
			}
		}
		// Null means the chooser or the warning dialog was cancelled; closing the warning dialog
		// returns neither answer and reopens the chooser.
		return selected;
	}
	
	/**
	 * Clears the default "All Files" filter too, so with ".*" the chooser is left without any
	 * filter entry.
	 */
	private static void removeAllFileFilters(JFileChooser d) {
		for (FileFilter filt : d.getChoosableFileFilters()){
			d.removeChoosableFileFilter(filt);
		}
		
	}

	/**
	 * Adds an extension to the given file. If the extension is ".*" or the
	 * file has already this ending it remains unchanged 
	 * @param file
	 * @param extension
	 * @return given file with the extension appended at the end
	 */
	private static File addExtensionToFile(File file, String extension) {
		// ".*" is never appended, otherwise the saved name would end in a literal ".*".
		if (extension.equals(".*")) return file;
		if (file.getPath().endsWith(extension)) return file;
		// Appends to the whole path, so "report.txt" with ".csv" becomes "report.txt.csv".
		return new File(file.getPath() + extension);
	}




	/**
	 * A dialog for opening a file. In this case the user chooses an existing file,
	 * he specifies a filename for a file that may exist
	 * @param dir - the directory the file is saved in
	 * @param filter - not used
	 * @param extension - the extension of the file. ".trace" and ".*" are handled specially,
	 * all should be written with a leading dot 
	 * @param parent - the parent component of the dialog
	 * @return the file that was selected, null if the selection was canceled
	 */
	public static File showOpenDialog(String dir, String filter, String extension, Component parent){
		// set the current directory
		JFileChooser d = new JFileChooser(dir);		
		// set the file selection mode 
		d.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		// Filters are removed before the locale change and the UI refresh below.
		removeAllFileFilters(d);
		// set the language (text)
		d.setLocale(Locale.ENGLISH);
		// Rebuilds the UI so the English locale takes effect on the already created chooser's
		// texts.
		d.updateUI();	
		// now add our own filter
		// some pre-defined formats
		if (extension.equals(".trace")){
			d.addChoosableFileFilter(new FileFilter(){				
				public boolean accept(File f){
					if (f.getName().endsWith(".trace") || f.isDirectory()) return true;
					return false;
				}
				public String getDescription(){return "Trace-Files";}				
			});					
		}
		// special case with no filter. Accept all files
		else if (extension.equals(".*")){
			
		}
		// extensions in general
		else{
			d.addChoosableFileFilter(new FileFilter(){				
				public boolean accept(File f){
					if (f.getName().endsWith(extension) || f.isDirectory()) return true;
					return false;
				}
				public String getDescription(){return extension.substring(1,extension.length()).toUpperCase() + "-Files";}				
			});								
		}

		
		// save the selection before to see if it exists
		File selected = null;
		// while no file selected yet
		while (selected == null){
			File test;
			// get the selection after choosing the file
			// if the dialog was canceled stop
			if (d.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION){
				// In FILES_AND_DIRECTORIES mode this may be a directory; the readability check
				// then decides.
				test = d.getSelectedFile();
				// if the file exists return it
				if (SmallHelpers.fileReadable(test)){
					selected = test;
				}
				else{
					// user did not choose a valid file, give him some options
					int erg = JOptionPane.showConfirmDialog(parent, "The selected file does not exist or you don't have the rights to access it.\n" +
							"Would you like to select another file?", "Warning - " + test.getPath(), 
							JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.WARNING_MESSAGE);
					// the user wants to select another file, display the dialog again
					if (erg == JOptionPane.YES_OPTION) continue;
					// user canceled the selection --> just stop
					if (erg == JOptionPane.CANCEL_OPTION) break;
					// user keeps the selected file anyway
					if (erg == JOptionPane.NO_OPTION) selected = test;
				}				
			}
			else break;
		}
		// Null only when the chooser or the warning was cancelled; a NO answer returns an
		// unreadable file on purpose.
		return selected;
	}


	/**
	 * Returns the chooser's initial selection without showing it.
	 */
	public static File showFolderSeelct(String dir, Component parent) {
		// set the current directory
		JFileChooser d = new JFileChooser(dir);		
		// set the file selection mode 
		d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// set the language (text)
		d.setLocale(Locale.ENGLISH);
		d.updateUI();
		// the chooser is not shown, so this is its initial selection
		return d.getSelectedFile();
	}


	/**
	 * A dialog for selecting an existing folder.
	 * @param dir - the directory in which the selection starts
	 * @return the selected folder,
	 * returns null if no existing folder was selected
	 */
	public static File showSelectFolderDialog(String dir, Component parent){
		// set the current directory
		JFileChooser d = new JFileChooser(dir);		
		// set the file selection mode 
		d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// get the selection after choosing the folder
		File test;
		// Only existing folders are returned, so a typed name of a missing folder yields null.
		if (d.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION){
			test = d.getSelectedFile();
			// if the folder exists return it
			if (test.exists()){
				return test;
			}			
		}
		return null;
	}
	
	/**
	 * A dialog for selecting a folder in which an export file is saved.
	 * @param dir - the directory in which the selection starts
	 * @return the folder in which the file could be saved,
	 * returns null if no existing folder was selected
	 */
	public static File showExportFolderDialog(String dir, Component parent){
		// set the current directory
		JFileChooser d = new JFileChooser(dir);		
		// set the file selection mode 
		d.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// get the selection after choosing the folder
		File test;
		// Same behaviour as showSelectFolderDialog: a non-existing or cancelled choice yields
		// null.
		if (d.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION){
			test = d.getSelectedFile();
			// if the folder exists return it
			if (test.exists()){
				return test;
			}			
		}
		return null;
	}

	
	/**
	 * A dialog to select an item in a vector of items
	 * @param items
	 * @param select
	 * @param title
	 * @param text
	 * @param parent
	 * @return the value of the selected String,
	 * null if the Collection was empty or no String was selected
	 */
	public static String showSelectionDialog(Vector<String> items, String select, String title, String text, Component parent){
		// An empty list returns null without showing a dialog, since the input dialog would offer
		// nothing to pick.
		if (items.size() == 0) return null;
		return (String) JOptionPane.showInputDialog(parent, text, title,JOptionPane.QUESTION_MESSAGE, null,
				items.toArray(), select);		
	}

}
