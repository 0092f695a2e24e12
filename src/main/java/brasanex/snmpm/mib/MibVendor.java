package brasanex.snmpm.mib;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.Collection;

import brasanex.snmpm.api.Device;
import brasanex.snmpm.data.UpsStatusEx;

/**
 * One vendor's MIB: the OIDs polled for model and data, and how its traps become events.
 */
public interface MibVendor {
	public Integer getType();
	public String getKeyoid();
	public Collection getModelOids();
	public Collection getDataOids();
	public OidItem getModelOid(Integer key);
	public String getString(SnmpPDU pdu, OidItem item);
	public Integer getInteger(SnmpPDU pdu, OidItem item);
	public void processTrap(Device device, SnmpPDU pdu);
	public void processAlarmString(Device device, String alarmStatus, UpsStatusEx status);
}
