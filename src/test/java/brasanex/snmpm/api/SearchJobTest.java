/*
 * Runs real searches over the loopback addresses of the agent processes and reaches the service
 * over RMI, as the dialog does. Methods run in name order because each one builds on the agent
 * list and search state the one before leaves. write sends a request the way the dialog does, and
 * waitComplete polls until running is cleared.
 */
package brasanex.snmpm.api;

import static brasanex.snmpm.Service.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import brasanex.snmpm.Service;
import brasanex.snmpm.io.SearchIO;

/**
 * Searches driven as the dialog drives them, through the service's SearchUps over RMI.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SearchJobTest {
	private static SearchIO searchIO;

	@BeforeClass
	public static void startService() throws Exception {
		Service.start();
		searchIO = Service.searchIO();
		// Waits until the service reports its search complete, so the first request is accepted.
		waitFor("service ready", 10000, () -> read().getComplete());
	}

	private static SearchData read() throws Exception {
		SearchData sdata = new SearchData();
		searchIO.readSearchData(sdata);
		return sdata;
	}

	/**
	 * As SearchDlg.searchUps writes a request.
	 */
	private static void write(String start, String end, boolean version6) throws Exception {
		SearchData sdata = new SearchData();
		sdata.setStartip(start);
		sdata.setEndip(end);
		sdata.setVersion6(version6);
		sdata.setAuthpassword("public");
		sdata.setRunning(true);
		assertTrue("request accepted", searchIO.writeSearchData(sdata));
	}

	private static SearchData waitComplete(long ms) throws Exception {
		waitFor("search completed", ms, () -> !read().getRunning());
		return read();
	}

	@Test
	public void a_ipv4RangeFindsAddsAndListsSnmpDisabledCards() throws Exception {
		write("127.0.0.1", "127.0.0.10", false);
		// Sleeps partway into the search, so a progress percentage above 0 can be seen while it
		// still runs.
		Thread.sleep(6000);
		assertTrue("progress", read().getIpper() > 0);
		SearchData done = waitComplete(60000);
		// Answers come from .2, .3, .5, .6 and .7; .4, whose values file turns SNMP off, is listed
		// in the ips array instead, and only .5 is new to agents.txt.
		assertEquals("found .2 .3 .5 .6 .7", 5, done.getUpsnum());
		assertEquals("added .5 only", 1, done.getUpsadd());
		assertArrayEquals(new String[]{"127.0.0.4"}, done.getIpsArray());
		// The stored line carries the MAC the card reports, 02:00:00:00:00:05, as set by
		// Service.agent.
		assertTrue(agents().contains("127.0.0.5,161,0,1,public,02:00:00:00:00:05,0"));
		// the card lacks upsBypassFrequency: that OID is dropped and the others are polled
		waitFor("127.0.0.5 polled", 20000, () -> "2300".equals(deviceValues("127.0.0.5").getProperty("DATA_INVOLTR")));
		assertNull(deviceValues("127.0.0.5").getProperty("DATA_BYPASSFREQ"));

		// An unchanged address count after four seconds shows that a completed search is not
		// picked up again.
		int ipnum = read().getIpnum();
		Thread.sleep(4000);
		assertEquals("a completed search is not started again", ipnum, read().getIpnum());
		assertTrue(read().getComplete());
	}

	@Test
	public void b_ipv6AddressIsSearched() throws Exception {
		write("::1", "::1", true);
		SearchData done = waitComplete(60000);
		assertEquals(1, done.getUpsadd());
		// The address is stored in the full form Java prints for an IPv6 address, 0:0:0:0:0:0:0:1,
		// not as ::1.
		assertTrue(agents().contains("0:0:0:0:0:0:0:1,161,0,1,public,02:00:00:00:00:01,0"));
	}

	@Test
	public void c_cancelStopsTheSearchAndTheNextOneRuns() throws Exception {
		write("127.0.0.1", "127.0.0.10", false);
		// while the replies still come in
		waitFor("a UPS found", 8000, () -> read().getUpsnum() > 0);
		searchIO.writeCancel(true);
		SearchData done = waitComplete(6000);
		assertTrue(done.getCancel());
		// Below 100 percent shows the search stopped before covering the range.
		assertTrue(done.getIpper() < 100);

		// The same range right after the cancel has to be accepted, because write asserts it, and
		// has to start counting addresses.
		write("127.0.0.1", "127.0.0.10", false);
		waitFor("the next search runs", 8000, () -> read().getIpnum() > 0);
		// Cancelled again so that no search is left running once the class ends.
		searchIO.writeCancel(true);
		waitComplete(30000);
	}
}
