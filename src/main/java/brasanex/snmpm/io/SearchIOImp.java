/*
 * Passes each search call through to a SearchUps, either the service's own object or an RMI stub,
 * and fills the caller's SearchData from the copy it returns. The device limit and area list come
 * from the settings instead.
 */
package brasanex.snmpm.io;

import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.rmi.SearchUps;

/**
 * SearchIO over a SearchUps: the service's own SearchUpsImp, or the one the dialog looks up over RMI.
 */
public class SearchIOImp implements SearchIO {
	private SearchUps searchUps;

	public SearchIOImp(SearchUps searchUps){
		this.searchUps = searchUps;
	}

	public void readSearchData(SearchData sdata) throws Exception {
		// The fetched data goes to sdata.copy rather than being returned, so callers keep their
		// own object.
		sdata.copy(searchUps.readSearchData());
	}

	public void readCancel(SearchData sdata) throws Exception {
		// The whole SearchData is fetched, but only its cancel flag is taken.
		sdata.setCancel(searchUps.readSearchData().getCancel());
	}

	public boolean writeSearchData(SearchData sdata) throws Exception {
		return searchUps.writeSearchData(sdata);
	}

	public void writeSendMes(SearchData sdata) throws Exception {
		searchUps.writeSendMes(sdata);
	}

	public void writeReceiveMes(SearchData sdata) throws Exception {
		searchUps.writeReceiveMes(sdata);
	}

	public void writeComplete(SearchData sdata) throws Exception {
		searchUps.writeComplete(sdata);
	}

	public void writeCancel(boolean cancel) throws Exception {
		searchUps.writeCancel(cancel);
	}

	public int getMaxDevices(){
		return Setting.getInt("max.devices");
	}

	public AreaItems getAreas(){
		return new AreaItemsImp();
	}
}
