/*
 * Static helpers for GUI code. Text and platform queries go to one shared Caption installed
 * through setCaption. Without one, they fall back: the caption id comes back unchanged, the
 * language is 3, isWin is true only in debug mode, and isLinux is false. GuiTool also centres
 * windows on screen and binds Enter and Escape to panel actions. The V3, port and write switches
 * always return false.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import brasanex.log.Debug;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.io.Caption;
import brasanex.tool.Tool;

public class GuiTool{
	
	/**
	 * Shared by every caller and null until setCaption runs, so results depend on whether setup
	 * has happened yet.
	 */
	private static Caption caption;

	private GuiTool(){
	}
	
	public static void setCaption(Caption c){
		caption=c;
	}

	public static Point getScreenLocation(final int w,final int h){
		
		final Point p=new Point();
		
		final Dimension d=Toolkit.getDefaultToolkit().getScreenSize();		
		// Example: a 400x300 window on a 1920x1080 screen gets (760, 390). A window larger than
		// the screen gets negative coordinates.
		p.x=(d.width-w)/2;
		p.y=(d.height-h)/2;
		return p;
	}

	public static String getCaption(final String capid, final char newMnemonic) {
		if (caption!=null){
			return caption.getCaption(capid, newMnemonic);	
		}
		return capid;
	}	

	public static String getCaption(String capid) {
		if (caption!=null){
			return caption.getCaption(capid);			
		}
		return capid;
	}
	
	public static int getLanguage(){
		if (caption!=null){
			return caption.getLanguage();
		}
		return 3;
	}
	
	public static boolean isWin() {
		if (caption!=null){
			return caption.isWin();
		}			
		
		if (Debug.isDebug()) return true;
		
		return false;
   	
    }
	
	public static boolean isLinux(){
		
		if (caption!=null){
			return caption.isLinux();
		}
		
		return false;	
	}	

	public static void showSearchError(Component parent ,Exception e){		
		Tool.showMessage( parent, e.toString(),GuiTool.getCaption( "search.device.title"));    	
	}
	
	public static boolean supportV3(){		
		return false;	
	}
	
	public static boolean canChangePort(){		
		return false;	
	}
	
	public static boolean canWrite(){			
		return false;
	}
	
	public static int getIPv6ExtendWidth(){	
		if (SnmpTool.supportIpv6()){
			// Extra pixels for wider address fields, added only when SnmpTool reports IPv6
			// support.
			return 80;
		}else{
			return 0;
		}		
	}
	
	public static void addEnterAction(JPanel panel,Action enterAction){
		// WHEN_IN_FOCUSED_WINDOW fires Enter anywhere in the panel's window, not only when the
		// panel has focus. The shared key "enterAction" links the input map to the action map.
		InputMap map= panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (map!=null){
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),"enterAction");
		}
		ActionMap actionMap=panel.getActionMap();
		if (actionMap!=null){
			actionMap.put("enterAction",enterAction);
		}			
	}
	
	public static void addEscapeAction(JPanel panel,Action escapeAction){
		InputMap map= panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		if (map!=null){
			// The key "escapAction" must be spelled identically in both maps for Escape to reach
			// the action.
			map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),"escapAction");
		}
		ActionMap actionMap=panel.getActionMap();
		if (actionMap!=null){
			actionMap.put("escapAction",escapeAction);
		}			
	}
}
