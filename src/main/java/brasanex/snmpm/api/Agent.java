/*
 * Holds one SNMP agent's connection settings (address, port, version, user, security level, auth
 * type and passwords) together with its MibVendor and the Device that polls it. The constructor
 * copies the settings from another SnmpEntry and then builds the Device, which reads the vendor
 * back from this agent.
 */
package brasanex.snmpm.api;

import brasanex.snmpm.mib.MibVendor;

public class Agent implements SnmpEntry{
	/**
	 * Maximum stored description length; setDescript cuts longer text to this many characters.
	 */
	public static final int DESCRIPT_LEN = 60;

	//SnmpEntry begin
	private String macaddr="";
	private String ip;
	private int typeid;
	private boolean active=true ;
	private int snmpport ;
	private int version;
	private String username ;
	private byte level ;
	private int authtype;
	private String authpassword;
	private String privpassword;
	//SnmpEntry end
	private String descript;
	
	private Device device;
	private MibVendor vendor;
	
	/**
	 * The vendor must be assigned before the Device is built, because the Device constructor reads
	 * getVendor() to create its OID request sets; with the order swapped it would get a null
	 * vendor.
	 */
	public Agent(SnmpEntry agent,MibVendor vendor,boolean searched){
		copyEntry(agent) ;
		this.vendor = vendor;
		this.device = new Device(this,searched) ;
	}

	public Device getDevice(){
		return device ;
	}
	public void setDevice(Device device){
		this.device = device;
	}
	public MibVendor getVendor(){
		return vendor ;
	}
	public void setVendor(MibVendor vendor){
		this.vendor = vendor ;
	}
	
	public void initConnectLost(){
		device.initConnectLost() ;
	}

	/**
	 * Copies only the connection and credential fields; macaddr, typeid, active and descript keep
	 * their current values.
	 */
	public void copyEntry(SnmpEntry agent){
		ip = agent.getIp() ;
		snmpport = agent.getSnmpport() ;
		version = agent.getVersion() ;
		username = agent.getUsername() ;
		level = agent.getLevel() ;
		authtype = agent.getAuthtype() ;
		authpassword = agent.getAuthpassword() ;
		privpassword = agent.getPrivpassword() ;
	}
	
	//SnmpEntry begin
	public String getMacaddr(){return macaddr ;}
	/**
	 * Null becomes the empty string, so getMacaddr never returns null.
	 */
	public void setMacaddr(String macaddr){
		if (macaddr == null) macaddr = "" ;
		this.macaddr = macaddr;
	}
	public String getIp(){return ip ;}
	public void setIp(String ip){this.ip = ip;}
	public int getTypeid(){return typeid ;}
	public void setTypeid(int typeid){this.typeid = typeid;}
	public boolean getActive(){return active ;}
	public void setActive(boolean active){this.active = active;}
	public int getVersion(){return version ;}
	public void setVersion(int version){this.version = version ;}
	public String getUsername(){return username ;}
	public void setUsername(String username){this.username = username;}
	public byte getLevel(){return level;}
	public void setLevel(byte level){this.level = level;}
	public int getAuthtype(){return authtype ;}
	public void setAuthtype(int authtype){this.authtype = authtype;}
	public String getAuthpassword(){return authpassword ;}
	public void setAuthpassword(String authpassword){this.authpassword = authpassword;}
	public String getPrivpassword(){return privpassword ;}
	public void setPrivpassword(String privpassword){this.privpassword = privpassword;}
	//SnmpEntry end
	
	public String getDescript(){ return descript ;}
	/**
	 * A null argument is ignored and the previous description kept; a 75-character text, for
	 * example, is stored as its first 60 characters.
	 */
	public void setDescript(String descript){
		if (descript == null) return ;
		if (descript.length() > DESCRIPT_LEN)
			this.descript = descript.substring(0, DESCRIPT_LEN);
		else this.descript = descript;
	}
	public int getSnmpport(){ return snmpport ;}
	public void setSnmpport(int snmpport){this.snmpport = snmpport;}
	
}
