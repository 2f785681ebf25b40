/*
 * Static helpers that copy files and read or write text, either at an explicit path plus file name
 * or in the directory that AppStart's path table gives for index 19. The second kind is delegated
 * to DocumentArchive. Paths are joined by plain string concatenation, so path must already end
 * with a separator. Failures come back as a false or null result, or, for copyFile, no result at
 * all.
 */
package app.search;

import base.DocumentArchive;
import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileHelper {

	/**
	 * Creates the destination directory if needed, then copies file byte by byte into path + name
	 * through 4 MiB buffers (4194304 = 4 × 1024 × 1024). Closing the output stream flushes the
	 * last buffered bytes, and any exception ends the copy without being reported.
	 */
	private static void copyFile(final File file,
			final String path, final String name) {
		final File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis,
					4194304);
			FileOutputStream fos = new FileOutputStream(path + name);
			BufferedOutputStream bos = new BufferedOutputStream(fos,
					4194304);
			int theChar;
			while ((theChar = bis.read()) != -1) {
				bos.write(theChar);
			}
			bos.close();
			bis.close();
		} catch (Exception e) {
		}
	}

	/**
	 * writeBytes writes one byte per char, its low eight bits. Returns false on any IOException,
	 * including a missing directory.
	 */
	public static boolean writeText(final String text, final String path,
			final String name) {
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(
					path + name));
			dos.writeBytes(text);
			dos.flush();
			dos.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * saveToConfigDir and readFromConfigDir both use path index 19, so text saved by one is found
	 * by the other under the same name.
	 */
	public static boolean saveToConfigDir(final String text, final String name) {
		return DocumentArchive.writeTextFile(text, AppStart.getPaths()
				.getPath(19), name);
	}

	/**
	 * Reads one byte at a time and turns each value 0–255 into the char with the same code,
	 * matching writeText's one byte per char. Returns null if the file can't be opened or read,
	 * and an empty string for an empty file.
	 */
	public static String readText(final String path, final String name) {
		StringBuilder sb = new StringBuilder("");
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(path
					+ name));
			int ikey_code = 0;
			while ((ikey_code = dis.read()) != -1) {
				char myChar = (char) ikey_code;
				sb.append(myChar);
			}
			dis.close();
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	public static String readFromConfigDir(final String name) {
		return DocumentArchive.readTextFile(AppStart.getPaths().getPath(
				19), name);
	}

	/**
	 * Buckets files by uid under the directory at path index 15. For example, uid 12345 with asXml
	 * false gives binarydata\12\3\, since 12345 / 1000 = 12 and 345 / 100 = 3. The method creates
	 * that directory and returns the path ending in 12345.
	 */
	private static String buildBinaryPath(final int requestUid,
			final boolean asXml) {
		final StringBuilder path = new StringBuilder(AppStart.getPaths()
				.getPath(15));
		path.append(asXml ? "tbinarydata\\" : "binarydata\\").append(
				requestUid / 1000).append("\\").append(
				(requestUid % 1000) / 100).append("\\");
		final File dir = new File(path.toString());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		path.append(requestUid);
		return path.toString();
	}
}
