/*
 * Starts the SNMP manager and holds the objects its worker threads share. main copies the data
 * folder and RMI host into system properties and opens one SnmpSession with the options from
 * SnmpMTool. It then binds a SearchUpsImp in a new RMI registry and loads the stored agents into
 * the shared AgentBuffer. Last, it starts ThreadData and ThreadBuffer with this service. The
 * getters only hand back what the constructor was given.
 */
package brasanex.snmpm.io;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.rmi.registry.LocateRegistry;

import brasanex.snmpm.api.AgentBuffer;
import brasanex.snmpm.api.SnmpMTool;
import brasanex.snmpm.api.ThreadBuffer;
import brasanex.snmpm.api.ThreadData;
import brasanex.snmpm.rmi.SearchUpsImp;

/**
 * The SNMP manager service: one session on the trap port, the search served over RMI, every
 * found UPS polled.
 */
public class AppServiceImp implements AppService {
	private SnmpAPI snmpApi;
	private SnmpSession session;
	private SearchIO searchIO;
	private AgentIO agentIO;
	private DeviceIO deviceIO;

	public AppServiceImp(SnmpAPI snmpApi, SnmpSession session, SearchIO searchIO, AgentIO agentIO, DeviceIO deviceIO){
		this.snmpApi = snmpApi;
		this.session = session;
		this.searchIO = searchIO;
		this.agentIO = agentIO;
		this.deviceIO = deviceIO;
	}

	public SnmpAPI getSnmpAPI(){return snmpApi;}
	public SnmpSession getSnmpSession(){return session;}
	public SearchIO getSearchIO(){return searchIO;}
	public AgentIO getAgentIO(){return agentIO;}
	public DeviceIO getDeviceIO(){return deviceIO;}

	public static void main(String[] args) throws Exception {
		// Setting.get already prefers a system property, so this makes the value from the settings
		// file visible to any code that reads System.getProperty directly.
		System.setProperty("data.dir", Setting.get("data.dir"));
		// java.rmi.server.hostname is the host RMI puts into the stubs it hands out, so it has to
		// be set before the SearchUpsImp is exported below.
		System.setProperty("java.rmi.server.hostname", Setting.get("rmi.host"));

		SnmpAPI api = new SnmpAPI();
		SnmpSession session = new SnmpSession(api);
		session.setProtocolOptions(SnmpMTool.createOptionM());
		// Opened before any thread that takes the session through getSnmpSession is started.
		session.open();

		SearchUpsImp searchUps = new SearchUpsImp();
		// The registry is created inside this JVM on rmi.port; rebind replaces anything already
		// bound under that name.
		LocateRegistry.createRegistry(Setting.getInt("rmi.port")).rebind(SearchUpsImp.getRmiName(), searchUps);

		AgentIOImp agentIO = new AgentIOImp();
		// Loaded into the shared AgentBuffer before ThreadData and ThreadBuffer start, and before
		// the agent count is printed.
		agentIO.loadAgents(AgentBuffer.instance());
		AppService service = new AppServiceImp(api, session, new SearchIOImp(searchUps), agentIO, new DeviceIOImp());
		new ThreadData(service).start();
		new ThreadBuffer(service).start();
		System.out.println("snmpm started: " + AgentBuffer.instance().size() + " agents, data in " + Setting.get("data.dir"));
	}
}
