/*
 * Static helpers for the AdventNet SNMP API that turn an SnmpEntry into a GET PDU and keep its
 * SNMPv3 state in the API's tables. For version 3, createGetPDU first calls setV3Entry, which
 * discovers the remote engine and registers a USM user built from the entry; removeEntry undoes
 * both registrations. For other versions the entry's auth password is set as the community string.
 * Every engine-table key uses the entry's port, or SnmpAPI.SNMP_PORT when that port is zero or
 * negative.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.SQLException;

import brasanex.snmp.SnmpTool;
import brasanex.tool.Strtool;

public final class SnmpMTool 
{
	private SnmpMTool()
	{
		//none
	}


	/**
	*  创建SnmpPDU包
	*/
	public static SnmpPDU createGetPDU(SnmpAPI snmpApi, SnmpSession session, 
		SnmpEntry entry) throws UnknownHostException,SnmpException, SQLException
	{
		InetAddress remoteAddr = InetAddress.getByName(SnmpTool.getScopeIp(entry.getIp()));
		SnmpPDU  pdu    = SnmpTool.createGetPDU(SnmpAPI.TRAP_PORT, remoteAddr, getPort(entry), entry.getAuthpassword());

		// For version 3 the engine and user must be registered before the PDU is sent, so
		// setV3Entry runs here on each build.
		if (entry.getVersion() == 3)
		{
			setV3Entry(snmpApi, session, entry);
			pdu.setVersion(3);
			if (entry.getUsername() != null) {
				pdu.setUserName(entry.getUsername().getBytes());
			}
		}
		else
		{
			String getpub = entry.getAuthpassword();
			// For v1/v2c the auth password field doubles as the community; an empty one leaves the
			// PDU's default community in place.
			if (!Strtool.isEmpty(getpub)) {
				pdu.setCommunity(getpub);
			}
		}
		return pdu;
	}

	private static int getPort(SnmpEntry entry)
	{
		int  snmpport = entry.getSnmpport();
		if (snmpport <= 0) {
			snmpport = SnmpAPI.SNMP_PORT;
		}
		return snmpport;
	}
	

	/**
	*  设置 IP Engine table + security table 
	*  1- 添加：IP地址（IP）+ snmpEngineTable
	*  2- 添加：User(version=3) + securityTable
	*/
	public static void setV3Entry(SnmpAPI api, SnmpSession session, 
        SnmpEntry entry) throws SnmpException, SQLException
	{
		String  remoteHost = entry.getIp(); 
		SnmpEngineTable   enginetable = api.getSnmpEngine();
		// An existing engine entry for host and port ends the method, so the user is registered
		// once; changed credentials take effect only after removeEntry clears the old entries.
		if (enginetable.getEntry(remoteHost, getPort(entry)) != null) {
			return;
		}
		SnmpEngineEntry   engineentry = new SnmpEngineEntry(remoteHost, getPort(entry));
		enginetable.addEntry(engineentry);
		try {
			engineentry.discoverSnmpEngineID(session);
		} catch (SnmpException e) {
			//发现失败：不留下半成的entry，下次再发现
			enginetable.removeEntry(engineentry);
			throw e;
		}
		USMUserEntry usmentry = new USMUserEntry(entry.getUsername().getBytes(),
										       engineentry.getEngineID());
		//设置security level
		byte level = entry.getLevel();
		// Any non-zero level turns on authentication; the key is derived from the auth password
		// and the engine ID, which is why discovery must succeed first.
		if (level != 0) {
			int authtype = entry.getAuthtype();
			//设置认证协议
			usmentry.setAuthProtocol(authtype);
			//设置认证的密码
			usmentry.setAuthPassword(entry.getAuthpassword().getBytes());
			//由认证密码生成KEY
			byte authKey[]    = USMUtils.password_to_key(usmentry.getAuthProtocol(), entry.getAuthpassword().getBytes(), 
				entry.getAuthpassword().getBytes().length, engineentry.getEngineID());
			usmentry.setAuthKey(authKey);
		}
		// Only level 3 adds privacy on top of authentication, using the entry's priv password.
		if (level == 3)        //auth_priv 都有了
		{
			int privProtocol = 50;
			usmentry.setPrivProtocol(privProtocol);
			usmentry.setPrivPassword(entry.getPrivpassword().getBytes());
		}
		usmentry.setEngineEntry(engineentry);
		//设置security level
		usmentry.setSecurityLevel(level);
		SecurityProvider provider = api.getSecurityProvider();
		USMUserTable usmusertable = (USMUserTable)provider.getTable(3);
		usmusertable.addEntry(usmentry);
	}


	/**
	*  删除SNMP/security entry 关于IP+version=3的东东
	*/
	public static void removeEntry(SnmpAPI api, 
		SnmpEntry entry) throws SnmpException, SQLException
	{
		String   remoteIP = entry.getIp();
		int      port     = getPort(entry);
		SnmpEngineTable  enginetable = api.getSnmpEngine();
		//获取IP地址的engine entry
		SnmpEngineEntry  engineentry = enginetable.getEntry(remoteIP, port);
		if (engineentry == null) {
			return;
		}
		// A probe entry with the same user name and engine ID is used to look up the stored user,
		// which is what actually gets removed.
		USMUserEntry usmentry = new USMUserEntry(entry.getUsername().getBytes(), 
										       engineentry.getEngineID());
		SecurityProvider provider = api.getSecurityProvider();
		//获取IP+User的security table
		USMUserTable usmusertable = (USMUserTable)provider.getTable(3);
		usmentry = (USMUserEntry)usmusertable.getEntry(usmentry);
		if (usmentry != null)
		{
			usmusertable.removeEntry(usmentry);
		}
		// The engine entry is removed last, after its engine ID has been used to find the user;
		// with no engine entry the method removes nothing.
		enginetable.removeEntry(engineentry);
	}


	/**
	*  创建UDPProtocolOptionsM
	*/
	public static UDPProtocolOptions createOptionM() throws Exception
	{
    	try {
	   		//使用默认端口
	   		InetAddress addr = InetAddress.getLocalHost();
			return SnmpTool.createOptionM(addr, SnmpAPI.SNMP_PORT);
		} catch(UnknownHostException e) {
			InetAddress addr = InetAddress.getByName("127.0.0.1");
			return SnmpTool.createOptionM(addr, SnmpAPI.SNMP_PORT);
		}
	}

}
