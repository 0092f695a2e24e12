/*
 * Starts the manager once per JVM for the tests. It clears target/test-data and points data.dir
 * and rmi.port at it through system properties. It launches one UpsCardAgent process per loopback
 * address, each with a values file built from a template, writes the stored agent list, and calls
 * AppServiceImp.main in this JVM. Tests then change a card's values with set, and read what the
 * service wrote through deviceValues, events and agents. They reach its search over RMI with
 * searchIO and poll with waitFor.
 */
package brasanex.snmpm;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import brasanex.snmpm.io.AppServiceImp;
import brasanex.snmpm.io.SearchIO;
import brasanex.snmpm.io.SearchIOImp;
import brasanex.snmpm.rmi.SearchUps;
import brasanex.snmpm.rmi.SearchUpsImp;

/**
 * The service as its user starts it, once per test run, with UPS card stand-ins on loopback:
 * 127.0.0.2 generic, 127.0.0.3 Dell, 127.0.0.6 Dell and 127.0.0.7 generic are stored agents;
 * 127.0.0.4 has SNMP off, 127.0.0.5 lacks upsBypassFrequency, ::1 is generic.
 */
public class Service {
	public static final File DATA = new File("target/test-data");
	/**
	 * Guarded by the class lock in start, so repeated or concurrent calls from several test
	 * classes start everything only once.
	 */
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) return;
		started = true;
		if (DATA.exists()) {
			// Paths are sorted in reverse string order, so each file comes before its folder and
			// every folder is empty by the time it is deleted.
			Files.walk(DATA.toPath()).map(Path::toFile).sorted((a, b) -> b.getPath().compareTo(a.getPath())).forEach(File::delete);
		}
		DATA.mkdirs();
		System.setProperty("data.dir", DATA.getPath());
		// Set before AppServiceImp.main runs; Setting.get prefers system properties, so these
		// override snmpm.properties.
		System.setProperty("rmi.port", "1199");
		List<Process> agents = new ArrayList<Process>();
		agents.add(agent("127.0.0.2", "rfc1628", "", ""));
		agents.add(agent("127.0.0.3", "dell", "", ""));
		// Each card's template is changed by one replace: here "snmp=on" becomes "snmp=off", for
		// .5 the bypass frequency line is removed, and an empty from and to leave the template
		// unchanged.
		agents.add(agent("127.0.0.4", "rfc1628", "snmp=on", "snmp=off"));
		agents.add(agent("127.0.0.5", "rfc1628", ".1.3.6.1.2.1.33.1.5.1.0 i 500", ""));
		agents.add(agent("127.0.0.6", "dell", "", ""));
		agents.add(agent("127.0.0.7", "rfc1628", "", ""));
		agents.add(agent("::1", "rfc1628", "", ""));
		// The agent processes are destroyed when the JVM exits, since nothing else stops them.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> agents.forEach(Process::destroy)));
		// Four stored agents, in the line format the service loads; .4, .5 and ::1 are left out so
		// a search can find them.
		Files.writeString(new File(DATA, "agents.txt").toPath(), "127.0.0.2,161,0,1,public,,0\n"
				+ "127.0.0.3,161,0,2,public,,0\n127.0.0.6,161,0,2,public,,0\n127.0.0.7,161,0,1,public,,0\n");
		// A fixed wait that gives the agent processes time to start before the service begins;
		// nothing checks that they are ready.
		Thread.sleep(1500);
		AppServiceImp.main(new String[0]);
	}

	private static Process agent(String ip, String values, String from, String to) throws Exception {
		String text = Files.readString(new File("stubs/ups/" + values + ".values").toPath()).replace(from, to)
				.replaceAll("(?m)^mac=.*$", "mac=02:00:00:00:00:0" + ip.charAt(ip.length() - 1));
		File file = values(ip);
		Files.writeString(file.toPath(), text);
		// Each agent runs in its own JVM from the built classes and libraries, with output and
		// errors both going to the values file name plus .log.
		return new ProcessBuilder("java", "-cp", "target/classes" + File.pathSeparator + "target/lib/*",
				"upscard.UpsCardAgent", ip, file.getPath()).redirectErrorStream(true)
				.redirectOutput(new File(file.getPath() + ".log")).start();
	}

	private static File values(String ip) {
		// Colons are replaced so ::1 gets a usable file name, agent-__1.values.
		return new File(DATA, "agent-" + ip.replace(':', '_') + ".values");
	}

	/**
	 * Changes a line of the stand-in's values file; it answers with the new value from the next request.
	 */
	public static void set(String ip, String from, String to) throws Exception {
		Path path = values(ip).toPath();
		String text = Files.readString(path);
		// Fails the test rather than silently leaving the values unchanged.
		if (!text.contains(from)) fail(from + " not in " + path);
		// moved in whole, so the stand-in never reads a half-written file
		Path tmp = Files.writeString(new File(DATA, "values.tmp").toPath(), text.replace(from, to));
		Files.move(tmp, path, StandardCopyOption.ATOMIC_MOVE);
	}

	public static Properties deviceValues(String ip) throws Exception {
		Properties p = new Properties();
		File file = new File(DATA, ip + ".txt");
		// A device that was never written gives empty Properties, so getProperty returns null
		// instead of the read failing.
		if (file.exists()) p.load(new StringReader(Files.readString(file.toPath())));
		return p;
	}

	/**
	 * The events written for ip, each "NAME status=N".
	 */
	public static List<String> events(String ip) throws Exception {
		List<String> events = new ArrayList<String>();
		File file = new File(DATA, "snmpevent.log");
		if (!file.exists()) return events;
		for (String line : Files.readAllLines(file.toPath())) {
			// The third space-separated field is the IP and the next two are the trap name and
			// status, as DeviceIOImp writes them after the two fields that open each line.
			String[] f = line.split(" ");
			if (f[2].equals(ip)) events.add(f[3] + " " + f[4]);
		}
		return events;
	}

	public static String agents() throws Exception {
		return Files.readString(new File(DATA, "agents.txt").toPath());
	}

	/**
	 * The service's search, as the dialog finds it over RMI.
	 */
	public static SearchIO searchIO() throws Exception {
		// Connects through the registry on port 1199, set in start, so tests take the same RMI
		// path as the dialog.
		return new SearchIOImp((SearchUps)LocateRegistry.getRegistry("127.0.0.1", 1199).lookup(SearchUpsImp.getRmiName()));
	}

	public static void waitFor(String what, long ms, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + ms;
		// Polls every 200 ms; the condition is checked before the deadline, so a condition that
		// holds on the last poll still passes.
		while (!done.call()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			Thread.sleep(200);
		}
	}
}
