/*
 * Captions are read once from caption_en.properties through Setting.load, and the mnemonic
 * argument is ignored; the OS checks test the start of os.name.
 */
package brasanex.snmpm.io;

import java.util.Properties;

/**
 * English captions from caption_en.properties; an unknown id is shown as it is.
 */
public class CaptionImp implements Caption {
	private Properties captions = Setting.load("/caption_en.properties");
	private String os = System.getProperty("os.name");

	public String getCaption(String capid){
		return captions.getProperty(capid, capid);
	}

	public String getCaption(String capid, char newMnemonic){
		return getCaption(capid);
	}

	public int getLanguage(){
		// Parsed on every call, so a missing or non-numeric language setting throws here.
		return Setting.getInt("language");
	}

	public boolean isWin(){
		return os.startsWith("Windows");
	}

	public boolean isLinux(){
		return os.startsWith("Linux");
	}
}
