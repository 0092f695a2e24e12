package brasanex.snmpm.gui;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * One octet of an IPv4 address: digits only, at most three, value 0 to 255. An insert that would
 * give more than three digits or a value above 255 is dropped whole, so "300" stays "30".
 */
public class DigitalText extends JTextField{
	private static final long serialVersionUID = 1L;

	public DigitalText(){
		super(new OctetDocument(), null, 3);
		this.setHorizontalAlignment(JTextField.CENTER);
		this.addKeyListener(new DigitalTextKeyListener(this));
		this.addFocusListener(new DigitalTextFocusListener(this));
	}
	
	void this_keyReleased(KeyEvent e){
		// 输入已由 OctetDocument 检查, 这里无事可做
	}
	
	void this_focusGained(FocusEvent e){
		this.selectAll();
	}
	
	/**
	 * Drops leading zeros: "010" becomes "10", "000" becomes "0". An empty field stays empty.
	 */
	void this_focusLost(FocusEvent e){
		String s = this.getText();
		if(s.length() == 0) return;
		String v = String.valueOf(Integer.parseInt(s));
		if(!v.equals(s)) this.setText(v);
	}
	
	private static class OctetDocument extends PlainDocument{
		private static final long serialVersionUID = 1L;
		
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
			if(str == null || str.length() == 0) return;
			for(int i = 0;i < str.length();i++){
				char c = str.charAt(i);
				if(c < '0' || c > '9') return;
			}
			String s = getText(0, getLength());
			s = s.substring(0, offs) + str + s.substring(offs);
			if(s.length() > 3 || Integer.parseInt(s) > 255) return;
			super.insertString(offs, str, a);
		}
	}
}
