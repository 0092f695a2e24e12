/*
 * Passes resize events to the owning IPAddressEditor's this_componentResized handler. Other
 * component events keep ComponentAdapter's empty defaults.
 */
package brasanex.snmpm.gui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class IPAddressEditorComponentListener extends ComponentAdapter {
	
	final IPAddressEditor owner;

	IPAddressEditorComponentListener(IPAddressEditor owner){this.owner=owner;}
	
	public void componentResized(ComponentEvent e) {
		owner.this_componentResized(e);
	}
}
