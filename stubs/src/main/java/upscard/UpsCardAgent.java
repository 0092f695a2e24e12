// Stands in for a UPS network card: a small SNMP v1/v2c agent built on SNMP4J that answers GETs
// from a values file, answers the UDP scan on port 4679 and can send an RFC 1628 v1 trap.
package upscard;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Usage:
 *   UpsCardAgent <address> <values file>
 *   UpsCardAgent trap <agent address> <manager address> <specific 1..4> [N] [values file]
 * N is the test result (specific 2) or the alarm number (specifics 3 and 4).
 *
 * Values file: '#' starts a comment line; "community=...", "snmp=on|off", "mac=..." settings;
 * every other line is "<oid> <type> <value>" with type s (string), i (integer) or o (OID).
 */
public class UpsCardAgent implements CommandResponder {
	private static final int SCAN_PORT = 4679;
	private static final OID TRAP_ENTERPRISE = new OID("1.3.6.1.2.1.33.2");
	private static final OID OID_TEST_RESULT = new OID("1.3.6.1.2.1.33.1.7.3.0");
	private static final OID OID_ALARM_DESCR = new OID("1.3.6.1.2.1.33.1.6.2.1.2.1");
	private static final String ALARM_PREFIX = "1.3.6.1.2.1.33.1.6.3.";

	private final Path valuesFile;

	private UpsCardAgent(final Path valuesFile) {
		this.valuesFile = valuesFile;
	}

	/** The contents of a values file. */
	private static class Values {
		/**
		 * Defaults that hold when the file leaves a setting out.
		 */
		String community = "public";
		boolean snmp = true;
		String mac = "00:00:00:00:00:00";
		Map<OID, Variable> oids = new HashMap<>();
	}

