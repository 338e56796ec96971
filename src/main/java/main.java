import core.TypedFile;
import core.storage.ConfigurationXMLReader;

import gui.AboutFrame;
import gui.MainWindowFrame;

import helper.LanguageManager;
import helper.SmallHelpers;
import helper.testmanager.TestManager;
import helper.testmanager.WorkflowPanelTestManager;

import java.net.URI;
import java.net.URL;
import java.util.Vector;

/**
 * This class offers the capability to easily start ProFiDo and optionally
 * open a *.proFiDo file straight away.
 *
 */
public class main {
	/**
	 * This is the main-method that starts the ProFiDo application and
	 * optionally opens a *.proFiDo file. If any parameters besides the
	 * optional file location are passed, they are expected to be structured by
	 * the following general pattern:
	 * <p>
	 * $ java -jar profido.jar [parameters] [location of *.proFiDo file] [workflow script export location]
	 *
	 * @param args
	 *            All parameters passed as command line arguments. If no
	 *            parameters at all are passed, the application is started with
	 *            a graphical user interface and no *.proFiDo file is opened.
	 *            The first argument not starting with "-" is regarded as the
	 *            location of a *.proFiDo file.
	 */
	public static void main(String[] args) {
		// The jar is looked up next to this class; when it is not found (for example when run from
		// class files) baseDir stays empty and the default configuration is resolved against the
		// working directory.
		URL url = main.class.getResource("profido.jar");

		String baseDir = "";
		if (url != null) {
			// Keeps everything up to and including the last "/", so a jar path ending in
			// "/lib/profido.jar" gives the base "/lib/".
			String path = URI.create(url.toString()).getPath();
			baseDir = path.substring(0, path.lastIndexOf("/") + 1);
		}

		// A Vector is used because recognised options and their values are removed in place while
		// parsing.
		Vector<String> vParams = SmallHelpers.arrayToVector(args);
		parseParametersAndStartApplication(baseDir, vParams);
	}
	
	/**
	 * Tries to parse all the arguments passed to the application via command line arguments and 
	 * either starts the application or prints the parameter information.
	 * 
	 * @param vParams
	 */
	private static void parseParametersAndStartApplication(String baseDir, Vector<String> vParams) {
		// Init Variables.
		String proFiDoGraphFileLocation = "";
		// An empty string means "not given" for both file locations; later checks compare against
		// "" rather than null.
		String workflowScriptFileLocation = "";
		String softwareXMLSettingsFileLocation = baseDir + "software.xml";
		int testInteractions = 10;
		String testManagerMode = "";
		int testPerformanceDelay = 5;
		// The seed defaults to the current time, so unseeded TestManager runs differ; the rerun
		// line printed later records the value used.
		long tmSeed = System.currentTimeMillis();
		boolean enableFileCheckups = true;
		
		boolean unknownParameterOccured = false;
		// Parse the options
		int i = 0;
		// The index only advances on unrecognised entries; recognised options are removed, so the
		// same index then points at the next argument.
		while (i < vParams.size()) {
			String sParam = vParams.get(i);
			
			// Call parameter
			if (sParam.equals("-c")) {
				// The option is removed before its value is read, so the value moves to index i. A
				// trailing "-c" with no value keeps the default file.
				vParams.remove(i);
				
				// Get the value
				if (i < vParams.size()) {
					softwareXMLSettingsFileLocation = vParams.get(i);
					vParams.remove(i);
				}
				
			// TestManager
			} else if (sParam.equals("-t")) {
				// "-t" needs two following values; if fewer than two remain, neither is consumed
				// and they fall through to the positional pass below.
				vParams.remove(i);
				
				// Get the mode and the amount of interactions
				if (i + 1 < vParams.size()) {
					testManagerMode = vParams.get(i);
					vParams.remove(i);
					// A non-numeric interaction count throws NumberFormatException, which is not
					// caught here and ends startup.
					testInteractions = Integer.parseInt(vParams.get(i));
					vParams.remove(i);
				}
				
			} else if (sParam.equals("-d")) {
				vParams.remove(i);
				
				// Get the value
				if (i < vParams.size()) {
					// A non-numeric delay throws NumberFormatException and aborts startup.
					testPerformanceDelay = Integer.parseInt(vParams.get(i));
					vParams.remove(i);
				}
				
			} else if (sParam.equals("-s")) {
				vParams.remove(i);
				
				// Get the value
				if (i < vParams.size()) {
					// A non-numeric seed throws NumberFormatException and aborts startup.
					tmSeed = Long.parseLong(vParams.get(i));
					vParams.remove(i);
				}
			} else if (sParam.equals("-n")) {
				vParams.remove(i);				
				enableFileCheckups = false;
				
			} else if (sParam.equals("--help") || sParam.equals("-h")) {
				vParams.remove(i);				
				// Help reuses the unknown-parameter flag, so the usage text is printed and the
				// application is not started.
				unknownParameterOccured = true;
				
			} else {
				i++;
			}
		}

		String sUnknowParameterMessage = "";
		
		// Parse the rest of the arguments
		while (vParams.size() > 0) {
			// Only unrecognised options and positional arguments remain. The first non-dash
			// argument is the graph file and the second is the export file; any further ones are
			// silently ignored.
			String sParam = vParams.remove(0);

			if (sParam.startsWith("-")) {
				sUnknowParameterMessage += sParam + ", ";
				unknownParameterOccured = true;
			
			} else if (proFiDoGraphFileLocation.equals("")) {
				proFiDoGraphFileLocation = sParam;
				
			} else if (workflowScriptFileLocation.equals("")) {
				workflowScriptFileLocation = sParam;			
			}
		}
		
		// Info about the parameters to the Console
		if (unknownParameterOccured) {
			if (!sUnknowParameterMessage.equals("")) {
				// Removes the trailing ", " added after the last unknown name.
				System.out.println("The following parameters are unknown: " + sUnknowParameterMessage.substring(0, sUnknowParameterMessage.length() - 2));
			}
			
			outputParameterInformations();
		
		} else {
			startApplication(softwareXMLSettingsFileLocation, proFiDoGraphFileLocation, workflowScriptFileLocation, testManagerMode, testInteractions, testPerformanceDelay, enableFileCheckups, tmSeed);
		}
	}

