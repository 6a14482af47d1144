/*
 * Adds a "Service" label and text field as row 6 of the inherited contents pane's grid-bag layout.
 * The field starts with the applet configuration's Service value. readAdditionalComp writes the
 * field's text back into that configuration.
 */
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
			Panel panel = getContentsPane();

			Label lbl = new Label("Service");
			final GridBagConstraints constraintsLabel = new GridBagConstraints();
			constraintsLabel.gridx = 0; constraintsLabel.gridy = 6;
			constraintsLabel.gridwidth = 1;
			constraintsLabel.insets = new Insets(0, 6, 10, 4);
			constraintsLabel.fill = GridBagConstraints.HORIZONTAL;
			panel.add(lbl, constraintsLabel);
			
			m_txtService  = new TextField();
			try {
				// If the configuration cannot be read, the field stays empty and the error is
				// ignored.
				m_txtService.setText(m_frm.m_SDIApplet.getConfig().Service);
			} catch(Exception ex) {}
			m_txtService.addKeyListener(this);

			final GridBagConstraints constraintsText = new GridBagConstraints();
			constraintsText.gridx = 1; constraintsText.gridy = 6;
			// Spans columns 1 and 2, so the field lines up to the right of the label in column 0.
			constraintsText.gridwidth = 2;
			constraintsText.insets = new Insets(0, 6, 10, 4);
			constraintsText.fill = GridBagConstraints.HORIZONTAL;
			panel.add(m_txtService, constraintsText);
			// Re-packs so the dialog grows to fit the new row.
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
