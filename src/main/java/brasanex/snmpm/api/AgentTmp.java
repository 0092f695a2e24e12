/*
 * Process-wide scratch map of Agents keyed by IP, reached through instance(); unlike AgentBuffer
 * it makes no AgentIO calls, and clear empties it.
 */
package brasanex.snmpm.api;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import brasanex.log.Debug;

public class AgentTmp {

	private Map agents = new HashMap();

	private static AgentTmp instance	= new AgentTmp();
	public static AgentTmp instance(){
		return instance;
	}

	private AgentTmp(){
	}

	public Agent getAgent(String ip){
		return (Agent)agents.get(ip);
	}
	/**
	 * An IP already present is left unchanged, so the first agent added for it stays.
	 */
	public void addAgent(Agent agent){
		String ip = agent.getIp();
		if (agents.get(ip) == null) {
			Debug.out.println("add agentTmp ip="+ip+":");
			agents.put(ip, agent);
		}
	}

	public int size(){return agents.size();}
	public void clear(){agents.clear();}
	public Collection getAgents(){return agents.values();}
	public Set getIps(){return agents.keySet();}

}
