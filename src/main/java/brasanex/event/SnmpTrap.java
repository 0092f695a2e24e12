/*
 * Builds a lookup once, at class load, from each ConstTrap id to a TrapItem. The TrapItem says
 * whether the id clears an event and which id is its partner. getItem only reads this table.
 */
package brasanex.event;

import java.util.HashMap;
import java.util.Map;

public class SnmpTrap implements ConstTrap {
	private static Map items = new HashMap();

	static {
		pair(ID_ushaCommunicationLost, ID_ushaCommunicationEstablished);
		pair(ID_ushaUpsOverLoad, ID_ushaUpsNotOverLoad);
		pair(ID_ushaLowBattery, ID_ushaReturnFromLowBattery);
		pair(ID_upsOutputOff, ID_upsOutputRestore);
		pair(ID_ushaUpsOnBattery, ID_ushaUpsNotOnBattery);
		pair(ID_ushaPowerFail, ID_ushaPowerRestored);
		pair(ID_ushaBypassOn, ID_ushaUpsOnline);
		pair(ID_ushaTestInProgress, ID_ushaTestOver);
		pair(ID_dellABMOn, ID_dellABMOff);
		// Callers must expect getRelateid to return null for this id.
		items.put(ID_ushaUpsOk, new TrapItem(false, null));
	}

	private SnmpTrap(){
	}

	//事件及其取消事件
	private static void pair(Integer event, Integer clear){
		// For example, pair(1, 2) stores 1 as (false, 2) and 2 as (true, 1).
		items.put(event, new TrapItem(false, clear));
		items.put(clear, new TrapItem(true, event));
	}

	/**
	 * @return null for an unknown id
	 */
	public static TrapItem getItem(Integer trapid){
		return (TrapItem)items.get(trapid);
	}
}
