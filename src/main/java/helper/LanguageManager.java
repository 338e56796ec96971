package helper;

import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Sets the language of Swing's own buttons and dialogs.
 */
public class LanguageManager {

	/**
	 * Shows Swing's standard buttons and dialogs in English, whatever the system's language.
	 */
	public static void setSystemButtonAndCaptionTexts() {
		// Changes the default for the whole JVM, not only Swing. This must run before components
		// are created, which take the default locale then.
		Locale.setDefault(Locale.ENGLISH);
		JComponent.setDefaultLocale(Locale.ENGLISH);
		UIManager.getDefaults().setDefaultLocale(Locale.ENGLISH);
		// Button texts are set explicitly as well as through the locale.
		UIManager.put("OptionPane.yesButtonText", "Yes");
		UIManager.put("OptionPane.noButtonText", "No");
		UIManager.put("OptionPane.cancelButtonText", "Cancel");
		UIManager.put("OptionPane.okButtonText", "OK");
	}
}
