package brasanex.snmpm.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that takes the digits 0-9 only, at most maxLength of them. An insert that breaks
 * either rule is dropped whole.
 */
public class NumericField extends JTextField{
	private static final long serialVersionUID = 1L;

	public NumericField(int maxLength, String text){
		super(new NumericDocument(maxLength), text, 0);
	}
	
	private static class NumericDocument extends PlainDocument{
		private static final long serialVersionUID = 1L;
		
		private final int maxLength;
		
		private NumericDocument(int maxLength){
			this.maxLength = maxLength;
		}
		
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
			if(str == null) return;
			if(getLength() + str.length() > maxLength) return;
			for(int i = 0;i < str.length();i++){
				char c = str.charAt(i);
				if(c < '0' || c > '9') return;
			}
			super.insertString(offs, str, a);
		}
	}
}
