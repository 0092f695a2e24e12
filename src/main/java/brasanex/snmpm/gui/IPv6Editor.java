package brasanex.snmpm.gui;

import javax.swing.JTextField;

/**
 * Plain text field for an IPv6 literal. The text is not checked here; callers use
 * Tool.validIPv6.
 */
public class IPv6Editor extends JTextField{
	private static final long serialVersionUID = 1L;
}
