/*
 * Looks up display captions by id and reports the language and operating system.
 */
package brasanex.snmpm.io;

public interface Caption {
	public String getCaption(String capid);
	public String getCaption(String capid, char newMnemonic);
	public int getLanguage();
	public boolean isWin();
	public boolean isLinux();
}
