/*
 * An INFO-level LogRecord that carries only the given message text.
 */
package brasanex.log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

public class SantRecord extends LogRecord {
	private static final long serialVersionUID = 1L;

	public SantRecord(String mes){
		super(Level.INFO, mes);
	}
}
