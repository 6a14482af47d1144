/*
 * Builds the 6530 function-key toolbar and turns its button clicks into synthetic key presses for
 * the terminal panel. placeButtons lays out F1 to F16, and optionally SF1 to SF16, on a two-row
 * GridBag grid and registers this toolbar as each button's listener, so each button label is also
 * the action command that actionPerformed compares against. actionPerformed hands the connect
 * button to btnConnect_ActionEvents and maps each function label to a KeyEvent on F1 to F12, with
 * Shift and/or Ctrl added as needed. It feeds that event to the inherited m_terminalpanel as a
 * press followed by a release, then gives the panel focus. Failures in either method go to the
 * inherited handleException.
 */
package cail.sdi.tandem6530;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

// Special Toolbar for the 6530
public final class SDIToolbar6530 extends cail.sdi.SDIToolbar
{
	//---------------------------------------------------------------------
	public
	SDIToolbar6530(cail.sdi.SDIAppletA    applet,
				  	cail.sdi.TerminalPanelA terminalpanel)
	{
		// Both references go to the superclass; actionPerformed later reads the terminal panel
		// from the inherited m_terminalpanel field, not from this parameter.
		super(applet, terminalpanel);
	}
	//---------------------------------------------------------------------
	public void
	actionPerformed(ActionEvent ivjEvent)
	{
	    // Stays null if the source is not a Button, which ends the method before any key event is
	    // built.
	    String      strCommand = null;
		
		try
		{
			// A Button with no explicit action command reports its label, so the labels set in
			// placeButtons ("F1", "SF13", ...) are exactly the strings matched below. A source of
			// any other type throws ClassCastException here.
			strCommand = ((Button) ivjEvent.getSource()).getActionCommand();
		}
		catch (Exception e)
		{
			// Non-Button sources are ignored silently: no key event, no focus change and no call
			// to handleException.
			return;
		}

		try
		{
			// Every synthetic event uses this toolbar as its source, the same event id literal,
			// the current time and CHAR_UNDEFINED, so the terminal panel sees a key code plus
			// modifiers with no typed character.
			KeyEvent	evt = null;

			// Guards the equals calls below; without it, a null command would throw and be routed
			// to handleException instead of being ignored.
			if (strCommand == null) return;

			// The connect button is matched by identity before any label test, so its own label
			// never reaches the key mapping. F1-F12 keep only the click's modifiers. F13-F16 add
			// Ctrl to F3-F6, SF1-SF12 add Shift to F1-F12, and SF13-SF16 add Ctrl and Shift to
			// F3-F6. For example, SF14 becomes VK_F4 with CTRL_MASK|SHIFT_MASK. Because the
			// click's modifiers are ORed in, a Shift-click on F1 gives the same event as SF1.
			if (ivjEvent.getSource() == ivjbtnConnect)	btnConnect_ActionEvents();
			else if (strCommand.equals("F1")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F2")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F3")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F4")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F5")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F6")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F7")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F8")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F9")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F10")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F11")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F12")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers(), KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F13")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers() | KeyEvent.CTRL_MASK, 
									KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F14")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers() | KeyEvent.CTRL_MASK, 
									KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F15")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers() | KeyEvent.CTRL_MASK, 
									KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("F16")) 	evt = new KeyEvent(this, 1999, 
								System.currentTimeMillis(), ivjEvent.getModifiers() | KeyEvent.CTRL_MASK, 
									KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF1")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF2")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF3")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF4")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF5")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF6")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF7")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF8")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F8, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF9")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, KeyEvent.VK_F9, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF10")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, 
									KeyEvent.VK_F10, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF11")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
									ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, 
									KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF12")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
														ivjEvent.getModifiers() | KeyEvent.SHIFT_MASK, 
									KeyEvent.VK_F12, KeyEvent.CHAR_UNDEFINED);   
			else if (strCommand.equals("SF13")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
														ivjEvent.getModifiers() | KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, 
									KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED);
			else if (strCommand.equals("SF14")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
													ivjEvent.getModifiers() | 
									KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, 
									KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED);
			else if (strCommand.equals("SF15")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
													ivjEvent.getModifiers() | 
									KeyEvent.CTRL_MASK | 
							KeyEvent.SHIFT_MASK, KeyEvent.VK_F5, KeyEvent.CHAR_UNDEFINED);
			else if (strCommand.equals("SF16")) 	evt = new KeyEvent(this, 
									1999, System.currentTimeMillis(), 
													ivjEvent.getModifiers() | 
									KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK, 
									KeyEvent.VK_F6, KeyEvent.CHAR_UNDEFINED);


			// Without a terminal panel there is no target, so neither the key event nor the focus
			// request is sent.
			if (m_terminalpanel != null)
			{
				// evt is still null after the connect button or a label that matches no branch;
				// those clicks only move focus.
				if (evt != null)
				{
					// The panel's handlers are called directly rather than through the AWT event
					// queue, so the key is handled before this method returns. Press comes before
					// release to match a real keystroke.
					m_terminalpanel.keyPressed(evt);
				 	// The same event object is passed to both handlers, so its id does not change
				 	// between press and release.
				 	m_terminalpanel.keyReleased(evt);
				}
				// Runs even when no key was sent, so after any toolbar click, the connect button
				// included, keyboard input goes back to the terminal panel instead of the clicked
				// button.
				m_terminalpanel.requestFocus();
			}

		}
		catch (Exception exception)
		{
			// Covers exceptions from btnConnect_ActionEvents and from the panel's key and focus
			// calls; none is rethrown to AWT.
			handleException(exception);
		}
	}
	//---------------------------------------------------------------------
	protected void
	placeButtons()
	{
		// Row 1 holds F1-F8 above F9-F16 in row 2. With shift buttons enabled, a spacer column
		// separates that block from SF1-SF8 above SF9-SF16.
		try
		{
			// Each cell pre-increments x, so the first button lands in column 4 and this method
			// places nothing in columns 0 to 3.
			int x = 3;		// next column to add to

			GridBagConstraints constraintsButton = new GridBagConstraints(); 

			// x goes from 3 to 4, putting F1 in column 4.
			constraintsButton.gridx = ++x; 
			constraintsButton.gridy = 1;				//grid row
			constraintsButton.gridwidth = 1; 
			// BOTH lets each button fill its whole cell, and the equal 0.3 weight on every column
			// shares spare width evenly among them.
			constraintsButton.fill = GridBagConstraints.BOTH; 
			constraintsButton.weightx = 0.3; 
			// Row 1 cells have a larger top inset (4) and a small bottom one (1), so the two rows
			// sit close together with wider outer margins.
			constraintsButton.insets = new Insets(4, 2, 1, 2);
		
			// The label is also the action command; renaming a button without changing the
			// matching string in actionPerformed makes its clicks do nothing except return focus.
			Button btn1 = new Button("F1");
			// Routes this button's clicks to actionPerformed above.
			btn1.addActionListener(this);
			add(btn1, constraintsButton);

			GridBagConstraints constraintsButton2 = new GridBagConstraints();
			// F2 goes to column 5; each later button moves one column right.
			constraintsButton2.gridx = ++x; 
			constraintsButton2.gridy = 1;//grid row
			constraintsButton2.gridwidth = 1; 
			constraintsButton2.fill = GridBagConstraints.BOTH; 
			constraintsButton2.weightx = 0.3; 
			constraintsButton2.insets = new Insets(4, 2, 1, 2);		// trbl
		
			Button btn2 = new Button("F2");
			btn2.addActionListener(this);
			add(btn2, constraintsButton2);

			GridBagConstraints constraintsButton3 = new GridBagConstraints();
			constraintsButton3.gridx = ++x; 
			constraintsButton3.gridy = 1;//grid row
			constraintsButton3.gridwidth = 1; 
			constraintsButton3.fill = GridBagConstraints.BOTH; 
			constraintsButton3.weightx = 0.3; 
			constraintsButton3.insets = new Insets(4, 2, 1, 2);		// trbl
		
			Button btn3 = new Button("F3");
			btn3.addActionListener(this);
			add(btn3, constraintsButton3);

			GridBagConstraints constraintsButton4 = new GridBagConstraints();
			constraintsButton4.gridx = ++x; 
			constraintsButton4.gridy = 1;//grid row
			constraintsButton4.gridwidth = 1; 
			constraintsButton4.fill = GridBagConstraints.BOTH; 
			constraintsButton4.weightx = 0.3; 
			constraintsButton4.insets = new Insets(4, 2, 1, 2);		// trbl
		
			Button btn4 = new Button("F4");
			btn4.addActionListener(this);
			add(btn4, constraintsButton4);

			GridBagConstraints constraintsButton5 = new GridBagConstraints();
			constraintsButton5.gridx = ++x; 
			constraintsButton5.gridy = 1;//grid row
			constraintsButton5.gridwidth = 1; 
			constraintsButton5.fill = GridBagConstraints.BOTH; 
			constraintsButton5.weightx = 0.3; 
			constraintsButton5.insets = new Insets(4, 2, 1, 2);		// trbl
		
			Button btn5 = new Button("F5");
			btn5.addActionListener(this);
			add(btn5, constraintsButton5);

			GridBagConstraints constraintsButton6 = new GridBagConstraints();
			constraintsButton6.gridx = ++x; 
			constraintsButton6.gridy = 1;//grid row
			constraintsButton6.gridwidth = 1; 
			constraintsButton6.fill = GridBagConstraints.BOTH; 
			constraintsButton6.weightx = 0.3; 
			constraintsButton6.insets = new Insets(4, 2, 1, 2);		// trbl
		
			Button btn6 = new Button("F6");
			btn6.addActionListener(this);
			add(btn6, constraintsButton6);

			GridBagConstraints constraintsButton7 = new GridBagConstraints();
			constraintsButton7.gridx = ++x; 
			constraintsButton7.gridy = 1;//grid row
			constraintsButton7.gridwidth = 1; 
			constraintsButton7.fill = GridBagConstraints.BOTH; 
			constraintsButton7.weightx = 0.3; 
			constraintsButton7.insets = new Insets(4, 2, 1, 2);		// trbl
		
			Button btn7 = new Button("F7");
			btn7.addActionListener(this);
			add(btn7, constraintsButton7);

			GridBagConstraints constraintsButton8 = new GridBagConstraints();
			constraintsButton8.gridx = ++x; 
			constraintsButton8.gridy = 1;//grid row
			constraintsButton8.gridwidth = 1; 
			constraintsButton8.fill = GridBagConstraints.BOTH; 
			constraintsButton8.weightx = 0.3; 
			constraintsButton8.insets = new Insets(4, 2, 1, 2);		// trbl
		
			// F8 takes column 11, the last of the first row's eight function keys.
			Button btn8 = new Button("F8");
			btn8.addActionListener(this);
			add(btn8, constraintsButton8);

			// x drops from 11 back to 3, so the second row restarts at the same column as the
			// first.
			x -= 8;

			GridBagConstraints constraintsButton9 = new GridBagConstraints();
			// F9 lands in column 4, directly under F1; F9-F16 fill columns 4-11 under F1-F8.
			constraintsButton9.gridx = ++x; 
			constraintsButton9.gridy = 2;//grid row
			constraintsButton9.gridwidth = 1; 
			constraintsButton9.fill = GridBagConstraints.BOTH; 
			constraintsButton9.weightx = 0.3; 
			// The insets mirror row 1 (small top, large bottom), keeping the 4-pixel margins on
			// the grid's outer edges.
			constraintsButton9.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn9 = new Button("F9");
			btn9.addActionListener(this);
			add(btn9, constraintsButton9);

			GridBagConstraints constraintsButton10 = new GridBagConstraints();
			constraintsButton10.gridx = ++x; 
			constraintsButton10.gridy = 2;//grid row
			constraintsButton10.gridwidth = 1; 
			constraintsButton10.fill = GridBagConstraints.BOTH; 
			constraintsButton10.weightx = 0.3; 
			constraintsButton10.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn10 = new Button("F10");
			btn10.addActionListener(this);
			add(btn10, constraintsButton10);

			GridBagConstraints constraintsButton11 = new GridBagConstraints();
			constraintsButton11.gridx = ++x; 
			constraintsButton11.gridy = 2;//grid row
			constraintsButton11.gridwidth = 1; 
			constraintsButton11.fill = GridBagConstraints.BOTH; 
			constraintsButton11.weightx = 0.3; 
			constraintsButton11.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn11 = new Button("F11");
			btn11.addActionListener(this);
			add(btn11, constraintsButton11);

			GridBagConstraints constraintsButton12 = new GridBagConstraints();
			constraintsButton12.gridx = ++x; 
			constraintsButton12.gridy = 2;//grid row
			constraintsButton12.gridwidth = 1; 
			constraintsButton12.fill = GridBagConstraints.BOTH; 
			constraintsButton12.weightx = 0.3; 
			constraintsButton12.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn12 = new Button("F12");
			btn12.addActionListener(this);
			add(btn12, constraintsButton12);

			GridBagConstraints constraintsButton13 = new GridBagConstraints();
			constraintsButton13.gridx = ++x; 
			constraintsButton13.gridy = 2;//grid row
			constraintsButton13.gridwidth = 1; 
			constraintsButton13.fill = GridBagConstraints.BOTH; 
			constraintsButton13.weightx = 0.3; 
			constraintsButton13.insets = new Insets(1, 2, 4, 2);		// trbl
		
			// actionPerformed sends F13 as Ctrl+F3, not as a separate key code; F14-F16 likewise
			// become Ctrl+F4 to Ctrl+F6.
			Button btn13 = new Button("F13");
			btn13.addActionListener(this);
			add(btn13, constraintsButton13);

			GridBagConstraints constraintsButton14 = new GridBagConstraints();
			constraintsButton14.gridx = ++x; 
			constraintsButton14.gridy = 2;//grid row
			constraintsButton14.gridwidth = 1; 
			constraintsButton14.fill = GridBagConstraints.BOTH; 
			constraintsButton14.weightx = 0.3; 
			constraintsButton14.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn14 = new Button("F14");
			btn14.addActionListener(this);
			add(btn14, constraintsButton14);

			GridBagConstraints constraintsButton15 = new GridBagConstraints();
			constraintsButton15.gridx = ++x; 
			constraintsButton15.gridy = 2;//grid row
			constraintsButton15.gridwidth = 1; 
			constraintsButton15.fill = GridBagConstraints.BOTH; 
			constraintsButton15.weightx = 0.3; 
			constraintsButton15.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn15 = new Button("F15");
			btn15.addActionListener(this);
			add(btn15, constraintsButton15);

			GridBagConstraints constraintsButton16 = new GridBagConstraints();
			constraintsButton16.gridx = ++x; 
			constraintsButton16.gridy = 2;//grid row
			constraintsButton16.gridwidth = 1; 
			constraintsButton16.fill = GridBagConstraints.BOTH; 
			constraintsButton16.weightx = 0.3; 
			constraintsButton16.insets = new Insets(1, 2, 4, 2);		// trbl
		
			Button btn16 = new Button("F16");
			btn16.addActionListener(this);
			// F16 takes column 11, leaving x at 11 for the optional shifted block.
			add(btn16, constraintsButton16);

			// When this flag is false, only the sixteen unshifted buttons exist, and the SF
			// branches in actionPerformed are never reached from this toolbar.
			if (getConfig().ShowToolBarShiftButtons) {
				// separator

				GridBagConstraints constraintsButton40a = new GridBagConstraints();
				// x becomes 12; this column holds only the spacer in row 1, and row 2 leaves
				// column 12 empty.
				constraintsButton40a.gridx = ++x; 
				constraintsButton40a.gridy = 1;				//grid row
				constraintsButton40a.fill = GridBagConstraints.BOTH; 
				constraintsButton40a.weightx = 0.3; 
				constraintsButton40a.insets = new Insets(4, 2, 1, 2);		// trbl

				
				// The blank label has no listener; it only puts a visible gap between the
				// unshifted and shifted blocks.
				add(new Label("  "), constraintsButton40a);

				GridBagConstraints	consSF1 = new GridBagConstraints(); 
				// SF1 starts the shifted block at column 13.
				consSF1.gridx = ++x; 
				consSF1.gridy = 1;				//grid row
				consSF1.gridwidth = 1; 
				consSF1.fill = GridBagConstraints.BOTH; 
				consSF1.weightx = 0.3; 
				consSF1.insets = new Insets(4, 2, 1, 2);		// trbl
			
				// Sent by actionPerformed as Shift+F1.
				Button btnSF1 = new Button("SF1");
				btnSF1.addActionListener(this);
				add(btnSF1, consSF1);

				GridBagConstraints	consSF2 = new GridBagConstraints(); 
				consSF2.gridx = ++x; 
				consSF2.gridy = 1;				//grid row
				consSF2.gridwidth = 1; 
				consSF2.fill = GridBagConstraints.BOTH; 
				consSF2.weightx = 0.3; 
				consSF2.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF2 = new Button("SF2");
				btnSF2.addActionListener(this);
				add(btnSF2, consSF2);

				GridBagConstraints	consSF3 = new GridBagConstraints(); 
				consSF3.gridx = ++x; 
				consSF3.gridy = 1;				//grid row
				consSF3.gridwidth = 1; 
				consSF3.fill = GridBagConstraints.BOTH; 
				consSF3.weightx = 0.3; 
				consSF3.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF3 = new Button("SF3");
				btnSF3.addActionListener(this);
				add(btnSF3, consSF3);

				GridBagConstraints	consSF4 = new GridBagConstraints(); 
				consSF4.gridx = ++x; 
				consSF4.gridy = 1;				//grid row
				consSF4.gridwidth = 1; 
				consSF4.fill = GridBagConstraints.BOTH; 
				consSF4.weightx = 0.3; 
				consSF4.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF4 = new Button("SF4");
				btnSF4.addActionListener(this);
				add(btnSF4, consSF4);

				GridBagConstraints	consSF5 = new GridBagConstraints(); 
				consSF5.gridx = ++x; 
				consSF5.gridy = 1;				//grid row
				consSF5.gridwidth = 1; 
				consSF5.fill = GridBagConstraints.BOTH; 
				consSF5.weightx = 0.3; 
				consSF5.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF5 = new Button("SF5");
				btnSF5.addActionListener(this);
				add(btnSF5, consSF5);

				GridBagConstraints	consSF6 = new GridBagConstraints(); 
				consSF6.gridx = ++x; 
				consSF6.gridy = 1;				//grid row
				consSF6.gridwidth = 1; 
				consSF6.fill = GridBagConstraints.BOTH; 
				consSF6.weightx = 0.3; 
				consSF6.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF6 = new Button("SF6");
				btnSF6.addActionListener(this);
				add(btnSF6, consSF6);

				GridBagConstraints	consSF7 = new GridBagConstraints(); 
				consSF7.gridx = ++x; 
				consSF7.gridy = 1;				//grid row
				consSF7.gridwidth = 1; 
				consSF7.fill = GridBagConstraints.BOTH; 
				consSF7.weightx = 0.3; 
				consSF7.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF7 = new Button("SF7");
				btnSF7.addActionListener(this);
				add(btnSF7, consSF7);

				GridBagConstraints	consSF8 = new GridBagConstraints(); 
				consSF8.gridx = ++x; 
				consSF8.gridy = 1;				//grid row
				consSF8.gridwidth = 1; 
				consSF8.fill = GridBagConstraints.BOTH; 
				consSF8.weightx = 0.3; 
				consSF8.insets = new Insets(4, 2, 1, 2);		// trbl
			
				Button btnSF8 = new Button("SF8");
				btnSF8.addActionListener(this);
				// SF8 takes column 20, ending the shifted top row.
				add(btnSF8, consSF8);

				// x drops from 20 to 12, so SF9 lands in column 13, under SF1.
				x -= 8;

				GridBagConstraints	consSF9 = new GridBagConstraints(); 
				// SF9-SF16 fill columns 13-20 under SF1-SF8.
				consSF9.gridx = ++x; 
				consSF9.gridy = 2;				//grid row
				consSF9.gridwidth = 1; 
				consSF9.fill = GridBagConstraints.BOTH; 
				consSF9.weightx = 0.3; 
				consSF9.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF9 = new Button("SF9");
				btnSF9.addActionListener(this);
				add(btnSF9, consSF9);

				GridBagConstraints	consSF10 = new GridBagConstraints(); 
				consSF10.gridx = ++x; 
				consSF10.gridy = 2;				//grid row
				consSF10.gridwidth = 1; 
				consSF10.fill = GridBagConstraints.BOTH; 
				consSF10.weightx = 0.3; 
				consSF10.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF10 = new Button("SF10");
				btnSF10.addActionListener(this);
				add(btnSF10, consSF10);

				GridBagConstraints	consSF11 = new GridBagConstraints(); 
				consSF11.gridx = ++x; 
				consSF11.gridy = 2;				//grid row
				consSF11.gridwidth = 1; 
				consSF11.fill = GridBagConstraints.BOTH; 
				consSF11.weightx = 0.3; 
				consSF11.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF11 = new Button("SF11");
				btnSF11.addActionListener(this);
				add(btnSF11, consSF11);

				GridBagConstraints	consSF12 = new GridBagConstraints(); 
				consSF12.gridx = ++x; 
				consSF12.gridy = 2;				//grid row
				consSF12.gridwidth = 1; 
				consSF12.fill = GridBagConstraints.BOTH; 
				consSF12.weightx = 0.3; 
				consSF12.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF12 = new Button("SF12");
				btnSF12.addActionListener(this);
				add(btnSF12, consSF12);

				GridBagConstraints	consSF13 = new GridBagConstraints(); 
				consSF13.gridx = ++x; 
				consSF13.gridy = 2;				//grid row
				consSF13.gridwidth = 1; 
				consSF13.fill = GridBagConstraints.BOTH; 
				consSF13.weightx = 0.3; 
				consSF13.insets = new Insets(1, 2, 4, 2);		// trbl
			
				// actionPerformed sends SF13 as Ctrl+Shift+F3; SF14-SF16 follow as Ctrl+Shift+F4
				// to F6.
				Button btnSF13 = new Button("SF13");
				btnSF13.addActionListener(this);
				add(btnSF13, consSF13);

				GridBagConstraints	consSF14 = new GridBagConstraints(); 
				consSF14.gridx = ++x; 
				consSF14.gridy = 2;				//grid row
				consSF14.gridwidth = 1; 
				consSF14.fill = GridBagConstraints.BOTH; 
				consSF14.weightx = 0.3; 
				consSF14.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF14 = new Button("SF14");
				btnSF14.addActionListener(this);
				add(btnSF14, consSF14);

				GridBagConstraints	consSF15 = new GridBagConstraints(); 
				consSF15.gridx = ++x; 
				consSF15.gridy = 2;				//grid row
				consSF15.gridwidth = 1; 
				consSF15.fill = GridBagConstraints.BOTH; 
				consSF15.weightx = 0.3; 
				consSF15.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF15 = new Button("SF15");
				btnSF15.addActionListener(this);
				add(btnSF15, consSF15);

				GridBagConstraints	consSF16 = new GridBagConstraints(); 
				consSF16.gridx = ++x; 
				consSF16.gridy = 2;				//grid row
				consSF16.gridwidth = 1; 
				consSF16.fill = GridBagConstraints.BOTH; 
				consSF16.weightx = 0.3; 
				consSF16.insets = new Insets(1, 2, 4, 2);		// trbl
			
				Button btnSF16 = new Button("SF16");
				btnSF16.addActionListener(this);
				// SF16 in column 20 is the last cell; the grid then spans columns 4-20 across two
				// rows.
				add(btnSF16, consSF16);

			}

		}
		catch (Exception e)
		{
			// Any buttons added before the failure stay on the toolbar; later ones are simply
			// missing, and no exception is rethrown.
			handleException(e);
		}
	}
	
}
