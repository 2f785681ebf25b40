package app.form.editor;

import enter.AppStart;

import app.DateCodes;
import app.search2.MainWindow;
import app.search2.ResultFrame;
import app.ui.FileChooser;
import app.util.AppUtils;
import app.view.ImageSet;
import base.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Scanner;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import lombok.SneakyThrows;

/**
 * Nyomtatvány megjelenítő osztály
 *
 */
public final class XmlFormFrame extends ResultFrame {
	
	/** a megjelenített HTML forrás */
	String htmlSource;

	/**
	 * Az XmlFormFrame objektum konstruktora
	 */
	public XmlFormFrame(String xmltext) {
		// keretrendszer inicializálása
		super("", false);
		// XML átalakítás HTML-be
		htmlSource = convertXmlToHtml(xmltext);
		// ikon, stb beállítások
		initFrame();
	}
	
	/**
	 * Az XmlFormFrame objektum konstruktora
	 */
	private XmlFormFrame(File file) throws FileNotFoundException, UnsupportedEncodingException {
		// keretrendszer inicializálása
		super("", false);
		
		// XML megnyitása
		Scanner scannerXml = new Scanner(file, "ISO-8859-2").useDelimiter("\\A");
		// The \A delimiter makes the whole file one token. An empty file throws
		// NoSuchElementException, which openFile catches and reports.
		String xmltext = scannerXml.next();
		
		// HTML forrás előállítása
		if (xmltext.startsWith("<?xml version=\"1.0\" encoding=\"")) {
			// Takes the text between the fixed prologue and the first "?>". Only a prologue
			// written exactly as version 1.0 with double quotes is recognised.
			String encoding = xmltext.substring("<?xml version=\"1.0\" encoding=\"".length(), xmltext.indexOf("\"?>"));
			if (!encoding.equals("ISO-8859-2")) {
				// The file was decoded as ISO-8859-2, which maps every byte to a character.
				// Encoding back gives the original bytes, which are then decoded with the declared
				// charset. An unknown charset name throws UnsupportedEncodingException.
				xmltext = new String(xmltext.getBytes("ISO-8859-2"), encoding);
			}
		}
		htmlSource = convertXmlToHtml(xmltext);
		
		// ikon, stb beállítások 
		initFrame();
	}
	
	/**
	 * Nem csinál semmit!
	 */
	@Override
	public final void openLink(int index) {		
		// nem csinal semmit
	}
	
