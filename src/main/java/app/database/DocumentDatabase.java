/*
 * Manages a document data file and an index of IndexEntry records keyed by Integer id.
 * openDatabase picks the paths for a DatabaseMode and opens the file. writeDocument and
 * createHelper write bytes and record each document's offset and length. closeAndWriteIndex closes
 * the file and saves the index. In LOCAL and LOCALUPDATE the index is the inherited indexEntries
 * map itself. dataFile and mode are set together on a successful open.
 */
package app.database;

import app.search.ClassFileWriter;

import app.util.AppUtils;

import enter.AppStart;

import jComponents.ProgressAction;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;

public final class DocumentDatabase extends LocalDatabase
{
	private String dataPath = null;

	private String indexPath = null;

	private RandomAccessFile dataFile = null;

	private Hashtable index = null;

	private DatabaseMode mode = null;

	/**
	 * Any failure is only printed; dataFile, index and mode are then null, which callers must
	 * check.
	 */
	private void openDatabase(DatabaseMode mode, String path)
	{
		File fileObj = null;

		try
		{
			switch (mode)
			{
			case LOCAL:
				this.dataPath = AppStart.getPaths().getPath(3) + "database.dat";
				this.indexPath = AppStart.getPaths().getPath(3) + "database.idx";
				fileObj = new File(this.dataPath);

				if (!fileObj.exists())
				{
					throw new FileNotFoundException("Database file not exists at: " + AppStart.getPaths().getPath(3));
				}
				// LOCAL and LOCALUPDATE use indexEntries as the index instead of reading
				// database.idx.
				this.index = indexEntries;
				break;
			case LOCALUPDATE:
				this.dataPath = AppStart.getPaths().getPath(11) + "database.dat";
				this.indexPath = AppStart.getPaths().getPath(11) + "database.idx";
				fileObj = new File(this.dataPath);

				if (!fileObj.exists())
				{
					throw new FileNotFoundException("Database file not exists at: " + AppStart.getPaths().getPath(3));
				}
				this.index = indexEntries;
				break;
			case CUSTOM:
				this.dataPath = path + File.separator + "database.dat";
				this.indexPath = path + File.separator + "database.idx";

				// File.canWrite is false for a missing file, so CUSTOM needs both files to exist
				// and be writable.
				if ((new File(this.dataPath).canWrite()) && (new File(this.indexPath).canWrite()))
				{
					fileObj = new File(this.dataPath);
					this.index = loadIndex(path, null, false);
				}
				else
				{
					throw new FileNotFoundException("Custom database file not exists at: " + AppStart.getPaths().getPath(3));
				}
				break;
			case NEW:
				this.dataPath = path + File.separator + "database.dat";
				this.indexPath = path + File.separator + "database.idx";

				// NEW refuses a folder that holds either file, then creates an empty data file and
				// starts an empty index.
				if ((new File(this.dataPath).exists()) || (new File(this.indexPath).exists()))
				{
					throw new FileNotFoundException("Custom database files are already exists at: " + AppStart.getPaths().getPath(3));
				}
				else
				{
					fileObj = new File(this.dataPath);
					fileObj.createNewFile();
					this.index = new Hashtable();
				}
			}
			// "rwd" makes each content write reach storage before the call returns.
			this.dataFile = new RandomAccessFile(fileObj, "rwd");
			this.mode = mode;
		}
		catch (Exception e)
		{
			this.dataFile = null;
			this.index = null;
			this.mode = null;
			e.printStackTrace();
		}
	}

