/*
 * Passes key-release events to the owning DigitalText's this_keyReleased handler. Other key events
 * stay no-ops.
 */
package brasanex.snmpm.gui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DigitalTextKeyListener extends KeyAdapter {
	
	final DigitalText owner;

	DigitalTextKeyListener(DigitalText owner){this.owner=owner;}
	
	public void keyReleased(KeyEvent e) {
		owner.this_keyReleased(e);
	}			
}
