package brasanex.snmpm.io;

import java.io.InputStream;
import java.util.Properties;

/**
 * The settings file snmpm.properties on the class path; a system property of the same name wins.
 */
public class Setting {
	private static Properties props = load("/snmpm.properties");

	private Setting(){
	}

	static Properties load(String resource){
		Properties p = new Properties();
		try (InputStream in = Setting.class.getResourceAsStream(resource)){
			p.load(in);
		}catch(Exception e){
			throw new IllegalStateException("cannot read " + resource, e);
		}
		return p;
	}

	public static String get(String key){
		return System.getProperty(key, props.getProperty(key));
	}

	public static int getInt(String key){
		return Integer.parseInt(get(key).trim());
	}
}
