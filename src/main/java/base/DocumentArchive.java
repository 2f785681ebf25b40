package base;

import app.search.RecordReader;

import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DocumentArchive {
	private String format;
	private String header;
	private String body;
	private String checksum;
	private byte[] data;
	private byte[] extra;

	/**
	 * Reads, in fixed order: format, header, body, checksum, data block, extra block. The stream
	 * is closed even when reading fails.
	 */
	public DocumentArchive(InputStream archiveDataStream) throws IOException{
		// default to empty
		data = new byte[0];
		extra = new byte[0];

		// read from stream
		try{
			// read header
			final RecordReader reader = new RecordReader(archiveDataStream);
				// format
				format = reader.readStringValue();

				// header
				final byte[] headerBuffer = readBlock(reader);
				// Header and body are decoded as UTF-8.
				header = new String(headerBuffer, "UTF-8");

				// body
				final byte[] bodyBuffer = readBlock(reader);
				body = new String(bodyBuffer, "UTF-8");

				// checksum
				checksum = reader.readStringValue();

				// data
				data = readBlock(reader);

				// extra
				extra = readBlock(reader);
		}finally{
			archiveDataStream.close();
		}
	}

	// helper - reads a length-prefixed block, growing the buffer only as bytes arrive
	private static byte[] readBlock(RecordReader reader) throws IOException{
		final int length = reader.readInt();
		if(length < 0){
			throw new IOException("Invalid block length: " + length);
		}
		// The buffer is capped at 64 KiB, so a large declared length is not allocated up front.
		// For example, 150000 is read as 65536 + 65536 + 18928.
		final byte[] chunk = new byte[Math.min(length, 65536)];
		final ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while(remaining > 0){
			final byte[] part = remaining >= chunk.length ? chunk : new byte[remaining];
			reader.readFully(part);
			out.write(part, 0, part.length);
			remaining -= part.length;
		}
		return out.toByteArray();
	}

	// accessors
	public final String getFormat()						{ return format; }
	public final String getHeader()					{ return header; }
	public final String getBody()						{ return body; }
	public final String getChecksum()					{ return checksum; }
	public final byte[] getData()					{ return data; }
	public final byte[] getExtra()					{ return extra; }

	// helper - copies a file into a folder
	private static void copyFile(final File sourceFile, final String targetDir, final String targetFile){
		final File newdir = new File(targetDir);
			if(!newdir.exists()){
				newdir.mkdirs();
			}

		try{
			// copy until EOF (slowly, single bytes)
			final BufferedInputStream in = new BufferedInputStream(new FileInputStream(sourceFile), 4194304);
			final BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetDir + targetFile), 4194304);
			int data;

			while((data = in.read()) != -1){
				out.write(data);
			}
			out.close();
			in.close();
		}catch(final Exception exc){
			// errors are ignored
		}
	}

	// helper - store a (xml) file into the archive
	public static boolean writeTextFile(String data, String dir, String name){
		try{
			// get a stream to the file
			final DataOutputStream out = new DataOutputStream(new FileOutputStream(dir + name));

				// write
				out.writeBytes(data);

				// empty buffer
				out.flush();
				out.close();
		}catch(IOException exc){
			return false;
		}
		return true;
	}
	public static boolean writeDataFile(String data, String name){
		// path is standard
		final String path = AppStart.getPaths().getPath(19);
		return writeTextFile(data, path, name);
	}

	// helper - read a file from the archive
	public static String readTextFile(String dir, String name){
		// make a string builder
		final StringBuilder ret = new StringBuilder("");

		try{
			// read file with a reader
			final DataInputStream in = new DataInputStream(new FileInputStream(dir + name));

			int data = 0;
			while((data = in.read()) != -1){
				// Each byte becomes one char in the range 0..255, with no charset decoding.
				ret.append((char)data);
			}
			in.close();
		}catch(IOException exc){
			return null;
		}
		return ret.toString();
	}
	public static String readDataFile(String name){
		// path is standard
		final String path = AppStart.getPaths().getPath(19);
		return readTextFile(path, name);
	}

	// helper - returns the FULLY QUALIFIED path to the id location of binary data (eg. an image)
	private static String binaryPath(int id, boolean temp){
		final StringBuilder path = new StringBuilder(AppStart.getPaths().getPath(15));
		// For example, id 12345 gives top 12 and sub 3, so the path ends in binarydata\12\3\12345.
		// Each sub folder holds ids in blocks of 100.
		final int top = id / 1000;
		final int sub = (id % 1000) / 100;

		// append rest
		path.append(temp ? "tbinarydata\\" : "binarydata\\");
		path.append(top);
		path.append("\\");
		path.append(sub);
		path.append("\\");

		// create path
		final File dir = new File(path.toString());
			if(!dir.exists()){
				dir.mkdirs();
			}

		// attach id
		path.append(id);

		return path.toString();
	}

	// helper - creates a new archive entity
	public DocumentArchive(){}
}
