package com.dralavio;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Hashtable;

/**
 * Reads the index at the head of an obb archive and maps each lower-cased resource path to its
 * offset and size. The archive stays open so it can be read through getFD.
 */
public class ResourceManager
{
	public class FileDescription
	{
		public final String path; ///< full path to file in obb archive
		public final int offset; ///< offset in file
		public final int size; ///< size of file
		
		/**
		 * Constructor
		 * @param path_
		 * @param offset_
		 * @param size_
		 */
		FileDescription(String path_, int offset_, int size_) { path = path_; offset = offset_; size = size_; }
	}
		
	private RandomAccessFile file = null; ///< obb archive
	private Hashtable<String,FileDescription> descriptors_ = null; ///< descriptors of resources
	
	/**
	 * Constructor
	 * @param path - path to obb archive
	 * @throws IOException 
	 */
	public ResourceManager(String path) throws IOException
	{
		// The index is a record count, then for each record: path length, path bytes, offset and
		// size. readInt reads big-endian, so every int goes through big2little. A truncated index
		// throws EOFException out of the constructor.
		file = new RandomAccessFile(path,"r");	
		descriptors_ = new Hashtable<String,FileDescription>();
		// read manifest file
		int amount_of_records = big2little(file.readInt()); // read amount of records
		for (int i = 0; i < amount_of_records; ++i)
		{
			int text_len = big2little(file.readInt());
			// read path to file
			byte []b_path = new byte[text_len];
			file.readFully(b_path, 0, text_len);
			// Keys are lower-cased. If a path appears twice, the later record replaces the earlier
			// one.
			String path_ = new String(b_path).toLowerCase();
			// read offset of file
			int offset = big2little(file.readInt());
			// read size of file
			int size = big2little(file.readInt());
			// push record
			descriptors_.put(path_, new FileDescription(path_,offset,size));
		}
	}
	
	/**
	 * Reverses the byte order of the given number
	 * @param number
	 * @return
	 */
	private int big2little(int number)
	{
		// The file bytes 01 00 00 00 come back from readInt as 0x01000000, which this turns into
		// 1.
		byte []b=ByteBuffer.allocate(4).putInt(number).array();	
		return (((b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24 )));		
	}
	
	/**
	 * method return file descriptor of obb archive
	 * @return
	 * @throws IOException 
	 */
	public FileDescriptor getFD() throws IOException
	{
		return file.getFD();
	}
	
	/**
	 * method for access to descriptors
	 * @param path - full path to resource
	 * @return
	 */
	public final FileDescription getDescription(String path)
	{
		// Returns null for an unknown path. The lookup is case-sensitive, so callers must pass a
		// lower-case path.
		return descriptors_.get(path);
	}
}
