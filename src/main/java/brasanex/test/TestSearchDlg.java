/*
 * Opens the search dialog by hand against a service that is already running. It looks up the bound
 * SearchUps in the RMI registry at the configured host and port and wraps it in a SearchIOImp. It
 * loads English captions and prints the found and added counts when the dialog reports a completed
 * search.
 */
package brasanex.test;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.registry.LocateRegistry;

import brasanex.snmpm.gui.GuiTool;
import brasanex.snmpm.gui.SearchDlg;
import brasanex.snmpm.io.CaptionImp;
import brasanex.snmpm.io.SearchIOImp;
import brasanex.snmpm.io.Setting;
import brasanex.snmpm.rmi.SearchUps;
import brasanex.snmpm.rmi.SearchUpsImp;

/**
 * Shows the search dialog against the running service, found over RMI.
 */
public class TestSearchDlg {
	public static void main(String[] args) throws Exception {
		SearchUps searchUps = (SearchUps)LocateRegistry.getRegistry(Setting.get("rmi.host"), Setting.getInt("rmi.port"))
				.lookup(SearchUpsImp.getRmiName());
		// Set before the dialog is built, because its title is read through GuiTool.getCaption on
		// the next line.
		GuiTool.setCaption(new CaptionImp());
		SearchDlg dlg = new SearchDlg((Frame)null, GuiTool.getCaption("search.device.title"), new SearchIOImp(searchUps));
		dlg.setSearchCompletedListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				System.out.println("search completed: found " + dlg.getSearchData().getUpsnum()
						+ ", added " + dlg.getSearchData().getUpsadd());
			}
		});
		dlg.setVisible(true);
		// exit ends the JVM together with any RMI or AWT threads still running.
		System.exit(0);
	}
}
