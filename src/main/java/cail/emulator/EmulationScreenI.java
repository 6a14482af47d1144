package cail.emulator;

/**
 * This interface defines the methods used as a communication mechanism between the
 * emulator and the screen used to display a terminal session.
 */
public interface EmulationScreenI {
    /**
     * void afterConnect(): notifies the screen that a connection has been made to the remote host.
     */
	public void afterConnect();
    /**
     * void afterParse(): notifies the screen that the data has been parsed from the datastream received from the remote host.
     */
	public void afterParse();
    /**
     * void blinkCursor(): sets the flag which indicates whether the cursor is currently
     * being drawn.
     * @param blink - true if the cursor is blinking, false otherwise
     */
	public void blinkCursor(boolean blink);
    /**
     * void changeColors(): applies the current colour settings to the screen.
     */
	public void changeColors();
    /**
     * void close(): perform any clean-up required once the screen is closed.
     */
	public void close();
    /**
     * void beep(): instruct the screen to perform a beeping sound.
     */
	public void beep();
    /**
     * void doScrollbar(): forces the scrollbar to be shown or hidden.
     * @param showScroll - true if the scrollbar is to be shown.
     */
	public void doScrollbar(boolean showScroll);
	public void drawChar(int x, int y, boolean isVideo, boolean isUnderline);
	/**
	 * Bell column and wait-repaint are get/set pairs. The interface fixes no unit or range for
	 * their values.
	 */
	public int getBellColumn();
	public int getWaitRepaint();
	public void initialize(boolean onLoad);
	public void onScreenCapture();
	public void onTracing();
	public void redrawStatLine();
    /**
     * void repaintScreen(): instructs the screen to draw the characters that need redrawing
     * due to a change in the data that it is storing.
     * @param forced - whether the rendering should be forced rather than postponed.
     */
	public void repaintScreen(boolean forced);
	public void requestFocus();
	public void reset();
	public void setBellColumn(int iCol);
	public void setCursorWait(boolean wait);
	public void setTitle(String title);
	public void setWaitRepaint(int val);
	public void showStatusLine(boolean showStatLine);
}
