/*
 * Writes and reads a single object at a file path with Java serialization. deserialization
 * swallows every failure and returns null, while serialization turns each failure into a
 * RuntimeException.
 */
package com.rockerhieu.emojicon.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
	/**
	 * Throwing here blocks instantiation even through reflection, since the class holds only
	 * static methods.
	 */
	private SerializeUtils() {
		throw new AssertionError();
	}

	/**
	 * 反序列化
	 * 
	 * @param filePath
	 *            文件路径
	 * @return Object 数据
	 */
	public static Object deserialization(String filePath) {

		// Stays null when the file is missing or unreadable, or when it holds an unknown class.
		Object obj = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(filePath);
			ois = new ObjectInputStream(fis);
			obj = ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				// Closing the object stream also closes the file stream under it. The file stream
				// is closed on its own only when the object stream could not be created.
				if (ois != null) {
					ois.close();
				} else if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return obj;
	}

	/**
	 * 序列化
	 * 
	 * @param filePath
	 *            文件路径
	 * @param obj
	 *            数据源
	 */
	public static void serialization(String filePath, Object obj) {
		ObjectOutputStream objectOutputStream = null;
		try {
			objectOutputStream = new ObjectOutputStream(new FileOutputStream(
					filePath));
			objectOutputStream.writeObject(obj);

			objectOutputStream.close();

		} catch (FileNotFoundException e) {
			throw new RuntimeException("FileNotFoundException occurred. ", e);
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
			} catch (IOException e) {
				throw new RuntimeException("IOException occurred. ", e);
			}
		}
	}
}
