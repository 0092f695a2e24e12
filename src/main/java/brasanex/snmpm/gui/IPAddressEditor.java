package brasanex.snmpm.gui;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * IPv4 address editor that looks like one text field: four DigitalText octets separated by dots.
 * Focus moves on to the next octet when a third digit is typed or a dot is typed into a field
 * that holds digits and has no selection. The fields are placed by hand in
 * this_componentResized, so the panel has no layout manager.
 */
public class IPAddressEditor extends JPanel{
	private static final long serialVersionUID = 1L;
	
	public DigitalText digitalText1 = new DigitalText();
	public DigitalText digitalText2 = new DigitalText();
	public DigitalText digitalText3 = new DigitalText();
	public DigitalText digitalText4 = new DigitalText();
	
	private JLabel dot1 = new JLabel(".");
	private JLabel dot2 = new JLabel(".");
	private JLabel dot3 = new JLabel(".");

	public IPAddressEditor(){
		this.setLayout(null);
		this.setBorder(UIManager.getBorder("TextField.border"));
		this.setBackground(UIManager.getColor("TextField.background"));
		
		digitalText1.setBorder(null);
		digitalText2.setBorder(null);
		digitalText3.setBorder(null);
		digitalText4.setBorder(null);
		
		this.add(digitalText1);
		this.add(dot1);
		this.add(digitalText2);
		this.add(dot2);
		this.add(digitalText3);
		this.add(dot3);
		this.add(digitalText4);
		
		this.addComponentListener(new IPAddressEditorComponentListener(this));
		digitalText1.addKeyListener(new IPAddressEditorDigitalText1KeyAdapter(this));
		digitalText2.addKeyListener(new IPAddressEditorDigitalText2KeyAdapter(this));
		digitalText3.addKeyListener(new IPAddressEditorDigitalText3KeyAdapter(this));
		digitalText4.addKeyListener(new IPAddressEditorDigitalText4KeyAdapter(this));
	}
	
	/**
	 * Four octet widths plus three dot widths, inside the border.
	 */
	public Dimension getPreferredSize(){
		Insets insets = this.getInsets();
		Dimension f = digitalText1.getPreferredSize();
		Dimension d = dot1.getPreferredSize();
		return new Dimension(f.width * 4 + d.width * 3 + insets.left + insets.right,
				Math.max(f.height, d.height) + insets.top + insets.bottom);
	}
	
	/**
	 * Returns "a.b.c.d" as typed. An empty octet gives an empty part, as in "192.168..1".
	 */
	public String getIpAddress(){
		return digitalText1.getText() + "." + digitalText2.getText() + "."
			+ digitalText3.getText() + "." + digitalText4.getText();
	}
	
	public void addEditKeyListener(KeyListener l){
		digitalText1.addKeyListener(l);
		digitalText2.addKeyListener(l);
		digitalText3.addKeyListener(l);
		digitalText4.addKeyListener(l);
	}
	
	void this_componentResized(ComponentEvent e){
		Insets insets = this.getInsets();
		int w = this.getWidth() - insets.left - insets.right;
		int h = this.getHeight() - insets.top - insets.bottom;
		int dotWidth = dot1.getPreferredSize().width;
		int fieldWidth = (w - dotWidth * 3) / 4;
		
		// 从左到右: 数字, 点, 数字, 点, ...
		int x = insets.left;
		for(int i = 0;i < this.getComponentCount();i++){
			int cw = i % 2 == 0 ? fieldWidth : dotWidth;
			this.getComponent(i).setBounds(x, insets.top, cw, h);
			x += cw;
		}
	}
	
	void digitalText1_keyReleased(KeyEvent e){
		moveNext(e, digitalText1, digitalText2);
	}
	
	void digitalText2_keyReleased(KeyEvent e){
		moveNext(e, digitalText2, digitalText3);
	}
	
	void digitalText3_keyReleased(KeyEvent e){
		moveNext(e, digitalText3, digitalText4);
	}
	
	void digitalText4_keyReleased(KeyEvent e){
		// 最后一段, 后面没有字段
	}
	
	/**
	 * A dot is kept out of the field by DigitalText. A field just jumped to is empty or all
	 * selected, so the dot typed after three digits ("192.") does not skip a second field.
	 */
	private void moveNext(KeyEvent e, DigitalText current, DigitalText next){
		char c = e.getKeyChar();
		String s = current.getText();
		if(c >= '0' && c <= '9'){
			if(s.length() == 3 && current.getCaretPosition() == 3)
				next.requestFocus();
		}else if(c == '.'){
			if(s.length() > 0 && current.getSelectedText() == null)
				next.requestFocus();
		}
	}
}
