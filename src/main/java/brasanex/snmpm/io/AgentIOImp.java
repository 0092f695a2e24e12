/*
 * Keeps found agents in a comma-separated text file. addAgent appends one line, loadAgents reads
 * the lines back into an AgentBuffer, and updateAgents rewrites the whole file. The field written
 * holds the text last read or written, and updateAgents compares against it to skip writes that
 * would change nothing. The public methods synchronize on the instance, so appends and rewrites
 * through one instance do not interleave.
 */
package brasanex.snmpm.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.List;

import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.AgentBuffer;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.api.SearchSnmpEntry;
import brasanex.snmpm.api.LogSnmp;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.MibVendorFactory;

/**
 * The agent list in agents.txt of the data folder, one agent a line:
 * ip,snmpport,version,vendor type,community,macaddr,area id
 */
public class AgentIOImp implements AgentIO {
	/**
	 * Resolved once, when the instance is built.
	 */
	private File file = new File(Setting.get("data.dir"), "agents.txt");
	/**
	 * Null until loadAgents or write runs. addAgent does not update it.
	 */
	private String written;

	public synchronized void addAgent(Agent agent){
		try{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), toLine(agent), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}catch(IOException e){
			LogSnmp.log().log(LogSnmp.message(e));
		}
	}

	/**
	 * Rewrites the file when an agent of the buffer changed, e.g. got its MAC address.
	 */
	public synchronized void updateAgents(AgentBuffer agents){
		StringBuffer text = new StringBuffer();
		Iterator it = agents.getAgents().iterator();
		while (it.hasNext()){
			text.append(toLine((Agent)it.next()));
		}
		// With written still null, the first update always writes.
		if (!text.toString().equals(written)){
			try{
				write(text.toString());
			}catch(IOException e){
				LogSnmp.log().log(LogSnmp.message(e));
			}
		}
	}

	/**
	 * 启动时读入保存的设备
	 */
	public synchronized void loadAgents(AgentBuffer agents) throws IOException {
		if (!file.exists()) return;
		List lines = Files.readAllLines(file.toPath());
		for (int i = 0; i < lines.size(); i++){
			// The -1 keeps trailing empty fields, so a line with an empty MAC still splits into
			// seven parts.
			String[] f = ((String)lines.get(i)).split(",", -1);
			if (f.length < 7) continue;
			// A non-numeric vendor, port, version or area id throws NumberFormatException out of
			// loadAgents and ends the load.
			MibVendor vendor = MibVendorFactory.instance().getVendor(Integer.valueOf(f[3]));
			// Lines with an unknown vendor type are skipped.
			if (vendor == null) continue;
			SearchData sdata = new SearchData();
			sdata.setSnmpport(Integer.parseInt(f[1]));
			sdata.setVersion(Integer.parseInt(f[2]));
			sdata.setAuthpassword(f[4]);
			// Only the port, version and community are restored. No v3 user is stored in the file.
			Agent agent = new Agent(new SearchSnmpEntry(f[0], sdata), vendor, false);
			agent.setMacaddr(f[5]);
			agent.getDevice().setUpsareaid(Integer.parseInt(f[6]));
			agents.addAgentFromIO(agent);
		}
		// Later, an update that produces the same text as this file skips the rewrite.
		written = Files.readString(file.toPath());
	}

	private String toLine(Agent agent){
		// The field order must match the indexes that loadAgents reads, 0 to 6.
		return agent.getIp() + "," + agent.getSnmpport() + "," + agent.getVersion() + ","
			+ agent.getVendor().getType() + "," + agent.getAuthpassword() + ","
			+ agent.getMacaddr() + "," + agent.getDevice().getUpsareaid() + System.lineSeparator();
	}

	private void write(String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		written = text;
	}
}
