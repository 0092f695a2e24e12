package brasanex.snmpm.gui;

import java.awt.Dialog;

import brasanex.test.TestIpDlg;

/**
 * The IP list dialog under the name SearchDlg uses: it is TestIpDlg.
 */
public class ShowIpDlg extends TestIpDlg {
	private static final long serialVersionUID = 1L;

	public ShowIpDlg(Dialog owner, String title, String[] items) {
		super(owner, title, items);
	}
}
