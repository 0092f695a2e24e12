/*
 * Shows a list of address strings in a scrollable, modal dialog that has a single close button.
 * The constructor builds the IPList from the given items and then calls init(), which lays out the
 * content pane, wires the button listener, makes the dialog modal and fixes its size and position.
 * main splits a comma-separated address string through SearchData and opens the dialog only when
 * that string yields at least one address.
 */
package brasanex.test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.gui.FixButton;
import brasanex.snmpm.gui.GuiTool;

public class TestIpDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	private JButton btClose = new FixButton(GuiTool.getCaption("close", 'L'),
			'L');
	private IPList ipList;

	public TestIpDlg(Dialog owner, String title, String[] items) {
		super(owner, title);
		// The list must exist before init() runs, because jbInit wraps it in the scroll pane at
		// the centre of the layout.
		this.ipList = new IPList(items);
		init();
	}

	public void setDialogColor(Color color) {
		this.setBackground(color);
	}

	private void init() {
		// 关闭方式设置
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// 初始化对话框
		jbInit();
		// 加入监听器
		ActionListener act = new DlgListener();
		btClose.addActionListener(act);
		// 参数设置
		this.setModal(true);
		// The size is fixed at 290 by 240, and GuiTool supplies the top-left point for that size
		// before resizing is turned off.
		setBoundsEx(290, 240);
		this.setResizable(false);

	}

	private void setBoundsEx(int width, int height) {
		Point p = GuiTool.getScreenLocation(width, height);
		this.setBounds(p.x, p.y, width, height);
	}

	private void jbInit() {
		Container content = this.getContentPane();

		content.setLayout(new BorderLayout());
		content.add(new JScrollPane(ipList), BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.setLayout(new FlowLayout());
		south.add(btClose);
		content.add(south, BorderLayout.SOUTH);
	}

	class DlgListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// Disposing the dialog also ends the modal wait, so setVisible(true) returns in
			// whoever opened it.
			dispose();
		}
	}

	public static void main(String[] args) {

		SearchData searchData = new SearchData();
		String ip = "172.18.127.33,172.18.127.55,172.18.127.79,172.18.127.80";
		ip += ",172.18.127.81,172.18.127.82,172.18.127.83,172.18.127.84,172.18.127.85";
		ip += ",172.18.127.86,172.18.127.87,172.18.127.88,172.18.127.89";
		searchData.setDisableIp(ip);
		String[] ips = searchData.getIpsArray();
		// An empty parse result opens no dialog, so main simply ends.
		if (ips.length > 0) {
			TestIpDlg dlg = new TestIpDlg(null, GuiTool
					.getCaption("NMC Snmp Disable IP Address"), ips);
			dlg.setVisible(true);
		}
	}

}
