/*
 * Handles SNMP replies to discovery GETs through `callback`. It checks the sender IP and the two
 * requested values, resolves a `MibVendor` from the key OID, and hands the follow-up work to the
 * `LevelPool`. When no vendor matches, it queues a second GET that also asks for a model OID; when
 * a vendor is found, it queues an `AgentAppendor` that counts the IP and stages a new `Agent` in
 * `AgentTmp`. `addAgentReal`, called later by the search task, moves staged agents into
 * `AgentBuffer`, skipping duplicate IPs or MACs, until `maxDevices` is reached. Pool tasks and
 * that caller share `existips`, the `SearchData` counters and both agent buffers.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

import brasanex.log.Debug;
import brasanex.snmpm.io.AppService;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.MibVendorFactory;
import brasanex.tool.LevelPool;
import brasanex.tool.Tool;

public class SearchClient implements SnmpClient{
private SearchData sdata;
private int clientid;
private AppService service;
/**
 * IPs already counted into agentnum/upsnum. Because the task sends each GET twice, one device may
 * reply more than once, and this set keeps it from being counted again.
 */
private Set existips=new HashSet();
private LevelPool pool;
private int maxDevices;
private AgentBuffer agentBuf;
private AgentTmp agentTmp;

public SearchClient(AppService service,SearchData sdata,LevelPool pool){
	this.service=service;
	this.sdata=sdata;	
	this.pool=pool;
	agentBuf=AgentBuffer.instance();
	agentTmp=AgentTmp.instance();
	
	maxDevices=service.getSearchIO().getMaxDevices();
	// A non-positive configured limit falls back to 5 devices.
	if(maxDevices<=0)maxDevices=5;
}

public void setClientid(int clientid){
	this.clientid=clientid;
}

public Set getExistips(){
	return existips;
}

public MibVendor getVendor(String keyoid){
	return MibVendorFactory.instance().getVendor(keyoid);
}

/**
 * Every path returns true, including null, invalid and exception cases; a reply that fails a check
 * is simply dropped after a debug line.
 */
public boolean callback(SnmpSession session, SnmpPDU pdu, int index){
	// A timed-out request comes back without a reply.
	if(pdu==null) return true;
	UDPProtocolOptions option=(UDPProtocolOptions)pdu.getProtocolOptions();
	SnmpVar agentvar=pdu.getVariable(new SnmpOID(".1.3.6.1.2.1.1.1.0"));
	SnmpVar keyoidvar=pdu.getVariable(new SnmpOID(".1.3.6.1.2.1.1.2.0"));

	String ip=option.getRemoteHost();
	if(!Tool.validIP(ip) && !Tool.validIPv6(ip)){
		Debug.out.println("ip error:"+ip);
		return true;	
	}
	try{
		if(agentvar==null || keyoidvar==null){
			Debug.out.println("Search Var is null,IP="+ip); 
			return true;
		}

		String keyoid=keyoidvar.toString();	
		MibVendor vendor=getVendor(keyoid);

		// When the key OID maps to no vendor, the reply is checked for the model OID. If the reply
		// lacks it, a second GET including it is queued, and that reply comes back through this
		// same callback. A non-null model value selects the vendor registered under the
		// ".1.3.6.1.2.1.33" prefix.
		if(vendor==null){
			SnmpVar model=pdu.getVariable(new SnmpOID(".1.3.6.1.2.1.33.1.1.2.0"));
			if(model==null){
				pool.submit(new SearchModelPDU(ip,".1.3.6.1.2.1.33.1.1.2.0"));
			}else{
				if(model.toValue()!=null){
					vendor=getVendor(".1.3.6.1.2.1.33");
				}
			}
		}

		// This size check only limits queuing; `addAgentReal` checks the limit again before
		// inserting into `AgentBuffer`.
		if(vendor!=null && agentBuf.size()<maxDevices){
			pool.submit(new AgentAppendor(ip,vendor));
		}
		
	}catch(Exception e){
		LogSnmp.log().log(Level.INFO,e.toString());	
	}
	
	return true;
}

