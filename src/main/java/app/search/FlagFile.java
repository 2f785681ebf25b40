/*
 * Keeps a fixed array of 1,000,000 byte counters and saves it as the single entry of a zip file,
 * with an optional backup file beside it. A cleared slot holds Byte.MIN_VALUE as its empty mark,
 * and increment and decrement cycle a slot through -127 to 126. Constructors clear, copy or load
 * the array. flush rewrites the whole array to the file given at construction and does nothing
 * when there is none. diffIndexes compares two instances slot by slot.
 */
package app.search;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import app.view.ImageSet;

public final class FlagFile implements Flushable {

	private File file;

	private static final String BACKUP_SUFFIX = ".bck";

	private final byte[] data = new byte[1000000];

	public FlagFile() {

		clearData();
	}

	/**
	 * Copies the bytes first. When a file is given, it is created if absent and the copy is
	 * written to it at once.
	 */
	private FlagFile(File f, byte[] bytes) throws IOException {
		this(bytes);
		if (f != null) {
			file = f;
			if (!file.exists())
				file.createNewFile();
			flush();
		}
	}

	/**
	 * Throws IllegalArgumentException unless exactly 1,000,000 bytes are given.
	 */
	private FlagFile(byte[] bytes) {
		if (bytes.length != data.length)
			throw new IllegalArgumentException();
		for (int i = 0; i < bytes.length; i++)
			data[i] = bytes[i];

	}

	
public FlagFile(InputStream in) throws IOException{
	loadFromZip(in);
}
	private FlagFile(File file_okjelm) throws IOException {
		this(file_okjelm, false);
	}

	/**
	 * With restoreFromBackup set, a missing or empty file is replaced by its backup before
	 * loading. A file that then fails to load is replaced from the backup and loaded once more; in
	 * every other case the load error is rethrown. A file that still does not exist is created and
	 * holds a cleared array.
	 */
	public FlagFile(File file_okjelm, boolean restoreFromBackup)
			throws IOException {
		
		file = file_okjelm;
		if (restoreFromBackup && (!file.exists() || file.length () == 0))
			restoreBackup();
		if (!file.exists()) {
			clearData();
			file.createNewFile();
			flush();
		} else
			try {
				
					loadFromZip(new FileInputStream(file));
				
				return;
			} catch (IOException ioe) {
				if (restoreFromBackup && restoreBackup()) {
					ioe.printStackTrace();

					loadFromZip(new FileInputStream(file));
					return;
				}

				throw ioe;
			}
	}

	
	
	private byte[] getData() {
		return data;
	}

	private void clearData() {
		for (int i = 0; i < data.length; i++)
			data[i] = Byte.MIN_VALUE;
	}

	/**
	 * Only the first zip entry is read, and a stream with no entry throws ZipException. The loop
	 * keeps calling read until all 1,000,000 bytes are filled, since one read may return fewer.
	 */
	private void loadFromZip(InputStream in) throws IOException {
		 InputStream is = in;

        try{
        	ZipInputStream zipin = new ZipInputStream(in);

                    if (zipin.getNextEntry() == null)
                      throw new ZipException("Empty ZipStream!");
                    is = new BufferedInputStream (zipin);

                                   for (int offs = 0; offs <data.length;) offs += is.read (data, offs, data.length - offs);



        }finally {
                 ImageSet.close (is);
       }
           
	}

/**
 * Out-of-range positions read as Byte.MIN_VALUE instead of throwing. setValue has no such check.
 */
public final byte getValue (int pos) {
	
        if (pos < 0 || data.length <= pos)
		return Byte.MIN_VALUE;
    return data[pos];
  }

    /**
     * Maps -127..126 to 0..253. Byte.MIN_VALUE gives -1, and so does an out-of-range position.
     */
    private int getLevel (int pos) {
	
        if (pos < 0 || data.length <= pos)
		return -1;
    return data[pos] + 127;
  }



    public final void setValue (int pos, byte value) {
        data[pos] = value;
  }




