/*
 * Registers the UPS-MIB OIDs to poll for model and live readings, and turns incoming traps into
 * EventItem objects that it hands to the Device. initModel and initData fill the item lists
 * through add. addIn and addOut first tag S and T phase items with a line type. A trap goes from
 * processTrap to getEvent, which picks the event from the specific trap type. For other types,
 * getEvent reads an event number out of a varbind value and maps it through the TrapidRFC1628
 * table; for all but alarm-added traps it then also goes through SnmpTrap's related id.
 */
package brasanex.snmpm.mib.rfc1628;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;

import brasanex.event.ConstTrap;
import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.snmp.ConstMibType;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.data.UpsStatusEx;
import brasanex.snmpm.mib.AbstractVendor;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.Specific2Trapid;
import brasanex.tool.Strtool;

public class MibVendorRFC1628 extends AbstractVendor implements ConstSnmpData {
	/**
	 * Read both by polling (as DATA_TESTRESULT) and from the varbinds of test-completed traps, so
	 * both paths share this one OID string.
	 */
	private static final String OID_TESTRESULT = ".1.3.6.1.2.1.33.1.7.3.0";

	//TRAP类型枚举值
	private static final int TRAP_upsTrapOnBattery = 1;
	/**
	 * Like the on-battery value, compared with the PDU's specific trap type in getEvent; any other
	 * type falls through to the event-number lookup.
	 */
	private static final int TRAP_upsTrapTestCompleted = 2;
	private static final int TRAP_upsTrapAlarmEntryAdded = 3;
	/**
	 * A varbind value must start with this prefix for getRFCEventID to take the rest of it as the
	 * event number.
	 */
	private static final String EVENTID_PREFIX = ".1.3.6.1.2.1.33.1.6.3.";

	/**
	 * Maps the event number found in a trap to a trap id; each instance has its own table.
	 */
	private Specific2Trapid traps = new TrapidRFC1628();

	/**
	 * 初始化型号
	 */
	protected void initModel() {
		// Items here pass type code 4, while the count items below and all data items pass 2;
		// OidItem receives the value unchanged.
		add(new OidItem(ConstSnmpData.MODEL_MODEL, ".1.3.6.1.2.1.33.1.1.2.0",
				(byte) 4));

		add(new OidItem(ConstSnmpData.MODEL_INLINES, ".1.3.6.1.2.1.33.1.3.2.0",
				(byte) 2));

		add(new OidItem(ConstSnmpData.MODEL_OUTLINES, ".1.3.6.1.2.1.33.1.4.3.0",
				(byte) 2));

		add(new OidItem(ConstSnmpData.MODEL_VENDOR, ".1.3.6.1.2.1.33.1.1.1.0",
				(byte) 4));

		add(new OidItem(ConstSnmpData.MODEL_UPSVERSION,
				".1.3.6.1.2.1.33.1.1.3.0", (byte) 4));

	}

