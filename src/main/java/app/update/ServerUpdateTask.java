/*
 * Runs a full content update and restores the previous state if it fails. performUpdate first
 * copies the working directory into a backup directory and sets the three AppState update flags.
 * It stops the server unless serverControlled is set, then downloads and imports product files,
 * processes document updates, fetches supplementary databases and rebuilds the index. Any
 * exception there is published and followed by rollback from the backup. The finally block
 * restarts the server if it was stopped, writes an RSS report of applied and failed items, and
 * clears the flags.
 */
package app.update;

import app.registry.ProductRegistry;
import app.search.Refresher;
import app.license.AppState;
import app.util.AppUtils;
import enter.AppStart;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

public final class ServerUpdateTask extends UpdateWorker {

	// Jelzi, hogy a frissítést a szerver indította-e
	private boolean serverControlled = false;
	
	/**
	 * Opens the report log under the name server_update with five column headers, matching the
	 * five tab-separated fields ConsoleLogListener prints.
	 */
	public ServerUpdateTask() {
		super();
		reportTable = "server_update";
		reportWriter.openLog(reportTable, new String[] {
				"Dtum", "Bejegyzés típusa", "Kész / összes", "Dokumentum ID", "Leírás"			
		});
	}
	
	/**
	 * Attaches the console listener before running, so every message of the update reaches
	 * standard output. Setting serverControlled first makes performUpdate skip stopping and
	 * restarting the server. The JVM is then ended, so this method never returns normally.
	 */
	@Override
	public final void reset() {
		addListener(new ConsoleLogListener(this));
		// A szerver által kezdeményezett frissítés volt
		serverControlled = true;
		performUpdate();
		// Konzolos alkalmazásként futunk, ezért ki kell lépnünk
		System.exit(0);
	}
	// Elvégzi a tényleges frissítést
	@Override
	protected final boolean performUpdate() {
		logMessage("Jogkódex frissítése");
		// Létrehozzuk a visszaállítási (backup) pontot
		logMessage("Visszaállítási pont létrehozása...");
		// bckDir is emptied, or created if absent, and every entry of srcDir except one named
		// "backup" is copied into it. Copy errors are only printed, so the update proceeds even if
		// the backup is incomplete.
		final String srcDir = AppStart.getPaths().getPath(7),
					 bckDir = AppStart.getPaths().getPath(24);
		File workDir = null;
		
		workDir = new File(bckDir);
		if (workDir.exists() && workDir.isDirectory()) {
			// A könyvtár már létezik, takarítsuk ki...
			for (File f : workDir.listFiles())
				AppUtils.deleteRecursively(f);
		}
		else
			// A könyvtár nem létezik, hozzuk létre...
			workDir.mkdirs();
		// Minden fájlt, kivéve a backup mappát, másoljunk be a backup könyvtárba
		for (String fileName : (new File(srcDir)).list()) {
			if (!fileName.equals("backup"))
				try	{ AppUtils.copyRecursively(
					new File(srcDir + File.separator + fileName),
					new File(bckDir + File.separator + fileName)); 
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}				
		}
		logMessage("Visszaállítási pont létrehozva.");
		// Jelezzük, hogy éppen frissítés van folyamatban
		AppState.setUpdateInProgress(true);
		AppState.setUpdateLocked(true);
		AppState.setUpdateBlocked(true);
		// Ha normál alkalmazásból indítjuk, leállítjuk a szervert
		if (!serverControlled) {
			logMessage("Kiszolgáló leállításának kérése...");
			Refresher.sendCommand((byte) 11);
			// Leállítjuk a szervert
			Refresher.stopServer();	
			logMessage("Kiszolgáló leállítva.");
		}
		// Any failure here, including a false return from downloadFile, becomes an Exception. The
		// catch block publishes its message and calls rollback.
		try {
			// Ha engedélyezett, letöltjük a termékek friss listáját
			if (AppState.isProductListEnabled()) {
				logMessage("Rendelkezésre álló termekek listájának frissítése...");
				if (!downloadFile("toc", "prod.dat", AppStart.getPaths().getPath(14)))
					throw new Exception("HIBA: A termékleíró adatbázis nem tölthető le.");
				logMessage("Frissítve.");
			}
			// Ellenőrizzük, hogy van-e aktív regisztrációval rendelkező termék
			logMessage("Regisztrációs információk beolvasása...");
			// A count of zero or less aborts the update before any per-product file is downloaded.
			int entryCount = AppStart.getSession().getAccessRights().checkPublication(
					AppStart.getSession().getAccessRights().readProductNames()
					);
			if (entryCount <= 0) {
				publishMessage(new UpdateMessage(MessageType.ERROR, 0, "A kiszolgálón nem található aktív regisztrációval rendelkező termék."));
				throw new Exception("Nem található érvényes termékregisztráció.");
			}
			logMessage("Beolvasva.");
			// Az első lépésként minden termék fájljait le kell töltenie
			logMessage("Termák fák frissítése...");
			// This must run before importLegFiles, which reads the .leg files that this call
			// places in the getPath(14) directory.
			downloadTocFiles();
			// A következő lépésként be kell olvasnia a letöltött fákat
			importLegFiles();
			logMessage("Frissítve.");
			logMessage("Frissítendő dokumentumok keresése...");			
			// Frissítendő dokumentumok összegyűjtése
			documents = loadInfo(true);
			loadUpdateMap();
			// A dokumentumok kigyűjtése után a frissítési listában szereplő fájlokat le kell tölteni
			logMessage("Dokumentumok letöltése...");
			processUpdates();
			logMessage("Letéltás befejezve.");
			// Kiegészítő adatbázisok letöltése
			logMessage("Kiegészítő adatbázisok frissítése...");
			saveInfoFile();
			// The eleven files are fetched from the info_rec source into getPath(12) in array
			// order. The first failed file aborts the remaining ones.
			String[] filesToUpdate = new String[] {
				"gvhr.dat",
				"info.dat",
				"joro.dat",
				"jote.dat",
				"kib_.dat",
				"kib2.dat",
				"kozlony.dat",
				"teao.dat",
				"tind.dat",
				"tip_.dat",
				"tip2.dat"
			};
			for (int i = 0; i < filesToUpdate.length; i++) {
				if (!downloadFile("info_rec", filesToUpdate[i], AppStart.getPaths().getPath(12))) 
					throw new Exception("Hiba történt a kiegészítő adatbázisok letöltése közben");
			}
			logMessage("Frissítve.");
			logMessage("Frissített kiadványok indexelése...");
			rebuildIndex();
			logMessage("Indexelve.");
		} catch (Exception e) {
			publishMessage(new UpdateMessage(MessageType.ERROR, 0, "HIBA: " + e.getMessage()));
			publishMessage(
				new UpdateMessage(MessageType.ERROR,
				0, "A frissítési folyamat közben súlyos hiba történt, ezért a frissítés nem folytatható."));
			publishMessage(
				new UpdateMessage(MessageType.PROCESS, 
				0, "A frissítés előtti állapot visszaállítása..."));
			rollback();
			publishMessage(
				new UpdateMessage(MessageType.PROCESS, 
				0, "Visszaállítás befejezve."));
		} finally {
			// Ha mi állítottuk le a szervert, újraindítjuk
			if (!serverControlled) {
				logMessage("Kiszolgáló indításának kérése...");
				// A failure of startServer is only logged, and the command byte is still sent
				// afterwards.
				try
				{ Refresher.startServer(); }
				catch (Exception e) { AppUtils.logException(e); }
				Refresher.sendCommand((byte) 0);
				logMessage("Kiszolgáló elindítva.");
			}
			// RSS fájl létrehozása
			logMessage("RSS csatorna frissítése");
			// Runs after both success and rollback, so the feed reports each item as either
			// applied or failed.
			writeRssFeed();
			logMessage("Frissítés befejezve");
			AppState.setUpdateInProgress(false);
			AppState.setUpdateLocked(false);
			AppState.setUpdateBlocked(false);
			return true;
		}
	}
	

