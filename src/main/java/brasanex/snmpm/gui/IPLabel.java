package brasanex.snmpm.gui;

import javax.swing.JLabel;
import javax.swing.UIManager;

/**
 * Label used as a list cell. It is opaque with the list background, so the cell is painted
 * like the rest of the list.
 */
public class IPLabel extends JLabel{
	private static final long serialVersionUID = 1L;

	public IPLabel(String text){
		super(text);
		this.setOpaque(true);
		this.setBackground(UIManager.getColor("List.background"));
	}
}
