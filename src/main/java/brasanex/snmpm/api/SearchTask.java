/*
 * Runs one discovery pass on its own thread. `runSearch` clears `AgentTmp` and builds a
 * `SearchUDP` for either one IPv6 address or an IPv4 start–end range. It then probes MACs for
 * `GETMAC_DELAY`, sends SNMP GETs, waits for replies, runs the UDP send phase, unregisters the
 * client and promotes staged agents. A `Counter`, sized from an up-front time estimate, turns each
 * elapsed step into the percentage written to `sdata`. `stopSearch` may be called from another
 * thread: it sets `stopByClient` and closes the UDP search, which skips the remaining waits.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.ArrayList;
import java.util.Set;

import brasanex.log.Debug;
import brasanex.snmpm.io.AppService;
import brasanex.tool.LevelPool;
import brasanex.tool.Tool;

public class SearchTask implements Runnable{
/**
 * All six delays are in milliseconds and also feed the progress estimate.
 */
private final long RECEIVE_DELAY=10000;
private final long ONE_DELAY=200;
private final long RESEND_SNMP_DELAY=50;
private final long UDP_DELAY=4000;
private final long GETMAC_DELAY=2000;
private final long ADD_REAL_DELAY=3000;

private AppService service;
private SnmpAPI snmpApi;
private SnmpSession session;
private SearchData sdata;
private LevelPool pool;
private int clientid;
private SearchClient client;
private ArrayList registeredIps=new ArrayList();
private boolean snmpv3;
private Counter counter;
private int maxDevices;
private SearchUDP searchUDP;
/**
 * Comma-joined IPs that answered UDP but have no known agent, or whose device is not connected.
 * The field is volatile because the UDP listener writes it while `runSearch` and `stopSearch` read
 * and reset it.
 */
private volatile String disableIp="";	
/**
 * True only during the initial MAC-probe window; the listener ignores `disableIp` collection while
 * it is set.
 */
private volatile boolean getMacing;
private volatile boolean stopByClient;

public SearchTask(AppService service,SearchData sdata,LevelPool pool){
	Debug.out.println("new search!!!");
	this.service=service;
	snmpApi=service.getSnmpAPI();
	session=service.getSnmpSession();
	this.sdata=sdata;
	this.pool=pool;
	snmpv3=sdata.getVersion()==3;

	maxDevices=service.getSearchIO().getMaxDevices();
	if(maxDevices<=0)maxDevices=5;
}

public void stopSearch(){
	stopByClient=true;
	if(searchUDP!=null) searchUDP.close();
	disableIp="";
}

public void run(){
	Debug.out.println("start search");
	try{
		 runSearch();
	}catch(Exception e){
		LogSnmp.log().log(LogSnmp.message(e));
	}

	// Runs even if `runSearch` threw or returned early, so completion is always written, under the
	// `sdata` lock.
	synchronized(sdata){
		sdata.complete();
		try{
			service.getSearchIO().writeComplete(sdata);
		}catch(Exception e){
			LogSnmp.log().log(LogSnmp.message(e));
		}	
	}
	Debug.out.println("end search!!!!!");
}

