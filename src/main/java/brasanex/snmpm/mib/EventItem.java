/*
 * One device event: a ConstTrap id, a status that defaults to 0, and the creation time in
 * milliseconds.
 */
package brasanex.snmpm.mib;

public class EventItem {
	private Integer trapid;
	private int status;
	/**
	 * Taken when the object is built, not when the event is handled.
	 */
	private long eventTime = System.currentTimeMillis();

	public EventItem(Integer trapid){
		this.trapid = trapid;
	}

	public EventItem(Integer trapid, int status){
		this.trapid = trapid;
		this.status = status;
	}

	public Integer getTrapid(){
		return trapid;
	}

	public int getStatus(){
		return status;
	}

	public void setStatus(int status){
		this.status = status;
	}

	public long getEventTime(){
		return eventTime;
	}
}
