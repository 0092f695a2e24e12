/*
 * Builds the search form as a one-column grid. From top to bottom it holds an optional IP-type
 * row, an optional SNMP version row, the area row, the address subpanel, the found and added
 * counts, and a progress bar that starts hidden. There is one SearchPanelV1 per supported IP
 * family, held in ipvs, and picking an IP type swaps the subpanel at position searchIndex.
 * SearchDlg reads input through getSearchData and validData and pushes progress through
 * setSearching, setProgressBarValue and updateSearchData.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import brasanex.log.Debug;
import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.io.AreaItems;
import brasanex.snmpm.io.SearchIO;

public class SearchPanel extends JPanel implements ActionListener{
	private static final long serialVersionUID = 1L;
	
	private static final int LEFT_WIDTH = 120;
	
	private JComboBox boxIpversion,boxVersion,boxArea;
	private SearchPanelV1 searchPanel;

	private JLabel searched = new JLabel();
	private JLabel added = new JLabel();
	private JProgressBar progressBar = new JProgressBar();
	private boolean searching;

	/**
	 * Holds BoxIpItem entries with IPv4 (1) ahead of IPv6 (2). If neither family is supported, an
	 * IPv4 panel is added anyway, so get(0) below always has an entry.
	 */
	private Vector ipvs = new Vector();
	/**
	 * Counts the rows placed above the address subpanel: 1 for the area row, plus one each for the
	 * IP-type and version rows when shown. With both shown it is 3.
	 */
	private int searchIndex = 0;
	
	public SearchPanel(Component parent, SearchIO searchIO){
		if(SnmpTool.supportIpv4())
			ipvs.add(new BoxIpItem(1,new SearchPanelV1(parent,LEFT_WIDTH,false)));
		if(SnmpTool.supportIpv6())
			ipvs.add(new BoxIpItem(2, new SearchPanelV1(parent,LEFT_WIDTH,true)));
		if(ipvs.size() == 0)
			ipvs.add(new BoxIpItem(1, new SearchPanelV1(parent, LEFT_WIDTH, false)));

		searchPanel = ((BoxIpItem)ipvs.get(0)).getPanel();
		
		Dimension dim = progressBar.getPreferredSize();
		dim.width = 280 + GuiTool.getIPv6ExtendWidth();
		progressBar.setPreferredSize(dim);
		progressBar.setVisible(false);
		
		// The four fixed rows are area, address subpanel, device counts and progress bar, plus one
		// per optional row, so with both optional rows there are 6.
		int rows = 4;
		if(ipvs.size() > 1)
			rows ++;
		if(GuiTool.supportV3()) rows ++;
		this.setLayout(new SGridLayoutFix(rows,1,0,4));
		
		JPanel panelIpv = new JPanel();
		panelIpv.setLayout(new SGridLayoutFix(1, 2, LEFT_WIDTH));
		// Built in every case so setSearching can enable or disable it, but added to the form and
		// listened to only when two or more IP types exist.
		boxIpversion = new JComboBox(ipvs);
		panelIpv.add(new JLabel(GuiTool.getCaption("protocol.iptype")));
		panelIpv.add(boxIpversion);
		if(ipvs.size() > 1){
			searchIndex++;
			this.add(panelIpv);
			boxIpversion.addActionListener(this);
		}
		
		JPanel panelV3 = new JPanel();
		panelV3.setLayout(new SGridLayoutFix(1, 2, LEFT_WIDTH));
		String[] items = new String[2];
		items[0] = GuiTool.getCaption("SnmpV1");
		items[1] = GuiTool.getCaption("SnmpV3"); 
		// Also always built; if V3 is not supported it stays at index 0, and getSearchData then
		// sends version 0.
		boxVersion = new JComboBox(items);
		panelV3.add(new JLabel(GuiTool.getCaption("snmp.version")));
		panelV3.add(boxVersion);
		if(GuiTool.supportV3()){
			searchIndex++;
			this.add(panelV3);
		}
		
		JPanel panelArea = new JPanel();
		panelArea.setLayout(new SGridLayoutFix(1, 2, LEFT_WIDTH));
		AreaItems areas =searchIO.getAreas(); 
		boxArea = new JComboBox(areas.getCaptions());
		boxArea.setSelectedIndex(areas.getSelected());
		panelArea.add(new JLabel(GuiTool.getCaption("SNMP_AreaName")));
		panelArea.add(boxArea);
		searchIndex++;
		this.add(panelArea);

		// At this point searchIndex equals the component count, so this appends. The index matters
		// when actionPerformed re-inserts a subpanel.
		this.add(searchPanel,searchIndex);

		JPanel panelDevice = new JPanel();
		panelDevice.setLayout(new SGridLayoutFix(2, 2, LEFT_WIDTH));
		panelDevice.add(new JLabel(GuiTool.getCaption("found.device")));
		panelDevice.add(searched);
		panelDevice.add(new JLabel(GuiTool.getCaption("added.device")));
		panelDevice.add(added);
		this.add(panelDevice);
		
		this.add(progressBar);
	}

	/**
	 * Does nothing if the visibility is unchanged. Hiding the bar resets it to 0, so the next
	 * search starts from an empty bar.
	 */
	public void setProgressBarVisible(boolean visible){
		boolean v = progressBar.isVisible();
		if(visible == v) return;
		if(!visible) progressBar.setValue(0);
		progressBar.setVisible(visible);
	}
	
	public void setProgressBarValue(int value){
		progressBar.setValue(value);
	}
	
	/**
	 * Repeated calls with the same state are ignored; otherwise the combos, the subpanel and the
	 * progress bar are switched together.
	 */
	public void setSearching(boolean searching){
		if(this.searching == searching) return;
		this.searching = searching;
		
		boxIpversion.setEnabled(!this.searching);
		boxVersion.setEnabled(!this.searching);
		boxArea.setEnabled(!this.searching);
		searchPanel.setSearching(this.searching);
		setProgressBarVisible(this.searching);
		this.repaint();
		this.revalidate();
	}
	
	public void getSearchData(SearchData searchData){
		// Index 0 maps to version 0 and any other index to 3. The area id sent is the combo's
		// selected index.
		int index = boxVersion.getSelectedIndex();
		if(index == 0)
			searchData.setVersion(0);
		else
			searchData.setVersion(3);

		int areaid = boxArea.getSelectedIndex();
		Debug.out.println("!!!!areaid=" + areaid);
		searchData.setUpsareaid(areaid);
		searchPanel.fillSearchData(searchData);
	}
	
	public void updateSearchData(SearchData searchData){
		searched.setText(String.valueOf(searchData.getUpsnum()));
		added.setText(String.valueOf(searchData.getUpsadd()));
	}
	
	public boolean validData(){
		return searchPanel.validData();
	}

	/**
	 * Removing and re-adding at searchIndex keeps the subpanel in the same row. The panel swapped
	 * out keeps its typed values for when the user switches back.
	 */
	public void actionPerformed(ActionEvent e) {
		BoxIpItem item = (BoxIpItem)boxIpversion.getSelectedItem();
		SearchPanelV1 nPanel = item.getPanel();
		if(searchPanel == nPanel) return;
		
		searchPanel.setVisible(false);
		this.remove(searchPanel);
		searchPanel = nPanel;
		searchPanel.setVisible(true);
		this.add(searchPanel,searchIndex);
		this.validate();
		this.repaint();
	}
}
