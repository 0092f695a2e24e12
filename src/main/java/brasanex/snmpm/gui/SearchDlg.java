/*
 * Runs one device search in a modal dialog: it reads the settings from a SearchPanel, hands them
 * to SearchIO, and starts a SearchThread that polls progress until the search stops. The dialog
 * owns one SearchData object that the panel fills and the thread reads into, and the thread calls
 * back into updateGui and fireSearchCompleted on this dialog. The searching flag blocks a second
 * start until fireSearchCompleted clears it. The enableClose flag blocks the window's close button
 * while a search runs. Enter starts a search, and Escape either disposes the dialog or asks to
 * cancel.
 */
package brasanex.snmpm.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import brasanex.snmp.SnmpTool;
import brasanex.snmpm.api.SearchData;
import brasanex.snmpm.io.SearchIO;
import brasanex.tool.Tool;

public class SearchDlg extends JDialog{
	private static final long serialVersionUID = 1L;
	/**
	 * Writing search data starts a search and writeCancel stops one; SearchThread reads progress
	 * back through the same object.
	 */
	private SearchIO searchIO;

	//界面
	private JButton btSearch = new FixButton(GuiTool.getCaption("search", 'S'),'S');
	private JButton btCancel = new FixButton(GuiTool.getCaption("cancel", 'C'),'C');
	private JButton btClose = new FixButton(GuiTool.getCaption("close", 'L'),'L');
	
	/**
	 * updateGui clears this while a search runs, and processWindowEvent then drops close requests.
	 */
	private boolean enableClose = true;
		
	/**
	 * The same instance is used for every search: searchUps clears and refills it, and
	 * SearchThread reads into it, so the dialog and the thread see one shared state.
	 */
	private SearchData searchData = new SearchData();
	
	private SearchPanel searchPanel;
	private JPanel south = new JPanel();
	
	/**
	 * May stay null; fireSearchCompleted then skips the listener and the IP list dialog.
	 */
	private ActionListener searchCompleted;
	
	/**
	 * Set only after writeSearchData accepts a search and cleared at the end of
	 * fireSearchCompleted, so repeated Enter presses start at most one thread.
	 */
	private boolean searching;
	
	public SearchDlg(Frame owner, String title, SearchIO searchIO){
		super(owner,title);
		init(searchIO);
	}
	
	public SearchDlg(Dialog parent, String title, SearchIO searchIO){
		super(parent,title);
		init(searchIO);
	}
	
	public void setSearchCompletedListener(ActionListener act){
		searchCompleted = act;
	}

	public SearchData getSearchData(){
		return searchData;
	}
	
	public SearchPanel getSearchPanel() {
		return searchPanel;
	}

	public void setDialogColor(Color color){
		setBackground(color);
		searchPanel.setBackground(color);
		south.setBackground(color);
	}
	
	/**
	 * The panel must exist before jbInit adds it and before its preferred size is read. For
	 * example, a preferred size of 400x300 gives a 420x368 dialog.
	 */
	private void init(SearchIO searchIO){
		searchPanel = new SearchPanel(this, searchIO);
		this.searchIO = searchIO;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		jbInit();

		ActionListener act = new SearchListener();
		btSearch.addActionListener(act);
		btCancel.addActionListener(act);
		btClose.addActionListener(act);

		this.setModal(true);
		
		Dimension dim = searchPanel.getPreferredSize();
		setBoundsEx(dim.width + 20,dim.height + 68); 
		this.setResizable(false);
		
		// No search runs yet; updateGui toggles this button afterwards.
		btCancel.setEnabled(false);
	}

	/**
	 * The position comes from GuiTool.getScreenLocation for the given size; only the size is fixed
	 * here.
	 */
	private void setBoundsEx(int width,int height){
		Point p = GuiTool.getScreenLocation(width, height);
		this.setBounds(p.x,p.y,width,height);
	}
	
	private void jbInit(){
		south.setLayout(new FlowLayout());
		south.add(btSearch);
		south.add(btCancel);
		south.add(btClose);
		
		Container content = this.getContentPane();
		content.setLayout(new BorderLayout());
		content.add(searchPanel,BorderLayout.CENTER);
		content.add(south,BorderLayout.SOUTH);

		// The cast holds because JDialog's default content pane is a JPanel. Enter goes through
		// searchUps, so its busy and validity checks apply, and Escape goes through CloseAction.
		GuiTool.addEnterAction((JPanel)content, new SearchAction(this));
		GuiTool.addEscapeAction((JPanel)content, new CloseAction(this));
	}
	
	/**
	 * Cancel requested or not running counts as idle, which re-enables Search and Close. Any other
	 * state shows getIpper on the progress bar and leaves only Cancel usable. The found and added
	 * counts refresh in both cases. SearchThread calls this on every poll, and cancelSearch calls
	 * it too.
	 */
	public void updateGui(){
		if(searchData.getCancel() == true || searchData.getRunning() == false){
			searchPanel.setSearching(false);
			btSearch.setEnabled(true);
			btCancel.setEnabled(false);
			btClose.setEnabled(true);
			enableClose = true;
		}else{
			searchPanel.setProgressBarValue(searchData.getIpper());
			searchPanel.setSearching(true);

			btSearch.setEnabled(false);
			btCancel.setEnabled(true);
			btClose.setEnabled(false);
			enableClose = false;
		}
		searchPanel.updateSearchData(searchData);
		this.repaint();
		this.validate();
	}
	
