/*
 * Scratch program: main only prints a line, next to a lock-holding thread class and a helper
 * packing a dotted version into an int.
 */
package brasanex.test;

import brasanex.tool.Strtool;
import brasanex.tool.Tool;

public class Test {
	public static void main(final String[] args) {
		System.out.println("test linux!!!!!");
	}

	static class MyThread extends Thread {
		private Object lock;

		public MyThread(Object lock) {
			this.lock = lock;
		}

		/**
		 * Loops forever and calls Tool.sleep(1000L) while still holding lock, so other users get
		 * lock only between passes.
		 */
		public void run() {
			while (true) {
				synchronized (lock) {
					System.out.println("thread get lock");
					Tool.sleep(1000L);
				}
			}
		}
	}

	/**
	 * 将字符串的版本号转换成整数，便于比较
	 * @param version 版本号字符串
	 * @return int 整数版本号
	 */
	private static int getVerInt(String version) {
		// Needs exactly three parts, else -1. "1.2.3" gives 1000000 + 20000 + 3 = 1020003;
		// ordering holds only while the middle part is below 100 and the last below 10000.
		String[] word = Strtool.split(version, "[.]");
		if (word.length != 3) {
			System.out.println("length=" + word.length);
			return -1;
		} else {
			int iVer = 0;
			try {
				iVer += Integer.parseInt(word[0]) * 100 * 10000;
				iVer += Integer.parseInt(word[1]) * 10000;
				iVer += Integer.parseInt(word[2]);
			} catch (final Exception e) {
				e.printStackTrace();
				return -1;
			}
			return iVer;
		}
	}
}
