// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.security.USM;

import com.adventnet.snmp.snmp2.usm.USMUserTable;

/**
 *  v3: the user table of security model 3 (USM)
 */
public class SecurityProvider
{
	private USMUserTable table;

	SecurityProvider(USM usm)
	{
		table = new USMUserTable(usm);
	}

	public USMUserTable getTable(int securityModel)
	{
		return securityModel == 3 ? table : null;
	}
}
