/*
 * Passes key-release events to the owning IPAddressEditor's digitalText4_keyReleased handler.
 * Press and typed events remain KeyAdapter no-ops.
 */
package brasanex.snmpm.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class IPAddressEditorDigitalText4KeyAdapter extends KeyAdapter {

	final IPAddressEditor owner;

	IPAddressEditorDigitalText4KeyAdapter(IPAddressEditor owner){this.owner=owner;}
	
	public void keyReleased(KeyEvent e) {
		owner.digitalText4_keyReleased(e);
	}    	
		
}
