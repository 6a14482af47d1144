package cail.emulator;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

//  A key as the processor sees it: a real key event, a key typed or pasted
//  for the user (id 1999) or a key the processor makes from host data (id 2000).
//----------------------------------------------------------------------------

public final class KeyInput
{
	public boolean Shift = false;
	public boolean Ctrl = false;
	public boolean Alt = false;

	private int m_iID;
	private int m_iKeyCode;
	private char m_cKeyChar;
	private String m_sKeyString = null;

	public KeyInput(KeyEvent e)
	{
		this(e.getID(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
	}

	public KeyInput(int id, int modifiers, int keyCode, char keyChar)
	{
		m_iID = id;
		m_iKeyCode = keyCode;
		m_cKeyChar = keyChar;
		Shift = (modifiers & InputEvent.SHIFT_MASK) != 0;
		Ctrl = (modifiers & InputEvent.CTRL_MASK) != 0;
		Alt = (modifiers & InputEvent.ALT_MASK) != 0;
	}

	public int getID() { return m_iID; }

	public int getModifiers()
	{
		return (Shift ? InputEvent.SHIFT_MASK : 0) | (Ctrl ? InputEvent.CTRL_MASK : 0)
			| (Alt ? InputEvent.ALT_MASK : 0);
	}

	public int getKeyCode() { return m_iKeyCode; }
	public void setKeyCode(int keyCode) { m_iKeyCode = keyCode; }
	public char getKeyChar() { return m_cKeyChar; }

	public boolean isCtrl() { return Ctrl && !Shift && !Alt; }
	public boolean isAlt() { return Alt && !Shift && !Ctrl; }
	public boolean isShift() { return Shift && !Ctrl && !Alt; }
	public boolean isCtrlShift() { return Ctrl && Shift && !Alt; }
	public boolean isAltShift() { return Alt && Shift && !Ctrl; }
	public boolean isModified() { return Ctrl || Alt; }

	// the same for the press and the release of one key
	public String getKeyString()
	{
		if (m_sKeyString != null)
			return m_sKeyString;
		String sMod = KeyEvent.getKeyModifiersText(getModifiers());
		return (sMod.length() > 0 ? sMod + "+" : "") + KeyEvent.getKeyText(m_iKeyCode);
	}

	public void setKeyString(String s) { m_sKeyString = s; }
}
