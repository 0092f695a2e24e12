package brasanex.snmpm.io;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;

/**
 * What the service's threads share: the SNMP session and the IO of search, agents and devices.
 */
public interface AppService {
	public SnmpAPI getSnmpAPI();
	public SnmpSession getSnmpSession();
	public SearchIO getSearchIO();
	public AgentIO getAgentIO();
	public DeviceIO getDeviceIO();
}
