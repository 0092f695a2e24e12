/*
 * Holds the MIB vendors in a single shared registry, built once when the class loads, and finds
 * them by key OID or by type id.
 */
package brasanex.snmpm.mib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import brasanex.snmpm.mib.dell.MibVendorDell;
import brasanex.snmpm.mib.rfc1628.MibVendorRFC1628;

public class MibVendorFactory {
	private static MibVendorFactory factory = new MibVendorFactory();

	private List vendors = new ArrayList();

	private MibVendorFactory(){
		// Lookups return the first match, so if two vendors ever share a key OID or type, the one
		// added first wins.
		vendors.add(new MibVendorRFC1628());
		vendors.add(new MibVendorDell());
	}

	public static MibVendorFactory instance(){
		return factory;
	}

	/**
	 * The vendor whose key OID is exactly keyoid, or null.
	 */
	public MibVendor getVendor(String keyoid){
		Iterator it = vendors.iterator();
		while (it.hasNext()){
			MibVendor vendor = (MibVendor)it.next();
			// Exact string equality, so a null keyoid or an OID with a longer suffix matches
			// nothing and gives null.
			if (vendor.getKeyoid().equals(keyoid)) return vendor;
		}
		return null;
	}

	public MibVendor getVendor(Integer type){
		Iterator it = vendors.iterator();
		while (it.hasNext()){
			MibVendor vendor = (MibVendor)it.next();
			// Compared with equals, so any Integer of the same value finds the vendor.
			if (vendor.getType().equals(type)) return vendor;
		}
		return null;
	}
}