	// Jogosultság ellenőrzése
	@Override
	protected final boolean checkUpdate() {
		// Uses the same registration test as performUpdate, but reports false instead of throwing.
		int entryCount = AppStart.getSession().getAccessRights().checkPublication(
				AppStart.getSession().getAccessRights().readProductNames()
				);
		if (entryCount <= 0) {
			publishMessage(new UpdateMessage(MessageType.ERROR, 0, "A kiszolgálón nem található aktív regisztrációval rendelkező termék."));
			return false;
		}
		return true;
	}

	// Letölti a szerverről a termékekhez tartozó fájlokat
	private void downloadTocFiles() throws Exception {
		// For each product id except 4, downloads <id>.ids, <id>.leg and <id>.toc into
		// getPath(14), in that order. For example, product 12 yields 12.ids, 12.leg and 12.toc.
		// The first failure is rethrown with a prefix naming the file.
		try {
			@SuppressWarnings("unchecked")
			ArrayList<Integer> products = AppStart.getSession().getAccessRights().getProducts();
			for (int i : products) {
				if (i == 4) {
					continue;
				}
				// Azonosítók listájának lekérdezése
				if (!downloadFile("toc", Integer.toString(i) + ".ids", 
					AppStart.getPaths().getPath(14)))
					throw new Exception("a " + Integer.toString(i) + ".ids fájl nem tölthető le");
				// Dokumentumlista adatbázis
				if (!downloadFile("toc", Integer.toString(i) + ".leg", 
					AppStart.getPaths().getPath(14)))
					throw new Exception("a " + Integer.toString(i) + ".leg fájl nem tölthető le");
				// Tartalmi jegyzék adatbázisa
				if (!downloadFile("toc", Integer.toString(i) + ".toc", 
					AppStart.getPaths().getPath(14)))
					throw new Exception("a " + Integer.toString(i) + ".toc fájl nem tölthető le");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Hiba történt a tartalmi fa frissítése közben: " + e.getMessage());
		}
	}

	// Beolvassa a letöltött fájlokat
	private void importLegFiles() throws Exception {
		// Lists the .leg files in getPath(14) through LegFileFilter. For each one found,
		// ProductRegistry.setEntries is called with readProductInfo(). Any exception is rethrown
		// carrying only its message.
		try {
			File dir = new File(AppStart.getPaths().getPath(14));
			LegFileFilter leg = new LegFileFilter(this);
			File[] files = dir.listFiles(leg);
			for (File f : files) {
				// A fájl beolvasása
				ProductRegistry.setEntries(AppStart.getSession().getAccessRights().readProductInfo());
			}
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}		
	}

	/**
	 * Splits updates into two HTML fragments: applied items go to reportText and the rest to
	 * failedReportText, each as a div with the recoded id and the document title. Both fragments
	 * go into the CDATA description of a single RSS item, failed items first.
	 */
	private void writeRssFeed() {
		final String rssXml = AppStart.getPaths().getPath(8) + "server_update.xml";
		String reportText = "";
		String failedReportText = "";
		
		for (UpdateItem item : (Vector<UpdateItem>) updates) {
			if (item.isApplied())
				reportText += "\t\t\t\t\t<div>ID: "
						   + AppUtils.recodeCp852(String.valueOf(item.getId())) +
						     "\t, Cimsor: "
						   + item.getDocument().getTitle()
						   + "</div>\r\n";
			else
				failedReportText += "\t\t\t\t\t<div>ID: "
						   + AppUtils.recodeCp852(String.valueOf(item.getId())) +
						     "\t, Cimsor: "
						   + item.getDocument().getTitle()
						   + "</div>\r\n";				
		}
		try {
			// Overwrites the file on each run (append is false), using a 524288-byte (512 KiB)
			// buffer. I/O errors are only printed.
			BufferedWriter xml = new BufferedWriter(
				new FileWriter(rssXml, false), 524288);
			xml.write("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\">");
			xml.write("\t<channel>\r\n");
			xml.write(
				"\t\t<title>ORAC online server update</title>\r\n" +
				"\t\t<description></description>\r\n");
			xml.write(
				"\t\t<link></link>\r\n");
			xml.write(
				"\t\t<lastBuildDate>" + Calendar.getInstance().getTime().toString() + "</lastBuildDate>\r\n" +
				"\t\t<ttl>60</ttl>\r\n"
			);
			xml.write("\t\t<language>hu-HU</language>");
			xml.write("\t\t<item>\r\n");
			xml.write("\t\t\t<title>Napi frissites: " + Calendar.getInstance().getTime().toString() +"</title>\r\n");
			xml.write("\t\t\t<description><![CDATA[\r\n");
			xml.write("\t\t\t\t<div><b>Hiba miatt nem frissült anyagok</b>\r\n" + failedReportText + "\t\t\t\t</div>\r\n");
			xml.write("\t\t\t\t<div><b>Sikeresen frissített anyagok</b>\r\n" + reportText + "\t\t\t\t</div>\r\n");
			xml.write("\t\t\t]]></description>\r\n");
			xml.write("\t\t\t<author>JAVA server</author>\r\n");
			xml.write("\t\t\t<pubDate>" + Calendar.getInstance().getTime().toString() + "</pubDate>\r\n");
			xml.write("\t\t</item>\r\n");
			xml.write("\t</channel>\r\n");
			xml.write("</rss>\r\n");
			xml.flush();
			xml.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Deletes any entry named "backup" from srcDir, or creates srcDir if it is missing. Then, for
	 * each name now in srcDir, the same-named entry from bckDir is copied back over it. Copy
	 * errors are printed and the loop continues.
	 */
	private void rollback() {
		publishMessage(
			new UpdateMessage(MessageType.ERROR,
			0, "A frissítési folyamat közben súlyos hiba történt, ezért a frissítés nem folytatható."));
		publishMessage(
			new UpdateMessage(MessageType.PROCESS, 
			0, "A frissítés előtti állapot visszaállítása..."));
		final String srcDir = AppStart.getPaths().getPath(7),
			 		 bckDir = AppStart.getPaths().getPath(24);
		// Kitörölt fájlok/könyvtárak visszaállítása
		File workDir = null;
		
		workDir = new File(srcDir);
		if (workDir.exists() && workDir.isDirectory()) {
			// A backup mappát töröljük...
			for (File f : workDir.listFiles())
				if (f.getName().equals("backup"))
					AppUtils.deleteRecursively(f);
		}
		else
			// A könyvtár nem létezik, hozzuk létre...
			workDir.mkdirs();
		for (String file : (new File(srcDir)).list()) {
			// Visszamásolás
			try	{ AppUtils.copyRecursively(
				new File(bckDir + File.separator + file),
				new File(srcDir + File.separator + file)); 
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		publishMessage(
			new UpdateMessage(MessageType.PROCESS, 
			0, "Visszaállítás befejezve."));
	}
}
