// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import com.adventnet.snmp.snmp2.SnmpEngineEntry;

/**
 *  v3: a user of one engine; USMUserTable.addEntry hands it to SNMP4J's USM
 */
public class USMUserEntry
{
	byte[] userName;
	byte[] engineID;
	int    authProtocol;
	byte[] authPassword;
	byte[] authKey;        //kept only: SNMP4J localizes from the password
	int    privProtocol;   //50 DES
	byte[] privPassword;
	SnmpEngineEntry engineEntry;
	byte   securityLevel;  //0 none, else auth, 3 auth+priv

	public USMUserEntry(byte[] userName, byte[] engineID)
	{
		this.userName = userName;
		this.engineID = engineID;
	}

	public int getAuthProtocol()
	{
		return authProtocol;
	}

	public void setAuthProtocol(int authProtocol)
	{
		this.authProtocol = authProtocol;
	}

	public void setAuthPassword(byte[] authPassword)
	{
		this.authPassword = authPassword;
	}

	public void setAuthKey(byte[] authKey)
	{
		this.authKey = authKey;
	}

	public void setPrivProtocol(int privProtocol)
	{
		this.privProtocol = privProtocol;
	}

	public void setPrivPassword(byte[] privPassword)
	{
		this.privPassword = privPassword;
	}

	public void setEngineEntry(SnmpEngineEntry engineEntry)
	{
		this.engineEntry = engineEntry;
	}

	public void setSecurityLevel(byte securityLevel)
	{
		this.securityLevel = securityLevel;
	}
}
