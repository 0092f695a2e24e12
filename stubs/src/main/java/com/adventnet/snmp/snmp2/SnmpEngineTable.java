// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.util.Vector;

/**
 *  v3: the engine entries, by remote host and port
 */
public class SnmpEngineTable
{
	private Vector entries = new Vector();

	public SnmpEngineEntry getEntry(String host, int port)
	{
		for (int i=0; i<entries.size(); i++) {
			SnmpEngineEntry entry = (SnmpEngineEntry)entries.get(i);
			if (entry.host.equals(host) && entry.port == port) {
				return entry;
			}
		}
		return null;
	}

	public void addEntry(SnmpEngineEntry entry)
	{
		entries.add(entry);
	}

	public void removeEntry(String host, int port)
	{
		entries.remove(getEntry(host, port));
	}

	public void removeEntry(SnmpEngineEntry entry)
	{
		entries.remove(entry);
	}
}
