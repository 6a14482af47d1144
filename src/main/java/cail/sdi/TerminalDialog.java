/*
 * A modal dialog that edits the terminal settings held in the frame's SDIConfig: rows, columns,
 * pages, title and four switches. Each control is built once by its getter and filled from the
 * config on that first call. getContentsPane places the controls on a grid and gives each one the
 * shared key listener. That handler sends button clicks, Enter and Escape key releases, and window
 * closing to the OK or Cancel method. OK writes every field back to the config and rebuilds the
 * processor only when the screen size changed; Cancel just disposes, so edits reach the config
 * only through OK.
 */
package cail.sdi;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//------------------------------------------------------------------------------
// Options > Terminal: the [Terminal] settings of the session.

public final class TerminalDialog extends java.awt.Dialog
{
  /**
   * One handler serves as the window, action and key listener for the whole dialog. Field
   * initializers run before the constructor body, so it already exists when initialize registers
   * it.
   */
  IvjEventHandler ivjEventHandler = new IvjEventHandler();

  private Panel ivjContentsPane = null;

  private TextField ivjtxtRows = null;

  private TextField ivjtxtColumns = null;

  private TextField ivjtxtPages = null;

  private TextField ivjtxtTitle = null;

  private Checkbox ivjchkBackspace = null;

  private Checkbox ivjchkReturn = null;

  private Checkbox ivjchkAutoWrap = null;

  private Checkbox ivjchkRawData = null;

  private Button ivjbtnOK = null;

  private Button ivjbtnCancel = null;

  private SDIFrame m_frame = null;

  //----------------------------------------------------------------------------

  public TerminalDialog(SDIFrame awtFrame)
  {
    super(awtFrame);
    this.m_frame = awtFrame;
    // This must run after m_frame is set, because initialize builds the controls and their getters
    // read m_frame.getConfig().
    initialize();
  }

  //----------------------------------------------------------------------------

  public void btnCancel_ActionEvents()
  {
    dispose();
  }

  //----------------------------------------------------------------------------

  public void btnOK_ActionEvents()
  {
    try
    {
      SDIConfig cfg = m_frame.getConfig();
      // All three numbers are parsed before any config field is written. An entry like "24x"
      // therefore throws before anything changes, while " 24 " parses as 24 thanks to trim.
      int iRows = Integer.parseInt(gettxtRows().getText().trim());
      int iColumns = Integer.parseInt(gettxtColumns().getText().trim());
      int iPages = Integer.parseInt(gettxtPages().getText().trim());
      // The new sizes are compared with the old values before they are overwritten. Example: rows
      // going from 24 to 25 sets bResize; changing only the title leaves it false and skips the
      // rebuild.
      boolean bResize = iRows != cfg.MaxRows || iColumns != cfg.MaxColumns || iPages != cfg.MaxPages;
      cfg.MaxRows = iRows;
      cfg.MaxColumns = iColumns;
      cfg.MaxPages = iPages;
      cfg.Title = gettxtTitle().getText();
      cfg.BackSpaceAsDelete = getchkBackspace().getState();
      cfg.ReturnInLineTerminators = getchkReturn().getState();
      cfg.AutoWrap = getchkAutoWrap().getState();
      cfg.RawDataDevice = getchkRawData().getState();
      if (bResize)
      {
        // The processor is re-initialised and the screen repainted only for a change in rows,
        // columns or pages; the other settings are just stored.
        TerminalPanelA terminalPanel = m_frame.getMainPanel().getTerminalPanel();
        terminalPanel.initProcessor(true);
        terminalPanel.repaintScreen(true);
      }
      dispose();
    }
    catch (NumberFormatException e)
    {
      // On non-numeric text the dialog stays open and focus goes to Rows, even when the bad value
      // was in Columns or Pages.
      gettxtRows().requestFocus();
    }
    catch (Exception e)
    {
      // Any other failure is reported to the frame and the dialog closes. Config fields already
      // written before the failure keep their new values.
      handleException(e);
      dispose();
    }
  }

  //----------------------------------------------------------------------------

  private void doKeyReleased(KeyEvent k)
  {
    // Keys are handled on release, not on press.
    switch (k.getKeyCode())
    {
      case KeyEvent.VK_ENTER:
        // Enter on the focused Cancel button cancels; Enter on any other control, text fields and
        // checkboxes included, acts as OK.
        if (k.getSource() == getbtnCancel())
          btnCancel_ActionEvents();
        else
          btnOK_ActionEvents();
        break;

      case KeyEvent.VK_ESCAPE:
        btnCancel_ActionEvents();
        break;

      default:
    }
  }

  //----------------------------------------------------------------------------

  private TextField gettxtRows()
  {
    // The control is created on the first call only, so its value is the config's value at the
    // moment the dialog is built.
    if (ivjtxtRows == null)
      ivjtxtRows = new TextField(Integer.toString(m_frame.getConfig().MaxRows), 4);
    return ivjtxtRows;
  }

  private TextField gettxtColumns()
  {
    if (ivjtxtColumns == null)
      ivjtxtColumns = new TextField(Integer.toString(m_frame.getConfig().MaxColumns), 4);
    return ivjtxtColumns;
  }

