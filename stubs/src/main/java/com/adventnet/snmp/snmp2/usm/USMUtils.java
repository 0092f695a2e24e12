// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

public class USMUtils
{
	//the password localized to the engine, by SNMP4J
	public static byte[] password_to_key(int authProtocol, byte[] password, int length, byte[] engineID)
	{
		return SecurityProtocols.getInstance().passwordToKey(authProtocol(authProtocol),
			new OctetString(password, 0, length), engineID);
	}

	//authtype 2 is SHA, any other MD5
	static OID authProtocol(int authProtocol)
	{
		return authProtocol == 2 ? AuthSHA.ID : AuthMD5.ID;
	}
}
