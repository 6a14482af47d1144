package cail.sdi;

import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * The PasswordTextField class implements properties of a single line text box for password input.
 *
 */
public class PasswordTextField extends TextField implements TextListener
{
    //----------------------------------------------------------------------
    private String sPassword = "";
    /**
     * Set just before this field's own setText, so the TextEvent that call raises is ignored
     * instead of taken as typing.
     */
    private boolean bSkip = false;

    /**
     * Constructor.
     *
     */
    public PasswordTextField()
    {
        super();
    }

    /**
     * Constructor.
     *
     * @param   columns     Number of columns in the field.
     */
    public PasswordTextField(int columns)
    {
        super(columns);
    }

    /**
     * Constructor.
     *
     * @param   password    String that is the initial value of the password.
     */
    public PasswordTextField(String password)
    {
        this.sPassword = password;
        super.setText(replaceChars(this.sPassword));
    }

    /**
     * Constructor.
     *
     * @param   password    String that is the initial value of the password.
     * @param   columns     Number of columns in the field.
     */
    public PasswordTextField(String password, int columns)
    {
        this.sPassword = password;
        super.setColumns(columns);
        super.setText(replaceChars(this.sPassword));
    }

    /**
     * Returns the text value of this text box.
     *
     * @return  Text in the text box.
     */
    public String getText()
    {
        // Returns the hidden text, not the asterisks shown.
        return sPassword;
    }

    /**
     * Registers this field as its own text listener.
     */
    void initialize()
    {
        // Until this is called, typing is not tracked and getText keeps returning the
        // constructor's password.
        addTextListener(this);
    }

    /**
     * Replaces characters.
     *
     * @param   s       String to be processed.
     *
     * @return  String of asterisks of the same length, or null for null input.
     */
    private String replaceChars(String s)
    {
        String sRet = null;
        if (s != null)
        {
            try
            {
                sRet = "";
                for(int i=0; i<s.length(); i++)
                {
                    sRet += '*';
                }
            }catch(Exception e)
            {
            }
        }
        return sRet;
    }

    /**
     * Processes text value changes.
     *
     * @param   event   Text listener event.
     */
    public void textValueChanged(TextEvent event)
    {
        try
        {
            String s = super.getText();
            String sNewSubstring = null;
            //-------
            if (bSkip)
            {
                bSkip = false;
            }else
            {
                // the typed text replaced what lies between the asterisks kept before and after it
                int iBefore = 0, iAfter = 0;
                while (iBefore < s.length() && iBefore < sPassword.length() && s.charAt(iBefore) == '*') iBefore++;
                // The suffix is capped so it never overlaps the prefix. With "abc" shown as "***"
                // and 'x' typed after the second star, s is "**x*": iBefore 2, iAfter 1, giving
                // "abxc".
                while (iAfter < s.length() - iBefore && iAfter < sPassword.length() - iBefore
                        && s.charAt(s.length() - 1 - iAfter) == '*') iAfter++;
                sNewSubstring = s.substring(iBefore, s.length() - iAfter);
                sPassword = sPassword.substring(0, iBefore) + sNewSubstring + sPassword.substring(sPassword.length() - iAfter);
                // Typed characters are masked here; bSkip goes first because setText fires another
                // event.
                if (!s.equals(replaceChars(sPassword)))
                {
                    bSkip = true;
                    super.setText(replaceChars(sPassword));
                }
            }
            // The masked text has the same length as s, so the caret lands at its end.
            super.setCaretPosition(s.length());
        }catch(Exception e)
        {
        }
    }
}
