/*
 * Wraps either a file opened for appending and reading, or an in-memory byte buffer, chosen by the
 * bFile flag at construction. The constructor opens at once. In file mode, open tries the print
 * path joined to the name, then the name alone. If both fail, isOpen stays false unless an earlier
 * open had set it. write sends bytes to the file in file mode and to the byte buffer when one
 * exists. Each getter returns null for a stream of the other mode.
 */
package cail.emulator.tandem6530;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

	/**
	 * This class sets up a stream with a file or an in-memory byte buffer.
	 */
public
class Stream6530
{
   private boolean m_bOpen;
   private boolean m_bFile;
   private String  m_sName;
   private String  m_sPrintPath;

   private FileOutputStream m_fout = null;
   private FileInputStream  m_fin  = null;
   private ByteArrayOutputStream m_baout = null;

   
   //============================================================================================   
   public Stream6530(String sName, String sPtPath, boolean bFile){
	  m_sName = sName;
	  m_sPrintPath = sPtPath;
	  m_bFile = bFile;
      // Opening here means callers can write right after construction without calling open.
      open();
   }
   
   /**
    * open
    * Create stream to file
    */
   public void open(){
	   if(m_bFile){
		   try{
			   // The path and name are joined by plain concatenation, so "out/" plus "a.txt" gives
			   // out/a.txt but "out" plus "a.txt" gives outa.txt.
			   File f = new File(m_sPrintPath + m_sName);
			   // Opening for append keeps existing content and creates a missing file, which the
			   // input stream on the next line needs in order to open.
			   m_fout = new FileOutputStream(f, true);
			   m_fin  = new FileInputStream(f);            
			   m_bOpen = true;
		   }catch (Exception e){
			   // Second attempt uses the bare name, relative to the working directory.
			   try{
				   File f = new File(m_sName);
				   m_fout = new FileOutputStream(f, true);
				   m_fin  = new FileInputStream(f);
				   m_bOpen = true;
			   }catch (Exception ef){
				   System.out.println ("--------- UNCAUGHT EXCEPTION ---------");
				   System.out.println ("Failed to create file.");
			   }
		   }
	   }else{
		   // Buffer mode needs no path; the buffer starts empty on each open.
		   m_baout = new ByteArrayOutputStream();
		   m_bOpen = true;
	   }
   }
	//============================================================================================   
	/**
	 * close
	 * Closes stream
	 */
	public void close(){
		// Cleared first, so isOpen reports closed even if a close call below fails.
		m_bOpen = false;
		if(m_bFile){
			if(m_fout != null){
				try{ m_fout.flush(); m_fout.close(); }catch(Exception e){}
			}
		}else{
			if(m_baout != null){
				try{ m_baout.flush(); m_baout.close(); }catch(Exception e){}
			}
		}
		if(m_bFile){
			if(m_fin != null){
				try{ m_fin.close(); }catch (Exception e){}
			}
		}
	}

	//============================================================================================   
	/**
	 * write
	 * Write bytes to stream
	 * @param buff byte array to write
	 */
	public void write(byte[] buff){
		// An empty array returns at once; a null array throws here.
		if(buff.length < 1) return;
		
		// Now write the file.
		try{
			if(m_bFile){
				m_fout.write(buff);
				// Flushed on each write, so file content is current after every call.
				m_fout.flush();
			}
		}catch (Exception e){}
		try{
			// In file mode the buffer is null, and the resulting exception is caught here, so file
			// writes are unaffected.
			m_baout.write(buff);
			m_baout.flush();
		}catch (Exception e){}
	}

	//============================================================================================   
   public boolean isOpen(){ return m_bOpen; }
   public FileInputStream getFileInputStream(){ 
	  if(m_bFile){
		  return m_fin; 
	  }else{
		  return null;
	  }
   }
   
   public FileOutputStream getFileOutputStream(){ 
	  if(m_bFile){
		  return m_fout; 
	  }else{
		  return null;
	  }
   }
   
   public ByteArrayOutputStream getByteArrayOutputStream(){ 
		  return m_baout; 
	 }   
}
