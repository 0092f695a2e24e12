/*
 * Wraps the java.util.logging Logger for a name. Each getLog call returns a new wrapper.
 */
package brasanex.log;

import java.util.logging.Logger;

public class Log {
	private Logger logger;

	private Log(String name){
		logger = Logger.getLogger(name);
	}

	public static Log getLog(String name){
		return new Log(name);
	}

	public Logger log(){
		return logger;
	}
}