public boolean authenticate(SnmpPDU pdu,String password){
	return true;
}

public void debugPrint(String msg){

}

private class SearchModelPDU implements Runnable{
	private String ip;
	private String modeloid;

	public SearchModelPDU(String ip,String modeloid){
		this.ip=ip;
		this.modeloid=modeloid;
	}

	public void run(){
		SnmpAPI snmpApi=service.getSnmpAPI();
		SnmpSession session=service.getSnmpSession();

		try{
			// The query is built with the same `SearchSnmpEntry` settings and tagged with this
			// client's id, so it matches the original search GET plus the model OID.
			SnmpPDU pdu=SnmpMTool.createGetPDU(snmpApi,session,new SearchSnmpEntry(ip,sdata));
			pdu.setClientID(clientid);
			pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.1.0"));
			pdu.addNull(new SnmpOID(".1.3.6.1.2.1.1.2.0"));
			pdu.addNull(new SnmpOID(modeloid));
			session.send(pdu);
		}catch(Exception e){
				
		}
	}
}

/**
 * Walks the staged agents. Each one accepted (IP not buffered, MAC not already present, limit not
 * reached) increments agentadd and upsadd, is inserted, and triggers a progress write; a failed
 * write is logged and the loop continues.
 */
public void addAgentReal(){
	Collection c=agentTmp.getAgents();
	Iterator it=c.iterator();
	while(it.hasNext()){
		Agent agent=(Agent)it.next();
		String ip=agent.getIp();
		if(agentBuf.getAgent(ip)==null
			&& !macExist(agent)
			&& (agentBuf.size()<maxDevices)
			){
			sdata.setAgentadd(sdata.getAgentadd()+1);		
			sdata.setUpsadd(sdata.getUpsadd()+1);		
			agentBuf.addAgent(agent);	
			try{
				service.getSearchIO().writeReceiveMes(sdata);
			}catch(Exception e){
				LogSnmp.log().log(LogSnmp.message(e));	
			}
		}
	}
}

/**
 * An empty MAC never counts as a duplicate, so agents without a MAC are de-duplicated only by IP.
 */
private boolean macExist(Agent agent){
	String macaddr=agent.getMacaddr();
	if(macaddr.length()==0)return false;
	
	Collection c=agentBuf.getAgents();
	Iterator it=c.iterator();
	while(it.hasNext()){
		Agent tmp=(Agent)it.next();
		String tmpMac=tmp.getMacaddr();	
		if(tmpMac.equals(macaddr)) return true;
	}
	return false;
}

private class AgentAppendor implements Runnable{
	private String ip;
	private MibVendor vendor;

	public AgentAppendor(String ip,MibVendor vendor){
		this.ip=ip;
		this.vendor=vendor;
	}

	/**
	 * Counts the IP once, then stages a new agent only if the IP is in neither `AgentBuffer` nor
	 * `AgentTmp`; the progress message is written in both cases.
	 */
	public void run(){
		if(!existips.contains(ip)){
			existips.add(ip);
			sdata.setAgentnum(sdata.getAgentnum()+1);
			sdata.setUpsnum(sdata.getUpsnum()+1);
		}
		
		Agent agent=agentBuf.getAgent(ip);
		Agent tmpa=agentTmp.getAgent(ip);
		try{
			if(agent==null && tmpa==null){
				agent=new Agent(new SearchSnmpEntry(ip,sdata),vendor,true);
				// The staged device takes the area id of the current search.
				agent.getDevice().setUpsareaid(sdata.getUpsareaid());
				agentTmp.addAgent(agent);
			}
			
			service.getSearchIO().writeReceiveMes(sdata);
		}catch(Exception e){
			LogSnmp.log().log(LogSnmp.message(e));		
		}
	}
}
}
