// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.mp.MPv3;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.smi.OctetString;

public class SnmpAPI
{
	public static final byte GET_REQ_MSG = (byte)0xA0;
	public static final int  SNMP_PORT   = 161;
	public static final int  TRAP_PORT   = 162;

	//v3: SNMP4J's USM, used by the sessions of this API
	USM usm = new USM(protocols(), new OctetString(MPv3.createLocalEngineID()), 0);
	private SnmpEngineTable  engineTable = new SnmpEngineTable();
	private SecurityProvider provider    = new SecurityProvider(usm);

	//SNMP4J leaves MD5 and SHA-1 out of its defaults; the v3 users here may use them
	private static SecurityProtocols protocols()
	{
		SecurityProtocols protocols = SecurityProtocols.getInstance().addDefaultProtocols();
		protocols.addAuthenticationProtocol(new AuthMD5());
		protocols.addAuthenticationProtocol(new AuthSHA());
		return protocols;
	}

	public SnmpEngineTable getSnmpEngine()
	{
		return engineTable;
	}

	public SecurityProvider getSecurityProvider()
	{
		return provider;
	}
}
