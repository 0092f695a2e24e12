/*
 * Shows the disabled-address dialog for a fixed comma-joined string of thirteen addresses. The
 * string is passed through SearchData, so the dialog gets the array from getIpsArray; an empty
 * array shows nothing.
 */
package brasanex.test;

import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.gui.GuiTool;
import brasanex.snmpm.gui.ShowIpDlg;

public class TestDlg {
	public static void main(String[] args) {
		SearchData searchData = new SearchData();
		String ip = "172.18.127.33,172.18.127.55,172.18.127.79,172.18.127.80";
		ip += ",172.18.127.81,172.18.127.82,172.18.127.83,172.18.127.84,172.18.127.85";
		ip += ",172.18.127.86,172.18.127.87,172.18.127.88,172.18.127.89";
		searchData.setDisableIp(ip);

		String[] ips = searchData.getIpsArray();

		if (ips.length > 0) {
			ShowIpDlg dlg = new ShowIpDlg(null, GuiTool
					.getCaption("NMC Snmp Disable IP Address"), ips);
			dlg.setVisible(true);
		}
	}
}