private void runSearch(){
	// An invalid range returns before any client is registered; `run` still reports completion.
	if(!sdata.validIP()) return;

	addClient();
	long recDelay=RECEIVE_DELAY;
	try{
		AgentTmp.instance().clear();
		//send udp and get mac
		if(sdata.getVersion6()){
			Debug.out.println("ipv6="+sdata.getStartip());
			String ipv6=sdata.getStartip();		
			//extra receive time for ipv6, more for the all-nodes address
			recDelay+=GETMAC_DELAY;
			// IPv6 waits longer for replies: 10000+2000=12000 ms, or 14000 ms for "ff02::1".
			if("ff02::1".equals(ipv6)) recDelay+=GETMAC_DELAY;
			searchUDP=new SearchUDP(ipv6);
			// Only one address is counted for IPv6, so one `ONE_DELAY+RESEND_SNMP_DELAY` slot of
			// 250 ms is added.
			long progressMilliSec=recDelay+(ONE_DELAY+RESEND_SNMP_DELAY)-1000;
			progressMilliSec+=searchUDP.getSendMilliSeconds();
			progressMilliSec+=GETMAC_DELAY;
			progressMilliSec+=UDP_DELAY;
			progressMilliSec+=ADD_REAL_DELAY;
			counter=new Counter(progressMilliSec);

			searchUDP.addSearchUDPListener(new UDPListener());
			getMacing=true;
			searchUDP.connectAndGetMac();
			Thread.sleep(GETMAC_DELAY);	
			updateProgressBar(GETMAC_DELAY);
			getMacing=false;
			//send pdu
			sendSearchPDU(ipv6);
		}else{
			RangeIP ips=new RangeIPv4(sdata.getStartip(),sdata.getEndip());
			// A second range over the same bounds goes to `SearchUDP`, so its walk and the
			// `nextIP` walk in `processIPs` don't share a position.
			RangeIP udpIps=new RangeIPv4(sdata.getStartip(),sdata.getEndip());
			searchUDP=new SearchUDP(udpIps);

			// Estimated total for the progress bar. For 10 IPs: 10000+10*250-1000=11500, plus the
			// UDP send time, plus 2000+4000+3000, gives 20500 ms plus send time.
			long progressMilliSec=recDelay+ips.getIpCount()*(ONE_DELAY+RESEND_SNMP_DELAY)-1000;
			progressMilliSec+=searchUDP.getSendMilliSeconds();
			progressMilliSec+=GETMAC_DELAY;
			progressMilliSec+=UDP_DELAY;
			progressMilliSec+=ADD_REAL_DELAY;
			//progressMilliSec is last counter value
			counter=new Counter(progressMilliSec);

			searchUDP.addSearchUDPListener(new UDPListener());
			getMacing=true;
			searchUDP.connectAndGetMac();
			Thread.sleep(GETMAC_DELAY);	
			updateProgressBar(GETMAC_DELAY);
			getMacing=false;
	
			processIPs(ips);
		}	
	}catch(Exception e){
		LogSnmp.log().log(LogSnmp.message(e));		
	}
	
	// 10000 ms becomes ten 1-second sleeps, each checking `stopByClient`, so a stop takes effect
	// within about a second.
	int delaySec=(int)(recDelay/1000);
	for(int i=0;i<delaySec && !stopByClient;i++){
		Tool.sleep(1000);
		updateProgressBar(1000);
	}

	if(!stopByClient){
		Tool.sleep(UDP_DELAY);
		updateProgressBar(UDP_DELAY);
		// The SNMP client is unregistered before the UDP send phase, and on a stop it is
		// unregistered without that phase.
		removeClient();
		processUDP(searchUDP);
	}else{
		removeClient();
	}	

	if(disableIp.length()>0 && !stopByClient) sdata.setDisableIp(disableIp);
	
	if(!stopByClient){
		client.addAgentReal();
		int sec=3;
		for(int i=0;i<sec;i++){
			Tool.sleep(1000);
			updateProgressBar(1000);
		}
	}

	// For SNMPv3, engine entries of IPs that were probed but never counted by a reply are removed
	// from the engine table.
	if(snmpv3){
		Set existIps=client.getExistips();
		SnmpEngineTable enginetable=snmpApi.getSnmpEngine(); 
		Debug.out.println("snmpv3333 registeredIps size="+registeredIps.size());
		for(int i=0;i< registeredIps.size();i++){
			String ip=(String)registeredIps.get(i);	
			if(!existIps.contains(ip) && enginetable.getEntry(ip,sdata.getSnmpport())!=null){
				enginetable.removeEntry(ip,sdata.getSnmpport());
			}
		}
	}	
}

private void removeEngine(String remoteip,int port) throws SnmpException{
	SnmpEngineTable enginetable=snmpApi.getSnmpEngine(); 
	if(enginetable.getEntry(remoteip,port)!=null){
		enginetable.removeEntry(remoteip,port);
	}	
}

private void updateProgressBar(long milliSec){
	counter.add(milliSec);
	sdata.setIpper(counter.getPercent());
	try{
		service.getSearchIO().writeSendMes(sdata);
	}catch(Exception e){

	}
}

private void addClient(){
	client=new SearchClient(service,sdata,pool);
	clientid=session.addSnmpClientWithID(client);
	client.setClientid(clientid);
}

private void removeClient(){
	session.removeSnmpClientWithID(clientid);	
}

