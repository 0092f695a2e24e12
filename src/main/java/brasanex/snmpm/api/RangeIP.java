package brasanex.snmpm.api;

public interface RangeIP {
	/**
	 * @return the next address, or null after the last
	 */
	public String nextIP();

	public int getIpCount();
}
