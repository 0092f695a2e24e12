package brasanex.log;

import java.util.HashMap;
import java.util.Map;

/**
 * One SantPrinter per name, each writing to the file name.log in the data folder (system
 * property data.dir, default "data").
 */
public class DebugLog {
	private static Map printers = new HashMap();

	private DebugLog(){
	}

	public static synchronized SantPrinter getOut(String name){
		SantPrinter out = (SantPrinter)printers.get(name);
		if (out == null){
			out = new SantPrinter(name + ".log");
			printers.put(name, out);
		}
		return out;
	}
}
