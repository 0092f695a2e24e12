/*
 * Runs in the background for one search started by SearchDlg.searchUps, reading progress into the
 * dialog's SearchData once a second and refreshing the dialog until a cancel or stop is seen. It
 * then rereads after 2000 ms, reports the device-limit status, refreshes once more and calls
 * fireSearchCompleted, which lets a new search start.
 */
package brasanex.snmpm.gui;

import brasanex.log.Debug;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.io.SearchIO;
import brasanex.tool.Tool;

public class SearchThread extends Thread{
	private SearchDlg dlg;
	private SearchIO searchIO;
	private SearchData searchData;
	
	public SearchThread(SearchDlg dlg,SearchIO searchIO){
		this.dlg = dlg;
		this.searchIO = searchIO;
		searchData = dlg.getSearchData();
	}
	
	public void run(){
		Debug.out.println("start search thread");
		try{
			for(;;){
				searchIO.readSearchData(searchData);
				if(searchData.getCancel() || !searchData.getRunning())
					break;
				updateGui();
				Tool.sleep(1000);
			}
		    if(searchData.getCancel() || !searchData.getRunning()){
		    	Tool.sleep(2000);
		    	searchIO.readSearchData(searchData);
		    }

		    // status 1: the maximum number of devices was reached
		    if(searchData.getStatus() == 1)
		    	Tool.showMessage(dlg, GuiTool.getCaption("maxdevice.limit"), GuiTool.getCaption("search.device.title"));

		}catch(Exception e){
			GuiTool.showSearchError(dlg, e);
		}
		// Runs after both the normal path and the error path, so the dialog is refreshed and the
		// searching flag is cleared even after an exception.
		updateGui();
		dlg.fireSearchCompleted();
		Debug.out.println("end search thread");
	}
	
	private void updateGui(){
		dlg.updateGui();
	}
}
