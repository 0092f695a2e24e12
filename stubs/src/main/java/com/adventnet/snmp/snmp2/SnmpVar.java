// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 *  A varbind value (an SNMP4J Variable)
 */
public class SnmpVar
{
	private Variable var;

	SnmpVar(Variable var)
	{
		this.var = var;
	}

	//strings as text, numbers in decimal, OIDs with a leading dot
	public String toString()
	{
		if (var instanceof OctetString) {
			return new String(((OctetString)var).getValue());
		}
		if (var instanceof OID) {
			return "." + ((OID)var).toDottedString();
		}
		if (var instanceof Integer32 || var instanceof UnsignedInteger32 || var instanceof Counter64) {
			return String.valueOf(var.toLong());
		}
		return var.toString();
	}

	//null for Null, noSuchObject, noSuchInstance, endOfMibView
	public Object toValue()
	{
		if (var instanceof Null) {
			return null;
		}
		if (var instanceof Integer32) {
			return Integer.valueOf(var.toInt());
		}
		if (var instanceof UnsignedInteger32 || var instanceof Counter64) {
			return Long.valueOf(var.toLong());
		}
		return toString();
	}

	public String getTypeString()
	{
		return var.getSyntaxString();
	}
}
