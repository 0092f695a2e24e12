/*
 * Checks the search-side rules. It covers how the running and complete flags of a search request
 * gate validIP, how the disabled-address text is split, and how an IPv4 range counts and steps
 * across octets. It also covers reading the MAC address from a scan reply, cutting an agent
 * description to a fixed length, and adding and removing v3 engine and user entries in an SnmpAPI.
 */
package brasanex.snmpm.api;

import static org.junit.Assert.*;

import org.junit.Test;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;

import brasanex.snmpm.mib.MibVendorFactory;
import brasanex.snmp.ConstMibType;

public class SearchRulesTest {

	@Test
	public void completedSearchIsNotRunningAndNotStartedAgain() {
		SearchData sdata = new SearchData();
		sdata.setStartip("127.0.0.1");
		sdata.setEndip("127.0.0.10");
		sdata.setRunning(true);
		assertTrue(sdata.validIP());
		// complete() clears the running flag, and after it validIP fails even though the range
		// itself is well formed.
		sdata.complete();
		assertFalse(sdata.getRunning());
		assertFalse("a completed request is not valid", sdata.validIP());

		SearchData next = new SearchData();
		next.copy(sdata);
		// Clearing the completed flag here keeps the two checks below about the address family
		// alone: with version6 set, "::1" passes and an IPv4 start fails.
		next.setComplete(false);
		next.setVersion6(true);
		next.setStartip("::1");
		assertTrue(next.validIP());
		next.setStartip("127.0.0.1");
		assertFalse(next.validIP());
	}

	@Test
	public void disableIpSplitsAtCommas() {
		SearchData sdata = new SearchData();
		// An empty disable list gives a zero-length array rather than null, and clear() brings it
		// back to that state.
		assertEquals(0, sdata.getIpsArray().length);
		sdata.setDisableIp("127.0.0.4,127.0.0.5");
		assertArrayEquals(new String[]{"127.0.0.4", "127.0.0.5"}, sdata.getIpsArray());
		sdata.clear();
		assertEquals(0, sdata.getIpsArray().length);
	}

	@Test
	public void rangeRunsInOrderAcrossOctets() {
		// The range includes both ends and carries from the last octet into the third: 254, 255, 0
		// and 1 make the count of 4.
		RangeIPv4 range = new RangeIPv4("10.0.0.254", "10.0.1.1");
		assertEquals(4, range.getIpCount());
		assertEquals("10.0.0.254", range.nextIP());
		assertEquals("10.0.0.255", range.nextIP());
		assertEquals("10.0.1.0", range.nextIP());
		assertEquals("10.0.1.1", range.nextIP());
		// Past the end address nextIP gives null, and a start above the end gives a count of 0.
		assertNull(range.nextIP());
		assertEquals(0, new RangeIPv4("10.0.0.2", "10.0.0.1").getIpCount());
	}

	@Test
	public void macIsTakenFromTheScanReply() {
		// The MAC is the value of the macAddress attribute; a reply without that attribute, or a
		// null reply, gives "" rather than null.
		assertEquals("00:C0:B7:12:34:56",
				SearchUDP.getMacaddr("<SCAN_RESPONSE macAddress=\"00:C0:B7:12:34:56\" ipAddress=\"127.0.0.2\"/>"));
		assertEquals("", SearchUDP.getMacaddr("<SCAN_RESPONSE/>"));
		assertEquals("", SearchUDP.getMacaddr(null));
	}

	@Test
	public void descriptionIsCutAndNullKept() {
		SearchData sdata = new SearchData();
		Agent agent = new Agent(new SearchSnmpEntry("127.0.0.99", sdata),
				MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628), true);
		// A 75-character text comes back cut to DESCRIPT_LEN, and null also yields a string of
		// exactly that length.
		agent.setDescript("x".repeat(75));
		assertEquals(Agent.DESCRIPT_LEN, agent.getDescript().length());
		agent.setDescript(null);
		assertEquals(Agent.DESCRIPT_LEN, agent.getDescript().length());
	}

	private static Agent v3Agent() {
		SearchData sdata = new SearchData();
		sdata.setVersion(3);
		sdata.setSnmpport(16161);
		Agent agent = new Agent(new SearchSnmpEntry("127.0.0.1", sdata),
				MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628), false);
		agent.setUsername("ups");
		return agent;
	}

	@Test
	public void v3EngineThatDoesNotAnswerIsNotKept() throws Exception {
		SnmpAPI api = new SnmpAPI();
		try {
			// Nothing listens on 16161, so engine id discovery throws SnmpException. The check
			// after it proves no half-made engine entry is left behind.
			SnmpMTool.setV3Entry(api, new SnmpSession(api), v3Agent());
			fail("no engine answers on 127.0.0.1:16161");
		} catch (SnmpException e) {
		}
		assertNull("discovered again on the next poll", api.getSnmpEngine().getEntry("127.0.0.1", 16161));
	}

	@Test
	public void v3RemoveEntryDropsTheUser() throws Exception {
		SnmpAPI api = new SnmpAPI();
		api.getSnmpEngine().addEntry(new SnmpEngineEntry("127.0.0.1", 16161));
		// Security model 3 is the USM user table; removeEntry must drop both this user and the
		// engine entry for the agent's host and port.
		USMUserTable users = (USMUserTable)api.getSecurityProvider().getTable(3);
		users.addEntry(new USMUserEntry("ups".getBytes(), null));
		SnmpMTool.removeEntry(api, v3Agent());
		assertNull(users.getEntry(new USMUserEntry("ups".getBytes(), null)));
		assertNull(api.getSnmpEngine().getEntry("127.0.0.1", 16161));
	}
}
