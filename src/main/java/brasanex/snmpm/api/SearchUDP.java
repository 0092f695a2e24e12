/*
 * Sends a "<SCAN_REQUEST/>" UDP datagram to one IP, to every IP of a RangeIP, or to the IP of
 * every agent in AgentBuffer, and collects the answers. Both public send methods call connect()
 * first, which binds the socket and starts a Receiver thread on it; sendIp() relies on that socket
 * existing. The Receiver shares the running flag, the socket and recBuf with this object, and
 * passes a reply to the listener only if it contains both "<SCAN" and "macAddress". The listener
 * also gets progress ticks through passedMilliSeconds, which the caller can compare with
 * getSendMilliSeconds().
 */
package brasanex.snmpm.api;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;

import brasanex.log.Debug;
import brasanex.snmp.SnmpTool;
import brasanex.tool.Tool;

/**  UDP扫描一些IP地址 逻辑
 *    new SearchUDP -> connect -> connectAndSendPDU -> Receiver.receive -> listener.receivedUDP
 *    反向搜索
 *      new SearchUDP -> connect -> connectAndGetMac -> Receiver.receive(获取MAC信息) -> listener.receivedUDP
 */
public class SearchUDP 
{
	private final String  STRING_SEND = "<SCAN_REQUEST/>";   //发送的内容
	/**
	 * The match uses a case-sensitive indexOf, so the marker may appear anywhere in the reply.
	 */
	private final String  STRING_NMC  = "<SCAN";     //返回内容特征串
	private static final String STRING_MACADDR = "macAddress"; //MAC地址的关键字
	private DatagramSocket      socket;
	/**
	 * Set by connect() and cleared by close(); the Receiver loop keeps running only while this is
	 * true.
	 */
	private boolean   		    running; //=socket!=null      
	private int  localPort  = 3369;  //本地端口
	private RangeIP  			remoteIps; //远端的IP范围
	private String				remoteIp;  //远端的一个IP
	private int  remotePort = 4679; //远端的端口
	private int  recBufLen  = 256;
    /**
     * The Receiver reads every reply into this one buffer, so a datagram longer than recBufLen is
     * cut to 256 bytes and text past that point, such as a late macAddress, is lost.
     */
    private byte[] recBuf   = new byte[recBufLen]; //返回内容接收buffers

    private SearchUDPListener   listener;

	public SearchUDP(RangeIP ips)
	{
		remoteIps= ips;
	}

	public SearchUDP(String ip)
	{
		remoteIp = ip;
	}

	public void addSearchUDPListener(SearchUDPListener l)
	{
		listener = l;
	}

	public void removeSearchUDPListener(SearchUDPListener l)
	{
		// The argument is ignored: whichever listener is set gets cleared.
		listener = null;
	}

	//创建 收发数据的UDPSocket
	private boolean connect() throws Exception
	{
		// A second call reuses the open socket and the Receiver already running on it.
		if (running) {
			return true;
		}
		InetAddress address;
		int  pcCount = 3;
		for (int i=0; i<pcCount; i++) {
			try {
				close();
				if (SnmpTool.supportIpv6()) {
					address = InetAddress.getByName("::0");
				} else {
					address = SnmpTool.getLocalIpv4();
				}
				if (address instanceof Inet6Address) {
					Debug.out.println("This PC-OS support IPv6!!!!!!");
				}
				// localPort accumulates across tries: 3369 on the first, 3369+7=3376 on the
				// second, 3376+14=3390 on the third.
				localPort += i*7; //不同的端口
				socket = new DatagramSocket(localPort, address);
				running = true; 
				Receiver re = new Receiver(this, socket);
				re.start();
				// Only reports 2000 ms of progress to the listener; it does not sleep.
				passedMilliSeconds(2000); //extra 2sec
				return true;
			} catch(Exception e) {
				close();
			    // Failures on the first two tries are swallowed so another port is tried; the
			    // third failure is rethrown to the caller.
			    if (i>1) {
				    throw e;
				}
			} 
		}
		return false;
	}

	//关闭UDPSocket
	public synchronized void close()
	{
		if (socket != null) {
			try{
				// running is cleared before the socket closes, so when the Receiver's blocked
				// receive fails on the closed socket, its loop sees false and ends.
				running = false;
				socket.close();
			} catch(Exception e) {
			} finally {
				socket = null;
			}
		}
	}


    public String toString() 
    {
		return new StringBuffer("local port=").append(localPort)
			   .append(", remote port=").append(remotePort).toString();
	}


	private void passedMilliSeconds(int millisec)
	{
		if (listener != null) {
			listener.passedMilliSeconds(millisec);
		}
	}


	public long getSendMilliSeconds()
	{
		long millisec;
		
		// Example for 100 IPs: 2000 + 100*5 + 200 + 2000 = 4700 ms; with a single IP the range
		// term is skipped, giving 4200 ms.
		millisec = 2*1000;  //开始时等待：进程结束前的等待：最后多给一点时间
		if (remoteIps != null) {
			millisec+= remoteIps.getIpCount() * 5L;
		}
		millisec += 200;
		//再加2秒钟的时间 
		millisec += 2*1000;
		return millisec;
	}


