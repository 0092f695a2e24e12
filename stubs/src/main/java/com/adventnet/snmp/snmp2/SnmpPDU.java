// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.util.Vector;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.VariableBinding;

/**
 *  A message to send, or one received by a session
 *  command: -96 get, -94 response, -92 v1 trap, -89 v2 trap
 */
public class SnmpPDU
{
	private byte    command;
	private int     reqid;
	private int     clientID;
	private int     version;      //0 v1, 1 v2c, 3 v3
	String          community;
	byte[]          userName;
	private UDPProtocolOptions options;
	Vector          varbinds = new Vector();  //SNMP4J VariableBinding
	private int     errorStatus;
	private int     errorIndex;
	private int     trapType;
	private int     specificType;

	public SnmpPDU()
	{
	}

	//a received message
	SnmpPDU(PDU pdu, int version, String community, UDPProtocolOptions options)
	{
		this.command     = (byte)pdu.getType();
		this.reqid       = pdu.getRequestID().getValue();
		this.errorStatus = pdu.getErrorStatus();
		this.errorIndex  = pdu.getErrorIndex();
		if (pdu.getType() == PDU.V1TRAP) {
			trapType     = ((PDUv1)pdu).getGenericTrap();
			specificType = ((PDUv1)pdu).getSpecificTrap();
		}
		varbinds.addAll(pdu.getVariableBindings());
		this.version   = version;
		this.community = community;
		this.options   = options;
	}

	public void addNull(SnmpOID oid)
	{
		varbinds.add(new VariableBinding(oid.oid));
	}

	//null past the end
	public SnmpOID getObjectID(int i)
	{
		if (i < 0 || i >= varbinds.size()) {
			return null;
		}
		return new SnmpOID(((VariableBinding)varbinds.get(i)).getOid());
	}

	//null past the end
	public SnmpVar getVariable(int i)
	{
		if (i < 0 || i >= varbinds.size()) {
			return null;
		}
		return new SnmpVar(((VariableBinding)varbinds.get(i)).getVariable());
	}

	//null when the OID is absent
	public SnmpVar getVariable(SnmpOID oid)
	{
		for (int i=0; i<varbinds.size(); i++) {
			VariableBinding vb = (VariableBinding)varbinds.get(i);
			if (vb.getOid().equals(oid.oid)) {
				return new SnmpVar(vb.getVariable());
			}
		}
		return null;
	}

	public byte getCommand()
	{
		return command;
	}

	public void setCommand(byte command)
	{
		this.command = command;
	}

	public int getReqid()
	{
		return reqid;
	}

	public void setReqid(int reqid)
	{
		this.reqid = reqid;
	}

	public int getClientID()
	{
		return clientID;
	}

	public void setClientID(int clientID)
	{
		this.clientID = clientID;
	}

	//"" when no error, else the error and the OID at error-index
	public String getError()
	{
		if (errorStatus == 0) {
			return "";
		}
		String error = PDU.toErrorStatusText(errorStatus) + " (" + errorStatus + ")";
		SnmpOID oid = getObjectID(errorIndex - 1);
		if (oid != null) {
			error += ", index " + errorIndex + ": " + oid;
		}
		return error;
	}

	public UDPProtocolOptions getProtocolOptions()
	{
		return options;
	}

	public void setProtocolOptions(UDPProtocolOptions options)
	{
		this.options = options;
	}

	public String getRemoteHost()
	{
		return options == null ? null : options.getRemoteHost();
	}

	public int getRemotePort()
	{
		return options == null ? 0 : options.getRemotePort();
	}

	//v1 trap only
	public int getSpecificType()
	{
		return specificType;
	}

	//v1 trap only: the generic trap
	public int getTrapType()
	{
		return trapType;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	//v3
	public void setUserName(byte[] userName)
	{
		this.userName = userName;
	}
}
