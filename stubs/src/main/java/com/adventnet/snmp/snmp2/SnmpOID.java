// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

public class SnmpOID
{
	OID oid;

	//dotted text, leading dot optional; "" gives an empty OID
	public SnmpOID(String s)
	{
		if (s.startsWith(".")) {
			s = s.substring(1);
		}
		oid = s.length() == 0 ? new OID() : new OID(s);
	}

	SnmpOID(OID oid)
	{
		this.oid = oid;
	}

	//with a leading dot
	public String toString()
	{
		return "." + oid.toDottedString();
	}
}
