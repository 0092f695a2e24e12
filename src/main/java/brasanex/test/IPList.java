package brasanex.test;

import java.awt.Component;
import java.io.IOException;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import brasanex.snmpm.gui.GuiTool;
import brasanex.snmpm.gui.IPLabel;

public class IPList extends JList implements ListSelectionListener {
	private static final long serialVersionUID = 1L;

	private IPLabel[] labels;

	public IPList(Object[] listData) {
		super(listData);
		// One IPLabel per item, with the item's text plus ":AAA"; they are built once, so later
		// model changes are not shown.
		labels = new IPLabel[listData.length];

		for (int i = 0; i < listData.length; i++) {
			labels[i] = new IPLabel(listData[i].toString() + ":AAA");
		}

		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		this.addListSelectionListener(this);

		setCellRenderer(new IPListCellRenderer());
	}

	public void valueChanged(ListSelectionEvent e) {
		// Acts only once the selection settles on a row; the URL uses the item itself, without the
		// ":AAA" suffix.
		if (e.getValueIsAdjusting() == false && getSelectedIndex() != -1) {
			Object o = this.getSelectedValue();
			if (o != null) {
				System.out.println("selsel=" + o);
				gotoLink(o.toString());
			}
		}

	}

	/**
	 * Only Windows (explorer) and Linux (firefox) get a command; other systems do nothing, and a
	 * failed launch is silently dropped.
	 */
	private void gotoLink(String ip) {
		String command = null;
		if (GuiTool.isWin()) {
			command = "explorer http://" + ip;
		}
		else if (GuiTool.isLinux()) {
			command = "firefox http://" + ip;
		}
		if (command == null) {
			return;
		}

		Runtime run = Runtime.getRuntime();
		try {
			run.exec(command);
		}
		catch (IOException e) {}
	}

	private class IPListCellRenderer implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			if (index < 0 || index >= labels.length) {
				System.out.println("error: index=" + index + ",length="
						+ labels.length);
				return labels[0];
			}
			return labels[index];
		}
	}
}
