// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 *  v3: a remote engine and its engine id
 */
public class SnmpEngineEntry
{
	String  host;
	int     port;
	private byte[] engineID;

	public SnmpEngineEntry(String host, int port)
	{
		this.host = host;
		this.port = port;
	}

	//SNMP4J's engine id discovery (with the USM of the session's API), from a short-lived socket
	public void discoverSnmpEngineID(SnmpSession session) throws SnmpException
	{
		try {
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv3(session.api.usm));
			Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
			try {
				snmp.listen();
				engineID = snmp.discoverAuthoritativeEngineID(
					new UdpAddress(InetAddress.getByName(host), port), 3000);
			} finally {
				snmp.close();
			}
		} catch (IOException e) {
			throw new SnmpException(e.toString());
		}
		if (engineID == null) {
			throw new SnmpException("no engine id from " + host + ":" + port);
		}
	}

	public byte[] getEngineID()
	{
		return engineID;
	}
}
