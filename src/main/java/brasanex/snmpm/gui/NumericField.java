package brasanex.snmpm.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Text field that takes the digits 0-9 only, at most maxLength of them. An insert that breaks
 * either rule is dropped whole.
 */
public class NumericField extends JTextField{
	private static final long serialVersionUID = 1L;

	public NumericField(int maxLength, String text){
		super(new NumericDocument(maxLength), text, 0);
	}
	
	private static class NumericDocument extends StringField.LengthDocument{
		private static final long serialVersionUID = 1L;
		
		private NumericDocument(int maxLength){
			super(maxLength);
		}
		
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
			if(str == null || !str.matches("[0-9]*")) return;
			super.insertString(offs, str, a);
		}
	}
}
