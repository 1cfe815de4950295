/*
 * Writes a single object to a file, or reads it back, with Java object serialization.
 * deserialization swallows every failure, whether a missing file, an unknown class or a corrupt
 * stream, and returns null, so a null result cannot be told apart from a stored null.
 * serialization instead wraps each failure in a RuntimeException.
 */
package com.zenbeza.social.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {

	private SerializeUtils()
	{
		// Throwing here blocks instantiation, even through reflection.
		throw new java.lang.AssertionError();
	}

	public static Object deserialization(String filePath)
	{
		ObjectInputStream in = null;
		FileInputStream fis = null;
		Object o = null;
		try {
			fis = new FileInputStream(filePath);
			in = new ObjectInputStream(fis);
			o = in.readObject();
		} catch (FileNotFoundException e) {
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
			
		} finally
		{
			// If the ObjectInputStream constructor failed on a bad header, only fis is open, so it
			// is closed directly.
			if (in == null && fis != null)
			{
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
			if (in != null)
			{
				try {
					// Closing the wrapper also closes fis.
					in.close();
				} catch (IOException e) {
				
				}
			}
		}
		
		return o;
	}
	
	public static void serialization(String filePath, Object obj)
	{
		ObjectOutputStream out = null;
		try{
			
			out = new ObjectOutputStream(new FileOutputStream(filePath));
			out.writeObject(obj);
			
		}catch(FileNotFoundException e)
		{
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		}
		catch (IOException e)
		{
			throw new RuntimeException("IOException occurred. ", e);
		}
		finally
		{
			if (out != null) {
				try {
					// close flushes the buffered object data, so a failure here means the file may
					// be incomplete and is rethrown as well.
					out.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
	}
}
