/*
 * 6530 main panel that supplies 6530 versions of the connection dialog, colour dialog, menu bar
 * and popup menu. setToolbar16 and setToolbar32 switch the configuration's ShowToolBarShiftButtons
 * flag. They rebuild a visible toolbar only when the flag really changes. In every case they then
 * set the 16/32 menu items in both menus so only the option not in effect can be chosen.
 */
package cail.sdi.tandem6530;

import cail.sdi.ConnectionDialog;
import cail.sdi.SDIAppletA;
import cail.sdi.SDIConfig;
import cail.sdi.SDIFrame;
import cail.sdi.SDIMainPanelA;
import cail.sdi.SDIMenuBar;
import cail.sdi.SDIPopupMenu;

public final  class SDIMainPanel6530 extends SDIMainPanelA
{

	public SDIMainPanel6530(SDIAppletA app) {
		super(app);
	}

	/*
	 * @see cail.sdi.SDIMainPanelA#getConnectionDlg(cail.sdi.SDIFrame)
	 */
	protected ConnectionDialog getConnectionDlg(SDIFrame frm) {
		// Returns null if the dialog cannot be built.
		ConnectionDialog6530 dlg = null;
		try {dlg = new ConnectionDialog6530(frm);
		}catch(Exception ex) {handleException(ex);}
		return dlg;
	}

	/*
	 * @see cail.sdi.SDIMainPanelA#onColour()
	 */
	public void onColour() {
		try {
			ColourDialog6530 dlg = new ColourDialog6530(m_SDIApplet.getFrame());
			dlg.show();
			// Frees the dialog's native resources once show returns.
			dlg.dispose(); dlg=null;
		} catch(Exception e) {handleException(e);}
	}


	//----------------------------------------------------------------------------------------
	public void setToolbar16() {
		
		SDIConfig cfg = null;
		
		try 
		{
			cfg = getConfig();	
			// True here means shift buttons were on, so switching to 16 changes the toolbar and it
			// must be rebuilt.
			boolean bSBBState = cfg.ShowToolBarShiftButtons; 
			cfg.ShowToolBarShiftButtons = false;

			//UI var must be changed.
			if (getButtonPane() != null && cfg.ShowToolBar && bSBBState == true) {
				// Hiding and re-showing the toolbar rebuilds it from the updated flag; validate
				// then lays out the panel again.
				showToolbar(false); showToolbar(true);
				
				validate();
			}
			//-----------------------------------------
		}
		//----------------------------
		catch(Exception e) {	handleException(e);}
		
		finally {
			// Runs even after an exception, so the menu items match whatever flag the config ends
			// up with. The casts rely on createMenuBar and createPopupMenu having made the 6530
			// menu types.
			if (cfg != null) {
				((SDIMenuBar6530)m_menubar).showShiftToolBarButtonsMenuItemEnabled(cfg.ShowToolBarShiftButtons);
				((SDIPopupMenu6530)m_popupmenu).showShiftToolBarButtonsMenuItemEnabled(cfg.ShowToolBarShiftButtons);
			}
		}
	}
	public void setToolbar32() {
		
		SDIConfig cfg = null;
		
		try 
		{
			cfg = getConfig();	
			// Inverted so true means shift buttons were off and switching to 32 changes the
			// toolbar.
			boolean bSBBState = ! cfg.ShowToolBarShiftButtons; 
			cfg.ShowToolBarShiftButtons = true;

			//UI var must be changed.
			if (getButtonPane() != null && cfg.ShowToolBar && bSBBState == true) {
				showToolbar(false); showToolbar(true);
				
				validate();
			}
			//-----------------------------------------
		}
		//----------------------------
		catch(Exception e) {	handleException(e);}
		
		finally {
			if (cfg != null) {
				((SDIMenuBar6530)m_menubar).showShiftToolBarButtonsMenuItemEnabled(cfg.ShowToolBarShiftButtons);
				((SDIPopupMenu6530)m_popupmenu).showShiftToolBarButtonsMenuItemEnabled(cfg.ShowToolBarShiftButtons);
			}
		}
	}

	private void mnSoftReset_ActionEvents() {
		try {
			if (getTerminalPanel() !=null) { ((TerminalPanel6530)getTerminalPanel()).softReset();}
		}
		catch (Exception ex) 
		{handleException(ex);} 
	}
	/**
	 * @return cail.sdi.SDIMenuBar
	 */
	public SDIMenuBar createMenuBar() {
		// Must return SDIMenuBar6530, since setToolbar16 and setToolbar32 cast m_menubar to that
		// type.
		return new SDIMenuBar6530(m_SDIApplet);
	}
	/**
	 * @return cail.sdi.SDIPopupMenu
	 */
	public SDIPopupMenu createPopupMenu() {
		return new SDIPopupMenu6530(m_SDIApplet);
	}
}
