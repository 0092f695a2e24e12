package brasanex.snmpm.api;

public interface SearchUDPListener {
	/**
	 * An NMC at ip answered the UDP scan with value.
	 */
	public void receivedUDP(String ip, String value);

	public void passedMilliSeconds(int millisec);
}
