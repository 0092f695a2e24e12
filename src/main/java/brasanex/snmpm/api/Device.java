/*
 * Tracks the link state of one UPS agent and turns its SNMP traffic into stored values and events.
 * Callers build GET PDUs from the model and data OID sets, count each poll through getDataPDUSize,
 * and hand replies and traps to processReceivePDU. That method updates the connection counters and
 * queues a DataTask on a static pool shared by all devices. DataTask decodes values, writes them
 * through DeviceIO and derives status events. Every event goes through processEvent to an
 * EventTask, which checks it against curEvents for duplicates before writing it.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Collection;
import java.util.Iterator;

import brasanex.event.ConstTrap;
import brasanex.event.SnmpTrap;
import brasanex.event.TrapItem;
import brasanex.log.Debug;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.data.UpsStatusEx;
import brasanex.snmpm.io.DeviceIO;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.dell.MibVendorDell;
import brasanex.tool.LevelPool;

public class Device {
	
	private static final String DELL_SNMP_UNKNOWN = "unknown" ;
	
	public static final int TEST_AGENT_START =-1;
	/**
	 * Number of needSendModel calls after a (re)connect that request the model unconditionally.
	 */
	public static final int GET_MODEL_COUNT = 10;
	/**
	 * More than this many data polls without a counted reply marks the device disconnected; see
	 * addSendCount.
	 */
	public static final int DISCONNECT_COUNT = 10;
	/**
	 * dell报告通讯丢失后，重新设置为连接状态前忽略的数据响应包个数。
	 */
	public static final int IGNORE_TRAPDISCONNECT_PACK = 3;

	/**
	 * Request ids tag outgoing PDUs so a response can be routed to model (1000) or data (1001)
	 * handling.
	 */
	public static final int REQID_MODEL = 1000;
	public static final int REQID_DATA = REQID_MODEL + 1;
	
	public static final SnmpOID DELL_WARNING_STATUS_OID = new SnmpOID(".1.3.6.1.4.1.674.10902.2.120.4.2.0");
	
	private boolean connect ;
	private int modelCount ;
	private int sendCount ;//统计发包次数
	/**
	 * Both line counts stay within 1..3; items with lineType 1 or 2 are only read when the
	 * matching count is 3.
	 */
	private int inLines=1;
	private int outLines=1;
	private MibVendor vendor;
	private Agent pAgent;
	private int upsareaid ;
	private CurrentEvents curEvents = new CurrentEvents();
	private UpsStatusEx status = new UpsStatusEx();//主机断电判断状态
	
	private DeviceIO deviceIO ;
	private SnmpPDUChange modelOids ;
	private SnmpPDUChange dataOids ;
	
	/**
	 * Static, so every Device submits its data and event work to the same two pools.
	 */
	private static LevelPool dataPool = new LevelPool(1) ;
	private static LevelPool eventPool = new LevelPool(1) ;
	
	private int oldTestresult = -1;
	
	private String dellModel = "";//型号为空或unknown时继续获取model
	/**
	 * Starts at the limit, so no responses are skipped until a MibVendorDell lost report sets it
	 * to 0.
	 */
	private int dellTrapConnectCount = IGNORE_TRAPDISCONNECT_PACK;
	
	public Device(Agent agent,boolean searched){
		pAgent = agent;
		vendor = agent.getVendor();
		// resetPDUOids dereferences vendor, so vendor must be read from the agent first.
		resetPDUOids() ;
		connect = true ;
	}

	public int getOldTestresult(){return oldTestresult;}
	public void setOldTestresult(int oldTestresult){this.oldTestresult = oldTestresult;}

	/**
	 * Sets the flag directly instead of through setConnect, so no lost event is written now; the
	 * seeded lost entry stays in curEvents, where a later EventTask for that trap id finds it.
	 */
	public void initConnectLost(){
		connect = false ;
		curEvents.clear();
		resetPDUOids() ;
		curEvents.add(new EventItem(ConstTrap.ID_ushaCommunicationLost)) ;
	}
	/**
	 * Rebuilds both request sets from the vendor's OID lists, discarding whatever adjustOids
	 * changed in the previous ones.
	 */
	private void resetPDUOids(){
		modelOids = new SnmpPDUChange(
				vendor.getType(), REQID_MODEL, vendor.getModelOids()) ;
		dataOids =  new SnmpPDUChange(
				vendor.getType(), REQID_DATA, vendor.getDataOids()) ;
	}
	public Agent getPAgent(){
		return pAgent;
	}
	public UpsStatusEx getStatus(){
		return status;
	}
	
	/**
	 * Any counted reply clears the miss counter; setConnect raises a communication-established
	 * event only if the device was disconnected.
	 */
	public void resetSendCount(){
		sendCount = 0 ;
		this.setConnect(true) ;
	}
	/**
	 * Example: after ten unanswered polls sendCount is 10; the eleventh makes it 11, it is clamped
	 * back to 10 and the device is marked disconnected, and later calls only clamp again.
	 */
	public void addSendCount(){
		if ( ++sendCount > DISCONNECT_COUNT ){
			sendCount = DISCONNECT_COUNT;
			this.setConnect(false);
		}
	}
	public boolean getConnect(){
		return connect;
	}
	public void setConnect(boolean connect){
		// Returning on an unchanged value makes the established and lost events fire only on
		// transitions.
		if(this.connect == connect){
			return;
		}
		this.connect = connect;
		if (this.connect){//连接重连
			// Clearing these makes needSendModel request the model again after a reconnect.
			modelCount = 0 ;
			dellModel = "";
			processEvent(new EventItem(ConstTrap.ID_ushaCommunicationEstablished));
		}else{//连接断开
			processEvent(new EventItem(ConstTrap.ID_ushaCommunicationLost));
		}
	}
	public boolean needSendModel(){
		// modelCount advances only while connected; past GET_MODEL_COUNT, requests continue as
		// long as the model string read from the agent is empty or "unknown".
		if (!connect) return false ;
		if (modelCount++ < GET_MODEL_COUNT ||
				dellModel.length() == 0 ||
				DELL_SNMP_UNKNOWN.equals(dellModel) )
			return true;
		return false ;
	}
		
	public int getInLines(){
		return inLines ;
	}
	public void setInLines(int inLines){
		// Out-of-range values are ignored and the previous count kept.
		if(inLines < 1 || inLines > 3) return ;
		this.inLines = inLines;
	}
	public int getOutLines(){
		return outLines ;
	}
	public void setOutLines(int outLines){
		if(outLines < 1 || outLines > 3) return ;
		this.outLines = outLines;
	}
	
	public SnmpPDU getModelPDU(SnmpAPI snmpApi,SnmpSession session) throws Exception{
		// The model set is always requested as its first PDU, index 0.
		SnmpPDU pdu = SnmpMTool.createGetPDU(snmpApi, session,pAgent);
		modelOids.addNull(0, pdu, inLines, outLines);
		return pdu;
	}
	/**
	 * Counts one poll towards DISCONNECT_COUNT on every call, so call it once per polling round
	 * before fetching PDUs with getDataPDU.
	 */
	public int getDataPDUSize(){
		this.addSendCount() ;
		return dataOids.size() ;
	}
	/**
	 * pduIndex selects one PDU of the data set; the line counts from the last model reply are
	 * passed to addNull.
	 */
	public SnmpPDU getDataPDU(int pduIndex,SnmpAPI snmpApi,SnmpSession session) throws Exception{
		SnmpPDU pdu = SnmpMTool.createGetPDU(snmpApi, session,pAgent);
		dataOids.addNull(pduIndex, pdu, inLines, outLines);
		return pdu;
	}
	
	//收到pdu,分析
	public void processReceivePDU(SnmpPDU pdu,DeviceIO deviceIO){
		// Stored for DataTask, which runs later on the pool and reads this field.
		this.deviceIO = deviceIO;
		byte command = pdu.getCommand() ;

		// -92: trap, -89: v2 trap, -94: response
		if (command == -89 ||
	 			command == -92 ){
			// Traps from a disconnected device are dropped here instead of being queued.
			if ( !getConnect() ) return ;
		}else if(command == -94){
			if (pdu.getReqid() == REQID_DATA){
				// For a MibVendorDell vendor reporting lost communication, the device is marked
				// disconnected and the counter restarted. The next three data replies are then
				// skipped (counter 0 to 1, 2, 3) and the fourth calls resetSendCount,
				// reconnecting. With other vendors the counter stays at its limit, so every data
				// reply resets the send count.
				if( isDellCommunicationLost(pdu) ){
					this.setConnect(false);
					/**
					 * 之后再忽略若干个正常包，然后设置为重连状态
					 */
					dellTrapConnectCount = 0;
					return;
				}else{
					if(dellTrapConnectCount < IGNORE_TRAPDISCONNECT_PACK){
						dellTrapConnectCount ++;
						Debug.out.println("#####ignore snmp packet="+pdu.getRemoteHost());
						return;
					}else{
						this.resetSendCount();
					}
				}
			}
		}
		// Model replies and any other command reach the pool unfiltered; DataTask acts only on
		// responses and the two trap commands.
		dataPool.submit(new DataTask(command,pdu)) ;
	}
	
	/**
	 * Only MibVendorDell vendors are checked; the reply counts as lost when the warning status
	 * string contains "96" anywhere, and a missing value counts as not lost.
	 */
	private boolean isDellCommunicationLost(SnmpPDU pdu){
		if( !(vendor instanceof MibVendorDell) ) return false;
		
		String value = SnmpTool.getString(pdu, DELL_WARNING_STATUS_OID);
		if( value == null ) return false;
		if( value.indexOf("96") >=0 ){
			return true;
		}
		return false;
	}
	
	private class DataTask implements Runnable{
		private byte command ;
		private SnmpPDU pdu;
		public DataTask(byte command,SnmpPDU pdu){
			this.command = command ;
			this.pdu = pdu;			
		}
		public void run(){
			try{
				switch (command){
				case -94:
					// Responses are handled only when deviceIO.locate accepts this device;
					// adjustOids updates the stored request set from the reply before it is
					// decoded.
					if (deviceIO.locate(Device.this)){
						if(pdu.getReqid() == REQID_MODEL){
							modelOids.adjustOids(pdu);
							processModel(pdu);
						}else if(pdu.getReqid() == REQID_DATA){
							dataOids.adjustOids(pdu);
							processData(pdu);
						}
					}
					break;
				case -92:
	 			case -89:	
					vendor.processTrap(Device.this, pdu);
					break ;
				}
			}catch(Exception ex){
				LogSnmp.log().log(LogSnmp.message(ex));
			}
		}
	}
	
	private class EventTask implements Runnable{
		private EventItem event;
		/**
		 * Connection state captured when the event was raised, not when the task runs.
		 */
		private boolean connect;
		public EventTask(EventItem event,boolean connect){
			this.event = event ;
			this.connect = connect ;
		}
		public void run(){
			Integer trapid = event.getTrapid();
			
			if(! connect){
				if( trapid != ConstTrap.ID_ushaCommunicationEstablished &&
						trapid != ConstTrap.ID_ushaCommunicationLost){//断开时忽略除通讯建立和丢失外的其他事件
					return ;
				}
			}
	
			TrapItem trapItem = SnmpTrap.getItem(trapid) ;
			if(trapItem == null) return ;
			
			// A clearing trap removes its related event only when that event is present and not
			// newer; otherwise nothing is written.
			if ( trapItem.getClear() ){//与其他事件取消的特殊事件
				Integer relateid = trapItem.getRelateid();
				EventItem relateEv = curEvents.getEvent(relateid);
				if( relateEv == null ) return ;
				if( relateEv.getEventTime() > event.getEventTime()){
					return ;//相关事件比此事件新，此事件无效
				}else{
					curEvents.remove(relateid);
				}
			}else{
				EventItem bufEv = curEvents.getEvent(trapid);
				// Repeats of an active event are suppressed, except ID_dellABMOn, which is written
				// again when its status value changes.
				if(bufEv != null){
					if(trapid != ConstTrap.ID_dellABMOn) return ;
					if(bufEv.getStatus() == event.getStatus()) return;
				}
				// A lost event wipes every active event and the adjusted request sets, so later
				// events are no longer treated as repeats.
				if(trapid == ConstTrap.ID_ushaCommunicationLost){
					curEvents.clear();
					resetPDUOids();
				}
				curEvents.add(event);
			}
			// Taken from AgentBuffer because processEvent can run before any PDU has set the
			// deviceIO field.
			deviceIO = AgentBuffer.instance().getDeviceIO();
			deviceIO.writeEvent(Device.this, event) ;
		}
	}
	
	public void processEvent(EventItem event) {
		// Snapshots getConnect() now, so EventTask filters by the state at the moment of the
		// event.
		eventPool.submit(new EventTask(event,this.getConnect())) ;
		
	}
	
	//获得MODEL值，
	private void processModel(SnmpPDU pdu){
		// Line counts are read before processPDU, so its line filter already uses the new values.
		OidItem item = vendor.getModelOid(ConstSnmpData.MODEL_INLINES) ;
		if (item != null){
			Integer value = item.getInteger(pdu) ;
			if (value != null) setInLines( value.intValue() ) ;
		}
		item = vendor.getModelOid(ConstSnmpData.MODEL_OUTLINES) ;
		if (item != null){
			Integer value = item.getInteger(pdu) ;
			if (value != null) setOutLines( value.intValue() ) ;
		}
		processPDU(pdu,vendor.getModelOids()) ;
	}
	private void processData(SnmpPDU pdu){
		processPDU(pdu,vendor.getDataOids()) ;
	}
	private void processPDU(SnmpPDU pdu,Collection oids){
		
		Iterator it = oids.iterator() ;
		OidItem item;
		int lineType ;
		int loadr = 0 ;
		int loads = 0 ;
		int loadt = 0 ;
		int batstatus = 0 ;
		int outsource = 0 ;
		int testresult = 0 ;
		
		String  alarmStatus = null ;
		OidItem onDelay = null ;
		OidItem offDelay = null ;
		
		while( it.hasNext() ){
			item = (OidItem)it.next() ;
			lineType = item.getLineType() ;
			Integer key = item.getKey() ;
			//处理特殊
			if (key == ConstSnmpData.DATA_ALARMSTATUS ){
				alarmStatus = vendor.getString(pdu,item);
				continue ;
			}else if (key == ConstSnmpData.DATA_ABMSTATUS ){
				processABMStatus(pdu,item);
				continue ;
			}else if (key == ConstSnmpData.DATA_ONDELAY ){
				onDelay = item  ;
				continue ;
			}else if (key == ConstSnmpData.DATA_OFFDELAY ){
				offDelay = item  ;
				continue ;
			}
			
			// Example: with inLines 1, every lineType 1 item is skipped; only a count of 3 lets
			// them through.
			if ( (lineType == 1 && inLines < 3)
					|| (lineType == 2 && outLines < 3)	){
				continue ;
			}
			byte type = item.getType() ;
			// Type 4 items are read as strings and type 2 items as integers; other types are
			// neither read nor written.
			if (type == 4){
				String value = vendor.getString(pdu,item) ;
				if (value != null){
					if (key == ConstSnmpData.MODEL_MODEL){
						// Keeping the trimmed model lets needSendModel stop the extra model
						// requests once a real value arrives.
						dellModel = value.trim();
					}
					deviceIO.writeString(item.getKey(), value) ;
				}
				
				
			}else if (type == 2){
				Integer value = vendor.getInteger(pdu,item) ;	
				// A missing integer is skipped, so the matching local keeps its 0 default when
				// passed to sendStatusEvents.
				if (value == null) continue ;
				if (key == ConstSnmpData.DATA_LOADR){
					loadr = value ;
				}else if (key == ConstSnmpData.DATA_LOADS){
					loads = value ;
				}else if (key == ConstSnmpData.DATA_LOADT){
					loadt = value ;
				}else if (key == ConstSnmpData.DATA_BATSTATUS){
					batstatus = value ;
					status.setBatstatus(batstatus) ;
				}else if (key == ConstSnmpData.DATA_OUTSOURCE){
					outsource = value ;
					status.setOutsource(outsource) ;
				}else if (key == ConstSnmpData.DATA_TESTRESULT){
					testresult = value ;
					status.setTestresult(testresult) ;
				}else if (key == ConstSnmpData.DATA_BATDISCH){
					status.setBatdisch(value) ;
				}else if (key == ConstSnmpData.DATA_INVOLTR){
					status.setInvoltr(value);
				}
				deviceIO.writeInteger(this, key, value) ;
			}
		}
		
		// Status events rely on the overload and status values set in the loop, so this must come
		// after it.
		status.setOverload(loadr, loads, loadt) ;
		sendStatusEvents(batstatus,outsource,testresult) ;
		if (alarmStatus != null)
			vendor.processAlarmString(this, alarmStatus, status);
		
		writeDelayItem(pdu,onDelay) ;
		writeDelayItem(pdu,offDelay) ;
	}
	
	/**
	 * The value is written as returned, including null when the PDU lacks it.
	 */
	private void writeDelayItem(SnmpPDU pdu,OidItem item){
		if (item != null){
			Integer value = vendor.getInteger(pdu,item) ;
			deviceIO.writeInteger(this, item.getKey(), value) ;
		}
	}
	private void processABMStatus(SnmpPDU pdu,OidItem item){
		
		Integer value = vendor.getInteger(pdu,item) ;
		if (value == null) return ;
		
		int iv = value.intValue() ;
		//ABMPack
		if (iv == UpsStatusEx.ABM_off || iv == UpsStatusEx.ABM_off2 ){
			processEvent( new EventItem(ConstTrap.ID_dellABMOff)) ;
		}else if (iv >= UpsStatusEx.ABM_charging
				&&	iv < UpsStatusEx.ABM_off ){
			EventItem evItem = new EventItem(ConstTrap.ID_dellABMOn) ;
			evItem.setStatus(iv) ;
			processEvent(evItem) ;
		}
		deviceIO.writeInteger(this, item.getKey(), value) ;
	}

	
	private void sendStatusEvents(int batstatus,int outsource,int testresult){
		// Skipped for MibVendorDell vendors. Each poll raises the full set of state events, and
		// EventTask drops those already active.
		if (vendor instanceof MibVendorDell) return ;
		//主机过载
		if( status.isOverload()){
			processEvent( new EventItem(ConstTrap.ID_ushaUpsOverLoad));
		}else{//主机不过载
			processEvent(new EventItem(ConstTrap.ID_ushaUpsNotOverLoad));
		}
		
		//从低电池恢复
		if( batstatus == UpsStatusEx.BATSTATUS_batteryNormal){//从低电池恢复
			processEvent( new EventItem( ConstTrap.ID_ushaReturnFromLowBattery));
		}else if(batstatus == UpsStatusEx.BATSTATUS_batteryLow){//处于低电池
			processEvent( new EventItem( ConstTrap.ID_ushaLowBattery));
		}
		//输出电源
		if( outsource == UpsStatusEx.OUTSOURCE_none){//输出电源off
			processEvent( new EventItem( ConstTrap.ID_upsOutputOff));
		}else if(outsource > 0){//输出电源恢复
			processEvent( new EventItem( ConstTrap.ID_upsOutputRestore));
		}
		if( outsource == UpsStatusEx.OUTSOURCE_battery ){//使用电池
			processEvent( new EventItem(ConstTrap.ID_ushaUpsOnBattery));
		}else if(outsource > 0){//不使用电池
			processEvent( new EventItem( ConstTrap.ID_ushaUpsNotOnBattery));
		}
		//主电源
		int involtr = status.getInvoltr();
		// Power fail is raised on battery, or when involtr is below ACFAIL_VOLTAGE and not -1000.
		// Restored also needs a reading above 250, so -1000 or a value from ACFAIL_VOLTAGE to 250
		// raises nothing.
		if(outsource != UpsStatusEx.OUTSOURCE_battery && (involtr == -1000 || involtr >= UpsStatusEx.ACFAIL_VOLTAGE )){
			if( involtr >  250 ){//主电源恢复
				processEvent( new EventItem(ConstTrap.ID_ushaPowerRestored));
			}
		}else{//主电源断电
			processEvent( new EventItem( ConstTrap.ID_ushaPowerFail));
		}
		
		//主机bypass
		if( outsource==UpsStatusEx.OUTSOURCE_bypass ){//主机bypass
			processEvent( new EventItem( ConstTrap.ID_ushaBypassOn ));
		}else if(outsource > 0){//主机unbypass
			processEvent( new EventItem( ConstTrap.ID_ushaUpsOnline ));
		}
		
		// Only normal, booster or reducer sources raise the OK event.
		if(outsource == UpsStatusEx.OUTSOURCE_normal || outsource == UpsStatusEx.OUTSOURCE_booster || outsource == UpsStatusEx.OUTSOURCE_reducer ){//normal
			processEvent( new EventItem(ConstTrap.ID_ushaUpsOk));
		}
		/**
		 * 测试结果5为测试中，其他有效值(非-1000、非0)为测试结束。
		 */
		if (testresult == UpsStatusEx.TEST_inProgress){
			processEvent( new EventItem(ConstTrap.ID_ushaTestInProgress)) ;
		}else if( testresult != -1000 && testresult != 0){
			EventItem event = new EventItem( ConstTrap.ID_ushaTestOver,testresult);
			processEvent(event);
		}
	}

	public int getUpsareaid() {
		return upsareaid;
	}

	public void setUpsareaid(int upsareaid) {
		this.upsareaid = upsareaid;
	}
	
}
