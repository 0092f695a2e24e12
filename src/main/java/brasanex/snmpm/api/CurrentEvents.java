/*
 * Keeps the latest EventItem per trap id; adding one whose id is already present replaces the
 * older one.
 */
package brasanex.snmpm.api;

import java.util.HashMap;
import java.util.Map;

import brasanex.snmpm.mib.EventItem;

public class CurrentEvents {

	private Map map	= new HashMap();

	public EventItem getEvent(Integer trapid){
		return (EventItem)map.get(trapid);
	}
	public void remove(Integer trapid){
		map.remove(trapid);
	}
	public void add(EventItem event){
		map.put(event.getTrapid(), event);
	}
	public void clear(){
		map.clear();
	}

}