  private TextField gettxtPages()
  {
    if (ivjtxtPages == null)
      ivjtxtPages = new TextField(Integer.toString(m_frame.getConfig().MaxPages), 4);
    return ivjtxtPages;
  }

  private TextField gettxtTitle()
  {
    if (ivjtxtTitle == null)
      ivjtxtTitle = new TextField(m_frame.getConfig().Title, 24);
    return ivjtxtTitle;
  }

  private Checkbox getchkBackspace()
  {
    if (ivjchkBackspace == null)
      ivjchkBackspace = new Checkbox("Backspace sends Delete", m_frame.getConfig().BackSpaceAsDelete);
    return ivjchkBackspace;
  }

  private Checkbox getchkReturn()
  {
    if (ivjchkReturn == null)
      ivjchkReturn = new Checkbox("Return in line terminator", m_frame.getConfig().ReturnInLineTerminators);
    return ivjchkReturn;
  }

  private Checkbox getchkAutoWrap()
  {
    if (ivjchkAutoWrap == null)
      ivjchkAutoWrap = new Checkbox("Auto wrap", m_frame.getConfig().AutoWrap);
    return ivjchkAutoWrap;
  }

  private Checkbox getchkRawData()
  {
    if (ivjchkRawData == null)
      ivjchkRawData = new Checkbox("Raw data device", m_frame.getConfig().RawDataDevice);
    return ivjchkRawData;
  }

  private Button getbtnOK()
  {
    if (ivjbtnOK == null)
      ivjbtnOK = new Button("OK");
    return ivjbtnOK;
  }

  private Button getbtnCancel()
  {
    if (ivjbtnCancel == null)
      ivjbtnCancel = new Button("Cancel");
    return ivjbtnCancel;
  }

  //----------------------------------------------------------------------------

  private void addCell(Component c, int x, int y, int width)
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = width;
    gbc.anchor = GridBagConstraints.WEST;
    // Every cell is left-aligned with a 4-pixel gap above and below and an 8-pixel gap on each
    // side.
    gbc.insets = new Insets(4, 8, 4, 8);
    getContentsPane().add(c, gbc);
    // Each placed component gets the key listener, so Enter and Escape work whichever control has
    // focus.
    c.addKeyListener(ivjEventHandler);
  }

  private Panel getContentsPane()
  {
    if (ivjContentsPane == null)
    {
      ivjContentsPane = new Panel();
      ivjContentsPane.setName("ContentsPane");
      ivjContentsPane.setLayout(new GridBagLayout());
      // Labels go in column 0 and their fields in column 1. The title field spans columns 1–2, the
      // checkboxes span columns 0–1, and the OK and Cancel buttons sit in column 2, rows 0 and 1.
      addCell(new Label("Rows:"), 0, 0, 1);
      addCell(gettxtRows(), 1, 0, 1);
      addCell(new Label("Columns:"), 0, 1, 1);
      addCell(gettxtColumns(), 1, 1, 1);
      addCell(new Label("Pages:"), 0, 2, 1);
      addCell(gettxtPages(), 1, 2, 1);
      addCell(new Label("Title:"), 0, 3, 1);
      addCell(gettxtTitle(), 1, 3, 2);
      addCell(getchkBackspace(), 0, 4, 2);
      addCell(getchkReturn(), 0, 5, 2);
      addCell(getchkAutoWrap(), 0, 6, 2);
      addCell(getchkRawData(), 0, 7, 2);
      addCell(getbtnOK(), 2, 0, 1);
      addCell(getbtnCancel(), 2, 1, 1);
    }
    return ivjContentsPane;
  }

  //----------------------------------------------------------------------------

  private void handleException(Throwable exception)
  {
    m_frame.handleException(exception);
  }

  private void initialize()
  {
    try
    {
      this.setName("TerminalDlg");
      this.setTitle("Terminal");
      this.setLayout(new java.awt.BorderLayout());
      this.setModal(true);
      this.add(getContentsPane(), "Center");
      this.addWindowListener(ivjEventHandler);
      getbtnOK().addActionListener(ivjEventHandler);
      getbtnCancel().addActionListener(ivjEventHandler);
      // pack must come first so that getSize returns the final size used for centring. Example: a
      // 300×200 dialog on a 1920×1080 screen is placed at (810, 440).
      this.pack();
      Dimension screenSize = getToolkit().getScreenSize();
      this.setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);
    }
    catch (Exception e)
    {
      handleException(e);
    }
  }

  //----------------------------------------------------------------------------

  class IvjEventHandler extends WindowAdapter implements ActionListener, KeyListener
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      // The identity test works because each getter returns the same button instance every time.
      if (e.getSource() == getbtnOK())
        btnOK_ActionEvents();
      else if (e.getSource() == getbtnCancel())
        btnCancel_ActionEvents();
    }

    public void keyPressed(KeyEvent e) {}

    public void keyReleased(KeyEvent e)
    {
      doKeyReleased(e);
    }

    public void keyTyped(KeyEvent e) {}

    /**
     * Closing the window counts as Cancel, so the config is left unchanged.
     */
    public void windowClosing(WindowEvent e)
    {
      btnCancel_ActionEvents();
    }
  }
}
