// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

/**
 *  Receives the messages of a session: callback only after authenticate said true
 */
public interface SnmpClient
{
	public boolean callback(SnmpSession session, SnmpPDU pdu, int requestID);

	public boolean authenticate(SnmpPDU pdu, String community);

	public void debugPrint(String debugOutput);
}