	/**
	 * Returns true at once if nothing is open, and false only when closing throws. A failure while
	 * writing the index is shown in a dialog and the method still returns true.
	 */
	private boolean closeAndWriteIndex()
	{
		try
		{
			if (this.dataFile == null)
			{
				return true;
			}
			this.dataFile.close();

			ClassFileWriter writerObj = null;
			try
			{
				// The index is written to indexPath plus "~", headed by a yyyyMMddHHmm timestamp
				// and a 24-bit zero.
				writerObj = new ClassFileWriter(new BufferedOutputStream(new FileOutputStream(this.indexPath + "~")));
				writerObj.writeAsciiString(new SimpleDateFormat("yyyyMMddHHmm").format(Calendar.getInstance().getTime()));
				writerObj.writeUInt24(0);

				for (IndexEntry c : (Collection<IndexEntry>) this.index.values()) {
					// LOCAL keeps only live entries and LOCALUPDATE only deleted ones; CUSTOM and
					// NEW write all entries.
					switch (this.mode)
					{
					case LOCAL:
						if (c.isDeleted())
						{
							continue;
						}
						break;
					case LOCALUPDATE:
						if (!c.isDeleted())
						{
							continue;
						}
					}
					writerObj.writeIndexEntry(c);
				}

				return true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				AppUtils.showError(null, "<html><b>Hiba történt az adatbázis index fájl létrehozása közben.</b><br><br>További részletek:<br><i>" + e.toString() + "</i></html>");
			}
			finally
			{
				AppUtils.closeQuietly(writerObj);
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Writes the same "~" index file as closeAndWriteIndex, but leaves the data file open and
	 * returns nothing.
	 */
	private void loadCelexNames()
	{
		ClassFileWriter wr = null;
		try
		{
			wr = new ClassFileWriter(new BufferedOutputStream(new FileOutputStream(this.indexPath + "~")));
			wr.writeAsciiString(new SimpleDateFormat("yyyyMMddHHmm").format(Calendar.getInstance().getTime()));
			wr.writeUInt24(0);

			for (IndexEntry c : (Collection<IndexEntry>) this.index.values()) {
				switch (this.mode)
				{
				case LOCAL:
					if (c.isDeleted())
					{
						continue;
					}
					break;
				case LOCALUPDATE:
					if (!c.isDeleted())
					{
						continue;
					}
				}
				wr.writeIndexEntry(c);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppUtils.showError(null, "<html><b>Hiba történt az adatbázis index fájl létrehozása közben.</b><br><br>További részletek:<br><i>" + e.toString() + "</i></html>");
		}
		finally
		{
			AppUtils.closeQuietly(wr);
		}
	}

	/**
	 * Only the index entry is removed; the document's bytes stay in the data file.
	 */
	private void removeIndexEntry(int celex)
	{
		this.index.remove(new Integer(celex));
	}

	/**
	 * Writes at the current pointer, since seeking to getFilePointer does not move it. A pointer
	 * at 1000 and 250 bytes give offset 1000, length 250, and a pointer left at 1250. A reused
	 * entry leaves its old bytes unreferenced.
	 */
	private boolean writeDocument(int celex, byte[] data, short extra)
	{
		try
		{
			long pos = this.dataFile.getFilePointer();
			this.dataFile.seek(pos);

			IndexEntry entry = getIndexEntry(celex);
			if (entry == null)
			{
				entry = new IndexEntry();
				entry.setId(celex);
				this.index.put(Integer.valueOf(entry.getId()), entry);
			}
			entry.setDeleted(false);
			entry.setFlags(extra);
			entry.setOffset(pos);
			entry.setLength(data.length);

			this.dataFile.write(data);

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Copies each document in indexEntries from the session's document store into a NEW database
	 * in the getPath(2) folder, back to back from offset 0, then writes the index. It stops early
	 * if a data file is already open or if the open fails.
	 */
	private void createHelper()
	{
		this.observers.fireProgress(ProgressAction.RESET_PROGRESS, 0);
		this.observers.fireProgress(ProgressAction.SET_PROGRESS_MAX, this.indexEntries.size());

		long pos = 0;
		try
		{
			if (this.dataFile != null)
			{
				throw new Exception("Writable database is open. Close database first.");
			}

			DatabaseMode mode = DatabaseMode.NEW;
			String path = AppStart.getPaths().getPath(2);

			this.openDatabase(mode, path);
			this.dataFile.seek(0);

			// Entries of indexEntries are changed in place and put into the new index, and their
			// length is left unchanged. A document that fails is logged and skipped, and later
			// offsets do not count it.
			for (IndexEntry entry : (Collection<IndexEntry>) this.indexEntries.values()) {
				try
				{
					byte[] data = AppStart.getSession().getDocumentStore().readBytes(entry.getId());
					if (data == null)
					{
						throw new Exception("Document not found in source DB. ID: " + entry.getId());
					}

					entry.setDeleted(false);
					entry.setOffset(pos);
					entry.setFlags((short) 0);
					index.put(Integer.valueOf(entry.getId()), entry);

					this.dataFile.write(data);
					// Offsets are running sums: lengths 100 and 40 give offsets 0 and 100.
					pos += data.length;

					this.observers.fireProgress(ProgressAction.STEP_PROGRESS, 0);
					System.out.println("Optimized ID: " + entry.getId());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// mode is NEW here, so every entry is written whatever its deleted flag.
			this.closeAndWriteIndex();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean checkRestartPending()
	{
		// Not implemented: always reports an error and returns false.
		try
		{
			throw new Exception("FDatabase függvény, ami még nincs újraírva!!!!");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
}
