/*
 * Checks Device's connection counting and event rules on devices built directly for 127.0.1.x
 * addresses, where no agent process runs, so only the test drives them. Each test uses its own IP,
 * so the events read back from snmpevent.log belong to it alone. Each test ends with a marker
 * event, so the device's event handling has caught up before the full list is compared.
 */
package brasanex.snmpm.api;

import static brasanex.snmpm.Service.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import brasanex.event.ConstTrap;
import brasanex.snmp.ConstMibType;
import brasanex.snmpm.Service;
import brasanex.snmpm.mib.EventItem;
import brasanex.snmpm.mib.MibVendorFactory;

/**
 * Device's connection count and EventTask's rules, on devices of no stand-in, events through the
 * service's DeviceIO.
 */
public class DeviceRulesTest {

	@BeforeClass
	public static void startService() throws Exception {
		// The service has to be running because the events go through its DeviceIO into its data
		// folder.
		Service.start();
	}

	private static Device device(String ip, Integer vendor) {
		// The Device comes from a fresh Agent for the address, using the vendor MibVendorFactory
		// holds for the type.
		return new Agent(new SearchSnmpEntry(ip, new SearchData()), MibVendorFactory.instance().getVendor(vendor), true).getDevice();
	}

	/**
	 * Events run in order on one pool thread: once the marker is written, all before it were handled.
	 */
	private static void mark(Device device, String ip) throws Exception {
		// No test sends ID_ushaUpsOk for any other reason, so its line can only be the marker.
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsOk));
		waitFor("marker", 5000, () -> events(ip).contains("ID_ushaUpsOk status=0"));
	}

	@Test
	public void lostOnEleventhUnansweredPollEstablishedOnReset() throws Exception {
		String ip = "127.0.1.1";
		Device device = device(ip, ConstMibType.VENDOR_RFC1628);
		// Each getDataPDUSize call counts as a poll not yet answered; DISCONNECT_COUNT of them
		// still leave the device connected, and one more marks it lost.
		for (int i = 0; i < Device.DISCONNECT_COUNT; i++) device.getDataPDUSize();
		assertTrue(device.getConnect());
		device.getDataPDUSize();
		assertFalse(device.getConnect());
		// A send followed by a reset, as when a reply arrives, brings the connection back and logs
		// ID_ushaCommunicationEstablished.
		device.addSendCount();
		device.resetSendCount();
		assertTrue(device.getConnect());
		mark(device, ip);
		assertEquals(Arrays.asList("ID_ushaCommunicationLost status=0", "ID_ushaCommunicationEstablished status=0",
				"ID_ushaUpsOk status=0"), events(ip));
	}

	@Test
	public void repeatsAreSuppressedAndClearsNeedTheirEvent() throws Exception {
		String ip = "127.0.1.2";
		Device device = device(ip, ConstMibType.VENDOR_RFC1628);
		// With no OnBattery before it, this NotOnBattery is dropped; the second OnBattery and the
		// second NotOnBattery below are repeats and are dropped too.
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsNotOnBattery));
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsOnBattery));
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsOnBattery));
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsNotOnBattery));
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsNotOnBattery));
		EventItem abm = new EventItem(ConstTrap.ID_dellABMOn, 1);
		device.processEvent(abm);
		// Repeats are judged by id and status, not by object: this new EventItem with status 1 is
		// dropped, while status 2 below is logged.
		device.processEvent(new EventItem(ConstTrap.ID_dellABMOn, 1));
		device.processEvent(new EventItem(ConstTrap.ID_dellABMOn, 2));
		mark(device, ip);
		assertEquals(Arrays.asList("ID_ushaUpsOnBattery status=0", "ID_ushaUpsNotOnBattery status=0",
				"ID_dellABMOn status=1", "ID_dellABMOn status=2", "ID_ushaUpsOk status=0"), events(ip));
	}

	@Test
	public void whileLostOnlyCommunicationEventsPassAndLossClearsActiveEvents() throws Exception {
		String ip = "127.0.1.3";
		Device device = device(ip, ConstMibType.VENDOR_RFC1628);
		device.processEvent(new EventItem(ConstTrap.ID_ushaLowBattery));
		// The loss logs ID_ushaCommunicationLost and clears the active low battery event.
		device.setConnect(false);
		// Dropped, since only communication events pass while the device is lost.
		device.processEvent(new EventItem(ConstTrap.ID_ushaUpsOverLoad));
		device.setConnect(true);
		// Dropped because the loss already cleared the low battery event, so there is nothing for
		// it to clear.
		device.processEvent(new EventItem(ConstTrap.ID_ushaReturnFromLowBattery));
		mark(device, ip);
		assertEquals(Arrays.asList("ID_ushaLowBattery status=0", "ID_ushaCommunicationLost status=0",
				"ID_ushaCommunicationEstablished status=0", "ID_ushaUpsOk status=0"), events(ip));
	}
}
