package brasanex.snmpm.api;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import brasanex.snmpm.Service;

public class TryOutMainsTest {

	@BeforeClass
	public static void startStandIns() throws Exception {
		Service.start();
	}

	@Test
	public void searchUdpMainScansTheAddressItIsGiven() throws Exception {
		// debug=true makes main print the lines checked below, and merging stderr keeps them all
		// in the one stream read.
		Process p = new ProcessBuilder("java", "-Ddebug=true", "-cp", "target/classes" + File.pathSeparator + "target/lib/*",
				"brasanex.snmpm.api.SearchUDP", "127.0.0.2").redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertTrue(out, out.contains("send UDP packet ip = 127.0.0.2"));
		assertTrue(out, out.contains("receive packet=<SCAN_RESPONSE macAddress=\"02:00:00:00:00:02\""));
	}
}
