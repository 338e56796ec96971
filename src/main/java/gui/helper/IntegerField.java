/*
 * A text field whose default document drops every non-digit character from inserted text, so typed
 * or pasted input keeps only digits.
 */
package gui.helper;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntegerField extends JTextField {

	private static final long serialVersionUID = 6371424732467328099L;

	protected Document createDefaultModel() {
		return new PositiveIntegerDocument();
	}

	static class PositiveIntegerDocument extends PlainDocument {

		private static final long serialVersionUID = 3903354062504763876L;

		public void insertString(int offs, String str, AttributeSet a)
				throws BadLocationException {
			String integerOnly = "";
			// nothing to insert
			if (str == null) {
				return;
			}
			// keep only the digits of the inserted text
			char[] chars = str.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if (Character.isDigit(chars[i])) {
					integerOnly = integerOnly + chars[i];
				}
			}
			// The filtered text goes in at the original offset; pasting "a1-2" inserts "12", so a
			// minus sign is never kept.
			super.insertString(offs, integerOnly, a);
		}

	}
}