	public final void decrementAll() {

	  for (int i = 0; i < data.length; i++) {
               if (data[i] != Byte.MIN_VALUE)decrement(i);
       }

	}

	/**
	 * Wraps downward within -127..126. For example, -127 drops to -128 and is reset to 126, and an
	 * empty slot at -128 underflows to 127 and also becomes 126.
	 */
	public final void decrement(int pos) {
        data [pos]--;
        if (data[pos] == Byte.MIN_VALUE || data[pos] == 127) data[pos] = 126;


	}

	/**
	 * Wraps upward: 126 becomes 127 and is reset to -127. An empty slot at -128 steps to -127, the
	 * lowest value.
	 */
	private void increment(int pos) {
        data [pos]++;
        if (data[pos] == Byte.MIN_VALUE || data[pos] == 127) data[pos] = -127;
	}



	private Map snapshotValues(Collection changePoint) {
		Map snapshot = new HashMap();
		Iterator it = changePoint.iterator();
		while (it.hasNext()) {
			Integer key = (Integer) it.next();
			snapshot.put(key, getValue(key.intValue()));
		}
		return snapshot;
	}

	private void restoreValues(Map snapshot) {

		Iterator it = snapshot.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			data[(((Integer) entry.getKey()).intValue())] = ((Byte) entry
					.getValue()).byteValue();
		}

	}

 /**
  * Returns the given Integer positions whose value differs from the reference. Out-of-range
  * positions read Byte.MIN_VALUE on both sides, so they are never included.
  */
 public final Collection diffIndexes(Collection insidePoints, FlagFile referenceFlag){
Collection diffIndex = new HashSet();
                    Iterator it = insidePoints.iterator();
                    while (it.hasNext()){
                    Integer index = (Integer) it.next();
                    if (getValue (index.intValue()) != referenceFlag.getValue (index.intValue())) diffIndex.add (index);
                    }
                   return diffIndex;
     }

	
	
	

	public final void flush() throws IOException {
		saveToFile(file);
	}

	/**
	 * Writes the array as one zip entry named 1, replacing any earlier content. The stream is
	 * passed to ImageSet.close even if writing fails.
	 */
	private void saveToFile(File f) throws IOException {
		if (f == null)
			return;
        ZipOutputStream zStream=null;
        try{
                       zStream = new ZipOutputStream (new BufferedOutputStream (new FileOutputStream (f,false)));

                     zStream.putNextEntry (new ZipEntry ("1"));
                     zStream.write (data) ;

       }finally {
                       ImageSet.close (zStream);
       }
	}

	public final void backup() throws IOException {
		saveToFile(backupFile());
	}

/**
 * The backup path is the main file's absolute path with .bck appended. Returns null when there is
 * no file.
 */
private File backupFile (){
if (file != null)
return new File (file.getAbsolutePath() + BACKUP_SUFFIX);
return null;
}

	public final boolean deleteBackup() {
	File bckFile = backupFile();
		if (bckFile != null && bckFile.exists())
			if (bckFile.delete())
				return false;
		return true;
	}

	private String describeBackup() {
			File bckFile = backupFile();

		if (bckFile != null && bckFile.exists())
			return bckFile.getAbsolutePath();
		else
			return "Has no versionFile, neither backup!";
	}

	private boolean restoreBackup() {
	File bckFile = backupFile();


	if (bckFile != null && bckFile.exists()) {
			file.delete();
			bckFile.renameTo(file);
			System.out.println(file.getAbsolutePath()
					+ " is restored from backup file.");
			return true;
		}
		return false;
	}


/**
 * Each line names one position, which is incremented with the same wrap as increment. A
 * non-numeric line throws NumberFormatException.
 */
private void loadIndexes(String fileName) throws IOException{

        BufferedReader brd = new BufferedReader(new FileReader(fileName));
                    String line = brd.readLine();
                    while (line != null ) {
                    int pos = Integer.parseInt(line);
                                    data[pos]++;
                                    if (data[pos] == Byte.MIN_VALUE || data[pos]== 127) data[pos] = -127;
                                    line = brd.readLine();
                    }
}
}
