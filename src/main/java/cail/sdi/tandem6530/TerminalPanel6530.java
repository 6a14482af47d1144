/*
 * Turns each emulated 6530 character into a drawable ScreenChar and serves the
 * EmulationScreen6530I calls through the processor's config. decodeIntoScrCh maps the attribute
 * byte to the shown character, the underline and the colours. isTheSameVisually builds on that
 * decoding to decide whether a cell needs redrawing, while compareVisualAtr compares raw
 * attributes only. Cursor style, cursor blink and bell live as fields of the SDIConfig, and colour
 * changes go to the config's palette.
 */
package cail.sdi.tandem6530;

import cail.emulator.EmulCharA;
import cail.emulator.ProcessorA;
import cail.emulator.tandem6530.ColourPalette6530;
import cail.emulator.tandem6530.EmulationScreen6530I;
import cail.emulator.tandem6530.Processor6530;
import cail.sdi.SDIConfig;
import cail.sdi.ScreenChar;
import cail.sdi.TerminalPanelA;

import java.awt.Color;

/**
 * The terminal panel of the 6530: draws the screen with the 6530 video attributes
 * (0x01 dim, 0x02 blink, 0x04 reverse, 0x08 invisible, 0x10 underline).
 */
public class TerminalPanel6530 extends TerminalPanelA implements EmulationScreen6530I
{
    /**
     * These are bit masks tested against the attribute byte; other bits affect only the palette
     * colour lookup.
     */
    private static final byte INVISIBLE = 0x08;
    private static final byte UNDERLINE = 0x10;

    public TerminalPanel6530(ProcessorA p)
    {
        super(p);
    }

    /******************************************************************************/
    protected void decodeIntoScrCh(EmulCharA emch, ScreenChar sct, boolean bCursor)
    {
        byte byAttr = emch.getVideoAttribute();
        sct.byVideoAttr = byAttr;
        // An invisible cell keeps its attribute but draws as NUL. Example: attribute 0x18 gives
        // charValue '\0' with bUnderline true.
        sct.charValue = ((byAttr & INVISIBLE) != 0) ? '\0' : emch.charValue;
        sct.bUnderline = (byAttr & UNDERLINE) != 0;
        sct.bSelected = emch.isSelected();
        Color clFrgnd = null;
        Color clBkgnd = null;
        try
        {
            clFrgnd = proc.getConfig().getColours().getFrgndColor(byAttr);
            clBkgnd = proc.getConfig().getColours().getBkgndColor(byAttr);
        }
        catch (Exception e)
        {}
        if (clFrgnd == null)
            clFrgnd = getFrgndColor();
        if (clBkgnd == null)
            clBkgnd = getBkgndColor();
        // a selected cell and the block cursor show in swapped colours
        boolean bSwap = sct.bSelected != bCursor;
        sct.clFrgnd = bSwap ? clBkgnd : clFrgnd;
        sct.clBkgnd = bSwap ? clFrgnd : clBkgnd;
    }

    /******************************************************************************/
    protected boolean isTheSameVisually(EmulCharA emch, ScreenChar sch)
    {
        ScreenChar sNew = new ScreenChar();
        // The decode uses bCursor false, so the cursor swap is ignored. byVideoAttr is also not
        // compared, so two attributes that yield the same character, underline and colours count
        // as equal.
        decodeIntoScrCh(emch, sNew, false);
        return sNew.charValue == sch.charValue && sNew.bUnderline == sch.bUnderline &&
               sNew.clFrgnd.equals(sch.clFrgnd) && sNew.clBkgnd.equals(sch.clBkgnd);
    }

    /******************************************************************************/
    protected boolean compareVisualAtr(EmulCharA emch1, EmulCharA emch2)
    {
        // Only the raw attribute byte and the selection state are compared; the character and the
        // palette colours are not.
        return emch1.getVideoAttribute() == emch2.getVideoAttribute() &&
               emch1.isSelected() == emch2.isSelected();
    }

    /******************************************************************************/
    public void softReset()
    {
        ((Processor6530)proc).softReset();
    }

    /******************************************************************************/
    private SDIConfig getSDIConfig()
    {
        // The cast requires the processor's config to be an SDIConfig; the cursor and bell
        // accessors below all go through it.
        return (SDIConfig)proc.getConfig();
    }

    /**
     * The cast requires the palette to be a ColourPalette6530.
     */
    public void setColorMap(int iIndex, byte byVal)
    {
        ((ColourPalette6530)proc.getConfig().getColours()).setColorMap(iIndex, byVal);
    }

    public void resetColors()
    {
        // The palette is reset through initialize instead of being replaced with a new object.
        proc.getConfig().getColours().initialize();
    }

    public void setCursorBlink(boolean bBlink)
    {
        // The value is stored only in the config; the panel keeps no copy of its own.
        getSDIConfig().BlinkingCursor = bBlink;
    }

    public void setCursorBlock(boolean bBlock)
    {
        getSDIConfig().BlockCursor = bBlock;
    }

    public boolean isCursorBlink()
    {
        return getSDIConfig().BlinkingCursor;
    }

    public boolean isCursorBlock()
    {
        return getSDIConfig().BlockCursor;
    }

    public void setBellOn(boolean bBell)
    {
        getSDIConfig().Bell = bBell;
    }

    public boolean isBellOn()
    {
        return getSDIConfig().Bell;
    }

    public void setScrollbarMenuEnabled(boolean bUserEnable)
    {
        try
        {
            // A failure to reach the main panel's menu is reported through handleException instead
            // of being thrown to the caller.
            m_frm.getMainPanel().setScrollBarMenuItemEnabled(bUserEnable);
        }
        catch (Exception e)
        {
            handleException(e);
        }
    }
}
