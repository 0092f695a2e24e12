/*
 * Static helpers for SNMP logging: a named `Log` whose `Logger` is exposed through `log()`, two
 * debug printers, and a PDU dump. The dump writes remote and local endpoints, header fields, the
 * error text and every varbind, and runs only while debug mode is on.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.Date;
import java.util.logging.Logger;

import brasanex.log.Debug;
import brasanex.log.DebugLog;
import brasanex.log.Log;
import brasanex.log.SantPrinter;
import brasanex.log.SantRecord;
import brasanex.tool.Strtool;

public class LogSnmp{
private static Log log=Log.getLog("snmp");

public static SantPrinter debug=DebugLog.getOut("snmpdebug");
public static SantPrinter snmpevent=DebugLog.getOut("snmpevent");

private LogSnmp(){

}

public static Logger log(){
	return log.log();
}

public static SantRecord message(Object mes){
	return new SantRecord(mes.toString());	
}

/**
 * Returns at once unless debug mode is on, so the cost of formatting is paid only while debugging;
 * a null PDU is logged as a receive with no PDU.
 */
public static void log(String mes,SnmpPDU pdu){
	//for debug
	if(!Debug.isDebug()) return;
	
	if(pdu==null){
		debug.log(mes+" receive null pdu"); 
		return ;
	}
	// Assumes the PDU carries UDP protocol options; any other options type makes this cast throw
	// `ClassCastException`.
	UDPProtocolOptions option=(UDPProtocolOptions)pdu.getProtocolOptions();
	String ip=option.getRemoteHost();
	String localIps=getLocalIps(option);
	debug.log(mes+"  remodeip:port="+ip+":"+option.getRemotePort()+
		", localIps:port="+localIps+":"+option.getLocalPort()
		+", command="+pdu.getCommand()+", traptype="+pdu.getTrapType()+
		", specific="+pdu.getSpecificType()
		+", version="+pdu.getVersion()
		+", reqid="+pdu.getReqid()
		+", "+Strtool.getString(new Date())
		);

	String error=pdu.getError();
	if(error!=null && error.length()>0){
		debug.log("getError="+error);
	}	

	// The loop has no upper bound: it stops at the first index where `getObjectID` returns null,
	// so "pdu no items" appears only when index 0 is already missing.
	for(int i=0;true;i++){
		SnmpOID oid=pdu.getObjectID(i);
		if(oid==null){
			if(i==0) debug.log("pdu no items");	
			break;
		}
		SnmpVar var=pdu.getVariable(i);
		debug.log("oid"+i+" : value = "+oid+" : "+var.toString()+","+var.getTypeString());					
	}
}

/**
 * Joins local addresses with ":", e.g. {"A","B"} gives "A:B"; a null array gives "". The same
 * separator also precedes the port in the debug line above.
 */
public static String getLocalIps(UDPProtocolOptions option){
	String localIps="";
	String[] locals=option.getLocalAddresses();
	if(locals==null)return localIps;
	for(int i=0;i<locals.length;i++){
		if(localIps.length()>0)localIps+=":";
		localIps+=locals[i];	
	}
	return localIps;
}

}
