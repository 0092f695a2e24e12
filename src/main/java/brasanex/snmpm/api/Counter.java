/*
 * Threads add elapsed milliseconds to a running total.
 */
package brasanex.snmpm.api;

/**
 * Progress: milliseconds passed against the expected total.
 */
public class Counter {
	private long total;
	private long passed;

	public Counter(long total){
		this.total = total;
	}

	public synchronized void add(long ms){
		passed += ms;
	}

	/**
	 * 0..100
	 */
	public synchronized int getPercent(){
		if (total <= 0 || passed >= total) return 100;
		// Rounds down. For example, 250 passed of 1000 gives 25, and a total of 0 or less counts
		// as 100.
		return (int)(passed * 100 / total);
	}
}
