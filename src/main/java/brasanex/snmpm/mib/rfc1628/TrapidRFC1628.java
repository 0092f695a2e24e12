package brasanex.snmpm.mib.rfc1628;

import java.util.HashMap;
import java.util.Map;

import brasanex.event.ConstTrap;
import brasanex.snmpm.mib.Specific2Trapid;

/**
 * RFC 1628 well-known alarms (the N of .1.3.6.1.2.1.33.1.6.3.N) to event ids.
 */
public class TrapidRFC1628 implements Specific2Trapid {
	private Map map = new HashMap();

	public TrapidRFC1628(){
		map.put(2, ConstTrap.ID_ushaUpsOnBattery);	//upsAlarmOnBattery
		map.put(3, ConstTrap.ID_ushaLowBattery);	//upsAlarmLowBattery
		map.put(6, ConstTrap.ID_ushaPowerFail);		//upsAlarmInputBad
		map.put(8, ConstTrap.ID_ushaUpsOverLoad);	//upsAlarmOutputOverload
		map.put(9, ConstTrap.ID_ushaBypassOn);		//upsAlarmOnBypass
		map.put(14, ConstTrap.ID_upsOutputOff);		//upsAlarmUpsOutputOff
		map.put(24, ConstTrap.ID_ushaTestInProgress);	//upsAlarmTestInProgress
	}

	public Integer getTrapid(Integer specific){
		return (Integer)map.get(specific);
	}
}
