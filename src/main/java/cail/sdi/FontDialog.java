/*
 * Builds a modal AWT dialog for choosing the terminal font's face, bold and italic style, point
 * size and auto-size setting, starting from the owning SDIFrame's current terminal font and
 * config. Each component is created lazily by its getter and laid out once by getContentsPane;
 * initialize then fills the size choice and font list and copies the current style into the
 * checkboxes. A single inner listener routes every action, item, key and window event by source to
 * small wrapper methods, which pass any Throwable to the frame's handler. OK writes the new Font
 * and the auto-size flag into the frame's config and refreshes the terminal and status line, while
 * Cancel, Escape and closing the window only dispose.
 */
package cail.sdi;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

//------------------------------------------------------------------------------

public final class FontDialog extends java.awt.Dialog
{

  // dispatches the dialog's action, item, key and window events

  IvjEventHandler ivjEventHandler = new IvjEventHandler();

  /**
   * Each ivj component field stays null until its getter first runs, and from then on holds the
   * one instance that the event handler compares event sources against.
   */
  private Button ivjbtnCancelFont = null;

  private Button ivjbtnOKFont = null;

  private Checkbox ivjchkFontBold = null;

  private Checkbox ivjchkFontItalic = null;

  private Panel ivjContentsPane = null;

  private Label ivjLabel1 = null;

  private List ivjlstFonts = null;

  private TextField ivjtxtFontSample = null;

  /**
   * Owning frame; it supplies the config, main panel, terminal panel, debug flag and exception
   * handling, so most methods here fail without it.
   */
  private SDIFrame m_frame = null;

  /**
   * Overwritten from the frame's debug flag at the start of initialize.
   */
  private boolean bDebug = true;

  private Choice ivjchsSize = null;