	/**
	 * Lines that start with a dot or a digit are OID lines, split into at most three parts so that
	 * a string value keeps its spaces: ".1.3.6.1.2.1.1.5.0 s UPS room 2" maps OID
	 * 1.3.6.1.2.1.1.5.0 to "UPS room 2". A repeated OID keeps its last value, and unknown setting
	 * keys are ignored. A non-number after "i" throws NumberFormatException rather than
	 * IOException.
	 */
	private static Values read(final Path file) throws IOException {
		Values values = new Values();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith(".") || Character.isDigit(line.charAt(0))) {
				String[] parts = line.split("\\s+", 3);
				String text = parts.length > 2 ? parts[2] : "";
				Variable value;
				switch (parts.length > 1 ? parts[1] : "") {
				case "s":
					value = new OctetString(text);
					break;
				case "i":
					value = new Integer32(Integer.parseInt(text.trim()));
					break;
				case "o":
					value = new OID(strip(text.trim()));
					break;
				default:
					throw new IOException("bad line in " + file + ": " + line);
				}
				values.oids.put(new OID(strip(parts[0])), value);
				continue;
			}
			// Any other line must be a "key=value" setting, or the whole read fails.
			int eq = line.indexOf('=');
			if (eq < 0) {
				throw new IOException("bad line in " + file + ": " + line);
			}
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (key.equals("community")) {
				values.community = value;
			} else if (key.equals("snmp")) {
				// Any value but "off", in any case, leaves SNMP on.
				values.snmp = !value.equalsIgnoreCase("off");
			} else if (key.equals("mac")) {
				values.mac = value;
			}
		}
		return values;
	}

	/**
	 * Only one leading dot is removed, so the text handed to OID(String) is plain dotted numbers.
	 */
	private static String strip(final String oid) {
		return oid.startsWith(".") ? oid.substring(1) : oid;
	}

	/** Answers a GET; the values file is read again for every request. */
	public <A extends org.snmp4j.smi.Address> void processPdu(final CommandResponderEvent<A> event) {
		PDU request = event.getPDU();
		if (request == null || request.getType() != PDU.GET) {
			return;
		}
		Values values;
		try {
			values = read(valuesFile);
		} catch (final Exception e) {
			System.err.println("cannot read values: " + e);
			return;
		}
		// ISO-8859-1 turns each community byte into one char. A wrong community, or snmp=off, gets
		// no reply at all, so the card looks silent.
		String community = new String(event.getSecurityName(), StandardCharsets.ISO_8859_1);
		if (!values.snmp || !community.equals(values.community)) {
			return;
		}
		boolean v1 = event.getMessageProcessingModel() == MPv1.ID;
		// The clone keeps the request id and the varbinds, so the response matches the request.
		PDU response = (PDU) request.clone();
		response.setType(PDU.RESPONSE);
		response.setErrorStatus(PDU.noError);
		response.setErrorIndex(0);
		// In v2c each missing OID gets noSuchObject and the rest are still answered. In v1 the
		// first miss restarts from a fresh clone, dropping values already set, with a 1-based
		// error index: a miss on the third varbind gives index 3.
		for (int i = 0; i < request.size(); i++) {
			VariableBinding vb = request.get(i);
			Variable value = values.oids.get(vb.getOid());
			if (value != null) {
				response.get(i).setVariable(value);
			} else if (v1) {
				// v1: the request's varbinds come back unchanged with noSuchName.
				response = (PDU) request.clone();
				response.setType(PDU.RESPONSE);
				response.setErrorStatus(PDU.noSuchName);
				response.setErrorIndex(i + 1);
				break;
			} else {
				response.get(i).setVariable(Null.noSuchObject);
			}
		}
		// Marks the event handled for the dispatcher before the response goes out.
		event.setProcessed(true);
		try {
			// The response reuses the request's model, security name and level and state
			// reference, so it goes back to the sender as the same version.
			event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
					event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(),
					response, event.getMaxSizeResponsePDU(), event.getStateReference(),
					new StatusInformation());
		} catch (final Exception e) {
			System.err.println("cannot answer: " + e);
		}
	}

	/** Answers "<SCAN_REQUEST/>" datagrams on port 4679; never returns. */
	private void scanLoop(final InetAddress address) throws IOException {
		// The socket is bound to the same address as the SNMP port. The buffer is reused on every
		// receive, and only getLength bytes of it are read.
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(address, SCAN_PORT))) {
			byte[] buffer = new byte[1024];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
				// Any datagram that is not a scan request is dropped without a reply.
				if (!text.trim().startsWith("<SCAN_REQUEST")) {
					continue;
				}
				String mac;
				try {
					// If the file cannot be read, this request gets no reply but the loop goes on.
					mac = read(valuesFile).mac;
				} catch (final Exception e) {
					System.err.println("cannot read values: " + e);
					continue;
				}
				// The reply gives the bound address, not the address the request was sent to.
				String reply = "<SCAN_RESPONSE macAddress=\"" + mac + "\" ipAddress=\""
						+ address.getHostAddress() + "\"/>";
				byte[] data = reply.getBytes(StandardCharsets.US_ASCII);
				socket.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
			}
		}
	}

	private static void runAgent(final String address, final String file) throws IOException {
		InetAddress inet = InetAddress.getByName(address);
		UpsCardAgent agent = new UpsCardAgent(Path.of(file));
		// Reading the file once here makes a bad file fail at startup, before any socket is bound.
		read(agent.valuesFile);
		MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
		dispatcher.addMessageProcessingModel(new MPv1());
		dispatcher.addMessageProcessingModel(new MPv2c());
		// Only the v1 and v2c models are added, so v3 messages are not answered.
		Snmp snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(inet, 161)));
		snmp.addCommandResponder(agent);
		snmp.listen();
		System.out.println("UPS card agent on " + inet.getHostAddress() + " (SNMP 161, scan "
				+ SCAN_PORT + ") with " + file);
		// Blocks the main thread for good; SNMP requests are handled on SNMP4J's listen thread.
		agent.scanLoop(inet);
	}

	private static void sendTrap(final String[] args) throws IOException {
		InetAddress agent = InetAddress.getByName(args[1]);
		InetAddress manager = InetAddress.getByName(args[2]);
		int specific = Integer.parseInt(args[3]);
		Integer number = null;
		String community = "public";
		// The optional arguments may come in any order. An all-digit argument is the number, with
		// a later one winning, an existing file supplies the community, and anything else is
		// ignored.
		for (int i = 4; i < args.length; i++) {
			if (args[i].matches("\\d+")) {
				number = Integer.valueOf(args[i]);
			} else if (Files.isRegularFile(Path.of(args[i]))) {
				community = read(Path.of(args[i])).community;
			}
		}
		// usage() exits with status 2, so no trap is sent; specific 1 alone needs no number.
		if (specific < 1 || specific > 4 || (specific > 1 && number == null)) {
			usage();
		}
		PDUv1 pdu = new PDUv1();
		pdu.setType(PDU.V1TRAP);
		pdu.setEnterprise(TRAP_ENTERPRISE);
		pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
		pdu.setSpecificTrap(specific);
		// The v1 agent-addr field holds only IPv4, so an IPv6 agent is sent as 0.0.0.0.
		pdu.setAgentAddress(new IpAddress(agent instanceof Inet4Address ? agent
				: InetAddress.getByName("0.0.0.0")));
		// Hundredths of a second since the epoch, kept below 100000000 so the value fits a 32-bit
		// TimeTicks.
		pdu.setTimestamp(System.currentTimeMillis() / 10 % 100000000L);
		// Specific 1 carries no varbind, 2 the test result as an integer, and 3 and 4 an alarm OID
		// such as 1.3.6.1.2.1.33.1.6.3.5 for alarm 5.
		if (specific == 2) {
			pdu.add(new VariableBinding(OID_TEST_RESULT, new Integer32(number)));
		} else if (specific > 2) {
			pdu.add(new VariableBinding(OID_ALARM_DESCR, new OID(ALARM_PREFIX + number)));
		}
		CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(manager, 162),
				new OctetString(community));
		target.setVersion(SnmpConstants.version1);
		// Port 0 takes any free local port on the agent address, so the trap leaves from that
		// address.
		Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(agent, 0)));
		try {
			// A v1 trap gets no reply, so this returns without waiting for one.
			snmp.send(pdu, target);
		} finally {
			snmp.close();
		}
		System.out.println("sent trap specific " + specific + " from " + agent.getHostAddress()
				+ " to " + manager.getHostAddress() + ":162");
	}

	private static void usage() {
		System.err.println("usage: UpsCardAgent <address> <values file>");
		System.err.println("       UpsCardAgent trap <agent address> <manager address> <specific 1..4>"
				+ " [test result | alarm number] [values file]");
		System.exit(2);
	}

	public static void main(final String[] args) throws IOException {
		// "trap" with at least four arguments sends a trap, exactly two arguments run the agent,
		// and anything else prints usage.
		if (args.length >= 4 && args[0].equals("trap")) {
			sendTrap(args);
		} else if (args.length == 2) {
			runAgent(args[0], args[1]);
		} else {
			usage();
		}
	}
}
