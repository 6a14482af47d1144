package cail.sdi.tandem6530;

import cail.sdi.ConnectionDialog;
import cail.sdi.SDIFrame;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;

public final class ConnectionDialog6530 extends ConnectionDialog {
	private TextField m_txtService = null;

	public ConnectionDialog6530(SDIFrame frm) {
		super(frm);
	}

	private void addComponents() {
		//--- Service -----------------------------------------------------------------------
		try {
			java.awt.Panel panel = getContentsPane();

			Label lbl = new Label("Service");
			final java.awt.GridBagConstraints constraintslb16 = new java.awt.GridBagConstraints();
			constraintslb16.gridx = 0; constraintslb16.gridy = 6;
			constraintslb16.gridwidth = 1;
			constraintslb16.insets = new java.awt.Insets(0, 6, 10, 4);
			constraintslb16.fill = java.awt.GridBagConstraints.HORIZONTAL;
			panel.add(lbl, constraintslb16);
			
			m_txtService  = new TextField();
			try {
				m_txtService.setText(m_frm.m_SDIApplet.getConfig().Service);
			} catch(Exception ex) {}
			m_txtService.addKeyListener(this);

			final java.awt.GridBagConstraints cnstsTxt16 = new java.awt.GridBagConstraints();
			cnstsTxt16.gridx = 1; cnstsTxt16.gridy = 6;
			cnstsTxt16.gridwidth = 2;
			cnstsTxt16.insets = new java.awt.Insets(0, 6, 10, 4);
			cnstsTxt16.fill = java.awt.GridBagConstraints.HORIZONTAL;
			panel.add(m_txtService, cnstsTxt16);
			pack();
		} catch(Exception ex) {
			handleException(ex);
		}		
		//--- Service -----------------------------------------------------------------------
	}
	//--------------------------------------------------------------------------------------------
	protected void readAdditionalComp() {
		//Service
		try{m_frm.m_SDIApplet.getConfig().Service = m_txtService.getText();} catch(Exception ex) {handleException(ex);}
	}
}
