/*
 * Reads the debug system property once, at class load, so setting it later changes neither out nor
 * isDebug.
 */
package brasanex.log;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * 调试输出：系统属性 debug=true 时打开，否则 out 什么也不写。
 */
public class Debug {
	private static final boolean debug = Boolean.getBoolean("debug");

	public static final PrintStream out = debug ? System.out : new PrintStream(OutputStream.nullOutputStream());

	private Debug(){
	}

	public static boolean isDebug(){
		return debug;
	}
}