	//往所有的IP发送扫描请求
	public void connectAndSendPDU() throws Exception
	{        
		byte[]  buf;
		buf       = STRING_SEND.getBytes();
		try{
			connect();
			if (remoteIp != null)
			{
				sendIp(remoteIp, buf);
				Debug.out.println("send UDP packet ip = "+remoteIp);
			}
			else if (remoteIps != null)
			{
				int  total = 0;
				String ip;
				while ((ip = remoteIps.nextIP()) != null)
				{
					sendIp(ip, buf);
					total++;
					// Pauses 100 ms after every 20 datagrams, and reports 1000 ms of progress
					// after every 200, to spread large ranges over time.
					if (total % 20 == 0) {
						Tool.sleep(100L);
					}
					if (total % 200 == 0) {
						passedMilliSeconds(1000);
					}
				}
				Debug.out.println("send UDP packet count="+total);
			}
		} catch(Exception e) {
			throw e;
		}

		// Gives the Receiver time to collect late replies before returning; connectAndGetMac has
		// no such wait after its sends.
		Tool.sleep(2500L);
		passedMilliSeconds(2000);
	}

	//反向搜索MAC地址：
	//往 AgentBuffer内存中所有设备的IP发送扫描请求
	public void connectAndGetMac() throws  Exception
	{        
		byte[]  buf;
		int     total = 0;
		buf       = STRING_SEND.getBytes();
		try{
			connect();
			Collection  agents= AgentBuffer.instance().getAgents();
			Iterator    it    = agents.iterator();
			String      ip;
			while (it.hasNext())
			{
				Agent   agent = (Agent)it.next();
				ip         = agent.getIp();	
				sendIp(ip, buf);
				total++;
				if (total % 20 == 0) {
					Tool.sleep(100L);
				}
				if (total % 200 == 0) {
					passedMilliSeconds(1000);
				}

			}
		} catch (Exception e) {
			throw e;
	    }
	}

	//往一个IP发送UDP包
	private void sendIp(String ip, byte[] buf) throws UnknownHostException,IOException
	{
			try { 
				// Any failure for one IP is logged here and not thrown, so a bad address does not
				// stop the loop over the rest.
				InetAddress hostIP = InetAddress.getByName(SnmpTool.getScopeIp(ip));
				DatagramPacket p= new DatagramPacket(buf, buf.length, hostIP, remotePort);
				Debug.out.println("search local ip="+socket.getLocalAddress()
					+", local port="+socket.getLocalPort());
				socket.send(p);
			} catch(Exception e) {
			   	LogSnmp.log().log(LogSnmp.message(e));
   		   }
	}


	//接收UDP包内容
	//将符合要求的ip和内容回调
	static class Receiver extends Thread 
	{
		final SearchUDP  outer;
	    private DatagramSocket socket;

	    public Receiver(SearchUDP udp, DatagramSocket socket) 
		{
			outer = udp;
			this.socket = socket;
	    }

	    public void run() 
		{
			String      ip;
			DatagramPacket  packet;
			String      value;
			InetAddress     address;
			// One packet over recBuf is reused for every receive; value is copied out into a
			// String before the next receive overwrites the buffer.
			packet = new DatagramPacket(outer.recBuf, outer.recBufLen);
			while(outer.running) 
			{
				try{
					// Exceptions here, including the one raised when close() shuts the socket, are
					// swallowed and the loop re-checks running.
					socket.receive(packet);
					address = packet.getAddress();
					if (address == null) {
						continue;
					}
					if (packet.getLength() <= 0) {
						continue;
					}
					ip    = address.getHostAddress();
					value = new String(outer.recBuf, 0, packet.getLength());
					Debug.out.println("receive packet="+value 
								+ ", address=" + ip
								+ ", port="+packet.getPort()
								+ "::"+outer.listener);
					if (value.indexOf(outer.STRING_NMC) < 0) {
						continue;
					}
					if (value.indexOf(SearchUDP.STRING_MACADDR) < 0) {
						continue;
					} 
					if (outer.listener != null) {
						outer.listener.receivedUDP(ip, value);
					}
				} catch (Exception e) {
				}
			}
			Debug.out.println("UDP receiver over!!!");
		}
	}


	//获取<scan_resp内容 <macAddress>为特殊字符串
	public static String getMacaddr(String value)
	{
		String macaddr = "";
		if (value == null) {
			return macaddr;
		}
		int	macPos = value.indexOf(STRING_MACADDR);
		if (macPos <= 0) {
			return macaddr;
		}
		// The value starts 2 characters past the key, e.g. for `macAddress="AB"` it skips `="`,
		// then stops at the next quote, giving "AB"; a key at index 0, a missing key or an empty
		// quoted value all give "".
		int pos = macPos + STRING_MACADDR.length() + 2;
		String temp = value.substring(pos);
		int endPos = temp.indexOf("\"");
		if (endPos <= 0) {
			return macaddr;
		}
		macaddr = temp.substring(0, endPos);
		return macaddr;
	}

	public static void main(String[] args)
	{  
		try {
			long start = System.currentTimeMillis(); 
			 SearchUDP searchUDP = new SearchUDP(args.length > 0 ? args[0] : "127.0.0.1");
			 searchUDP.connectAndSendPDU();
			 System.out.println("time="+(System.currentTimeMillis()-start));
		} catch(Exception e) { 
		     e.printStackTrace();
		}
		System.out.println("Client main over");
		// The Receiver thread is still blocked in receive, so the JVM is ended explicitly.
		System.exit(0);
	}

}
