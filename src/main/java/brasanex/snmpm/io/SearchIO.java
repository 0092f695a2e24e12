package brasanex.snmpm.io;

import brasanex.snmpm.api.SearchData;

/**
 * The search request and its progress, shared by the dialog and the service.
 */
public interface SearchIO {
	public void readSearchData(SearchData sdata) throws Exception;
	public void readCancel(SearchData sdata) throws Exception;
	/**
	 * @return false while the previous search is not complete
	 */
	public boolean writeSearchData(SearchData sdata) throws Exception;
	public void writeSendMes(SearchData sdata) throws Exception;
	public void writeReceiveMes(SearchData sdata) throws Exception;
	public void writeComplete(SearchData sdata) throws Exception;
	public void writeCancel(boolean cancel) throws Exception;
	public int getMaxDevices();
	public AreaItems getAreas();
}
