/*
 * Passes focus-lost and focus-gained events to the owning DigitalText's this_focusLost and
 * this_focusGained handlers.
 */
package brasanex.snmpm.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class DigitalTextFocusListener extends FocusAdapter {
	
	final DigitalText owner;

	DigitalTextFocusListener(DigitalText owner){this.owner=owner;}
	
	public void focusLost(FocusEvent e){
		owner.this_focusLost(e);
	}
	
	public void focusGained(FocusEvent e){
		owner.this_focusGained(e);
	}
	
}
