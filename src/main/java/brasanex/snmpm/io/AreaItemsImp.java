package brasanex.snmpm.io;

/**
 * Area names from the settings (areas, comma separated); the first is selected.
 */
public class AreaItemsImp implements AreaItems {
	public String[] getCaptions(){
		return Setting.get("areas").split(",");
	}

	public int getSelected(){
		return 0;
	}
}
