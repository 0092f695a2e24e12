/*
 * Starts the whole service once for the class and watches what it writes as it polls the agents at
 * 127.0.0.x and receives their traps. The tests read the per-device value properties, the value
 * files and the event lists. Each test changes an agent's reply with set, which swaps one reply
 * line for another, or sends a trap, then waits under a deadline for the expected event text. All
 * tests share one running service and one AgentBuffer, so an agent added by a test is removed
 * again in its finally block.
 */
package brasanex.snmpm.api;

import static brasanex.snmpm.Service.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import brasanex.snmp.ConstMibType;
import brasanex.snmpm.Service;
import brasanex.snmpm.mib.MibVendorFactory;
import upscard.UpsCardAgent;

/**
 * The service polling and turning values and traps into events, against the stand-ins.
 */
public class ServiceJobTest {
	/**
	 * OID text followed by its value type ("i" or "s"); each set call appends the value to
	 * complete a reply line.
	 */
	private static final String OUTSOURCE = ".1.3.6.1.2.1.33.1.4.1.0 i ";
	private static final String INVOLT = ".1.3.6.1.2.1.33.1.3.3.1.3.1 i ";
	private static final String DELL_WARNING = ".1.3.6.1.4.1.674.10902.2.120.4.2.0 s ";

	/**
	 * One service serves every test, and test order is not fixed, so each test waits on its own
	 * condition instead of assuming earlier polls.
	 */
	@BeforeClass
	public static void startService() throws Exception {
		Service.start();
	}

	@Test
	public void storedAgentsAreLoadedAndPolled() throws Exception {
		assertNotNull(AgentBuffer.instance().getAgent("127.0.0.2"));
		// The 15-second deadline leaves room for the first poll cycle after start.
		waitFor("values of 127.0.0.2", 15000, () -> "2300".equals(deviceValues("127.0.0.2").getProperty("DATA_INVOLTR")));
		assertEquals("battery minutes in seconds", "1800", deviceValues("127.0.0.2").getProperty("DATA_BATTIME"));
		assertEquals("UPS 3000", deviceValues("127.0.0.2").getProperty("MODEL_MODEL"));
	}

