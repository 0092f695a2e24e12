/*
 * Opens an SNMP session on the local host's trap port with itself as the client, then prints each
 * PDU that arrives: sender, client and request ids, and error status. main calls run directly on
 * the main thread rather than start. It returns once the session is open and the local addresses
 * are printed, and nothing here closes the session.
 */
package brasanex.test;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.InetAddress;
import java.util.Date;

import brasanex.snmp.SnmpTool;

public class TestAgent extends Thread implements SnmpClient {
	private SnmpAPI api;
	private SnmpSession session;
	private UDPProtocolOptions option;

	private int clientid;

	/**
	 * Accepts every PDU, whatever its community string.
	 */
	public boolean authenticate(final SnmpPDU pdu, final String community) {
		return true;
	}

	public void debugPrint(final String debugOutput) {
	}

	public boolean callback(final SnmpSession session, final SnmpPDU pdu,
			final int requestID) {
		// The sender address comes from the PDU's protocol options, and the cast requires them to
		// be UDPProtocolOptions.
		UDPProtocolOptions option = (UDPProtocolOptions) pdu
				.getProtocolOptions();
		String ip = option.getRemoteHost();
		System.out.println("Agent IP:" + ip + "  time=" + new Date());
		System.out.println("callback clientid:" + pdu.getClientID() + ",time:"
				+ System.currentTimeMillis());
		System.out.println("requestId:" + requestID + "," + pdu.getReqid());
		System.out.println("error=" + pdu.getError());
		return true;
	}

	public static void main(final String[] args) {
		TestAgent agent = new TestAgent();
		agent.run();

		System.out.println("Agent main over");
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		try {
			InetAddress addr = InetAddress.getLocalHost();
			// Options come from SnmpTool.createOptionA, using the local host address and
			// SnmpAPI.TRAP_PORT.
			option = SnmpTool.createOptionA(addr, SnmpAPI.TRAP_PORT);

			api = new SnmpAPI();

			session = new SnmpSession(api);
			session.setProtocolOptions(option);

			this.session.addSnmpClient(this);
			System.out.println("add clientid:" + clientid);
			session.setCommunity("public");
			session.open();

			// Lists the local addresses held by the options; a null array skips the listing.
			String[] str_addrs = option.getLocalAddresses();
			if (str_addrs != null) {
				System.out.println("str_addrs!!!!!!!!!");
				for (int i = 0; i < str_addrs.length; i++) {
					System.out.println("ssss=" + str_addrs[i]);
				}
			}
		}
		catch (final SnmpException e) {
			e.printStackTrace();
		}
		catch (final Exception e2) {
			e2.printStackTrace();
		}
		System.out.println("Manager main end");
	}
}
