package brasanex.snmpm.api;

/**
 * One searched address with the search's port, version and communities (community = authpassword).
 * The search carries no v3 user, so username, level and authtype are unset.
 */
public class SearchSnmpEntry implements SnmpEntry {
	private String ip;
	private SearchData sdata;

	public SearchSnmpEntry(String ip, SearchData sdata){
		this.ip = ip;
		this.sdata = sdata;
	}

	public String getIp(){return ip;}
	public int getSnmpport(){return sdata.getSnmpport();}
	public int getVersion(){return sdata.getVersion();}
	public String getUsername(){return null;}
	public byte getLevel(){return 0;}
	public int getAuthtype(){return 0;}
	public String getAuthpassword(){return sdata.getAuthpassword();}
	public String getPrivpassword(){return sdata.getPrivpassword();}
}