	/**
	 * This method creates a short parameter information and outputs it to the
	 * command line/console.
	 */
	private static void outputParameterInformations() {
		// The printed defaults are literal text and must be kept in step with the initial values
		// in parseParametersAndStartApplication.
		String sParameterDescription = "ProFiDo " + AboutFrame.PROFIDO_VERSION + "\n";
		sParameterDescription += "Usage: profido.sh [OPTIONS] [INPUT-FILE] [EXPORT-FILE]\n";
		sParameterDescription += "\t-c < file>\t\t\tSelects a custom configuration file.\n";
		sParameterDescription += "\t\t\t\t\t(Default: " + "software.xml)\n";
		sParameterDescription += "\t-n\t\t\t\tDisables all file checks when loading a workflow.\n";
		sParameterDescription += "\t-h, --help\t\t\tDisplays this message.\n";
		sParameterDescription += "\t-t <mode> <interactions>\tActivates the TestManager in the selected mode and performs the specified amount of user interactions.\n";
		sParameterDescription += "\t\t\t\t\t(Default: No mode selected, interactions = 10)\n";
		sParameterDescription += "\t-d <delay>\t\t\tSpecifies a custom time in milliseconds between two user interactions within the TestManager.\n";
		sParameterDescription += "\t\t\t\t\t(Default: 5)\n";
		sParameterDescription += "\t-s <seed>\t\t\tSpecifies a custom seed for the TestManager.\n";
		sParameterDescription += "\t\t\t\t\t(Default: Time since midnight, January 1, 1970 UTC in milliseconds.)\n";
		
		System.out.println(sParameterDescription);
	}

	/**
	 * This method creates an instance of the application, as well as a GUI.
	 * If a location for a proFiDo file is specified, this file is opened
	 *
	 * @param proFiDoGraphFileLocation
	 *            The location of the proFiDo graph to be opened. It can be an
	 *            empty String or any (invalid) path.
	 */
	public static void startApplication(String sSoftwareXMLSettingsFileLocation, String proFiDoGraphFileLocation, String workflowScriptFileLocation, String testManagerMode, int testInteractions, int testPerformanceDelay, boolean enableFileCheckups, long tmSeed) {
		
		// Any failure during startup, including a failed sleep, is only printed; it does not stop a
		// window that is already shown. A failed export is shown and ends the batch run.
		try {
			// Start ProFiDo
			// 1. Load the configuration
			ConfigurationXMLReader oConfigurationXMLReader = new ConfigurationXMLReader(sSoftwareXMLSettingsFileLocation);
			
			// 2. Set the language
			LanguageManager.setSystemButtonAndCaptionTexts();
			
			// 3. Create and Show the User Interface.
			MainWindowFrame oParent = new MainWindowFrame(oConfigurationXMLReader);
			// The window is shown before the graph is opened and before the tests run, because the
			// TestManager drives the visible GUI.
			oParent.setLocation(50, 50);
			oParent.setVisible(true);

			// Open a file if one is referenced
			if (!proFiDoGraphFileLocation.equals("")) {
				oParent.openGraph(proFiDoGraphFileLocation, enableFileCheckups);
			}
			
			// TestManager
			if (testInteractions > 0 && !testManagerMode.equals("")) {
				// Wait for 1 second to ensure the window is shown.
				Thread.sleep(1000);

				// Only the "workflowPanel" mode is recognised; any other mode leaves this null and
				// silently skips testing.
				TestManager oTestManager = null;
				
				if (testManagerMode.equals("workflowPanel")) {
					oTestManager = new WorkflowPanelTestManager(oParent, oParent.getWorkflowPanel(), tmSeed);
				}
				
				if (oTestManager != null) {
					// With no export location this is an empty path, so the printed export file
					// name is empty.
					TypedFile exportfile = new TypedFile(workflowScriptFileLocation);
					
					String testManagerInfo = "Running TestManager...\n";
					testManagerInfo += "\tExport File: \t\t" + exportfile.getName() + "\n";
					testManagerInfo += "\tMode: \t\t\t" + testManagerMode + "\n";
					testManagerInfo += "\tUser interactions: \t" + testInteractions + "\n";
					testManagerInfo += "\tDelay: \t\t\t" + testPerformanceDelay + " ms\n";
					testManagerInfo += "\tSeed: \t\t\t" + tmSeed + "\n";
					// The rerun command always adds -n, so the repeated run skips file checks even
					// if the original run did not.
					testManagerInfo += "To rerun this test call: profido.sh -n -c " + sSoftwareXMLSettingsFileLocation
										+ " -t " + testManagerMode + " " + testInteractions
										+ " -d " + testPerformanceDelay + " -s " + tmSeed
										+ " \"" + proFiDoGraphFileLocation + "\" \"" + workflowScriptFileLocation + "\"\n";
					System.out.println(testManagerInfo);
					oTestManager.performTests(testInteractions, testPerformanceDelay);
				}
			}

			
			// Export the workflow
			if (!workflowScriptFileLocation.equals("")) {
				// Exporting closes the application afterwards, which makes a run with an export
				// file a batch run; a refused or failed export ends it with status 1.
				if (!oParent.exportWorkflowScript(workflowScriptFileLocation)) {
					System.exit(1);
				}
				oParent.exitApplication(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
