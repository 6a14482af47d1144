/*
 * Extends the base menu bar with a "Button Bar" submenu under View, holding 16 and 32 button
 * items, and a "Soft Reset" item under Reset. Each item is built lazily by its getter with this as
 * listener. actionPerformed matches the source against each item. The 16/32 items pass to the 6530
 * main panel, which sets the toolbar and then calls showShiftToolBarButtonsMenuItemEnabled so only
 * the mode not in effect is enabled.
 */
package cail.sdi.tandem6530;

import cail.sdi.ConnectionDialog;
import cail.sdi.SDIAppletA;
import cail.sdi.SDIConfig;
import cail.sdi.SDIFrame;
import cail.sdi.SDIMenuBar;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

public final class SDIMenuBar6530 extends SDIMenuBar 
{
	private Menu ivjmnBtnBar = null;
	private MenuItem ivjmni16Buttons = null;
	private MenuItem ivjmni32Buttons = null;
	
	private MenuItem ivjmnSoftReset = null;

	public SDIMenuBar6530(SDIAppletA applet) {
		super(applet);
		//--- Extend UI -----------------------------------

		getMenuView().add(getmnBtnBar()); 

		// Creating the submenu here also creates the 16 and 32 items, which
		// showShiftToolBarButtonsMenuItemEnabled later uses directly.
		getMenuReset().add(getmnSoftReset());
		//-------------------------------------------------
	}

	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Lets the base class handle its own items first; the three checks below are independent
		// comparisons against this class's items.
		super.actionPerformed(e);
		
		if (e.getSource() == getmni16Buttons())
			mni16Buttons_ActionEvents();
			
		if (e.getSource() == getmni32Buttons())
			mni32Buttons_ActionEvents();
			
		if (e.getSource() == getmnSoftReset())
			mnSoftReset_ActionEvents();
	}

	/**
	 * Returns null if the dialog cannot be built.
	 */
	protected ConnectionDialog getConnectionDlg(SDIFrame frm) {
		ConnectionDialog6530 dlg = null;
		try {
			dlg = new ConnectionDialog6530(frm);
		}catch(Exception ex) { handleException(ex);}
		return dlg;
	}

	/**
	 * @return java.awt.Menu
	 */
	private Menu getmnBtnBar() {
		
		if (ivjmnBtnBar == null) {
			try {
				ivjmnBtnBar = new Menu();
				ivjmnBtnBar.setLabel("Button Bar");
				ivjmnBtnBar.add(getmni16Buttons());
				ivjmnBtnBar.add(getmni32Buttons());

				getmni32Buttons().setEnabled(!getConfig6530().ShowToolBarShiftButtons);
				// Enables 16 only while shift buttons (32 mode) are on, and 32 only while they are
				// off.
				getmni16Buttons().setEnabled(getConfig6530().ShowToolBarShiftButtons);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		
		return ivjmnBtnBar;
	}
	/**
	 * @return java.awt.MenuItem
	 */
	private MenuItem getmni16Buttons() {
		if (ivjmni16Buttons == null) {
			try {
				ivjmni16Buttons = new MenuItem();
				ivjmni16Buttons.setLabel("16 Buttons");
				ivjmni16Buttons.setEnabled(getConfig6530().ShowToolBarShiftButtons);
				ivjmni16Buttons.addActionListener(this);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjmni16Buttons;
	}
	/**
	 * @return java.awt.MenuItem
	 */
	private MenuItem getmni32Buttons() {
		if (ivjmni32Buttons == null) {
			try {
				ivjmni32Buttons = new MenuItem();
				ivjmni32Buttons.setLabel("32 Buttons");
				ivjmni32Buttons.setEnabled(!getConfig6530().ShowToolBarShiftButtons);
				ivjmni32Buttons.addActionListener(this);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjmni32Buttons;
	}
	/**
	 * @return java.awt.MenuItem
	 */
	private MenuItem getmnSoftReset() {
		
		if (ivjmnSoftReset == null) {
			try {
				ivjmnSoftReset = new MenuItem();
				ivjmnSoftReset.setLabel("Soft Reset");
				ivjmnSoftReset.addActionListener(this);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		
		return ivjmnSoftReset;
	}

	/**
	 * Keeps the Button Bar submenu usable only while the button bar check item is selected.
	 */
	public void onCheckButtonBar(ItemEvent ie) {	
		super.mnCheckButtonBar_ItemStateChanged(ie);
		switch (ie.getStateChange()) {
		case (ItemEvent.SELECTED) :
			getmnBtnBar().setEnabled(true);
		break;
		case (ItemEvent.DESELECTED) :
			getmnBtnBar().setEnabled(false);
		break;
		}
	}

	/**
	 * Opens the 6530 colour dialog from the menu bar; the dialog is disposed once show returns.
	 */
	public void onColour() {
		try {
			ColourDialog6530 dlg = new ColourDialog6530(m_SDIApplet.getFrame());
			dlg.show();
			dlg.dispose(); dlg=null;
		} catch(Exception e) {handleException(e);}
	}

	private void mni16Buttons_ActionEvents() {
		//--- Show 16 buttons
		((SDIMainPanel6530)m_SDIApplet.m_mainpanel).setToolbar16();
	}

	private void mni32Buttons_ActionEvents() {
		//--- Show 32 buttons
		((SDIMainPanel6530)m_SDIApplet.m_mainpanel).setToolbar32();
	}

	private void mnSoftReset_ActionEvents() {
		try {
			// Soft reset needs a 6530 terminal panel; with no terminal panel nothing happens.
			if (getTerminalPanel() !=null) { ((TerminalPanel6530)getTerminalPanel()).softReset();}
		}
		catch (Exception ex) 
		{handleException(ex);} 
	}
	/**
	 * @return cail.sdi.SDIConfig
	 */
	private SDIConfig getConfig6530() 
	{
		return getConfig();
	}

	/**
	 * Sets the fields directly, so the items must already exist, which the constructor ensures
	 * through getmnBtnBar. Passing true enables 16 and disables 32.
	 */
	public void showShiftToolBarButtonsMenuItemEnabled(boolean b) 
	{
		ivjmni16Buttons    .setEnabled(b );
		ivjmni32Buttons .setEnabled(!b);
	}
}
