package cail.emulator;

import java.util.Vector;

/**
 * Class to represent the collection of characters (and their video attributes), making
 * up the information on the screen and in the buffer.
 * This class is a container for the lines of EmulChar objects which represent
 * the characters that comprise the screen. Besides storing these lines, the methods within
 * this class also provide the application with a means to get, add, and update the rows
 * and individual cells within the screen.
 */
public class EmulCharScreen {
	/**
	 * Each element is an EmulCharA[] row, and rows may differ in length.
	 */
	private Vector m_vLines = null;
	private ProcessorA m_processor = null;
	
	
	public EmulCharScreen(ProcessorA processor){
		super();
		m_processor = processor;
		m_vLines = new Vector();
	}
	
	public int size(){
		return m_vLines.size();
	}
	
	public Object elementAt(int i){
		return m_vLines.elementAt(i);
	}
	
	public void addElement(EmulCharA[] line){
		m_vLines.addElement(line);
	}
	
	public void insertElementAt(EmulCharA[] line, int i){
		m_vLines.insertElementAt(line, i);
	}
	
	public void removeElementAt(int i){
		m_vLines.removeElementAt(i);
	}

	/**
	 * getAsVector(): returns a reference to the vector of EmulChar lines representing
	 * this screen of data.
	 */
	public Vector getAsVector(){
		// This is the live Vector. resizeScr replaces it, so a reference taken earlier no longer
		// follows the screen and is emptied by that call.
		return m_vLines;
	}
	
	// clear out the current screen
	public void clear(){
		if (m_vLines!=null){m_vLines.removeAllElements();}
	}

	/**
	 * void resizeScr(): called when the dimensions of the terminal are changed - will adjust the buffer to hold
	 * the new number of rows as well as increase/decrease the number of columns for each of the existing and new rows.
         * @param <b>nRows</b> - the number of rows in the new screen.
         * @param <b>nCols</b> - the number of columns in the new screen.
	 */
	public void resizeScr(int nRows, int nCols) {
	    int iScreenRow = 0, iNewRows = 0, iNewCols = 0, iRow = 0, iCol = 0;
	    EmulCharA cLine[] = null;
	    try{
	        Vector newLines = new Vector();
	        
	        iNewRows = nRows;
			// Keeps the larger of the current size and nRows, capped at nRows * MaxPages. With 30
			// rows, nRows 24 and MaxPages 1, the result is 24 rows and the oldest 6 are dropped.
			iNewRows = ((size() > nRows)?(size()):(nRows));
			iNewRows = ((iNewRows > nRows * m_processor.getConfig().MaxPages)?(nRows * m_processor.getConfig().MaxPages):(iNewRows));
	        iNewCols = nCols;            

			// number of leading lines dropped from the buffer
			iRow = size() - iNewRows;
	        iRow = ((iRow > 0)?(iRow):(0)); 
	        for (iScreenRow = 0; iScreenRow < iNewRows; iScreenRow++){
				cLine = null;
	            if ((this != null) && (iNewRows >= size()) && (iScreenRow < size())){
	                 cLine = (EmulCharA[])elementAt(iScreenRow);
	            }
	            else if ((this != null) && (iNewRows < size())){
	                 // When shrinking, the newest rows are kept and rows are taken from the end of
	                 // the buffer.
	                 cLine = (EmulCharA[])elementAt(size() - iNewRows + iScreenRow);
	            }
				// Every row is rebuilt at the new width. Old cells are shared by reference up to
				// the shorter width, and the remaining cells come from createNewLine.
				EmulCharA[] newLine = m_processor.createNewLine(iNewCols,(byte)0);
	            for (iCol = 0; iCol < newLine.length; iCol++){
	                if ((cLine != null) && (iCol < cLine.length))
	                    newLine[iCol] = cLine[iCol];
	            }
				newLines.addElement(newLine);
	        }
	        clear();
			m_vLines = newLines;
	        // Moves the cursor up by the number of dropped rows so it stays on the same text.
	        if (iRow > 0) 
	            m_processor.setCursor(
	                m_processor.getCursorPos().x,m_processor.getCursorPos().y - iRow);
	    }catch(Exception ex){handleException(ex);}
	}

	private void handleException(Exception ex){
		m_processor.handleException(ex);
	}

	/**
	 * EmulChar getEmulChar(): returns the EmulChar object representing the character at the
	 * specified row and col.
         * @param <b>col</b> - the column to retrieve the character from
         * @param <b>row</b> - the row to retrieve the character from
         * @return the character retrieved, or null if not found
	 */
	public EmulCharA getEmulChar(int col, int row){
		EmulCharA rec = null;
		try{
			// The column must lie within both MaxColumns and the actual row length. Anything out
			// of range gives null.
			if ((col > -1) && (col < m_processor.getConfig().MaxColumns) && (row > -1) && (row < size())){
				EmulCharA[] line = (EmulCharA[])elementAt(row);
				if ((line != null) && (col < line.length))
					rec = line[col];
			} 
		}
		catch(Exception ex){handleException(ex);}
		return rec;
	}

	/**
	 * getLines(): returns the EmulChar arrays representing rows of text from the buffer.  Used to repaint the screen.
         * @param <b>startRow</b> - the line to start getting at
         * @param <b>arrLength</b> - the number of lines to retrieve
         * @return the lines retrieved, or null if there are none
	 */
	public EmulCharA[][] getLines(int startRow, int arrLength){
		EmulCharA line[][] = null;
		try{
			if (this != null){
				for (int i=startRow; i < startRow + arrLength && i < size(); i++){
					EmulCharA[] iLine = (EmulCharA[]) elementAt(i);
					if (line ==  null){
						// The result is sized from arrLength and the first row's length. It stays
						// null when no row from startRow onward exists.
						line = m_processor.createNewLineArray(arrLength,iLine.length);
					}
					line[i-startRow] = iLine;
				}
			} 
		}
		catch(Exception ex){handleException(ex);}
		return line;
	}

	/**
	 * getLines(): returns the EmulChar arrays representing the rows of text from the given line to the end of the buffer.  Used to repaint the screen.
         * @param <b>startRow</b> - the line to start getting at
         * @return the lines retrieved, or null if there are none
	 */
	public EmulCharA[][] getLines(int startRow)
	{
		// Takes every row from startRow to the end of the buffer.
		return getLines(startRow, this.size()-startRow);
	}
}
