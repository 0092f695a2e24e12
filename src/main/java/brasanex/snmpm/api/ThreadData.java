/*
 * Polling thread that registers itself as the client of the shared SNMP session, then sends each
 * agent's device PDUs every POLLING_TIME ms. For each device it sends the model PDU when the
 * device asks for it, then each of its data PDUs. Replies come back through callback and go to
 * AgentBuffer.processReceivePDU, so the AgentIO and DeviceIO set in the constructor are in place
 * before any reply arrives. authenticate accepts every PDU.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import brasanex.log.Debug;
import brasanex.snmpm.io.AppService;
import brasanex.tool.Strtool;
import brasanex.tool.Tool;

/**
 *	定时不停地发送PDU到各Agent设备
 *  接收返回的PDU交给AgentBuffer处理
 */
public class ThreadData extends Thread implements SnmpClient
{
	public final static int POLLING_TIME = 5000; //5sec
	private SnmpAPI    snmpApi;
	private SnmpSession session;
	private AgentBuffer agentBuf;

	public ThreadData(AppService  service)
	{
		super();
		snmpApi = service.getSnmpAPI();
		//当前要用的Snmp Session
		session = service.getSnmpSession();
		agentBuf= AgentBuffer.instance();
		agentBuf.setAgentIO(service.getAgentIO());
		agentBuf.setDeviceIO(service.getDeviceIO());
	}

	//把自己注册为session的客户端
	public void run()
	{
		// Registering before the first send ensures replies to it reach callback.
		session.addSnmpClient(this);
		sendPDU();
	}


	private void sendPDU()
	{
		// The agents collection is fetched once and walked again on every pass.
		Collection  agents = agentBuf.getAgents();
		while (true) {
			long start = System.currentTimeMillis(); 
			try {
				sendPDUOne(agents);
			} catch (Exception e) {
			}
			long interval = System.currentTimeMillis()-start; 
			// Keeps passes 5000 ms apart: a pass of 1200 ms is followed by 3800 ms of sleep, and
			// one longer than 4990 ms by none.
			interval = POLLING_TIME-interval;
			if (interval > 10) {
				Tool.sleep(interval);
			}
		}
	}


	private void sendPDUOne(Collection agents)
	{
		try {
			Iterator it = agents.iterator();
			Agent    agent;
			Device   device;
			int      deviceCount=0;
			while (it.hasNext()) {
				agent = (Agent)it.next();
				device= agent.getDevice();
				if (device.needSendModel()) { 
					// Each send has its own try, so one failing device or PDU is logged and the
					// rest are still sent.
					try {
						SnmpPDU mpdu= device.getModelPDU(snmpApi, session);
						session.send(mpdu);
					} catch(Exception e) {
						LogSnmp.log().log(LogSnmp.message(e));
					}
				}
				int   size= device.getDataPDUSize();
				for (int i=0; i<size; i++) {
					try {
						SnmpPDU  pdu = device.getDataPDU(i, snmpApi, session);
						if (Debug.isDebug()) {
							UDPProtocolOptions option 
							= (UDPProtocolOptions)session.getProtocolOptions();
							String     localIps = LogSnmp.getLocalIps(option);
							LogSnmp.debug.println("ThreadData send"
								+" , localip:port=" + localIps
								+":"+option.getLocalPort()
								+", remoteip:port=" + pdu.getRemoteHost()
								+":"+pdu.getRemotePort()
								+", "+Strtool.getString(new Date())
							);
						}
						session.send(pdu);
					} catch(Exception e) {
						LogSnmp.log().log(LogSnmp.message(e));
					}
				}
				deviceCount ++;
				// Pauses 50 ms after every 5 devices, so bursts stay small.
				if (deviceCount % 5 == 0) {
					Tool.sleep(50L); //每5台设备暂停50ms
				}
			}
		} catch(Exception e) {
			LogSnmp.log().log(LogSnmp.message(e));
		}
	}


    //用于应用程序处理收到的一PDU （在客户端和代理）
	//-->设置AgentBuffer
	public  boolean callback(SnmpSession session, SnmpPDU pdu, int requestID)
	{
		if (Debug.isDebug()) {
			UDPProtocolOptions option 
			= (UDPProtocolOptions)session.getProtocolOptions();
			String     localIps = LogSnmp.getLocalIps(option);
			LogSnmp.debug.println("ThreadData session receive"
				+", ips:port=" + localIps
				+":"+option.getLocalPort());
			LogSnmp.log("ThreadData receive para:", pdu); 
		}
		agentBuf.processReceivePDU(pdu);
		return true;
	}


	//不做认证，全部接受
	public boolean authenticate(SnmpPDU remoteSnmpPDU, String localhostcommunity)
	{ 
		return true;
	}


	public void   debugPrint(String output)
	{
		//none
	}

}
