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
        return sPassword;
    }

    /**
     * Registers this field as its own text listener.
     */
    void initialize()
    {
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
                bSkip = true;
                sNewSubstring = s.substring(sPassword.length(), s.length());
                sPassword += sNewSubstring;
                super.setText(replaceChars(sPassword));
            }
            super.setCaretPosition(s.length());
        }catch(Exception e)
        {
        }
    }
}
