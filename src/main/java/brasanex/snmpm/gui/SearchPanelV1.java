/*
 * Holds the address and community inputs for one IP family. IPv4 uses a start and end editor,
 * while IPv6 uses one address field prefilled with ff02::1. Key listeners keep the end address's
 * first two octets copied from the start address, so an IPv4 range differs only in its last two
 * octets. validData checks the addresses, the range order and the port before SearchPanel asks
 * fillSearchData to copy the values into SearchData. setSearching locks the fields during a
 * search.
 */
package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import brasanex.log.Debug;
import brasanex.snmpm.api.RangeIPv4;
import brasanex.snmpm.api.SearchData;
import brasanex.tool.Tool;

public class SearchPanelV1 extends JPanel{
	private static final long serialVersionUID = 1L;
	private static final String MAX_IP255 = "255";
	
	private IPAddressEditor startip = new IPAddressEditor();
	private IPAddressEditor endip = new IPAddressEditor();
	private IPv6Editor startIPv6 = new IPv6Editor();
	
	/**
	 * Port field five wide, defaulting to "161".
	 */
	private JTextField port = new NumericField(5,"161");
	private JTextField authpassword = new StringField("public",8);
	/**
	 * This field is laid out only when GuiTool.canWrite is true, yet fillSearchData always copies
	 * it.
	 */
	private JTextField privpassword = new StringField("private",8);
	
	private Component parent;
	private boolean searching;
	/**
	 * Fixed at construction; it decides which editors are laid out, validated and filled.
	 */
	private boolean version6;
	
	public SearchPanelV1(Component parent,int leftWidth,boolean version6){
		this.parent = parent;
		this.version6 = version6;
		
		// Five rows are reserved. IPv4 uses up to start, end, port, read and write; IPv6 uses one
		// fewer because it has no end row.
		this.setLayout(new SGridLayoutFix(5,2,leftWidth));
		if(version6){
			this.add(new JLabel(GuiTool.getCaption("address.ipv6")));
			this.add(startIPv6);
			startIPv6.setText("ff02::1");
		}else{
			this.add(new JLabel(GuiTool.getCaption("startip")));
			startip.addEditKeyListener(new Start4IPKeyListener(this));
			this.add(startip);
			
			this.add(new JLabel(GuiTool.getCaption("endip")));
			// The end address's first two octets stay disabled because Start4IPKeyListener copies
			// them from the start address.
			endip.digitalText1.setEnabled(false);
			endip.digitalText2.setEnabled(false);
			endip.addEditKeyListener(new End4IPKeyListener(this));
			this.add(endip);
		}

		this.add(new JLabel(GuiTool.getCaption("port")));
		this.add(port);
		// When port changes are not allowed the field stays disabled; setSearching also respects
		// this.
		if(!GuiTool.canChangePort()) port.setEnabled(false);
		
	    this.add(new JLabel(GuiTool.getCaption("read.community")));
	    this.add(authpassword);
	    if(GuiTool.canWrite()){
	    	this.add(new JLabel(GuiTool.getCaption("write.community")));
	    	this.add(privpassword);
	    }
	}

	public boolean getVersion6(){
		return version6;
	}
	
	/**
	 * A null text becomes an empty string; any other text is trimmed.
	 */
	private String getIPv6(){
		String ipv6 = startIPv6.getText();
		if(ipv6 == null){
			ipv6 = "";
		}else{
			ipv6 = ipv6.trim();
		}

		return ipv6;
	}
	
	public void fillSearchData(SearchData searchData){
		// IPv6 searches a single address, so the start and end are both set to it.
		if(version6){
			String ipv6 = getIPv6();
			searchData.setStartip(ipv6);
			searchData.setEndip(ipv6);
		}else{
			searchData.setStartip(startip.getIpAddress());
			searchData.setEndip(endip.getIpAddress());
		}

		searchData.setVersion6(version6);
		searchData.setAuthpassword(authpassword.getText().trim());
		searchData.setPrivpassword(privpassword.getText().trim());
		
		String sport = port.getText().trim();
		// A port that does not parse, which validData lets through, is sent as 161.
		int iport = 161;
		try{
			iport = Integer.valueOf(sport);
		}catch(Exception e){
			e.printStackTrace();
		}
		searchData.setSnmpport(iport);
	}
	
