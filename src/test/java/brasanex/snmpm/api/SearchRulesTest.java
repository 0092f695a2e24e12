package brasanex.snmpm.api;

import static org.junit.Assert.*;

import org.junit.Test;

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
		sdata.complete();
		assertFalse(sdata.getRunning());
		assertFalse("a completed request is not valid", sdata.validIP());

		SearchData next = new SearchData();
		next.copy(sdata);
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
		assertEquals(0, sdata.getIpsArray().length);
		sdata.setDisableIp("127.0.0.4,127.0.0.5");
		assertArrayEquals(new String[]{"127.0.0.4", "127.0.0.5"}, sdata.getIpsArray());
		sdata.clear();
		assertEquals(0, sdata.getIpsArray().length);
	}

	@Test
	public void rangeRunsInOrderAcrossOctets() {
		RangeIPv4 range = new RangeIPv4("10.0.0.254", "10.0.1.1");
		assertEquals(4, range.getIpCount());
		assertEquals("10.0.0.254", range.nextIP());
		assertEquals("10.0.0.255", range.nextIP());
		assertEquals("10.0.1.0", range.nextIP());
		assertEquals("10.0.1.1", range.nextIP());
		assertNull(range.nextIP());
		assertEquals(0, new RangeIPv4("10.0.0.2", "10.0.0.1").getIpCount());
	}

	@Test
	public void macIsTakenFromTheScanReply() {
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
		agent.setDescript("x".repeat(75));
		assertEquals(Agent.DESCRIPT_LEN, agent.getDescript().length());
		agent.setDescript(null);
		assertEquals(Agent.DESCRIPT_LEN, agent.getDescript().length());
	}
}
