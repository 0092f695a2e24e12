/*
 * Console probes of local addressing. main resolves the local host, while test1_5 and test1_6 walk
 * every network interface. The print overloads show each address and add name and scope details
 * for IPv6 ones.
 */
package brasanex.test;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import brasanex.tool.Strtool;

public class TestIp {
	public static void main(String[] args) {
		try {
			InetAddress netaddr = InetAddress.getLocalHost();
			System.out.println(netaddr.getHostAddress());
			// Looks up the host's own literal address rather than its name; for a literal,
			// InetAddress only checks the format, so the array normally holds just that address.
			InetAddress[] ips = InetAddress
					.getAllByName(netaddr.getHostAddress());
			System.out.println(ips.length);
			print(ips);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void test1_5() throws Exception {
		Enumeration e = NetworkInterface.getNetworkInterfaces();
		int count = 0;
		while (e.hasMoreElements()) {
			NetworkInterface net = (NetworkInterface) e.nextElement();
			// The ++count inside the string numbers the interfaces from 1.
			System.out.println("----" + ++count + "---  Name=" + net.getName());
			System.out.println("getDisplayName=" + net.getDisplayName());
			Enumeration en = net.getInetAddresses();
			while (en.hasMoreElements()) {
				InetAddress addr = (InetAddress) en.nextElement();
				print(addr);

			}
		}
	}

	/**
	 * Null is skipped; every other address is printed, and IPv6 ones also get canonical name, host
	 * name and scope id.
	 */
	public static void print(InetAddress addr) throws Exception {
		if (addr == null) {
			return;
		}

		System.out.println(addr);
		if (addr instanceof Inet6Address) {
			System.out.println("=============Inet6Address================");
			System.out.println("getCanonicalHostName="
					+ addr.getCanonicalHostName());
			System.out.println("getHostAddress=" + addr.getHostAddress());
			System.out.println("getHostName=" + addr.getHostName());
			Inet6Address v6 = (Inet6Address) addr;
			System.out.println("getScopeId=" + v6.getScopeId());
		}
	}

	public static void print(InetAddress[] ips) throws Exception {
		for (int i = 0; i < ips.length; i++) {
			InetAddress addr = ips[i];
			print(addr);
		}

	}

	public static void test1_6() throws Exception {
		Enumeration e = NetworkInterface.getNetworkInterfaces();
		int count = 0;
		while (e.hasMoreElements()) {
			NetworkInterface net = (NetworkInterface) e.nextElement();
			System.out.println("-----DisplayName=" + net.getDisplayName()
					+ ",count=" + ++count);
			System.out.println("MTU=" + net.getMTU());
			System.out.println("Name=" + net.getName());
			System.out.println("Loopback=" + net.isLoopback());

			System.out.println("PointToPoint=" + net.isPointToPoint());
			System.out.println("Up=" + net.isUp());
			System.out.println("Virtual=" + net.isVirtual());
			System.out.println("Multicast=" + net.supportsMulticast());
			System.out.println("Parent=" + net.getParent());
			// Null when the interface has no hardware address or it cannot be read, which the else
			// branch reports.
			byte[] b = net.getHardwareAddress();
			if (b != null) {
				String mac = "";
				for (int i = 0; i < b.length; i++) {
					// The MAC text is each byte's Strtool.twoHexString joined with no separator.
					mac += Strtool.twoHexString(b[i]);
				}

				System.out.println("Hardware len=" + b.length + ", MAC=" + mac);
			}
			else {
				System.out.println("Hardware null");
			}

			// Prints the Enumeration object through its own toString, not the sub-interfaces it
			// holds.
			System.out.println("***" + net.getSubInterfaces());

			List l = net.getInterfaceAddresses();
			Iterator it = l.iterator();
			while (it.hasNext()) {
				InterfaceAddress subnet = (InterfaceAddress) it.next();
				// For each interface address: prefix length, broadcast (null for IPv6) and the
				// address itself.
				System.out.println("^^^mask len="
						+ subnet.getNetworkPrefixLength());
				System.out.println("broad=" + subnet.getBroadcast());
				System.out.println("sub addr=" + subnet.getAddress());
			}
		}
	}
}
