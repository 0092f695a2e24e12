// Stands in for the AdventNet SNMP API; the wire work is handed to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.net.InetAddress;

/**
 *  UDP end points: the remote agent, and the local port/addresses to bind
 */
public class UDPProtocolOptions
{
	InetAddress      remoteAddress;
	private int      remotePort;
	private int      localPort;
	private String[] localAddresses;

	//as InetAddress.getHostAddress() writes it
	public String getRemoteHost()
	{
		return remoteAddress == null ? null : remoteAddress.getHostAddress();
	}

	public void setRemoteAddress(InetAddress remoteAddress)
	{
		this.remoteAddress = remoteAddress;
	}

	public int getRemotePort()
	{
		return remotePort;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	public int getLocalPort()
	{
		return localPort;
	}

	public void setLocalPort(int localPort)
	{
		this.localPort = localPort;
	}

	//null: the wildcard address
	public String[] getLocalAddresses()
	{
		return localAddresses;
	}

	public void setLocalAddresses(String[] localAddresses)
	{
		this.localAddresses = localAddresses;
	}
}
