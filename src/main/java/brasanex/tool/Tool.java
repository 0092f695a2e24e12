/*
 * Static helpers for sleeping, Swing message boxes and checking IP address text.
 */
package brasanex.tool;

import java.awt.Component;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.swing.JOptionPane;

public class Tool {
	private Tool(){
	}

	public static void sleep(long ms){
		try{
			// An interrupt ends the sleep early and is swallowed, which leaves the thread's
			// interrupt flag cleared.
			Thread.sleep(ms);
		}catch(InterruptedException e){
		}
	}

	public static void showMessage(Component parent, String msg, String title){
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * @return JOptionPane.OK_OPTION or CANCEL_OPTION
	 */
	public static int showConfirmMessage(Component parent, String msg, String title){
		return JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.OK_CANCEL_OPTION);
	}

	/**
	 * 点分十进制IPv4地址：四段，每段 0..255
	 */
	public static boolean validIP(String ip){
		if (ip == null) return false;
		// Limit -1 keeps trailing empty parts, so "1.2.3.4." splits into five and is rejected
		// instead of passing as four.
		String[] parts = ip.split("[.]", -1);
		if (parts.length != 4) return false;
		for (int i = 0; i < 4; i++){
			// At most three digits are allowed before parsing, so parseInt cannot overflow; "256"
			// fails the range check and "007" passes.
			if (!parts[i].matches("[0-9]{1,3}") || Integer.parseInt(parts[i]) > 255) return false;
		}
		return true;
	}

	/**
	 * IPv6 literal, a %zone allowed.
	 */
	public static boolean validIPv6(String ip){
		if (ip == null || ip.indexOf(':') < 0) return false;
		int pos = ip.indexOf('%');
		String addr = pos >= 0 ? ip.substring(0, pos) : ip;
		// A trailing % with nothing after it fails, and only hex digits, colons and dots may come
		// before the %; the zone itself is not checked.
		if (pos == ip.length() - 1 || !addr.matches("[0-9a-fA-F:.]+")) return false;
		try{
			// Only text that parses to an IPv6 address passes; IPv4 text gives an Inet4Address and
			// false, and any parse error gives false.
			return InetAddress.getByName(addr) instanceof Inet6Address;
		}catch(Exception e){
			return false;
		}
	}
}