	protected void initData() {
		// The R phase goes through plain add and keeps OidItem's own line type; only S and T
		// phases are tagged, 1 for input and 2 for output. All three voltages share the factor
		// from getVoltRate.
		add(new OidItem(ConstSnmpData.DATA_INVOLTR, ".1.3.6.1.2.1.33.1.3.3.1.3.1", (byte) 2, getVoltRate()));
		addIn(new OidItem(ConstSnmpData.DATA_INVOLTS, ".1.3.6.1.2.1.33.1.3.3.1.3.2", (byte) 2, getVoltRate()));
		addIn(new OidItem(ConstSnmpData.DATA_INVOLTT, ".1.3.6.1.2.1.33.1.3.3.1.3.3", (byte) 2, getVoltRate()));

		add(new OidItem(ConstSnmpData.DATA_OUTVOLTR, ".1.3.6.1.2.1.33.1.4.4.1.2.1", (byte) 2, getVoltRate()));
		addOut(new OidItem(ConstSnmpData.DATA_OUTVOLTS, ".1.3.6.1.2.1.33.1.4.4.1.2.2", (byte) 2, getVoltRate()));
		addOut(new OidItem(ConstSnmpData.DATA_OUTVOLTT, ".1.3.6.1.2.1.33.1.4.4.1.2.3", (byte) 2, getVoltRate()));

		// Power, load and current items take no factor argument, unlike voltage, temperature and
		// battery time.
		add(new OidItem(ConstSnmpData.DATA_OUTPOWERR, ".1.3.6.1.2.1.33.1.4.4.1.4.1", (byte) 2));
		addOut(new OidItem(ConstSnmpData.DATA_OUTPOWERS, ".1.3.6.1.2.1.33.1.4.4.1.4.2", (byte) 2));
		addOut(new OidItem(ConstSnmpData.DATA_OUTPOWERT, ".1.3.6.1.2.1.33.1.4.4.1.4.3", (byte) 2));

		add(new OidItem(ConstSnmpData.DATA_LOADR, ".1.3.6.1.2.1.33.1.4.4.1.5.1", (byte) 2));
		addOut(new OidItem(ConstSnmpData.DATA_LOADS, ".1.3.6.1.2.1.33.1.4.4.1.5.2", (byte) 2));
		addOut(new OidItem(ConstSnmpData.DATA_LOADT, ".1.3.6.1.2.1.33.1.4.4.1.5.3", (byte) 2));

		add(new OidItem(ConstSnmpData.DATA_BATVOLT, ".1.3.6.1.2.1.33.1.2.5.0", (byte) 2));
		add(new OidItem(ConstSnmpData.DATA_INFREQ, ".1.3.6.1.2.1.33.1.3.3.1.2.1", (byte) 2));
		add(new OidItem(ConstSnmpData.DATA_OUTFREQ, ".1.3.6.1.2.1.33.1.4.2.0", (byte) 2));
		add(new OidItem(ConstSnmpData.DATA_TMPTURE, ".1.3.6.1.2.1.33.1.2.7.0", (byte) 2, getTempRate()));
		// Battery time uses factor 60 from getBattimeRate; temperature uses 10 from getTempRate.
		add(new OidItem(ConstSnmpData.DATA_BATTIME, ".1.3.6.1.2.1.33.1.2.3.0", (byte) 2, getBattimeRate()));
		add(new OidItem(ConstSnmpData.DATA_BATCAPA, ".1.3.6.1.2.1.33.1.2.4.0", (byte) 2));

		add(new OidItem(ConstSnmpData.DATA_OUTCURR, ".1.3.6.1.2.1.33.1.4.4.1.3.1", (byte) 2));
		addOut(new OidItem(ConstSnmpData.DATA_OUTCURS, ".1.3.6.1.2.1.33.1.4.4.1.3.2", (byte) 2));
		addOut(new OidItem(ConstSnmpData.DATA_OUTCURT, ".1.3.6.1.2.1.33.1.4.4.1.3.3", (byte) 2));
		//电池状态
		add(new OidItem(ConstSnmpData.DATA_BATSTATUS, ".1.3.6.1.2.1.33.1.2.1.0", (byte) 2));
		//输出源
		add(new OidItem(ConstSnmpData.DATA_OUTSOURCE, ".1.3.6.1.2.1.33.1.4.1.0", (byte) 2));
		//测试结果
		add(new OidItem(ConstSnmpData.DATA_TESTRESULT, OID_TESTRESULT, (byte) 2));
		//以下为其他列表
		add(new OidItem(ConstSnmpData.DATA_BATDISCH, ".1.3.6.1.2.1.33.1.2.2.0", (byte) 2));
		add(new OidItem(ConstSnmpData.DATA_INCURR, ".1.3.6.1.2.1.33.1.3.3.1.4.1", (byte) 2));
		addIn(new OidItem(ConstSnmpData.DATA_INCURS, ".1.3.6.1.2.1.33.1.3.3.1.4.2", (byte) 2));
		addIn(new OidItem(ConstSnmpData.DATA_INCURT, ".1.3.6.1.2.1.33.1.3.3.1.4.3", (byte) 2));
		// The S and T bypass voltages are tagged as input lines (1) through addIn.
		add(new OidItem(ConstSnmpData.DATA_BYPASSVOLTR, ".1.3.6.1.2.1.33.1.5.3.1.2.1", (byte) 2));
		addIn(new OidItem(ConstSnmpData.DATA_BYPASSVOLTS, ".1.3.6.1.2.1.33.1.5.3.1.2.2", (byte) 2));
		addIn(new OidItem(ConstSnmpData.DATA_BYPASSVOLTT, ".1.3.6.1.2.1.33.1.5.3.1.2.3", (byte) 2));
		add(new OidItem(ConstSnmpData.DATA_BYPASSFREQ, ".1.3.6.1.2.1.33.1.5.1.0", (byte) 2));
	}

