/*
 * Sends one SNMP GET for two OIDs to an agent and prints whatever replies come back. The agent
 * address is the first program argument, or the loopback default when no argument is given. main
 * calls run() directly, so the setup runs on the calling thread. run creates the protocol options,
 * API and session, and registers this object as the session's client. It then opens the session
 * and hands it to sendTest_Brasanex, which builds the request and sends it. Replies reach
 * callback, which prints the sender, ids, error status and every OID/value pair.
 */
package brasanex.test;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Date;

import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.SnmpMTool;

/**
 * Runs a single GET against the agent named by the first argument and prints each response
 * through callback.
 */
public class Testsnmp extends Thread implements SnmpClient{

	private SnmpAPI api;
	private SnmpSession session;
	private UDPProtocolOptions option;
	private int clientid;
	// 被测代理的地址：第一个参数
	private static String remoteIp = "127.0.0.1";
	
	public Testsnmp(){
		
	}
	
	/**
	 * Every PDU is accepted, whatever its community string.
	 */
	public boolean authenticate(SnmpPDU pdu, String community) {

		return true;
	}

	public void debugPrint(String debugOutput) {

	}

	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID) {
		// A null PDU only prints a marker line and is not examined further.
		if (pdu == null) {
			System.out.println("%%%%%%%%%%%%%%%%%%%%%%");
			return true;
		}
		UDPProtocolOptions option = (UDPProtocolOptions) pdu
				.getProtocolOptions();
		String ip = option.getRemoteHost();
		System.out.println("IP:" + ip + "  time=" + new Date());
		System.out.println("callback clientid:" + pdu.getClientID() + ",time:"
				+ System.currentTimeMillis());
		System.out.println("requestId:" + requestID + "," + pdu.getReqid());
		System.out.println("error=" + pdu.getError());
		// The PDU's variable count is not read, so the loop stops at the first index where
		// getObjectID returns null.
		for (int i = 0;; i++) {
			SnmpOID oid = pdu.getObjectID(i);
			if (oid == null)
				break;
			SnmpVar value = pdu.getVariable(i);
			System.out.println(i + " oid:" + oid + " = "
					+ value.toString() + " type:"
					+ value.getTypeString());
		}
		SnmpVar rfc1628Var = pdu.getVariable(new SnmpOID(""));
		if(rfc1628Var!=null && rfc1628Var.toValue()!=null)
			System.out.println("rfc1628!!!!!");
		return true;
	}
	/**
	 * For test
	 */
	public static void main(String[] args) {

		// remoteIp is static, so this override is seen by both createGetPDU and sendTest_Brasanex.
		if (args.length > 0) remoteIp = args[0];
		Testsnmp manager = new Testsnmp();
		// run() is called directly rather than through start(), so "main over" prints only after
		// run() has sent the request and returned.
		manager.run();
		System.out.println("main over");

		 
	}

	public void run() {
		try {
			option = SnmpMTool.createOptionM();
			api = new SnmpAPI();

			session = new SnmpSession(api);

			// Options, client and community are set before open(), so the session has them in
			// place before it starts working.
			session.setProtocolOptions(option);
			session.addSnmpClient(this);
			System.out.println("add clientid:"+clientid);
			session.setCommunity("public");
			session.open();
			String[] str_addrs = option.getLocalAddresses();
			if(str_addrs!=null){
				System.out.println("str_addrs!!!!!!!!!");
				for(int i=0;i<str_addrs.length;i++)
					System.out.println("ssss="+str_addrs[i]);
			}

			sendTest_Brasanex(session);

		} catch (SnmpException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		System.out.println("Manager main end");

	}

	public void sendTest_Brasanex(SnmpSession session) throws SnmpException {
		
		
		SnmpPDU pdu=null;
		try {
			pdu = createGetPDU();
		
			InetAddress addr = InetAddress.getByName(remoteIp);
			// These per-PDU options point at remoteIp on the standard SNMP port and replace the
			// options that createGetPDU set on the PDU.
			UDPProtocolOptions op = SnmpTool.createOptionM(addr,SnmpAPI.SNMP_PORT);
			pdu.setProtocolOptions(op);
			System.out.println("local port="+op.getLocalPort());
			
		} catch (Exception e) {
			e.printStackTrace();

		}
		
		String oid = ".1.3.6.1.2.1.1.1.0";
		String oid2 = ".1.3.6.1.2.1.1.2.0";
		   
	    // A GET only names the objects it asks for, so each OID is added with a null value. Here
	    // those objects are system description and system object id.
	    pdu.setCommand(SnmpAPI.GET_REQ_MSG);
	    pdu.addNull(new SnmpOID(oid));
	    pdu.addNull(new SnmpOID(oid2));
	    
	    session.send(pdu);
	    
	    UDPProtocolOptions op = (UDPProtocolOptions) pdu.getProtocolOptions();
		
		String[] str_addrs = op.getLocalAddresses();
		if(str_addrs!=null){
			System.out.println("222str_addrs!!!!!!!!!");
			for(int i=0;i<str_addrs.length;i++)
				System.out.println("ssss="+str_addrs[i]);
			return;
		}

	
	}
	public static SnmpPDU createGetPDU()throws UnknownHostException, SnmpException,SQLException{
		// The no-argument form uses the standard SNMP port as the target port.
		return createGetPDU(SnmpAPI.SNMP_PORT);
	}
	public static SnmpPDU createGetPDU(int port)throws UnknownHostException, SnmpException,SQLException{
		
		// remoteIp is resolved again on every call, so it picks up the value that main set.
		InetAddress remoteAddr = InetAddress.getByName(remoteIp);
		
		return SnmpTool.createGetPDU(SnmpAPI.TRAP_PORT,remoteAddr,port,"public");
	}

	
}
