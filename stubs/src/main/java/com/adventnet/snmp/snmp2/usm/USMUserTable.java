// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import java.util.Arrays;
import java.util.Vector;

import org.snmp4j.security.PrivDES;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 *  v3: the users, by user name and engine id, handed on to SNMP4J's USM
 */
public class USMUserTable
{
	private USM    usm;
	private Vector entries = new Vector();

	//made by SecurityProvider over its API's USM
	public USMUserTable(USM usm)
	{
		this.usm = usm;
	}

	public void addEntry(USMUserEntry entry)
	{
		entries.remove(getEntry(entry));
		entries.add(entry);
		OID auth = null;
		OID priv = null;
		if (entry.securityLevel != 0) {
			auth = USMUtils.authProtocol(entry.authProtocol);
		}
		if (entry.securityLevel == 3 && entry.privProtocol == 50) {
			priv = PrivDES.ID;
		}
		OctetString name = new OctetString(entry.userName);
		//SNMP4J's USM localizes the passwords for each engine it talks to
		usm.addUser(new UsmUser(name, auth, octets(entry.authPassword), priv, octets(entry.privPassword)));
	}

	//SNMP4J holds one user a name: it goes with the last entry of that name
	public void removeEntry(USMUserEntry entry)
	{
		entries.remove(entry);
		for (int i=0; i<entries.size(); i++) {
			if (Arrays.equals(((USMUserEntry)entries.get(i)).userName, entry.userName)) {
				return;
			}
		}
		usm.removeAllUsers(new OctetString(entry.userName));
	}

	private static OctetString octets(byte[] b)
	{
		return b == null ? null : new OctetString(b);
	}

	//the entry of the same user name and engine id, or null
	public USMUserEntry getEntry(USMUserEntry key)
	{
		for (int i=0; i<entries.size(); i++) {
			USMUserEntry entry = (USMUserEntry)entries.get(i);
			if (Arrays.equals(entry.userName, key.userName) && Arrays.equals(entry.engineID, key.engineID)) {
				return entry;
			}
		}
		return null;
	}
}
