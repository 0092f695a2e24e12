/*
 * Remote interface to the service's search state. It offers one read of the whole SearchData and
 * writes of a new request, send and receive progress, completion and the cancel flag. Each call
 * can fail with RemoteException.
 */
package brasanex.snmpm.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import brasanex.snmpm.api.SearchData;

/**
 * The service's search, as the dialog reaches it over RMI.
 */
public interface SearchUps extends Remote {
	public SearchData readSearchData() throws RemoteException;
	public boolean writeSearchData(SearchData sdata) throws RemoteException;
	public void writeSendMes(SearchData sdata) throws RemoteException;
	public void writeReceiveMes(SearchData sdata) throws RemoteException;
	public void writeComplete(SearchData sdata) throws RemoteException;
	public void writeCancel(boolean cancel) throws RemoteException;
}
