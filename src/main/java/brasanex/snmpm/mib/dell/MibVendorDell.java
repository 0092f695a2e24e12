package brasanex.snmpm.mib.dell;

import brasanex.snmp.ConstMibType;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.rfc1628.MibVendorRFC1628;

/**
 * Dell cards answer the RFC 1628 MIB, plus a warning status that tells of a lost UPS.
 */
public class MibVendorDell extends MibVendorRFC1628 {
	/**
	 * 新版本固件才有的Oid
	 */
	private static final String[] NEW_VERSION_OID_SUFFIX = {".120.4.2.0"};

	protected void initData() {
		super.initData();
		add(new OidItem(DATA_ALARMSTATUS, Device.DELL_WARNING_STATUS_OID.toString(), (byte) 4));
	}

	public String getKeyoid() {
		return ".1.3.6.1.4.1.674.10902.2";
	}

	public Integer getType() {
		return ConstMibType.VENDOR_DELL;
	}

	public static String[] getNewVersionOidSuffix() {
		return NEW_VERSION_OID_SUFFIX;
	}
}
