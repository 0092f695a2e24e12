package brasanex.snmpm.mib;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;

import brasanex.snmp.SnmpTool;

/**
 * One polled OID. type 4 is a string, 2 an integer; lineType 1 or 2 marks the second and third
 * input or output phase. getKey returns the very Integer given, since Device compares keys with ==.
 */
public class OidItem {
	private Integer key;
	private SnmpOID oid;
	private byte type;
	private double rate;
	private int lineType;

	public OidItem(Integer key, String oid, byte type){
		this(key, oid, type, 1);
	}

	public OidItem(Integer key, String oid, byte type, double rate){
		this.key = key;
		this.oid = new SnmpOID(oid);
		this.type = type;
		this.rate = rate;
	}

	public Integer getKey(){
		return key;
	}

	public SnmpOID getOid(){
		return oid;
	}

	public byte getType(){
		return type;
	}

	public int getLineType(){
		return lineType;
	}

	public void setLineType(int lineType){
		this.lineType = lineType;
	}

	/**
	 * The raw value multiplied by the rate; null when the PDU holds no value for this OID.
	 */
	public Integer getInteger(SnmpPDU pdu){
		Integer value = SnmpTool.getInteger(pdu, oid);
		if (value == null) return null;
		return (int)Math.round(value * rate);
	}

	public String toString(){
		return oid.toString();
	}
}
