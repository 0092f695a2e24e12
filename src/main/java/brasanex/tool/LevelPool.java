package brasanex.tool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted tasks on n daemon worker threads, in order for n = 1.
 */
public class LevelPool {
	private ExecutorService pool;

	public LevelPool(int n){
		pool = Executors.newFixedThreadPool(n, r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
	}

	public void submit(Runnable task){
		pool.execute(task);
	}
}
