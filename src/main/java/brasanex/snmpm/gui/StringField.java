package brasanex.snmpm.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field that holds at most maxLength characters. An insert that would go past it is dropped
 * whole.
 */
public class StringField extends JTextField{
	private static final long serialVersionUID = 1L;

	public StringField(String text, int maxLength){
		super(new LengthDocument(maxLength), text, 0);
	}
	
	static class LengthDocument extends PlainDocument{
		private static final long serialVersionUID = 1L;
		
		private final int maxLength;
		
		LengthDocument(int maxLength){
			this.maxLength = maxLength;
		}
		
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
			if(str == null) return;
			if(getLength() + str.length() > maxLength) return;
			super.insertString(offs, str, a);
		}
	}
}
