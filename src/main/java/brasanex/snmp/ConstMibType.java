package brasanex.snmp;

/**
 * Vendor types. Small values, so the boxed constants are the cached Integers and == holds.
 */
public interface ConstMibType {
	public final static Integer VENDOR_RFC1628 = 1;
	public final static Integer VENDOR_DELL = 2;
	public final static Integer VENDOR_BRASANEX = 3;
}
