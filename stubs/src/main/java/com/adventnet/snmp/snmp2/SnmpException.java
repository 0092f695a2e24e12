// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

public class SnmpException extends Exception
{
	public SnmpException(String message)
	{
		super(message);
	}
}