	/**
	 * Dokumentum ikon, stb beállítások.
	 */
	private void initFrame() {
		// window-id beállítása
		this.setName("FormShowXML");
		
		this.setClosable(true);
		this.setMaximizable(true);
		this.setIconifiable(true);
		this.setResizable(true);
		
		// Mentés HTML-be gomb hozzáadása
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));		
		JButton nyomtatButton = new JButton("Mentés HTML formátumba");
		nyomtatButton.addActionListener(new SaveHtmlListener(this));
		buttonPanel.add(nyomtatButton);
		this.add(buttonPanel, BorderLayout.NORTH);
		
		// méret, cím
		this.setSize(200, 200);
		// The title must be set before the register call below, which uses getTitle() as its key.
		this.setTitle("Előnézet");
		// windowId
		AppStart.getSession().getDesktop().getTaskBar().addFrameButton(getTitle(), this);
		// ablaklistába felvétel
		AppStart.getSession().getDesktop();
		// Adds the frame to the desktop's frame list.
		MainWindow.getDesktopPane().add(this);
		
		// megjelenés
		setWaiting(true);
		reloadPage(false);
	}
	
	/**
	 * Visszaadja a megjelenítendő html lapot, hibakód esetén egy alapértelmezett html lapot.
	 * @return hibakód esetén alapértelmezett html lap
	 * @see app.search2.ResultFrame#buildPageHtml()
	 */
	@Override
	protected final String buildPageHtml() {
		// A null source, or one starting with "ERROR", gets the fixed error page below.
		if (htmlSource != null && !htmlSource.startsWith("ERROR")) {
			// 1/a. html lapból vágja le a META blokkot
			String html = htmlSource;
			StringBuilder content = new StringBuilder(html.length());
			int metaStart = html.indexOf("<META");
			// The page must contain a META tag and, after it, a COLGROUP block. The kept parts are
			// the text before META, the text between its closing ">" and COLGROUP, and the text
			// after the COLGROUP block.
			content.append(html.substring(0, metaStart));
			
			// 1/b. html lapból vágja le a COLGROUP blokkot
			int metaEnd = html.indexOf(">", metaStart);
			int colgroupStart = html.indexOf("<COLGROUP>", metaEnd);
			content.append(html.substring(metaEnd+1, colgroupStart));
			
			// 1/c. html lapból vágja le a COLGROUP blokkot
			int colgroupEnd = html.indexOf("</COLGROUP>", colgroupStart);
			// 11 is the length of "</COLGROUP>", so the closing tag itself is dropped.
			content.append(html.substring(colgroupEnd+11));
			
			return content.toString();
		}
		return("<html><body><h1><center>Hiba: nyomtatvány megjelenítése sikertelen!</center><h1></body></html>");
	}
	
	/**
	 * Az XML-hez társított stíluslapja alapján elkészíti a HTML-t
	 */
	@SneakyThrows
	private static String convertXmlToHtml(final String root) {
		String xml = root.trim();
		
		// ha nem nyomtatvány xml vagy nincs stíluslap hivatkozás, akkor kivételt dobunk
		if ((!xml.endsWith("Nyomtatvány>") && !xml.endsWith("LétesítőOkirat>")) || !(xml.contains("<?xml-stylesheet"))) {			
			// ismeretlen formátum vagy hiányzó stíluslap
			if (!(xml.endsWith("Nyomtatvány>") || xml.endsWith("LétesítőOkirat>"))) {
				// The trimmed text must end with a tag closing in Nyomtatvány> or LétesítőOkirat>.
				// @SneakyThrows lets these checked exceptions leave without a throws clause.
				throw new Exception("Ismeretlen XML formátum.");
			} else {
				// The root matched, but no xml-stylesheet instruction appears anywhere in the
				// text.
				throw new Exception("Az XML nem tartalmaz stíluslap hivatkozást.");
			}
		} else {		
			// visszaadjuk a formázott nyomtatványt
			return new StylesheetTransformer().transform(xml);
		}
	}
	
	/**
	 * html forrás szerkesztése (a fejlécben van meta tag)
	 * @param text HTML forrás
	 */
	private static String stripForPrint(String text) {
		StringBuilder flattened = new StringBuilder(text.length());
		// Has the same META and COLGROUP requirements as buildPageHtml, with the same three kept
		// parts.
		int index = text.indexOf("<META");
		
		// 1/a. html lapból vágja le a META blokkot
		flattened.append(text.substring(0, index));
		
		// 1/b. html lapból vágja le a COLGROUP blokkot
		int endIndex = text.indexOf(">", index);
		// megkeressük a colgroup kezdetét, és a kezdőtől a végéig vágjuk ki
		int startIndex = text.indexOf("<COLGROUP>", endIndex);
		
		// stringbe az eredeti szöveg, kivágva
		flattened.append(text.substring(endIndex+1, startIndex));
		// a colgroup végét megkeresve lezárjuk a szöveget
		index = text.indexOf("</COLGROUP>", startIndex) + 11;
		// Adding 11 skips past "</COLGROUP>".
		flattened.append(text.substring(index));
		
		return flattened.toString();
	}
	
	/**
	 * html állomány mentése
	 */
	void saveHtml() {
				
		// dialógusablak, ha a felhasználó a mégsem-et választja, akkor visszatérünk
		final JFileChooser fc = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
		final ExtensionFileFilter filter = new ExtensionFileFilter("html", "HTML állomány");
		fc.addChoosableFileFilter(filter);
		fc.setFileFilter(filter);
		fc.setApproveButtonText("Választ");
		fc.setDialogTitle("Formanyomtatvány mentése HTML-be");
		String path = AppStart.getSession().getSession().getLastDirectory();
		// The suggested name is FNY plus a DateCodes.nowString(false) stamp, placed in the data
		// directory.
		path += File.separator + "FNY" + DateCodes.nowString(false) + ".html";
		fc.setSelectedFile(new File(path));
				
		// ciklus addig, amíg fájlnevet nem ad meg, vagy nem mondja hogy ne mentse
		while (true) {
			
			// fájl a mentéshez
			if (fc.showSaveDialog(this) != JFileChooser.CANCEL_OPTION) {
				// Only Cancel ends the loop without saving.
				path = fc.getSelectedFile().getPath();
			} else {
				return;
			}
			
			// ha nincs html kiterjesztés, akkor hozzáírja
			if (!path.endsWith(".html")) {
				// The check is case-sensitive, so "a.HTML" becomes "a.HTML.html".
				path += ".html";
			}
			File htmlSaveFile = new File(path);
			
			// ha létezik, akkor megkérdezi hogy felülírjuk-e
			if (htmlSaveFile.exists()) {
				String s = "A kiválasztott állomány (" + path + ") már létezik!";
				s += "\\nKívánja felülírni?";
				int answer = AppUtils.confirmWith(this, s, "Létező fájl", JOptionPane.YES_NO_CANCEL_OPTION);
				// nem
				if (answer == JOptionPane.NO_OPTION) {
					// No shows the save dialog again.
					continue;
				// mégsem, visszatérés
				} else if (answer == JOptionPane.CANCEL_OPTION) {
					return;
				// igen, elmentjük
				}
			}
			// Any answer other than No or Cancel, including Yes, leaves the loop and overwrites
			// the file.
			break;
		}
							
		// fájlba mentés
		OutputStreamWriter out = null;
		try {
			// Writes the full transformer output as UTF-8, including the META and COLGROUP blocks
			// that are stripped from the on-screen page.
			out = new OutputStreamWriter(new FileOutputStream(new File(path)), "UTF-8");
			out.write(htmlSource);
		} catch (Exception e) {
			AppUtils.showError((Component) this, "A HTML állomány mentésében hiba történt!\\nA hiba oka: " + e.getMessage());
			return;
		} finally {
			ImageSet.close(out);
		}					
	}
	
	/**
	 * XML nyomtatvány megjelenítése
	 * @param file xml állomány
	 * @return sikeres volt-e a megnyitás
	 */
	public static boolean openFile(final File file) {
		try {
			// Read, decode and conversion failures all land in the catch below, which logs the
			// error, shows it and returns false.
			XmlFormFrame inner = new XmlFormFrame(file);
			inner.setVisible(true);
			inner.clearMaximized();
			return true;
		} catch (Exception e) {
			// naplóba mentjük
			AppUtils.logException(e);
			// nem sikerült megnyitni
			AppUtils.showError(AppStart.getSession().getDesktop(), 
					"Az XML megnyitása sikertelen!\n" + "Hibaüzenet: " + e.getMessage());
			return false;
		}		
	}
	 
}
