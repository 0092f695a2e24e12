// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.UsmUser;
import org.snmp4j.security.UsmUserEntry;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 *  One UDP socket that sends requests and receives responses and traps.
 *  SNMP4J's Snmp class drops responses it did not send, so the session
 *  drives SNMP4J's message dispatcher and UDP transport itself.
 */
public class SnmpSession
{
	SnmpAPI                    api;
	private UDPProtocolOptions options;
	private String             community;
	private DefaultUdpTransportMapping transport;
	private MessageDispatcherImpl      dispatcher;
	private Vector    clients    = new Vector();     //addSnmpClient: all other messages
	private Hashtable idClients  = new Hashtable();  //client id -> client
	private Hashtable reqClients = new Hashtable();  //request id -> client id
	private int       lastClientID;
	private int       lastReqid  = 100000;  //fresh ids, clear of the pollers' fixed 1000, 1001...

	public SnmpSession(SnmpAPI api)
	{
		this.api = api;
	}

	public void setProtocolOptions(UDPProtocolOptions options)
	{
		this.options = options;
	}

	public UDPProtocolOptions getProtocolOptions()
	{
		return options;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	//binds the local port (and address) of the options
	public void open() throws SnmpException
	{
		try {
			InetAddress local;
			String[] locals = options.getLocalAddresses();
			if (locals != null && locals.length > 0) {
				local = InetAddress.getByName(locals[0]);
			} else {
				//"::" takes IPv4 and IPv6 on the one socket
				local = InetAddress.getByName(hasIpv6() ? "::" : "0.0.0.0");
			}
			transport  = new DefaultUdpTransportMapping(new UdpAddress(local, options.getLocalPort()), false);
			dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			dispatcher.addMessageProcessingModel(new MPv3(api.usm));
			dispatcher.addTransportMapping(transport);
			transport.addTransportListener(dispatcher);
			dispatcher.addCommandResponder(new Receiver());
			transport.listen();
		} catch (IOException e) {
			throw new SnmpException(e.toString());
		}
		//SNMP4J's listen thread is a daemon: an open session keeps the process alive
		new Thread("SnmpSession:" + options.getLocalPort()) {
			public void run()
			{
				try {
					transport.getListenWorkerTask().join();
				} catch (InterruptedException e) {
				}
			}
		}.start();
	}

	private static boolean hasIpv6()
	{
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress a : Collections.list(ni.getInetAddresses())) {
					if (a instanceof Inet6Address) {
						return true;
					}
				}
			}
		} catch (IOException e) {
		}
		return false;
	}

	/**
	 *  To the PDU's remote host/port (else the session's), with the PDU's
	 *  community (else the session's); a request id of 0 gets a fresh one
	 */
	public void send(SnmpPDU pdu) throws SnmpException
	{
		UDPProtocolOptions op = pdu.getProtocolOptions();
		if (op == null || op.remoteAddress == null) {
			op = options;
		}
		synchronized (this) {
			if (pdu.getReqid() == 0) {
				pdu.setReqid(++lastReqid);
			}
		}
		if (pdu.getClientID() != 0) {
			reqClients.put(Integer.valueOf(pdu.getReqid()), Integer.valueOf(pdu.getClientID()));
		}
		UdpAddress to = new UdpAddress(op.remoteAddress, op.getRemotePort());
		PDU    out;
		Target target;
		if (pdu.getVersion() == 3) {
			out    = new ScopedPDU();
			target = v3Target(to, op.getRemoteHost(), op.getRemotePort(), pdu.userName);
		} else {
			out = pdu.getVersion() == 0 ? new PDUv1() : new PDU();
			String c = pdu.community != null ? pdu.community : community;
			CommunityTarget ct = new CommunityTarget(to, new OctetString(c == null ? "" : c));
			ct.setVersion(pdu.getVersion());
			target = ct;
		}
		out.setType(pdu.getCommand() & 0xff);
		out.setRequestID(new Integer32(pdu.getReqid()));
		for (int i=0; i<pdu.varbinds.size(); i++) {
			out.add((VariableBinding)pdu.varbinds.get(i));
		}
		try {
			dispatcher.sendPdu(transport, target, out, true);
		} catch (MessageException e) {
			throw new SnmpException(e.toString());
		}
	}

	//v3: engine id from the API's engine table, level from the user in SNMP4J's USM
	private Target v3Target(UdpAddress to, String host, int port, byte[] userName)
	{
		SnmpEngineEntry engine = api.getSnmpEngine().getEntry(host, port);
		byte[] engineID = engine == null ? null : engine.getEngineID();
		OctetString user = new OctetString(userName == null ? new byte[0] : userName);
		int level = SecurityLevel.NOAUTH_NOPRIV;
		UsmUserEntry entry = engineID == null ? null : api.usm.getUser(new OctetString(engineID), user);
		if (entry != null) {
			UsmUser u = entry.getUsmUser();
			if (u.getPrivacyProtocol() != null) {
				level = SecurityLevel.AUTH_PRIV;
			} else if (u.getAuthenticationProtocol() != null) {
				level = SecurityLevel.AUTH_NOPRIV;
			}
		}
		return new UserTarget(to, user, engineID, level);
	}

	public void addSnmpClient(SnmpClient client)
	{
		if (!clients.contains(client)) {
			clients.add(client);
		}
	}

	//responses to PDUs sent with this id (setClientID) go to this client only
	public synchronized int addSnmpClientWithID(SnmpClient client)
	{
		int id = ++lastClientID;
		idClients.put(Integer.valueOf(id), client);
		return id;
	}

	public void removeSnmpClientWithID(int id)
	{
		idClients.remove(Integer.valueOf(id));
		reqClients.values().removeAll(Collections.singleton(Integer.valueOf(id)));
	}

	//a client gets the PDU once its authenticate says true
	private void deliver(SnmpClient client, SnmpPDU pdu)
	{
		try {
			if (client.authenticate(pdu, community)) {
				client.callback(this, pdu, pdu.getReqid());
			}
		} catch (RuntimeException e) {
			client.debugPrint(e.toString());
		}
	}

	//every incoming message becomes an SnmpPDU
	private class Receiver implements CommandResponder
	{
		public <A extends Address> void processPdu(CommandResponderEvent<A> e)
		{
			UdpAddress from = (UdpAddress)e.getPeerAddress();
			UDPProtocolOptions op = new UDPProtocolOptions();
			op.setRemoteAddress(from.getInetAddress());
			op.setRemotePort(from.getPort());
			op.setLocalPort(options.getLocalPort());
			op.setLocalAddresses(options.getLocalAddresses());
			String c = e.getSecurityName() == null ? null : new String(e.getSecurityName());
			SnmpPDU pdu = new SnmpPDU(e.getPDU(), e.getMessageProcessingModel(), c, op);

			if (pdu.getCommand() == (byte)PDU.RESPONSE) {
				Integer id = (Integer)reqClients.get(Integer.valueOf(pdu.getReqid()));
				SnmpClient client = id == null ? null : (SnmpClient)idClients.get(id);
				if (client != null) {
					pdu.setClientID(id.intValue());
					deliver(client, pdu);
					return;
				}
			}
			Object[] all = clients.toArray();
			for (int i=0; i<all.length; i++) {
				deliver((SnmpClient)all[i], pdu);
			}
		}
	}
}