	/**
	 * Sets line type 1 on the item in place, then registers it exactly as add would.
	 */
	private void addIn(final OidItem item) {
		item.setLineType(1);
		add(item);
	}

	/**
	 * Same as addIn but with line type 2.
	 */
	private void addOut(final OidItem item) {
		item.setLineType(2);
		add(item);
	}

	private double getVoltRate() {
		return 10;
	}

	private double getTempRate() {
		return 10;
	}

	private double getBattimeRate() {
		return 60;
	}

	/**
	 * Root prefix that every OID registered in this class begins with.
	 */
	public String getKeyoid() {
		return ".1.3.6.1.2.1.33";
	}

	public Integer getType() {
		return ConstMibType.VENDOR_RFC1628;
	}

	/**
	 * getEvent returns null when no mapping is found, and that null is passed on unchanged to
	 * device.processEvent.
	 */
	public void processTrap(final Device device, final SnmpPDU pdu) {
		EventItem event = getEvent(pdu);
		device.processEvent(event);
	}

	public void processAlarmString(final Device device, final String alarmStatus,
			final UpsStatusEx status) {}

	private EventItem getEvent(final SnmpPDU pdu) {
		int specific = pdu.getSpecificType();
		int status = 0;
		// Test completed: status is the test-result integer read from the trap's own varbinds, or
		// 0 if that varbind is absent.
		if (specific == TRAP_upsTrapTestCompleted) {
			status = getInt(pdu, new SnmpOID(OID_TESTRESULT));
			return new EventItem(ConstTrap.ID_ushaTestOver, status);
		}
		// On battery: the event is built with its id only.
		if (specific == TRAP_upsTrapOnBattery) {//没有变量
			return new EventItem(ConstTrap.ID_ushaUpsOnBattery);
		}

		// Every other type, alarm-entry-added included, goes through the event number from the
		// varbinds. A missing number or an unmapped one gives null.
		Integer trapid = traps.getTrapid(getRFCEventID(pdu));
		if (trapid == null) {
			return null;
		}

		// Except for alarm-entry-added, the mapped id is a TrapItem key, and the event uses that
		// item's related id; an unknown key gives null.
		if (specific != TRAP_upsTrapAlarmEntryAdded) {
			TrapItem trap = SnmpTrap.getItem(trapid);
			if (trap == null) {
				return null;
			}

			trapid = trap.getRelateid();
		}
		// Any path that ends on the test-over id also reads the test-result status; every other
		// event keeps status 0.
		if (trapid == ConstTrap.ID_ushaTestOver) {
			status = getInt(pdu, new SnmpOID(OID_TESTRESULT));
		}
		return new EventItem(trapid, status);
	}

	/**
	 * A null from SnmpTool.getInteger becomes 0, so a missing varbind and a reported 0 look the
	 * same.
	 */
	private int getInt(final SnmpPDU pdu, final SnmpOID oid) {
		Integer value = SnmpTool.getInteger(pdu, oid);
		return value == null ? 0 : value;
	}

	/**
	 * Scans varbinds from index 0 until getObjectID returns null; the first value whose text
	 * starts with EVENTID_PREFIX wins. Example: prefix + "7" leaves "7", which becomes 7.
	 */
	private Integer getRFCEventID(final SnmpPDU pdu) {
		String strid = "";
		int i = 0;
		while (true) {
			SnmpOID oid = pdu.getObjectID(i);
			if (oid == null) {
				break;
			}

			SnmpVar variable = pdu.getVariable(i);
			if (variable != null) {
				String text = variable.toString();
				// indexOf == 0 requires the prefix at the very start of the text, not just
				// somewhere inside it.
				if (text != null && text.indexOf(EVENTID_PREFIX) == 0) {
					strid = text.substring(EVENTID_PREFIX.length(), text.length());
					break;
				}
			}
			i++;
		}
		// No matching varbind leaves strid as it was set at the start, and the method returns
		// null.
		if (Strtool.isEmpty(strid)) {
			return null;
		}

		// A suffix that is not a plain integer, such as one with a further dotted part, makes
		// valueOf throw, and the method returns null.
		try {
			return Integer.valueOf(strid);
		}
		catch (final Exception e) {
			return null;
		}
	}
}
