package brasanex.event;

/**
 * A clear event names the event it clears in relateid; that event names its clear.
 */
public class TrapItem {
	private boolean clear;
	private Integer relateid;

	public TrapItem(boolean clear, Integer relateid){
		this.clear = clear;
		this.relateid = relateid;
	}

	public boolean getClear(){
		return clear;
	}

	public Integer getRelateid(){
		return relateid;
	}
}
