package cail.emulator;

/**
 * Listener for processors needing to display messages.
 */
public interface PopUpMessageListener {

    /**
     * Display a message to the user.
     *
     * @param sTitle to display
     * @param sMessage to display
     * @param bError a flag to say if the message is an error
     */
    public void popUpMessage(String sTitle, String sMessage,
                             boolean bError);
}
