/*
 * Integer ids of the UPS trap events. Ids 1 to 18 come in pairs of an odd event id and the even id
 * after it that clears it, as SnmpTrap pairs them, and 19 stands alone.
 */
package brasanex.event;

/**
 * Event ids. All below 128, so the boxed constants are the cached Integers and == on ids holds.
 */
public interface ConstTrap {
	public final static Integer ID_ushaCommunicationLost = 1;
	public final static Integer ID_ushaCommunicationEstablished = 2;
	public final static Integer ID_ushaUpsOverLoad = 3;
	public final static Integer ID_ushaUpsNotOverLoad = 4;
	public final static Integer ID_ushaLowBattery = 5;
	public final static Integer ID_ushaReturnFromLowBattery = 6;
	public final static Integer ID_upsOutputOff = 7;
	public final static Integer ID_upsOutputRestore = 8;
	public final static Integer ID_ushaUpsOnBattery = 9;
	public final static Integer ID_ushaUpsNotOnBattery = 10;
	public final static Integer ID_ushaPowerFail = 11;
	public final static Integer ID_ushaPowerRestored = 12;
	public final static Integer ID_ushaBypassOn = 13;
	public final static Integer ID_ushaUpsOnline = 14;
	public final static Integer ID_ushaTestInProgress = 15;
	public final static Integer ID_ushaTestOver = 16;
	public final static Integer ID_dellABMOn = 17;
	public final static Integer ID_dellABMOff = 18;
	/**
	 * Has no clearing partner, so SnmpTrap maps it as an event that is not a clear and has a null
	 * related id.
	 */
	public final static Integer ID_ushaUpsOk = 19;
}
