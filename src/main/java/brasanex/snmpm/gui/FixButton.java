package brasanex.snmpm.gui;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * Button with a mnemonic and a fixed preferred width, so that a row of buttons lines up. A text
 * wider than the fixed width keeps its own width.
 */
public class FixButton extends JButton{
	private static final long serialVersionUID = 1L;
	
	private static final int FIX_WIDTH = 90;

	public FixButton(String text, char mnemonic){
		super(text);
		this.setMnemonic(mnemonic);
		
		// 固定宽度, 按初始文字计算一次
		Dimension dim = this.getPreferredSize();
		if(dim.width < FIX_WIDTH) dim.width = FIX_WIDTH;
		this.setPreferredSize(dim);
	}
}