  /**
   * Fixed point sizes offered in the size choice; the insertion loop in initialize relies on them
   * being in ascending order.
   */
  private int arrSizes[] = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 36, 48 };

  /**
   * When checked, the size choice is disabled, and its state is saved to the config's FontAutoSize
   * on OK.
   */
  private Checkbox ivjchkAutoSize = null;

  //----------------------------------------------------------------------------

  public FontDialog(SDIFrame awtFrame)
  {
    // The owner must be stored before initialize runs, because both halves of initialize read
    // m_frame.
    super(awtFrame);

    // keep a reference to the owning frame

    this.m_frame = awtFrame;

    // build and place the dialog's controls

    initialize();
  }

  //----------------------------------------------------------------------------

  public void btnCancelFont_ActionEvents()
  {
    // Closes the dialog without touching the config, so the terminal keeps its previous font.
    dispose();
  }

  //----------------------------------------------------------------------------

  public void btnOKFont_ActionEvents()
  {
    // Font style constants are bit flags (PLAIN 0, BOLD 1, ITALIC 2), so adding them gives the
    // combined style; both boxes checked yields 3, which is BOLD|ITALIC.
    try
    {
      String fName = null;
      int fStyle = Font.PLAIN;
      int fSize = 12;

      if (getchkFontBold().getState()) fStyle += Font.BOLD;
      if (getchkFontItalic().getState()) fStyle += Font.ITALIC;

      fName = getlstFonts().getSelectedItem();

      try
      {
        // If the choice has no selection or its text is not a number, the exception is swallowed
        // and the size stays at the default of 12.
        fSize = Integer.parseInt(getchsSize().getSelectedItem());

      }
      catch (Exception e)
      {}

      // save change to auto-size property

      m_frame.getConfig().FontAutoSize = getchkAutoSize().getState();

      // Auto-size has already been saved above, so even with no font selected it is kept, and the
      // dialog still closes below.
      if (fName != null)
      {
        Font newfont = new Font(fName, fStyle, fSize);

        // The new font is stored in the config first, so the terminal repaint that follows draws
        // with it.
        try
        {
          m_frame.getConfig().m_fFont = newfont;

          // trigger a refresh of the main terminal canvas with new font

          m_frame.getMainPanel().getTerminalPanel().repaintScreen(true);
        }
        catch (Exception e)
        {
          handleException(e);
        }

        // The status line gets the same face, style and size, and is repainted at once.
        if (m_frame.getMainPanel() != null)
        {
          m_frame.getMainPanel().setStatusLineFont(newfont);
          m_frame.getMainPanel().paintStatusLine();
        }
      }
    }
    catch (Exception e)
    {
      handleException(e);
    }

    // The dialog closes on every path, including after a reported exception.
    dispose();
  }

  //----------------------------------------------------------------------------

  public void chkAutoSize_ItemStateChanged(ItemEvent newEvent)
  {
    // Only the enabled state of the size choice changes here; its selected value is left as it was
    // and is still read on OK.
    try
    {
      if (getchkAutoSize().getState())
      {
        getchsSize().setEnabled(false);
      }
      else
      {
        getchsSize().setEnabled(true);
      }
    }
    catch (Exception e)
    {
      handleException(e);
    }
  }

  //----------------------------------------------------------------------------

  public void chkFontBold_ItemStateChanged(ItemEvent newEvent)
  {
    // The preview is always set to 12 point whatever size is chosen, so only face and style show
    // in the sample; the Italic and font-list handlers build the same font.
    int fStyle = Font.PLAIN;

    if (getchkFontBold().getState()) fStyle += Font.BOLD;
    if (getchkFontItalic().getState()) fStyle += Font.ITALIC;

    String fName = getlstFonts().getSelectedItem();

    // getSelectedItem returns null when no font is selected, and the preview is then left
    // unchanged.
    if (fName != null)
    {
      Font newfont = new Font(fName, fStyle, 12);

      gettxtFontSample().setFont(newfont);
      gettxtFontSample().validate();
    }
  }

  //----------------------------------------------------------------------------

  public void chkFontItalic_ItemStateChanged(ItemEvent newEvent)
  {
    int fStyle = Font.PLAIN;

    if (getchkFontBold().getState()) fStyle += Font.BOLD;
    if (getchkFontItalic().getState()) fStyle += Font.ITALIC;

    String fName = getlstFonts().getSelectedItem();

    if (fName != null)
    {
      Font newfont = new Font(fName, fStyle, 12);

      gettxtFontSample().setFont(newfont);
      gettxtFontSample().validate();
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC1(WindowEvent event)
  {
    // Reached from windowClosing; closing the window behaves like Cancel.
    try
    {
      this.dispose();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC10(KeyEvent event)
  {
    // Each key relay for a component funnels into doKeyReleased and reports any Throwable to the
    // frame, so an error is shown rather than escaping to the AWT event thread.
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC11(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC12(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC13(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC14(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC15(ItemEvent event)
  {
    try
    {
      // Relays the Auto Size checkbox's item event to the handler that enables or disables the
      // size choice.
      this.chkAutoSize_ItemStateChanged(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC2()
  {
    try
    {
      // Relays the OK button's action event; btnOKFont_ActionEvents catches its own exceptions, so
      // this outer catch mostly sees Errors.
      this.btnOKFont_ActionEvents();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC3()
  {
    try
    {
      this.btnCancelFont_ActionEvents();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC4(ItemEvent event)
  {
    try
    {
      this.chkFontBold_ItemStateChanged(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC5()
  {
    try
    {
      // The font list's item event carries no argument through to the handler, which rereads the
      // list's selection itself.
      this.lstFonts_ItemEvent();
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC6(ItemEvent event)
  {
    try
    {
      this.chkFontItalic_ItemStateChanged(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC7(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC8(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void connEtoC9(KeyEvent event)
  {
    try
    {
      doKeyReleased(event);
    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  //----------------------------------------------------------------------------

  private void doKeyReleased(KeyEvent k)
  {
    try
    {
      // Acts on key release, not press, and only for Enter and Escape; every other key falls
      // through to the empty default.
      switch (k.getKeyCode())
      {
        case KeyEvent.VK_ENTER:
          // Enter on the Cancel button cancels, while Enter on any other component, including the
          // text field and the size choice, applies the choices as OK does.
          if (k.getSource() == getbtnCancelFont())
          {
            btnCancelFont_ActionEvents();
          }
          else
          {
            btnOKFont_ActionEvents();
          }
          break;

        case KeyEvent.VK_ESCAPE:
          btnCancelFont_ActionEvents();
          break;

        default:
        }
    }
    catch (Exception e)
    {
      handleException(e);
    }
  }

  //----------------------------------------------------------------------------

  private Button getbtnCancelFont()
  {
    // Lazy getter pattern: the component is created and named on first call, and any failure is
    // reported and leaves the field null, so later callers would get null.
    if (ivjbtnCancelFont == null)
    {
      try

      {
        ivjbtnCancelFont = new java.awt.Button();
        ivjbtnCancelFont.setName("btnCancelFont");
        ivjbtnCancelFont.setLabel("Cancel");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjbtnCancelFont;
  }

  //----------------------------------------------------------------------------

  private Button getbtnOKFont()
  {
    if (ivjbtnOKFont == null)
    {
      try

      {
        ivjbtnOKFont = new java.awt.Button();
        ivjbtnOKFont.setName("btnOKFont");
        ivjbtnOKFont.setLabel("OK");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjbtnOKFont;
  }

  //----------------------------------------------------------------------------

  private Checkbox getchkAutoSize()
  {
    if (ivjchkAutoSize == null)
    {
      try

      {
        ivjchkAutoSize = new java.awt.Checkbox();
        ivjchkAutoSize.setName("chkAutoSize");
        ivjchkAutoSize.setLabel("Auto Size");
        // Checked by default, but initialize resets this from the config's FontAutoSize.
        ivjchkAutoSize.setState(true);
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjchkAutoSize;
  }

  //----------------------------------------------------------------------------

  private Checkbox getchkFontBold()
  {
    if (ivjchkFontBold == null)
    {
      try

      {
        ivjchkFontBold = new java.awt.Checkbox();
        ivjchkFontBold.setName("chkFontBold");
        // The checkbox label is drawn in bold, using the dialog's current font name and size, so
        // the control previews its own style.
        ivjchkFontBold.setFont(new java.awt.Font(getFont().getName(), java.awt.Font.BOLD, getFont().getSize()));
        ivjchkFontBold.setLabel("Bold");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjchkFontBold;
  }

  //----------------------------------------------------------------------------

  private Checkbox getchkFontItalic()
  {
    if (ivjchkFontItalic == null)
    {
      try

      {
        ivjchkFontItalic = new java.awt.Checkbox();
        ivjchkFontItalic.setName("chkFontItalic");
        ivjchkFontItalic.setFont(new java.awt.Font(getFont().getName(), java.awt.Font.ITALIC, getFont().getSize()));
        ivjchkFontItalic.setLabel("Italic");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjchkFontItalic;
  }

  //----------------------------------------------------------------------------

  private Choice getchsSize()
  {
    if (ivjchsSize == null)
    {
      try

      {
        // Created empty; initialize adds the size entries after layout.
        ivjchsSize = new java.awt.Choice();
        ivjchsSize.setName("chsSize");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjchsSize;
  }

  //----------------------------------------------------------------------------

  private Panel getContentsPane()
  {
    if (ivjContentsPane == null)
    {
      try

      {
        // The field is assigned before the add calls, so the nested getContentsPane() calls below
        // return this same panel instead of recursing.
        ivjContentsPane = new java.awt.Panel();
        ivjContentsPane.setName("ContentsPane");
        ivjContentsPane.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints constraintsList = new java.awt.GridBagConstraints();
        // The list spans rows 1 to 6 of column 1 and takes all extra space through its weights,
        // and its 26 pixel top inset leaves room for the Fonts label placed in the same cell.
        constraintsList.gridx = 1;
        constraintsList.gridy = 1;
        constraintsList.gridheight = 6;
        constraintsList.fill = java.awt.GridBagConstraints.BOTH;
        constraintsList.anchor = java.awt.GridBagConstraints.SOUTH;
        constraintsList.weightx = 1.0;
        constraintsList.weighty = 1.0;
        constraintsList.ipadx = 19;
        constraintsList.ipady = 76;
        constraintsList.insets = new java.awt.Insets(26, 6, 4, 6);

        getContentsPane().add(getlstFonts(), constraintsList);

        java.awt.GridBagConstraints constraintsSet = new java.awt.GridBagConstraints();
        // Column 2 holds the buttons and options from top to bottom: OK, Cancel, size choice, Auto
        // Size, Bold, then Italic in rows 1 to 6.
        constraintsSet.gridx = 2;
        constraintsSet.gridy = 1;
        constraintsSet.fill = java.awt.GridBagConstraints.BOTH;
        constraintsSet.ipadx = 25;
        constraintsSet.insets = new java.awt.Insets(15, 6, 8, 21);

        getContentsPane().add(getbtnOKFont(), constraintsSet);

        java.awt.GridBagConstraints constraintsCancel = new java.awt.GridBagConstraints();
        constraintsCancel.gridx = 2;
        constraintsCancel.gridy = 2;
        constraintsCancel.fill = java.awt.GridBagConstraints.BOTH;
        constraintsCancel.ipadx = 3;
        constraintsCancel.insets = new java.awt.Insets(8, 6, 6, 21);

        getContentsPane().add(getbtnCancelFont(), constraintsCancel);

        java.awt.GridBagConstraints constraintsBoldCheck = new java.awt.GridBagConstraints();
        constraintsBoldCheck.gridx = 2;
        constraintsBoldCheck.gridy = 5;
        constraintsBoldCheck.anchor = java.awt.GridBagConstraints.WEST;
        constraintsBoldCheck.ipadx = 4;
        constraintsBoldCheck.insets = new java.awt.Insets(0, 6, 0, 18);

        getContentsPane().add(getchkFontBold(), constraintsBoldCheck);

        java.awt.GridBagConstraints constraintsItalicCheck = new java.awt.GridBagConstraints();
        constraintsItalicCheck.gridx = 2;
        constraintsItalicCheck.gridy = 6;
        constraintsItalicCheck.anchor = java.awt.GridBagConstraints.WEST;
        constraintsItalicCheck.insets = new java.awt.Insets(0, 6, 0, 21);

        getContentsPane().add(getchkFontItalic(), constraintsItalicCheck);

        java.awt.GridBagConstraints constraintsFontLabel = new java.awt.GridBagConstraints();
        // Shares cell (1,1) with the list; it is anchored north and unfilled, so it sits above the
        // list inside that inset.
        constraintsFontLabel.gridx = 1;
        constraintsFontLabel.gridy = 1;
        constraintsFontLabel.anchor = java.awt.GridBagConstraints.NORTH;
        constraintsFontLabel.ipadx = 7;
        constraintsFontLabel.insets = new java.awt.Insets(6, 6, 17, 97);

        getContentsPane().add(getLabel1(), constraintsFontLabel);

        java.awt.GridBagConstraints constraintsPreview = new java.awt.GridBagConstraints();
        constraintsPreview.gridx = 1;
        // The sample field sits in row 7 below the list and stretches only horizontally.
        constraintsPreview.gridy = 7;
        constraintsPreview.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsPreview.anchor = java.awt.GridBagConstraints.SOUTH;
        constraintsPreview.weightx = 1.0;
        constraintsPreview.ipadx = 51;
        constraintsPreview.ipady = 1;
        constraintsPreview.insets = new java.awt.Insets(4, 6, 10, 6);

        getContentsPane().add(gettxtFontSample(), constraintsPreview);

        java.awt.GridBagConstraints constraintsSize = new java.awt.GridBagConstraints();
        constraintsSize.gridx = 2;
        constraintsSize.gridy = 3;
        constraintsSize.ipadx = 27;
        constraintsSize.ipady = 4;
        constraintsSize.insets = new java.awt.Insets(10, 6, 0, 24);

        getContentsPane().add(getchsSize(), constraintsSize);

        java.awt.GridBagConstraints gbc = new java.awt.GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 4;
        gbc.anchor = java.awt.GridBagConstraints.WEST;
        gbc.ipadx = -6;
        gbc.insets = new java.awt.Insets(0, 6, 0, 7);

        getContentsPane().add(getchkAutoSize(), gbc);
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjContentsPane;
  }

  //----------------------------------------------------------------------------

  private Label getLabel1()
  {
    if (ivjLabel1 == null)
    {
      try

      {
        ivjLabel1 = new java.awt.Label();
        ivjLabel1.setName("Label1");
        ivjLabel1.setText("Fonts");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjLabel1;
  }

  //----------------------------------------------------------------------------

  private List getlstFonts()
  {
    if (ivjlstFonts == null)
    {
      try

      {
        ivjlstFonts = new java.awt.List();
        ivjlstFonts.setName("lstFonts");
        // The white background keeps the list readable whatever colours the dialog inherits.
        ivjlstFonts.setBackground(java.awt.Color.white);
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjlstFonts;
  }

  //----------------------------------------------------------------------------

  private TextField gettxtFontSample()
  {
    if (ivjtxtFontSample == null)
    {
      try

      {
        ivjtxtFontSample = new java.awt.TextField();
        ivjtxtFontSample.setName("txtFontSample");
        ivjtxtFontSample.setText("Text Sample");
      }
      catch (Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjtxtFontSample;
  }

  //----------------------------------------------------------------------------

  private void handleException(Throwable exception)
  {
    // All error reporting in the dialog goes through the frame, so exceptions thrown while m_frame
    // is null cannot be reported here.
    m_frame.handleException(exception);
  }

  //----------------------------------------------------------------------------

  private void initConnections() throws Exception
  {
    // One handler object serves every listener type; the size choice gets only a key listener, so
    // changing the size does not update the preview.
    this.addWindowListener(ivjEventHandler);
    getbtnOKFont().addActionListener(ivjEventHandler);
    getbtnCancelFont().addActionListener(ivjEventHandler);
    getlstFonts().addItemListener(ivjEventHandler);
    getchkFontBold().addItemListener(ivjEventHandler);
    getchkFontItalic().addItemListener(ivjEventHandler);
    getlstFonts().addKeyListener(ivjEventHandler);
    getbtnOKFont().addKeyListener(ivjEventHandler);
    getbtnCancelFont().addKeyListener(ivjEventHandler);
    getchkFontBold().addKeyListener(ivjEventHandler);
    getchkFontItalic().addKeyListener(ivjEventHandler);
    gettxtFontSample().addKeyListener(ivjEventHandler);
    getchsSize().addKeyListener(ivjEventHandler);
    getchkAutoSize().addKeyListener(ivjEventHandler);
    getchkAutoSize().addItemListener(ivjEventHandler);
  }

  //----------------------------------------------------------------------------

  private void initialize()
  {
    try
    {
      // The first try builds and wires the layout; the second try runs even if this one fails, so
      // the seeding below still happens.
      bDebug = m_frame.getDebug();

      this.setName("FontDlg");
      this.setResizable(true);
      this.setLayout(new java.awt.BorderLayout());
      // Modal, so show() blocks the caller until the dialog is disposed.
      this.setModal(true);
      // This starting size is replaced when pack() runs near the end of the second try.
      this.setSize(238, 220);
      this.setTitle("Font  Dialog");
      this.add(getContentsPane(), "Center");
      initConnections();

    }
    catch (Throwable ivjExc)
    {
      handleException(ivjExc);
    }

    try
    {
      // The terminal panel's current font seeds the size, style and face controls below.
      Font terminalFont = m_frame.getMainPanel().getTerminalPanel().getFont();

      // The size choice is disabled while auto-size is on, matching what
      // chkAutoSize_ItemStateChanged does later.
      if (m_frame.getConfig().FontAutoSize == true)
      {
        getchkAutoSize().setState(true);
        getchsSize().setEnabled(false);

      }
      else
      {
        getchkAutoSize().setState(false);
        getchsSize().setEnabled(true);
      }

      // build the size list, inserting the current terminal size in order

      int terminalSize = terminalFont.getSize();
      // Merges the terminal size into the fixed sizes once at its sorted position; for size 13,
      // entries 8 to 12 are copied, then at 14 both 13 and 14 are added, giving 12, 13, 14, 16.
      Vector poss_sizes = new Vector();
      boolean size_inserted = false;
      int i;

      for (i = 0; i < arrSizes.length; i++)
      {
        if (size_inserted == false && terminalSize <= arrSizes[i])
        {
          poss_sizes.addElement(new Integer(terminalSize));
          size_inserted = true;
          // When the terminal size equals a fixed entry, as with 12, it is added only once, so the
          // list has no duplicate; a size above 48 never passes the test and is not added.
          if (terminalSize != arrSizes[i]) poss_sizes.addElement(new Integer(arrSizes[i]));

        }
        else
        {
          poss_sizes.addElement(new Integer(arrSizes[i]));
        }
      }
      for (i = 0; i < poss_sizes.size(); i++)
      {
        getchsSize().add(((Integer)poss_sizes.elementAt(i)).toString());
      }

      // Selects the entry by its text, which is the terminal size added above when it was 48 or
      // less.
      getchsSize().select(Integer.toString(terminalSize));

      if (terminalFont.isBold())
      {
        getchkFontBold().setState(true);
      }
      else
      {
        getchkFontBold().setState(false);
      }
      if (terminalFont.isItalic())
      {
        getchkFontItalic().setState(true);
      }
      else
      {
        getchkFontItalic().setState(false);
      }

      // Fills the list with the toolkit's font names, replacing any existing entries.
      String[] fontlist = getToolkit().getFontList();

      getlstFonts().removeAll();
      for (int j = 0; j < fontlist.length; j++)
      {
        getlstFonts().add(fontlist[j]);

        // Matching ignores case; if several names match, the last one is selected, since each
        // select replaces the previous single selection.
        if (fontlist[j].toLowerCase().compareTo(terminalFont.getName().toLowerCase()) == 0)
        {
          getlstFonts().select(j);
        }
      }

      // assign the config colours against the text previw field
      // to give the user an accurate preview of the selected font

      gettxtFontSample().setBackground(m_frame.getConfig().getColours().getBkgndColor("normal"));
      // Uses the config's "normal" colour pair, the same lookup key as the background on the line
      // above.
      gettxtFontSample().setForeground(m_frame.getConfig().getColours().getFrgndColor("normal"));

      // set the "sample" font to 12 point in the terminal font's style
      // this allows the sample font size to remain relatively constant
      // when changing fonts.

      gettxtFontSample().setFont(new Font(terminalFont.getName(), terminalFont.getStyle(), 12));

      // resize the dialog to allow the items to be packed
      // and then center on screen

      this.pack();

      // Centers the packed dialog: a 238x220 dialog on a 1024x768 screen is placed at (393, 274).
      Dimension screenSize = getToolkit().getScreenSize();

      this.setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);

    }
    catch (Exception e)
    {
      handleException(e);
    }
  }

  //----------------------------------------------------------------------------

  public void lstFonts_ItemEvent()
  {
    // Same preview logic as the Bold and Italic handlers: current style flags, selected face,
    // fixed 12 point.
    int fStyle = Font.PLAIN;

    if (getchkFontBold().getState()) fStyle += Font.BOLD;
    if (getchkFontItalic().getState()) fStyle += Font.ITALIC;

    String fName = getlstFonts().getSelectedItem();

    if (fName != null)
    {
      Font newfont = new Font(fName, fStyle, 12);

      gettxtFontSample().setFont(newfont);
      gettxtFontSample().validate();
    }
  }

  //----------------------------------------------------------------------------

  public void show()

  {
    try
    {
      // Because the dialog is modal, super.show() returns only after it is disposed, so the focus
      // request goes to the terminal once the dialog has closed.
      super.show();
      m_frame.getMainPanel().getTerminalPanel().requestFocus();

    }
    catch (Exception e)
    {
      handleException(e);
    }
  }

  //----------------------------------------------------------------------------

  class IvjEventHandler implements ActionListener, 
    ItemListener, 
    KeyListener, 
    WindowListener
  {

    /**
     * Sources are compared by identity; this works because each getter returns the same cached
     * component after its first call.
     */
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      if (e.getSource() == FontDialog.this.getbtnOKFont()) connEtoC2();
      if (e.getSource() == FontDialog.this.getbtnCancelFont()) connEtoC3();
    }

    public void itemStateChanged(java.awt.event.ItemEvent e)
    {
      // Routes item changes from the list and the three checkboxes; the size choice has no item
      // listener, so it never reaches here.
      if (e.getSource() == FontDialog.this.getlstFonts()) connEtoC5();
      if (e.getSource() == FontDialog.this.getchkFontBold()) connEtoC4(e);
      if (e.getSource() == FontDialog.this.getchkFontItalic()) connEtoC6(e);
      if (e.getSource() == FontDialog.this.getchkAutoSize()) connEtoC15(e);
    }

    public void keyPressed(KeyEvent e)
    {}

    /**
     * Every focusable control in the dialog is routed here, so Enter and Escape work wherever the
     * focus is.
     */
    public void keyReleased(KeyEvent e)
    {
      if (e.getSource() == FontDialog.this.getlstFonts()) connEtoC7(e);
      if (e.getSource() == FontDialog.this.getbtnOKFont()) connEtoC8(e);
      if (e.getSource() == FontDialog.this.getbtnCancelFont()) connEtoC9(e);
      if (e.getSource() == FontDialog.this.getchkFontBold()) connEtoC10(e);
      if (e.getSource() == FontDialog.this.getchkFontItalic()) connEtoC11(e);
      if (e.getSource() == FontDialog.this.gettxtFontSample()) connEtoC12(e);
      if (e.getSource() == FontDialog.this.getchsSize()) connEtoC13(e);
      if (e.getSource() == FontDialog.this.getchkAutoSize()) connEtoC14(e);
    }

    public void keyTyped(KeyEvent e)
    {}

    public void windowActivated(java.awt.event.WindowEvent e)
    {}

    public void windowClosed(java.awt.event.WindowEvent e)
    {}

    /**
     * Only this dialog's own close request is handled, and it disposes just as Cancel does.
     */
    public void windowClosing(java.awt.event.WindowEvent e)
    {
      if (e.getSource() == FontDialog.this) connEtoC1(e);
    }

    public void windowDeactivated(java.awt.event.WindowEvent e)
    {}

    public void windowDeiconified(java.awt.event.WindowEvent e)
    {}

    public void windowIconified(java.awt.event.WindowEvent e)
    {}

    public void windowOpened(java.awt.event.WindowEvent e)
    {}
  }
}