	public boolean validData(){
		// Logs the IPv4 editor values even in IPv6 mode.
		Debug.out.println(startip.getIpAddress() + "," + endip.getIpAddress());
		
		//ipv6
		if(version6){
			String ipv6 = getIPv6();
			if(!Tool.validIPv6(ipv6)){
				Tool.showMessage(parent, GuiTool.getCaption("invalid.ip"), GuiTool.getCaption("search.device.title"));
				startIPv6.requestFocus();
				return false;
			}
		}else{
			// Both addresses must be valid, and RangeIPv4 must count at least one address between
			// them. A count of zero is reported as the end being lower than the start.
			String sIp = startip.getIpAddress();
			String eIp = endip.getIpAddress();

			if(!Tool.validIP(sIp)){
				Tool.showMessage(parent,
						GuiTool.getCaption("invalid.ip"),
						GuiTool.getCaption("search.device.title"));
				startip.digitalText4.requestFocus();
				return false;
			}

			if(!Tool.validIP(eIp)){
				Tool.showMessage(parent,
						GuiTool.getCaption("invalid.ip"),
						GuiTool.getCaption("search.device.title"));
				endip.digitalText4.requestFocus();
				return false;
			}
			RangeIPv4 range = new RangeIPv4(sIp,eIp);
			if(range.getIpCount() == 0){
				Tool.showMessage(parent,
						GuiTool.getCaption("endip.less.startip"),
						GuiTool.getCaption("search.device.title"));
				startip.digitalText4.requestFocus();
				return false;
			}
		}
		
		// A parsed port must lie in 1..65535, so "0" and "70000" are rejected and focus goes to
		// the field. Text that does not parse still returns true.
		String strPort = port.getText().trim();
		try{
			int iport = Integer.parseInt(strPort);
			if(iport < 1 || iport > 65535){
				Tool.showMessage(parent,
						GuiTool.getCaption("invalid.port"),
						GuiTool.getCaption("search.device.title"));
				port.requestFocus();
				return false;
			}
			return true;
		}catch(Exception e){
			return true;
		}
		
	}
	
    /**
     * Repeated calls with the same state are ignored. Both families' editors are toggled whatever
     * version6 is. The end address's first two octets are left alone and stay disabled.
     */
    public void setSearching(boolean searching){
    	if(this.searching == searching) return;
    	this.searching = searching;
    	
    	boolean enabled = true;
    	if(this.searching) enabled = false;

    	startIPv6.setEnabled(enabled);
    	
    	startip.digitalText1.setEnabled(enabled);
    	startip.digitalText2.setEnabled(enabled);
    	startip.digitalText3.setEnabled(enabled);
    	startip.digitalText4.setEnabled(enabled);

    	endip.digitalText3.setEnabled(enabled);
    	endip.digitalText4.setEnabled(enabled);
    	
    	if(GuiTool.canChangePort()) port.setEnabled(enabled);
    	authpassword.setEnabled(enabled);
    	privpassword.setEnabled(enabled);
    	this.repaint();
    	this.revalidate();
    }

	private static class Start4IPKeyListener extends KeyAdapter{
		final SearchPanelV1 panel;
		private Start4IPKeyListener(SearchPanelV1 v){
			panel = v;
		}
		
        public void keyReleased(KeyEvent e) {
        	if(e.getKeyCode() == KeyEvent.VK_EQUALS
        		|| e.getKeyCode() == KeyEvent.VK_ADD){
        		String ip = panel.startip.getIpAddress();
        		if (Tool.validIP(ip)) {
        			panel.endip.digitalText3.setText(panel.startip.digitalText3.getText());
        			panel.endip.digitalText4.setText(panel.startip.digitalText4.getText());
        			panel.endip.digitalText4.requestFocus();
        			panel.endip.digitalText4.selectAll();
        		}
        		return;
        	}

			panel.endip.digitalText1.setText(panel.startip.digitalText1.getText());
			panel.endip.digitalText2.setText(panel.startip.digitalText2.getText());
			if(MAX_IP255.equals(panel.startip.digitalText1.getText())
				&& MAX_IP255.equals(panel.startip.digitalText2.getText())
				&& MAX_IP255.equals(panel.startip.digitalText3.getText())
				&& MAX_IP255.equals(panel.startip.digitalText4.getText())){
				panel.endip.digitalText3.setText(MAX_IP255);
				panel.endip.digitalText4.setText(MAX_IP255);
			}
        }
	}
	
	private static class End4IPKeyListener extends KeyAdapter{
        final SearchPanelV1 panel;
        private End4IPKeyListener(SearchPanelV1 v){
                panel = v;
        }

        public void keyReleased(KeyEvent e) {
                if (MAX_IP255.equals(panel.startip.digitalText1.getText())
                                && MAX_IP255.equals(panel.startip.digitalText2.getText())
                                && MAX_IP255.equals(panel.startip.digitalText3.getText())
                                && MAX_IP255.equals(panel.startip.digitalText4.getText())) {
                        panel.endip.digitalText3.setText(MAX_IP255);
                        panel.endip.digitalText4.setText(MAX_IP255);
                }
        }
	}
}
