package brasanex.snmp;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 *  SNMP helpers: PDUs, UDP options, values, local addresses
 */
public final class SnmpTool
{
	private SnmpTool()
	{
		//none
	}


	/**
	*  v1 GET PDU to remoteAddr:remotePort, no varbinds yet
	*/
	public static SnmpPDU createGetPDU(int localPort, InetAddress remoteAddr, 
		int remotePort, String community)
	{
		SnmpPDU pdu = new SnmpPDU();
		pdu.setCommand(SnmpAPI.GET_REQ_MSG);
		pdu.setVersion(0);
		pdu.setCommunity(community);
		UDPProtocolOptions option = createOptionM(remoteAddr, remotePort);
		option.setLocalPort(localPort);
		pdu.setProtocolOptions(option);
		return pdu;
	}


	/**
	*  manager options: the remote agent, local port TRAP_PORT (the one session gets traps too)
	*/
	public static UDPProtocolOptions createOptionM(InetAddress remoteAddr, int remotePort)
	{
		UDPProtocolOptions option = new UDPProtocolOptions();
		option.setRemoteAddress(remoteAddr);
		option.setRemotePort(remotePort);
		option.setLocalPort(SnmpAPI.TRAP_PORT);
		return option;
	}


	/**
	*  listener options: binds localAddr:localPort
	*/
	public static UDPProtocolOptions createOptionA(InetAddress localAddr, int localPort)
	{
		UDPProtocolOptions option = new UDPProtocolOptions();
		option.setLocalAddresses(new String[] {localAddr.getHostAddress()});
		option.setLocalPort(localPort);
		return option;
	}


	//null when absent or not a number
	public static Integer getInteger(SnmpPDU pdu, SnmpOID oid)
	{
		SnmpVar var = pdu.getVariable(oid);
		if (var == null) {
			return null;
		}
		Object value = var.toValue();
		if (value instanceof Number) {
			return Integer.valueOf(((Number)value).intValue());
		}
		return null;
	}


	//null when absent or not a value (Null, noSuchObject...)
	public static String getString(SnmpPDU pdu, SnmpOID oid)
	{
		SnmpVar var = pdu.getVariable(oid);
		if (var == null || var.toValue() == null) {
			return null;
		}
		return var.toString();
	}


	/**
	*  link-local (fe80::) or link-scope (ff02::) IPv6 without a zone: adds the zone
	*  of a local interface that has a link-local address; else ip unchanged
	*/
	public static String getScopeIp(String ip)
	{
		if (!isIPv6(ip) || ip.indexOf('%') >= 0) {
			return ip;
		}
		try {
			InetAddress addr = InetAddress.getByName(ip);
			if (!addr.isLinkLocalAddress() && !addr.isMCLinkLocal()) {
				return ip;
			}
		} catch (UnknownHostException e) {
			return ip;
		}
		Iterator it = localAddresses().iterator();
		while (it.hasNext()) {
			InetAddress local = (InetAddress)it.next();
			if (local instanceof Inet6Address && local.isLinkLocalAddress()) {
				return ip + "%" + ((Inet6Address)local).getScopeId();
			}
		}
		return ip;
	}


	//an IP literal with a colon
	public static boolean isIPv6(String ip)
	{
		return ip != null && ip.indexOf(':') >= 0;
	}


	public static boolean isLinux()
	{
		return System.getProperty("os.name", "").toLowerCase().indexOf("linux") >= 0;
	}


	//a local interface has an IPv4 address
	public static boolean supportIpv4()
	{
		return hasAddress(Inet4Address.class);
	}


	//a local interface has an IPv6 address
	public static boolean supportIpv6()
	{
		return hasAddress(Inet6Address.class);
	}


	/**
	*  the first IPv4 address of a local interface that is not loopback, else 127.0.0.1
	*/
	public static InetAddress getLocalIpv4() throws UnknownHostException
	{
		Iterator it = localAddresses().iterator();
		while (it.hasNext()) {
			InetAddress local = (InetAddress)it.next();
			if (local instanceof Inet4Address && !local.isLoopbackAddress()) {
				return local;
			}
		}
		return InetAddress.getByName("127.0.0.1");
	}


	private static boolean hasAddress(Class type)
	{
		Iterator it = localAddresses().iterator();
		while (it.hasNext()) {
			if (type.isInstance(it.next())) {
				return true;
			}
		}
		return false;
	}


	//the addresses of all local interfaces
	private static ArrayList localAddresses()
	{
		ArrayList list = new ArrayList();
		try {
			Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
			while (it.hasNext()) {
				NetworkInterface ni = (NetworkInterface)it.next();
				list.addAll(Collections.list(ni.getInetAddresses()));
			}
		} catch (SocketException e) {
			//none
		}
		return list;
	}

}
