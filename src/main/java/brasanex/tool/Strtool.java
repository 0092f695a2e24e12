/*
 * Static string helpers: date formatting, a null-or-empty test, split and two-digit hex.
 */
package brasanex.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Strtool {
	private Strtool(){
	}

	public static String getString(Date date){
		// A new SimpleDateFormat on each call, since one instance cannot be shared safely between
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static boolean isEmpty(String s){
		return s == null || s.length() == 0;
	}

	public static String[] split(String s, String regex){
		return s.split(regex);
	}

	public static String twoHexString(byte b){
		// Masked to 0..255 first, so the byte -1 prints as FF, not a sign-extended value.
		return String.format("%02X", b & 0xff);
	}
}
