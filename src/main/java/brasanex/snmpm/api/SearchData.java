/*
 * Holds one search request: the address range, IP version, SNMP port and version, passwords and
 * area id. It also holds the counters, status and flags that the search updates. clear resets
 * every field to its default, and copy overwrites every field with another instance's values.
 * validIP decides whether the request is searchable. setComplete(true) also clears running.
 */
package brasanex.snmpm.api;

import java.io.Serializable;

import brasanex.tool.Tool;

/**
 * One search request and its progress; it crosses RMI between the dialog and the service.
 */
public class SearchData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String startip;
	private String endip;
	private boolean version6;
	private int version;
	private int snmpport;
	private String authpassword;
	private String privpassword;
	private int upsareaid;

	private int ipnum;
	private int ipper;
	private int agentnum;
	private int agentadd;
	private int upsnum;
	private int upsadd;
	private int status;
	private String disableIp;

	/**
	 * Volatile, so a write on one thread is seen by reads on other threads without locking. The
	 * other fields have no such guarantee.
	 */
	private volatile boolean cancel;
	private boolean running;
	private boolean complete;

	public SearchData(){
		clear();
	}

	public void clear(){
		startip = "";
		endip = "";
		version6 = false;
		version = 0;
		// Default to the standard SNMP agent port.
		snmpport = 161;
		authpassword = "";
		privpassword = "";
		upsareaid = 0;
		ipnum = 0;
		ipper = 0;
		agentnum = 0;
		agentadd = 0;
		upsnum = 0;
		upsadd = 0;
		status = 0;
		disableIp = "";
		cancel = false;
		running = false;
		complete = false;
	}

	public void copy(SearchData s){
		startip = s.startip;
		endip = s.endip;
		version6 = s.version6;
		version = s.version;
		snmpport = s.snmpport;
		authpassword = s.authpassword;
		privpassword = s.privpassword;
		upsareaid = s.upsareaid;
		ipnum = s.ipnum;
		ipper = s.ipper;
		agentnum = s.agentnum;
		agentadd = s.agentadd;
		upsnum = s.upsnum;
		upsadd = s.upsadd;
		status = s.status;
		disableIp = s.disableIp;
		// The flags are copied too, so copying a finished search makes this instance complete as
		// well.
		cancel = s.cancel;
		running = s.running;
		complete = s.complete;
	}

	/**
	 * 搜索结束
	 */
	public void complete(){
		setComplete(true);
	}

	/**
	 * Only a request not yet complete, with a valid IPv4 start and end or IPv6 start, is searched.
	 */
	public boolean validIP(){
		// Stays false until complete is reset by clear, by copy or by setComplete(false).
		if (complete) return false;
		// For IPv6 only the start address is checked, and endip is ignored.
		if (version6) return Tool.validIPv6(startip);
		return Tool.validIP(startip) && Tool.validIP(endip);
	}

	/**
	 * IPs of NMCs that answered UDP but not SNMP; empty when there are none.
	 */
	public String[] getIpsArray(){
		// Returns an empty array because splitting an empty string would give one empty entry.
		if (disableIp == null || disableIp.length() == 0) return new String[0];
		return disableIp.split(",");
	}

	public String getStartip(){return startip;}
	public void setStartip(String startip){this.startip = startip;}
	public String getEndip(){return endip;}
	public void setEndip(String endip){this.endip = endip;}
	public boolean getVersion6(){return version6;}
	public void setVersion6(boolean version6){this.version6 = version6;}
	public int getVersion(){return version;}
	public void setVersion(int version){this.version = version;}
	public int getSnmpport(){return snmpport;}
	public void setSnmpport(int snmpport){this.snmpport = snmpport;}
	public String getAuthpassword(){return authpassword;}
	public void setAuthpassword(String authpassword){this.authpassword = authpassword;}
	public String getPrivpassword(){return privpassword;}
	public void setPrivpassword(String privpassword){this.privpassword = privpassword;}
	public int getUpsareaid(){return upsareaid;}
	public void setUpsareaid(int upsareaid){this.upsareaid = upsareaid;}
	public int getIpnum(){return ipnum;}
	public void setIpnum(int ipnum){this.ipnum = ipnum;}
	public int getIpper(){return ipper;}
	public void setIpper(int ipper){this.ipper = ipper;}
	public int getAgentnum(){return agentnum;}
	public void setAgentnum(int agentnum){this.agentnum = agentnum;}
	public int getAgentadd(){return agentadd;}
	public void setAgentadd(int agentadd){this.agentadd = agentadd;}
	public int getUpsnum(){return upsnum;}
	public void setUpsnum(int upsnum){this.upsnum = upsnum;}
	public int getUpsadd(){return upsadd;}
	public void setUpsadd(int upsadd){this.upsadd = upsadd;}
	public int getStatus(){return status;}
	public void setStatus(int status){this.status = status;}
	public String getDisableIp(){return disableIp;}
	public void setDisableIp(String disableIp){this.disableIp = disableIp;}
	public boolean getCancel(){return cancel;}
	public void setCancel(boolean cancel){this.cancel = cancel;}
	public boolean getRunning(){return running;}
	public void setRunning(boolean running){this.running = running;}
	public boolean getComplete(){return complete;}
	/**
	 * A completed search is no longer running.
	 */
	public void setComplete(boolean complete){
		this.complete = complete;
		// setComplete(false) leaves running as it was.
		if (complete) running = false;
	}

	public String toString(){
		// Reports only the four found and added counters.
		return "agentnum=" + agentnum + ",agentadd=" + agentadd + ",upsnum=" + upsnum + ",upsadd=" + upsadd;
	}
}