private boolean processIPs(RangeIP ips){
	String ip;
	while((ip=ips.nextIP())!=null){
		if(sdata.getCancel()){
			return false;	
		}

		if(tooManyUps()){			
			// Reaching `maxDevices` ends the send loop and sets status 1; a cancel ends it with
			// status unchanged.
			sdata.setStatus(1);	
			return false;
		}
	
		// Under SNMPv3, IPs already in `AgentBuffer` are not re-sent, but they still advance the
		// counter by 250 ms.
		if(!snmpv3 || !deviceExist(ip)){
			sendSearchPDU(ip);
			Tool.sleep(ONE_DELAY);
		}
		counter.add(ONE_DELAY+RESEND_SNMP_DELAY);
		updateSendMes();
	}
	return true;
}

private boolean processUDP(SearchUDP searchUDP){
	try{
		searchUDP.connectAndSendPDU();
	}catch(Exception e){
		LogSnmp.log().log(LogSnmp.message(e));
		return false;	
	}finally{
		searchUDP.close();		
	}	
	return true;
}

private boolean tooManyUps(){
	if(AgentBuffer.instance().size()>=maxDevices)
		return true;
	return false;	
}

public boolean deviceExist(String ip){
	Agent agent=AgentBuffer.instance().getAgent(ip);
	if(agent!=null) return true;

	return false;
}

/**
 * Counts one more processed IP and writes the new percentage; a failed write is logged, while
 * `updateProgressBar` ignores such failures.
 */
private void updateSendMes(){
	sdata.setIpnum(sdata.getIpnum()+1);
	sdata.setIpper(counter.getPercent());
	try{
		service.getSearchIO().writeSendMes(sdata);
	}catch(Exception e){
		LogSnmp.log().log(LogSnmp.message(e));
	}
}

/**
 * Each GET is sent twice, 50 ms apart. Under SNMPv3, an exception whose text contains
 * "authenticate" at a position above 0 clears the cached engine entry and sends one fresh PDU.
 * Other exceptions propagate to the outer catch, are logged, and make the method return false.
 */
private boolean sendSearchPDU(String ip){
	try{
		// The IP is recorded before sending, so the SNMPv3 cleanup also covers IPs whose send
		// failed.
		if(snmpv3) registeredIps.add(ip);
		SnmpPDU pdu=SnmpMTool.createGetPDU(snmpApi,session,new SearchSnmpEntry(ip,sdata));
		pdu.setClientID(clientid);
		pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0"));
		pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.2.0"));

		try{
			session.send(pdu);
			Tool.sleep(RESEND_SNMP_DELAY);
			session.send(pdu);
		}catch(SnmpException e){
			String strerror=e.toString();
			if(snmpv3 && strerror.indexOf("authenticate")>0){
				//snmpv3 resend pdu
				removeEngine(ip,sdata.getSnmpport());
				pdu=SnmpMTool.createGetPDU(snmpApi,session,new SearchSnmpEntry(ip,sdata));
				pdu.setClientID(clientid);
				pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0"));
				pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.2.0"));
				session.send(pdu);
			}else throw e;
		}
		return true;
	}catch(Exception e){
		LogSnmp.log().log(LogSnmp.message(e));
		return false;
	}
}

private class UDPListener implements SearchUDPListener{
	public void receivedUDP(String ip,String value){
		Agent agent=AgentBuffer.instance().getAgent(ip);
		Agent atmp=AgentTmp.instance().getAgent(ip);
		String macaddr=SearchUDP.getMacaddr(value);		
		boolean needHttp=false;
			
		// An unknown IP, or a known agent whose device is not connected, needs HTTP; a staged
		// agent only receives its MAC.
		if(agent==null && atmp==null){
			needHttp=true;
		}else if(agent!=null){
			agent.setMacaddr(macaddr);
			Device device=agent.getDevice();
			if(device!=null){
				if(!device.getConnect()) needHttp=true;
			}
		}else if(atmp!=null){
			atmp.setMacaddr(macaddr);
		}
		if(needHttp && !getMacing){
			// Appends with commas, e.g. "" then "A" then "A,B".
			if(disableIp!=null && disableIp.length()!=0) disableIp+=",";
			disableIp+=ip;
		}
	}

	/**
	 * `SearchUDP` reports its elapsed send time, which advances the same progress counter.
	 */
	public void passedMilliSeconds(int millisec){
		updateProgressBar(millisec);
	}
}
}
