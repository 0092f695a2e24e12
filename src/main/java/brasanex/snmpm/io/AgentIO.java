package brasanex.snmpm.io;

import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.AgentBuffer;

/**
 * Where found agents are kept.
 */
public interface AgentIO {
	public void addAgent(Agent agent);
	public void updateAgents(AgentBuffer agents);
}
