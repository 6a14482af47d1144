package cail.emulator;

import java.util.Vector;

/**
 * Queue of byte arrays, used as an input queue.<br>
 * Data stored here is held in arrival order until it is taken off the queue to be processed.
 */
public class ByteQueue {
	private class ByteNode {
		public byte[] Bytes = null;
		public ByteNode Next = null;
		
		/**
		 * Stores the caller's array itself, not a copy, so later changes the caller makes to it
		 * show up when it is dequeued.
		 */
		public ByteNode(byte[] data){
			Bytes = data;
		}
		
		/**
		 * Copies the slice so the caller can reuse its buffer. A bad offset or length makes
		 * arraycopy throw before the node is linked, so the queue is left unchanged.
		 */
		public ByteNode(byte[] data, int offset, int length){
			Bytes = new byte[length];
			System.arraycopy(data, offset, Bytes, 0, length);
		}
		
		public String toString(){
			if (Bytes == null){
				return "";
			}else{
				String ret = "";
				for (int i=0;i<Bytes.length;i++){
					ret += Integer.toHexString(Bytes[i] & 0xFF) + " ";
				}
				ret = ret.toUpperCase();
				return ret;
			}			
		}
	}


	private ByteNode m_first = null;

	/**
	 * Constructor to create an empty queue.
	 */
	public ByteQueue(){
		super();
	}

	/**
	 * Determines whether the queue is empty or not.
	 * @return true if the queue is empty, false otherwise.
	 */
	public synchronized boolean isEmpty(){
		if (m_first == null){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Removes and returns the first item in the queue.
	 * @return the array of bytes stored, or null if no bytes are stored.
	 */
	public synchronized byte[] dequeue(){
		if (m_first == null){
			return null;
		}else{
			byte data[] = m_first.Bytes;
			m_first = m_first.Next;
			return data;
		}
	}
	
	/**
	 * Returns an empty Vector both for an empty queue and for a zero-length entry, so callers
	 * cannot tell the two apart.
	 */
	public Vector dequeueAsVector(){
		byte[] data = dequeue();
		Vector ret = new Vector();
		for (int i=0; data != null && i<data.length; i++){
			ret.addElement(new Byte(data[i]));
		}
		return ret;
	}
	
	/**
	 * Adds an array of bytes to the end of the queue.
	 * @param <b>data</b> - the array of bytes to add.
	 */
	public synchronized void queue(byte[] data){
		// A null array is accepted, and dequeue later returns it as null, the same result as an
		// empty queue.
		ByteNode newNode = new ByteNode(data);
		if (m_first == null){
			m_first = newNode;
		}else{
			ByteNode node = m_first;
			// There is no tail pointer, so each append walks the whole list.
			while (node.Next != null){
				node = node.Next;
			}
			node.Next = newNode;
		}
		
	}
	
	/**
	 * Adds a copy of part of an array of bytes to the end of the queue.
	 * @param <b>data</b> - the array of bytes to add.
	 * @param <b>offset</b> - the point at which to start copying the data.
	 * @param <b>len</b> - the amount of data to copy.
	 */
	public synchronized void queue(byte[] data, int offset, int len){
		ByteNode newNode = new ByteNode(data, offset, len);
		if (m_first == null){
			m_first = newNode;
		}else{
			ByteNode node = m_first;
			while (node.Next != null){
				node = node.Next;
			}
			node.Next = newNode;
		}
	}

	public synchronized String toString(){
		String ret = "";
		ByteNode node = m_first;
		while (node != null){
			ret += node.toString();
			node = node.Next;
		}
		return ret;
	}
	
	
}
