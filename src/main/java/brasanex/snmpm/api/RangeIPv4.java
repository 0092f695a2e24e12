package brasanex.snmpm.api;

/**
 * IPv4 addresses from start to end, both included; none when end is below start.
 */
public class RangeIPv4 implements RangeIP {
	private long next;
	private long end;

	public RangeIPv4(String startip, String endip){
		next = toLong(startip);
		end = toLong(endip);
	}

	private static long toLong(String ip){
		String[] parts = ip.split("[.]");
		long value = 0;
		for (int i = 0; i < 4; i++){
			value = value * 256 + Integer.parseInt(parts[i]);
		}
		return value;
	}

	public String nextIP(){
		if (next > end) return null;
		long ip = next++;
		return (ip >> 24) + "." + ((ip >> 16) & 255) + "." + ((ip >> 8) & 255) + "." + (ip & 255);
	}

	public int getIpCount(){
		if (end < next) return 0;
		return (int)(end - next + 1);
	}
}
