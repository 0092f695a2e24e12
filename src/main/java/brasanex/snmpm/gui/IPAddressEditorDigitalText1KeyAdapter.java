/*
 * Passes key-release events to the owning IPAddressEditor's digitalText1_keyReleased handler.
 * Press and typed events stay no-ops.
 */
package brasanex.snmpm.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class IPAddressEditorDigitalText1KeyAdapter extends KeyAdapter {
	
	final IPAddressEditor owner;

	IPAddressEditorDigitalText1KeyAdapter(IPAddressEditor owner){this.owner=owner;}
	
	public void keyReleased(KeyEvent e) {
		owner.digitalText1_keyReleased(e);
	}
}
