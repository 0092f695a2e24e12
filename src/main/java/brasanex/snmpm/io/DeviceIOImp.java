/*
 * Keeps the latest values of each device in a sorted map keyed by its IP. After every single write
 * it rewrites that device's whole text file, so the file holds every value seen since start. Names
 * are the public constants of ConstSnmpData and ConstTrap, matched by identity. locate records the
 * device that writeString writes to, so it has to be called first.
 */
package brasanex.snmpm.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import brasanex.event.ConstTrap;
import brasanex.log.Debug;
import brasanex.snmpm.api.Agent;
import brasanex.snmpm.api.AgentBuffer;
import brasanex.snmpm.api.Device;
import brasanex.snmpm.api.LogSnmp;
import brasanex.snmpm.data.ConstSnmpData;
import brasanex.snmpm.mib.EventItem;

/**
 * Each device's latest values in the text file <ip>.txt of the data folder, one name=value a line;
 * events one line each in snmpevent.log.
 */
public class DeviceIOImp implements DeviceIO {
	private File dir = new File(Setting.get("data.dir"));
	/**
	 * IP string to a TreeMap from constant name to value text, so file lines come out sorted by
	 * name.
	 */
	private Map values = new HashMap();
	private Device current;

	public boolean locate(Device device){
		Agent agent = AgentBuffer.instance().getAgent(device.getPAgent().getIp());
		// Monitored only if the agent now registered for this IP holds this very Device object; a
		// replaced or removed agent gives false.
		if (agent == null || agent.getDevice() != device) return false;
		current = device;
		return true;
	}

	public void writeString(Integer key, String value){
		write(current, key, value);
	}

	public void writeInteger(Device device, Integer key, Integer value){
		write(device, key, value);
	}

	public void writeEvent(Device device, EventItem event){
		// One line: the IP, the ConstTrap constant name (or the bare number when none matches by
		// identity) and status=<n>.
		LogSnmp.snmpevent.log(device.getPAgent().getIp() + " " + nameOf(ConstTrap.class, event.getTrapid())
				+ " status=" + event.getStatus());
	}

	/**
	 * Synchronized, so two threads never interleave map updates or rewrites of the same file.
	 */
	private synchronized void write(Device device, Integer key, Object value){
		String ip = device.getPAgent().getIp();
		Map map = (Map)values.get(ip);
		if (map == null){
			map = new TreeMap();
			values.put(ip, map);
		}
		// A key with no matching constant is stored under its number as text; a null value becomes
		// the text "null".
		map.put(nameOf(ConstSnmpData.class, key), String.valueOf(value));

		dir.mkdirs();
		// The file is truncated and rewritten in full, so an earlier value stays in it only
		// because it stays in the map.
		try (FileWriter w = new FileWriter(new File(dir, ip + ".txt"))){
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()){
				Map.Entry e = (Map.Entry)it.next();
				w.write(e.getKey() + "=" + e.getValue() + System.lineSeparator());
			}
		}catch(IOException e){
			// A failed write is only printed; the map keeps the new value, and the next write to
			// this device rewrites the whole file again.
			Debug.out.println(e.toString());
		}
	}

	/**
	 * The name of the constant in c that is this very object, e.g. "DATA_INVOLTR".
	 */
	static String nameOf(Class c, Object value){
		Field[] fields = c.getFields();
		for (int i = 0; i < fields.length; i++){
			try{
				// Identity, not equals: an Integer of the same value but a different object does
				// not match and falls through to the number below. getFields sees only public
				// fields, inherited ones included.
				if (fields[i].get(null) == value) return fields[i].getName();
			}catch(IllegalAccessException e){
			}
		}
		return String.valueOf(value);
	}
}
