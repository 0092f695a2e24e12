/*
 * Checks the UpsStatusEx rules: the overload flag's hysteresis, status levels that only rise, the
 * reset on disconnect, enum setters that ignore 0, and how AC failure is judged from voltage or
 * the output source.
 */
package brasanex.snmpm.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class UpsStatusExTest {

	@Test
	public void overloadHasHysteresisBetween100And110() {
		UpsStatusEx status = new UpsStatusEx();
		// The highest of the three readings, 109, is below 110, so the flag stays clear.
		status.setOverload(40, 109, 0);
		assertFalse(status.isOverload());
		status.setOverload(110, 0, 0);
		assertTrue(status.isOverload());
		status.setOverload(100, 0, 0);
		assertTrue("100..109 keeps the flag", status.isOverload());
		// Three readings of -1 count as no reading and leave the flag as it was.
		status.setOverload(-1, -1, -1);
		assertTrue("no reading leaves it", status.isOverload());
		status.setOverload(99, 0, 0);
		assertFalse(status.isOverload());
	}

	@Test
	public void statusOnlyRisesAndDisconnectResets() {
		UpsStatusEx status = new UpsStatusEx();
		status.setOutsource(UpsStatusEx.OUTSOURCE_battery);
		status.setEventcStatus(2);
		assertTrue(status.isFatal());
		status.setEventcStatus(1);
		assertTrue("a lower level does not lower it", status.isFatal());
		// Level 3 marks communication lost and resets the fields, so the battery output source
		// reverts to other.
		status.setEventcStatus(3);
		assertTrue(status.isCommlost());
		assertEquals("disconnect resets the fields", UpsStatusEx.OUTSOURCE_other, status.getOutsource());
		status.clearEventcStatus(3);
		assertEquals(UpsStatusEx.STATUS_OK, status.getStatus());
		status.clearEventcStatus(1);
		assertTrue("a clear sets exactly level+1", status.isWarning());
	}

	@Test
	public void enumSettersIgnoreZeroAndAcfailReadsVoltageOrBattery() {
		UpsStatusEx status = new UpsStatusEx();
		status.setBatstatus(UpsStatusEx.BATSTATUS_batteryLow);
		// A 0 is ignored, so the earlier battery-low state stays.
		status.setBatstatus(0);
		assertTrue(status.isBatlow());
		// A voltage of 199 counts as an AC failure. At -1000 the answer falls back to the output
		// source, which is only battery after the next setter.
		assertTrue(status.isAcfail(199));
		assertFalse(status.isAcfail(-1000));
		status.setOutsource(UpsStatusEx.OUTSOURCE_battery);
		assertTrue(status.isAcfail(-1000));
		// A test done with a warning maps to the same "_fail" suffix as a failure.
		assertEquals("_fail", UpsStatusEx.getTestresultSuffix(UpsStatusEx.TEST_doneWarning));
	}
}
