package brasanex.snmpm.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import brasanex.log.Debug;
import brasanex.snmpm.api.SearchData;

public class SearchUpsImp extends UnicastRemoteObject implements SearchUps {
	private static final long serialVersionUID = 1L;

	/**
	 * One static instance is shared by every SearchUpsImp and every remote caller; the methods
	 * below read and write it under its lock.
	 */
	private static SearchData searchData = new SearchData();

	/**
	 * 取得IP搜索接口的名字
	 */
	public static String getRmiName() {
		return "snmpSearchUps";
	}

	public SearchUpsImp() throws RemoteException {}

	/**
	 * @see brasanex.snmpm.rmi.SearchUps#readSearchData()
	 */
	public SearchData readSearchData() throws RemoteException {
		// a copy, so the reply is not sent while a writer is halfway through
		synchronized (searchData) {
			SearchData copy = new SearchData();
			copy.copy(searchData);
			return copy;
		}
	}

	/**
	 * 写搜索信息
	 * @param sdata 搜索信息
	 * @return boolean 是否成功
	 */
	public boolean writeSearchData(final SearchData sdata) throws RemoteException {
		// A new search is accepted only once the previous one is complete; otherwise this returns
		// false and nothing is copied.
		synchronized (searchData) {
			if (!searchData.getComplete()) {
				return false;
			}
			searchData.copy(sdata);
			return true;
		}
	}

	/**
	 * 写发送信息
	 * @param sdata 搜索信息
	 */
	public void writeSendMes(final SearchData sdata) throws RemoteException {
		synchronized (searchData) {
			searchData.setIpnum(sdata.getIpnum());
			searchData.setIpper(sdata.getIpper());
		}
	}

	/**
	 * 写进度信息
	 */
	public void writeReceiveMes(final SearchData sdata) throws RemoteException {
		Debug.out.println("writeReceiveMes=" + sdata);
		synchronized (searchData) {
			searchData.setAgentnum(sdata.getAgentnum());
			searchData.setAgentadd(sdata.getAgentadd());
			searchData.setUpsnum(sdata.getUpsnum());
			searchData.setUpsadd(sdata.getUpsadd());
			// a cancel written by the dialog stays until the service has read it
			searchData.setCancel(searchData.getCancel() || sdata.getCancel());
			searchData.setStatus(sdata.getStatus());
		}
	}

	/**
	 * 写完成信息
	 */
	public void writeComplete(final SearchData sdata) throws RemoteException {
		synchronized (searchData) {
			searchData.setCancel(sdata.getCancel());
			searchData.setStatus(sdata.getStatus());
			// Setting complete here is what lets the next writeSearchData succeed.
			searchData.setComplete(sdata.getComplete());
			searchData.setDisableIp(sdata.getDisableIp());
		}
	}

	/**
	 * 设置取消标志
	 */
	public void writeCancel(boolean cancel) throws RemoteException {
		synchronized (searchData) {
			searchData.setCancel(cancel);
		}
	}
}
