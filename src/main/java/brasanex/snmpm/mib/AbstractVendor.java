/*
 * Base class for vendor MIBs. The constructor calls the subclass's initModel and then initData.
 * add files each OidItem into the list of whichever phase is running, which yields the model and
 * data OID lists. Lookups scan the model list, and value reads defer to SnmpTool and the item.
 */
package brasanex.snmpm.mib;

import com.adventnet.snmp.snmp2.SnmpPDU;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import brasanex.snmp.SnmpTool;

/**
 * Runs initModel() then initData(); add() files each item under the phase that is running.
 */
public abstract class AbstractVendor implements MibVendor {
	private Collection modelOids = new ArrayList();
	private Collection dataOids = new ArrayList();
	/**
	 * Points at modelOids during initModel and at dataOids from initData on, so any later add also
	 * lands in dataOids.
	 */
	private Collection adding;

	/**
	 * Overridable methods run from the constructor, so subclass fields set in their declarations
	 * are not yet assigned when initModel and initData run.
	 */
	protected AbstractVendor(){
		adding = modelOids;
		initModel();
		adding = dataOids;
		initData();
	}

	protected abstract void initModel();

	protected abstract void initData();

	protected void add(OidItem item){
		adding.add(item);
	}

	public Collection getModelOids(){
		return modelOids;
	}

	public Collection getDataOids(){
		return dataOids;
	}

	public OidItem getModelOid(Integer key){
		Iterator it = modelOids.iterator();
		while (it.hasNext()){
			OidItem item = (OidItem)it.next();
			// Keys compare by equals and the first match wins; a key that is not in the model
			// list, or null, gives null.
			if (item.getKey().equals(key)) return item;
		}
		return null;
	}

	public String getString(SnmpPDU pdu, OidItem item){
		return SnmpTool.getString(pdu, item.getOid());
	}

	/**
	 * The item's rate is applied: volts x10, minutes x60.
	 */
	public Integer getInteger(SnmpPDU pdu, OidItem item){
		return item.getInteger(pdu);
	}
}
