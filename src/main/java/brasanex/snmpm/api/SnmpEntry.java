package brasanex.snmpm.api;

/**
 * Address and credentials of one SNMP agent.
 */
public interface SnmpEntry {
	public String getIp();
	public int getSnmpport();
	public int getVersion();
	public String getUsername();
	public byte getLevel();
	public int getAuthtype();
	public String getAuthpassword();
	public String getPrivpassword();
}