	protected void processWindowEvent(WindowEvent e) {
		// Returning early keeps the event from the default handler, so DISPOSE_ON_CLOSE does not
		// act mid-search.
		if (e.getID() == WindowEvent.WINDOW_CLOSING && enableClose == false)
				return;
		super.processWindowEvent(e);
	}
	
	/**
	 * Nothing happens while a search is already running or when the panel rejects its input.
	 */
	private void searchUps(){
		if(searching) return;
		if(searchPanel.validData() == false)
			return;
	    
		// The old values are reset first, then the panel's inputs are copied in, and the run flags
		// are set last.
		searchData.clear();
		searchPanel.getSearchData(searchData);
		searchData.setCancel(false);
		searchData.setComplete(false);
		searchData.setRunning(true);
		searchData.setDisableIp("");
	    try{
	    	boolean searched = searchIO.writeSearchData(searchData);
	    	// When writeSearchData returns false, no thread starts and only a message is shown.
	    	if(searched){
	    		searching = true;
	    		new SearchThread(this,searchIO).start();
	    	}else{
	    		Tool.showMessage(this, GuiTool.getCaption("searching"), GuiTool.getCaption("search.device.title"));
	    	}
	     }catch(Exception ec){
	    	 GuiTool.showSearchError(this, ec);
	    	 // Marking the search cancelled lets updateGui show the idle state and lets Escape
	    	 // dispose the dialog.
	    	 searchData.setCancel(true);
	     }
	}
	
	/**
	 * Nothing changes unless the user confirms with OK.
	 */
	private void cancelSearch(){
		int result = Tool.showConfirmMessage(this,
	    		GuiTool.getCaption("cancel.search"),
				GuiTool.getCaption("search.device.title"));
		if(result == JOptionPane.OK_OPTION){
			try{
				// Running is cleared locally before the write, so the later updateGui shows idle
				// even if writeCancel throws.
				searchData.setRunning(false);
				searchIO.writeCancel(true);
			}catch(Exception ec){
				GuiTool.showSearchError(this, ec);
			}
			// Blocks the caller for 1500 ms before the refresh.
			Tool.sleep(1500);
			updateGui();
		}
	}
	
	/**
	 * Runs on SearchThread after polling ends. It notifies the listener, then lists any addresses
	 * from getIpsArray in a ShowIpDlg. Exceptions are printed and do not stop the flag reset
	 * below.
	 */
	void fireSearchCompleted(){
		if(searchCompleted != null){
			try{
				searchCompleted.actionPerformed(new ActionEvent(this, 0
		        		,"searchCompleted"));
				
				String[] ips = searchData.getIpsArray();
				if(ips.length > 0){
					for(int i = 0;i < ips.length;i++){
						String tmp = SnmpTool.getScopeIp(ips[i]);
						// IPv6 addresses are wrapped in brackets. Off Linux, "25" is inserted
						// after '%', so "fe80::1%4" becomes "[fe80::1%254]".
						if(SnmpTool.isIPv6(tmp)){
							tmp = new StringBuffer().append("[").append(tmp).append("]").toString();
							if(SnmpTool.isLinux() == false){
								int pos = tmp.indexOf('%');
								if(pos > 0){
									tmp = new StringBuffer().append(tmp.substring(0,pos + 1))
										.append("25").append(tmp.substring(pos + 1, tmp.length())).toString();
								}
							}
						}
						ips[i] = tmp;
					}
					ShowIpDlg dlg = new ShowIpDlg(this, GuiTool.getCaption("nmc.snmp.disable.ips"), ips);
					dlg.setVisible(true);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Cleared even with no listener, so the next searchUps can start a thread.
		searching = false;
	}
	
	/**
	 * Shared by all three buttons; any source other than Search or Cancel is treated as Close.
	 */
	private class SearchListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == btSearch){
				searchUps();
			}
			else if(e.getSource() == btCancel){
				cancelSearch();
			}
			else{
				SearchDlg.this.dispose();
			}
		}
	}
	
	private static class SearchAction extends AbstractAction{
		private static final long serialVersionUID = 1L;
		
		final SearchDlg dialog;
		private SearchAction(SearchDlg dlg){
			dialog = dlg;
		}
		public void actionPerformed(ActionEvent e) {
			dialog.searchUps();
		}
	}
	
	private static class CloseAction extends AbstractAction{
		private static final long serialVersionUID = 1L;
		
		final SearchDlg dialog;
		private CloseAction(SearchDlg dlg){
			dialog = dlg;
		}
		public void actionPerformed(ActionEvent e) {
			// Escape disposes the dialog only when the cancel flag is set; otherwise it goes
			// through cancelSearch's confirmation.
			if(dialog.searchData.getCancel()) 
				dialog.dispose();
			else
				dialog.cancelSearch();
		}
	}
}
