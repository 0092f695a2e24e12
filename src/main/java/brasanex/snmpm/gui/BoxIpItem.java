package brasanex.snmpm.gui;

/**
 * Item of the IP type combo: type 1 is IPv4, type 2 is IPv6. toString gives the caption shown
 * in the combo.
 */
public class BoxIpItem{
	
	private int type;
	private SearchPanelV1 panel;

	public BoxIpItem(int type, SearchPanelV1 panel){
		this.type = type;
		this.panel = panel;
	}
	
	public SearchPanelV1 getPanel(){
		return panel;
	}
	
	public String toString(){
		if(type == 2)
			return GuiTool.getCaption("IPv6");
		return GuiTool.getCaption("IPv4");
	}
}
