package base;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Szűrő, ami kiterjesztés alapján szűri a fájlokat.
 * 
 * 
 */
public final class ExtensionFileFilter extends FileFilter {

	/**
	 * Kiterjesztéseket tároló vektor (kisbetűsen).
	 */
	private Vector extensions = null;

	/** Leírás tárolására */
	private String description = null;

	/** Cached leírás tárolására. */
	private String cachedDescription = null;

	/** Teljes kiterjesztéssének megjelniítése. */
	private boolean showExtensions = true;


	/**
	 * Létrehozza a 'ExtensionFileFilter' objektumot, inicializálva a belső
	 * változókat.
	 */
	public ExtensionFileFilter() {
		this.extensions = new Vector();
	}

	/**
	 * Létrehozza a 'ExtensionFileFilter' objektumot, inicializálja a belső
	 * változókat egy kiterjesztés adattal.
	 * 
	 * @param extension
	 *            kiterjsztés
	 */
	private ExtensionFileFilter(String extension) {
		this(extension, null);
	}

	/**
	 * Létrehozza a 'ExtensionFileFilter' objektumot, inicializálja a belső
	 * változókat egy kiterjesztés és opcionális leírás adattal.
	 * 
	 * @param extension
	 *            kiterjesztés
	 * @param description
	 *            leírás
	 */
	public ExtensionFileFilter(String extension, String description) {
		this();
		if (extension != null)
			addExtension(extension);
		if (description != null)
			setDescription(description);
	}

	/**
	 * Létrehozza a 'ExtensionFileFilter' objektumot, inicializálja a belső
	 * változókat a megadott kiterjesztésekből.
	 * 
	 * @param filters	{"png", "jpg", ...}
	 */
	private ExtensionFileFilter(String[] filters) {
		this(filters, null);
	}

	/**
	 * Létrehozza a 'ExtensionFileFilter' objektumot, inicializálja a belső
	 * változókat a megadott kiterjesztésekből.
	 * 
	 * @param filters	{"png", "jpg", ...}
	 * @param description	nem használt érték
	 */
	private ExtensionFileFilter(String[] filters, String description) {
		this();
		for (int i = 0; i < filters.length; i++) {
			// add filters one by one
			addExtension(filters[i]);
		}
	}

	/**
	 * Visszaadja, hogy elfogadható-e a fájl ez alapján a szűrő alapján.
	 * 
	 * @param f
	 *            fájl
	 * @return true - elfogadható false - nem fogadható el
	 */
	@Override
	public final boolean accept(File f) {
		if (f != null) {
			if (f.isDirectory())
				return true;
			String extension;
			if ((extension = extensionOf(f)) != null) {
				if (this.extensions.indexOf(extensionOf(f)) >= 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * Visszaadja egy adott fájl kiterjesztését, vagy nullot, ha nincs
	 * kiterjesztése.
	 * 
	 * @param f
	 *            fájl
	 * @return fájl kiterjesztése
	 */
	private static String extensionOf(File f) {
		String s;
		String ext;
		int i;

		if (f != null) {
			s = f.getName();
			i = s.lastIndexOf('.');

			if (i > 0 && i < s.length() - 1) {
				ext = s.substring(i + 1).toLowerCase();
				return ext;
			}
		}
		return null;
	}

	/**
	 * Hozzáadja a kiterjsztést a szűrőhöz.
	 * 
	 * @param e
	 *            kiterjesztés
	 */
	public final void addExtension(String e) {
		if (this.extensions == null) {
			this.extensions = new Vector(5);
		}
		this.extensions.add(e.toLowerCase());
		this.cachedDescription = null;
	}

	/**
	 * Visszaadja a leírást a szűréshez.
	 * 
	 * @return leírás
	 */
	@Override
	public final String getDescription() {
		if (this.cachedDescription == null) {
			if (this.description != null && !this.showExtensions) {
				this.cachedDescription = this.description;
			} else {
				this.cachedDescription = this.description == null ? "(" : this.description + " (";
				Enumeration en;
				if ((en = this.extensions.elements()) != null && en.hasMoreElements()) {
					this.cachedDescription += "." + en.nextElement();
					while (en.hasMoreElements()) {
						this.cachedDescription += ", ." + en.nextElement();
					}
				}
				this.cachedDescription += ")";
			}
		}
		return this.cachedDescription;
	}

	/**
	 * Beállítja a szűréshez való leírást.
	 * 
	 * @param description
	 *            leírás
	 */
	public final void setDescription(String description) {
		this.description = description;
		this.cachedDescription = null;
	}

	/**
	 * Kiterjesztés teljes kiírása.
	 * 
	 * @param swt true, ha a leírás a kiterjesztéseket is tartalmazza
	 */
	private void setShowExtensions(final boolean swt) {
		this.showExtensions = swt;
		this.cachedDescription = null;
	}

	/**
	 * Visszaadja, hogy a leírás a kiterjesztéseket magába foglalja-e.
	 * 
	 * @return true - 'description (.ext1, .ext2)'-ként jelenik meg, false -
	 *         'description'-ként jelnik meg
	 */
	private boolean isShowExtensions() {
		return this.showExtensions;
	}

}
