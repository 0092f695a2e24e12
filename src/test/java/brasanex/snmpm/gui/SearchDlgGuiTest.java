/*
 * Drives the search dialogs on a real display. Any call that may open a modal dialog runs on a
 * one-thread pool, so the test thread can find the shown JDialog, read it and dispose it, and the
 * disposal lets the blocked call return. After each test every window is disposed and the pool is
 * shut down.
 */
package brasanex.snmpm.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import brasanex.snmpm.io.SearchIOImp;
import brasanex.snmpm.rmi.SearchUpsImp;

/**
 * The dialog parts under a display (Xvfb on a machine without a screen).
 */
public class SearchDlgGuiTest {
	/**
	 * One worker is enough, since a call blocked in a modal dialog must not hold the test thread.
	 */
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows()) w.dispose();
		pool.shutdownNow();
	}

	/**
	 * The modal dialog that the running call shows, or null when the call ends without one.
	 */
	private static JDialog shown(Future<?> call) throws Exception {
		// Polls up to 50 times, 100 ms apart, which is about five seconds, and returns the first
		// showing JDialog.
		for (int i = 0; i < 50 && !call.isDone(); i++) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) return (JDialog)w;
			}
			Thread.sleep(100);
		}
		assertTrue("neither ended nor showed a dialog", call.isDone());
		return null;
	}

	/**
	 * Depth-first search for the first component of the type, or null when there is none.
	 */
	private static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return child;
			if (child instanceof Container) {
				Component found = find((Container)child, type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * validData's message for these fields, or null when it accepts them.
	 */
	private String refusal(String start4, String end4, String port) throws Exception {
		// The editors and the port field are found by child index (1, 3 and 5), so any change to
		// the panel layout breaks these casts.
		SearchPanelV1 panel = new SearchPanelV1(null, 120, false);
		IPAddressEditor start = (IPAddressEditor)panel.getComponent(1);
		IPAddressEditor end = (IPAddressEditor)panel.getComponent(3);
		start.digitalText1.setText("127");
		start.digitalText2.setText("0");
		start.digitalText3.setText("0");
		start.digitalText4.setText(start4);
		end.digitalText1.setText("127");
		end.digitalText2.setText("0");
		end.digitalText3.setText("0");
		end.digitalText4.setText(end4);
		((JTextField)panel.getComponent(5)).setText(port);
		Future<Boolean> valid = pool.submit(panel::validData);
		JDialog dlg = shown(valid);
		if (dlg == null) {
			assertTrue(valid.get());
			return null;
		}
		// The option pane's message is the text key shown; disposing the dialog unblocks
		// validData, which must then return false.
		String message = (String)((JOptionPane)find(dlg.getContentPane(), JOptionPane.class)).getMessage();
		dlg.dispose();
		assertFalse(valid.get());
		return message;
	}

	@Test
	public void badStartEndOrPortIsRefused() throws Exception {
		// An empty last octet, an end below the start, and port 70000 each give their own key.
		assertNull(refusal("1", "10", "161"));
		assertEquals("invalid.ip", refusal("", "10", "161"));
		assertEquals("endip.less.startip", refusal("5", "2", "161"));
		assertEquals("invalid.port", refusal("1", "10", "70000"));
	}

	@Test
	public void snmpDisabledCardsAreListedWhenTheSearchCompletes() throws Exception {
		SearchDlg dlg = new SearchDlg((Frame)null, "search", new SearchIOImp(new SearchUpsImp()));
		dlg.getSearchData().setDisableIp("127.0.0.4,127.0.0.8");
		// Without a listener, fireSearchCompleted ends without showing the list.
		assertNull("no list without a listener", shown(pool.submit(dlg::fireSearchCompleted)));

		String[] heard = new String[1];
		dlg.setSearchCompletedListener(e -> heard[0] = e.getActionCommand());
		// With a listener set, the listener hears "searchCompleted" and a ShowIpDlg lists both
		// disabled addresses in the order given.
		JDialog list = shown(pool.submit(dlg::fireSearchCompleted));
		assertTrue(list instanceof ShowIpDlg);
		assertEquals("searchCompleted", heard[0]);
		JList ips = (JList)find(list.getContentPane(), JList.class);
		assertEquals(2, ips.getModel().getSize());
		assertEquals("127.0.0.4", ips.getModel().getElementAt(0));
	}
}
