package brasanex.snmpm.io;

public interface AreaItems {
	/**
	 * Area names in area id order.
	 */
	public String[] getCaptions();
	public int getSelected();
}
