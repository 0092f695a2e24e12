package brasanex.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import brasanex.tool.Strtool;

/**
 * Appends lines to one file; log() puts the time in front of the line, println() writes it as is.
 */
public class SantPrinter {
	private File file;

	SantPrinter(String fileName){
		file = new File(System.getProperty("data.dir", "data"), fileName);
	}

	public void log(String mes){
		println(Strtool.getString(new Date()) + " " + mes);
	}

	public synchronized void println(String mes){
		file.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(file, true)){
			w.write(mes + System.lineSeparator());
		}catch(IOException e){
			Debug.out.println(e.toString());
		}
	}
}
