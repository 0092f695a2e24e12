/*
 * Process-wide registry of Agents keyed by IP address, reached through instance(). addAgent
 * reports new agents to the AgentIO before storing them, while addAgentFromIO stores them without
 * that call; incoming PDUs are routed by sender address to the matching agent's Device along with
 * the shared DeviceIO.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import brasanex.log.Debug;
import brasanex.snmpm.io.AgentIO;
import brasanex.snmpm.io.DeviceIO;

public class AgentBuffer {

	private Map agents = new HashMap();
	private AgentIO agentIO;
	private DeviceIO deviceIO;

	private static AgentBuffer instance	= new AgentBuffer();
	public static AgentBuffer instance(){
		return instance;
	}

	private AgentBuffer(){
	}

	public Agent getAgent(String ip){
		return (Agent)agents.get(ip);
	}
	/**
	 * setAgentIO must have been called first; an IP already present is ignored, so the first agent
	 * for an address wins.
	 */
	public void addAgent(Agent agent){
		String ip = agent.getIp();
		if (agents.get(ip) == null) {
			Debug.out.println("add agent ip="+ip+":");
			agentIO.addAgent(agent);
			agents.put(ip, agent);
		}
	}

	public int size(){
		return agents.size();
	}

	public void removeAgent(String ip){
		agents.remove(ip);
	}

	/**
	 * Same duplicate rule as addAgent, but agentIO is not called.
	 */
	public void addAgentFromIO(Agent agent){
		String ip = agent.getIp();
		if (agents.get(ip) == null)
			agents.put(ip, agent);
	}

	/**
	 * Returns the map's live view, so later adds and removes show through it.
	 */
	public Collection getAgents(){
		return agents.values();
	}

	public Set getIps(){
		return agents.keySet();
	}

	public void processReceivePDU(SnmpPDU pdu){	
		if (pdu == null)
			return;
		UDPProtocolOptions option = (UDPProtocolOptions)pdu.getProtocolOptions();
		// The sender's host is the map key; PDUs from unknown addresses are dropped.
		String ip = option.getRemoteHost();
		Agent agent = (Agent)agents.get(ip);
		if (agent != null)
			agent.getDevice().processReceivePDU(pdu, deviceIO);
	}

	public DeviceIO getDeviceIO(){
		return deviceIO ;
	}
	public void setDeviceIO(DeviceIO deviceIO){
		this.deviceIO = deviceIO ;
	}
	
	public void setAgentIO(AgentIO agentIO){
		this.agentIO = agentIO ;
	}

}