	/**
	 * A stored link-local agent whose interface is gone: no PDU can be made for it.
	 */
	@Test
	public void anAgentThatCannotBeAddressedDoesNotStopThePollOfTheOthers() throws Exception {
		// The zone names an interface that does not exist, so no PDU can be addressed to this
		// agent.
		String gone = "fe80::1%nosuchif";
		AgentBuffer.instance().addAgentFromIO(new Agent(new SearchSnmpEntry(gone, new SearchData()),
				MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628), false));
		try {
			File values = new File(DATA, "127.0.0.2.txt");
			waitFor("values of 127.0.0.2", 15000, values::exists);
			Thread.sleep(1000);
			values.delete();
			waitFor("127.0.0.2 polled after it", 12000, values::exists);
		} finally {
			// Removed even on failure, so the unreachable agent does not slow the other tests'
			// polls.
			AgentBuffer.instance().removeAgent(gone);
		}
	}

	@Test
	public void onBatteryAndPowerFailComeAndGo() throws Exception {
		// The OK event marks the first poll as done, so the events that follow come only from the
		// changed replies.
		waitFor("first poll of 127.0.0.2", 15000, () -> events("127.0.0.2").contains("ID_ushaUpsOk status=0"));
		set("127.0.0.2", OUTSOURCE + "3", OUTSOURCE + "5");
		set("127.0.0.2", INVOLT + "230", INVOLT + "0");
		waitFor("on battery", 15000, () -> events("127.0.0.2").contains("ID_ushaUpsOnBattery status=0")
				&& events("127.0.0.2").contains("ID_ushaPowerFail status=0"));
		set("127.0.0.2", OUTSOURCE + "5", OUTSOURCE + "3");
		set("127.0.0.2", INVOLT + "0", INVOLT + "230");
		waitFor("back on mains", 15000, () -> events("127.0.0.2").contains("ID_ushaUpsNotOnBattery status=0")
				&& events("127.0.0.2").contains("ID_ushaPowerRestored status=0"));
		// Later polls keep seeing battery, yet the event must have been raised only once, on the
		// change.
		assertEquals("each event once", 1, events("127.0.0.2").stream().filter(e -> e.startsWith("ID_ushaUpsOnBattery ")).count());
	}

	/**
	 * On the Dell card, whose polls raise no status events, so each trap alone makes its event.
	 */
	@Test
	public void rfc1628TrapsBecomeEvents() throws Exception {
		waitFor("model of 127.0.0.3", 15000, () -> deviceValues("127.0.0.3").getProperty("MODEL_MODEL") != null);
		// Each trap is followed by a wait for its event, so a missed trap fails at its own step.
		UpsCardAgent.main(new String[]{"trap", "127.0.0.3", "127.0.0.1", "3", "9"});
		waitFor("bypass on", 5000, () -> events("127.0.0.3").contains("ID_ushaBypassOn status=0"));
		UpsCardAgent.main(new String[]{"trap", "127.0.0.3", "127.0.0.1", "4", "9"});
		waitFor("alarm removed clears it", 5000, () -> events("127.0.0.3").contains("ID_ushaUpsOnline status=0"));
		// Both traps go out before one wait; the test-over event must carry status=3.
		UpsCardAgent.main(new String[]{"trap", "127.0.0.3", "127.0.0.1", "3", "24"});
		UpsCardAgent.main(new String[]{"trap", "127.0.0.3", "127.0.0.1", "2", "3"});
		waitFor("test over with its result", 5000, () -> events("127.0.0.3").contains("ID_ushaTestOver status=3"));
		UpsCardAgent.main(new String[]{"trap", "127.0.0.3", "127.0.0.1", "1"});
		waitFor("on battery", 5000, () -> events("127.0.0.3").contains("ID_ushaUpsOnBattery status=0"));
		// This event was raised by an earlier trap, so it is checked here without waiting.
		assertTrue(events("127.0.0.3").contains("ID_ushaTestInProgress status=0"));
	}

	@Test
	public void communicationLostAfterElevenPollsAndBackOnReply() throws Exception {
		waitFor("model of 127.0.0.7", 15000, () -> deviceValues("127.0.0.7").getProperty("MODEL_MODEL") != null);
		set("127.0.0.7", "snmp=on", "snmp=off");
		Device device = AgentBuffer.instance().getAgent("127.0.0.7").getDevice();
		Thread.sleep(1000);
		// Counting one send short of DISCONNECT_COUNT leaves the device connected, so the next
		// unanswered poll must report communication lost.
		for (int i = 0; i < Device.DISCONNECT_COUNT - 1; i++) device.addSendCount();
		assertTrue(device.getConnect());
		waitFor("lost on the next unanswered polls", 12000, () -> events("127.0.0.7").contains("ID_ushaCommunicationLost status=0"));
		set("127.0.0.7", "snmp=off", "snmp=on");
		waitFor("established on the next reply", 12000, () -> events("127.0.0.7").contains("ID_ushaCommunicationEstablished status=0"));
	}

	@Test
	public void dellWarning96IsLostAndThreeRepliesAreIgnored() throws Exception {
		waitFor("model of 127.0.0.6", 15000, () -> deviceValues("127.0.0.6").getProperty("MODEL_MODEL") != null);
		set("127.0.0.6", DELL_WARNING + "0", DELL_WARNING + "196");
		waitFor("lost at once", 8000, () -> events("127.0.0.6").contains("ID_ushaCommunicationLost status=0"));
		set("127.0.0.6", DELL_WARNING + "196", DELL_WARNING + "0");
		// Nine seconds spans about two replies, and those must still be ignored; only the third
		// brings back the established event.
		Thread.sleep(9000);
		assertFalse("two replies later still ignored", events("127.0.0.6").contains("ID_ushaCommunicationEstablished status=0"));
		waitFor("established after three ignored replies", 12000,
				() -> events("127.0.0.6").contains("ID_ushaCommunicationEstablished status=0"));
	}
}
