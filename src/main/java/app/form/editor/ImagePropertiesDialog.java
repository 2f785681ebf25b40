package app.form.editor;

import enter.AppStart;

import app.form.catalog.TemplateCatalog;
import app.ui.FileChooser;
import app.util.AppUtils;
import app.util.LayoutUtils;
import base.ExtensionFileFilter;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;

import app.form.model.FormNode;

/**
 * Képen tulajdonságok beállítása párbeszédablak.
 *
 */
public final class ImagePropertiesDialog extends JDialog {
	
	/** elfogadás állapota */
	static boolean accepted = false;

	/** kell-e megtartani a méretarányt */
	static boolean keepSize = false;

	/** eredeti méret megtartása */
	static boolean originalSize = false;

	/** képet tartalmazó byte puffer */
	static ByteArrayInputStream imageData = null;

	/** kép neve */
	static String objectName = null;

	// grafikus objektumok
	/** Az objektum nevének címkéje */
	private JLabel nameLabel = new JLabel("Az objektum neve:");

	/** A méretarány megtartásának címkéje */
	JLabel keepSizeLabel = new JLabel("Méretarány megtartása:");

	/** Az eredeti méret címkéje */
	private JLabel originalSizeLabel = new JLabel("Eredeti méretben:");

	/** Az objektum neve */
	JTextField nameField = new JTextField("");

	/** Eredeti méretben jelenjen-e meg */
	JCheckBox originalSizeCheck = new JCheckBox();

	/** Megtartsa-e a méretarányt */
	JCheckBox keepSizeCheck = new JCheckBox();

	/** kiválasztás feliratát tartalmazó címke */
	private JLabel imageLabel = new JLabel("Kép");

	/** képfájl kiválasztására alkalmas gomb */
	private JButton chooseButton = new JButton("kiválasztás");

	/** hívó fél */
	private JComponent parentComponent;

	/** rendben gomb */
	private JButton okButton = new JButton("Rendben");

	/** mégsem gomb */
	private JButton cancelButton = new JButton("Mégsem");

	
	/**
	 * Az ImagePropertiesDialog objektum konstruktora
	 * @param frame hívó fél keret
	 * @param parent hívó fél
	 */
	public ImagePropertiesDialog(final JFrame frame, final JComponent parent) {
		// The dialog is modal, so setVisible(true) blocks until cancel or confirm disposes it.
		// Results are then read through the static getters, which all instances share.
		super(frame, "Kép jellemzők", true);

		// Starts as not accepted, so closing the window any other way reports false. keepSize,
		// originalSize and objectName are not reset and keep the values from the last confirm.
		setAccepted(false);
		this.parentComponent = parent;

		// grafikus objektumok elhelyezése
		buildLayout();
		// Cleared after layout; only chooseImage fills it again. Cancel does not clear it.
		imageData = null;
	}

	
	// property - setter / getter
		
	/**
	 * Elfogadta-e a felhasználó a változtatásokat kilépéskor
	 */
	public static boolean isAccepted() {
		return accepted;
	}
	
	/**
	 * Elfogadást beállító
	 * @param accepted elfogadás állapota
	 */
	private static void setAccepted(final boolean accepted) {
		ImagePropertiesDialog.accepted = accepted;
	}	
	
	/**
	 * Kell-e megtartani az arányokat.
	 */
	public static boolean isKeepSize() {
		return keepSize;
	}
	
	/**
	 * Arány setter
	 * @param keepSize kell-e megtartani az arányokat
	 */
	private static void setKeepSize(final boolean keepSize) {
		ImagePropertiesDialog.keepSize = keepSize;
	}
	
	/**
	 * Kell-e megtartani az eredeti méretet
	 */
	public static boolean isOriginalSize() {
		return originalSize;
	}
	
	/**
	 * Eredeti méret beállító
	 * @param originalSize kép eredeti méretének hasznalata
	 */
	private static void setOriginalSize(final boolean originalSize) {
		ImagePropertiesDialog.originalSize = originalSize;
	}
	
	/**
	 * Kép adatbyte pufferénak lekérdezése
	 */
	public static ByteArrayInputStream getImageData() {
		return imageData;
	}
	
	/**
	 * Képadat puffer beállító.
	 * @param imageData kiválasztott képállomány byte-ait tartalmazó puffer
	 */
	private static void setImageData(final ByteArrayInputStream imageData) {
		ImagePropertiesDialog.imageData = imageData;
	}
	
	/**
	 * A képhez rendelt objektum név lekérdezése
	 */
	public static String getObjectName() {
		return objectName;
	}
	
	/**
	 * Név setter
	 * @param objectName képhez rendelt objektum név
	 */
	private static void setObjectName(final String objectName) {
		ImagePropertiesDialog.objectName = objectName;
	}

	
	// dialóg megjelenítése
	
	/**
	 * Az eredeti méret gombállapotának megváltozását követően beállítja a méretarány kontrollok állapotát.
	 * @param e állapotváltozás eseménye
	 */
	void updateCheckStates(final ChangeEvent e) {
		
		// A null event is ignored.
		if (e == null) {
			return;
		}

		// Only originalSizeCheck reacts. keepSizeCheck also sends events here, but its source
		// fails this test.
		if (e.getSource() == originalSizeCheck) {
			// az eredeti méretet választotta
			if (originalSizeCheck.isSelected()) {
				// Original size forces keep-ratio on. Unticking original size re-enables that box
				// but leaves it ticked.
				keepSizeCheck.setSelected(true);
			}
			// inverz állapotok beállítása
			keepSizeCheck.setEnabled(!originalSizeCheck.isSelected());
			keepSizeLabel.setEnabled(!originalSizeCheck.isSelected());
		}

	}

	/**
	 * Elhelyezi a grafikus objektumokat és regisztrálja a figyelőket.
	 */
	private void buildLayout() {
		// billentyűleütés figyelés (ESC)
		TemplateCatalog.bindKeyToDialog(new CancelAction(this), "ESCAPE", KeyEvent.VK_ESCAPE, this);
		
		// arány listener
		keepSizeCheck.addChangeListener(new ImageChangeListener(this));
		originalSizeCheck.addChangeListener(new ImageChangeListener(this));

		// méret és pozíció beállítása
		setBounds(AppUtils.centerRect(parentComponent.getBounds(), 270, 210));
		setResizable(false);

		// mezők elrendezése
		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new SpringLayout());

		// Mezők hozzáadása
		fieldPanel.add(nameLabel);
		fieldPanel.add(nameField);
		fieldPanel.add(keepSizeLabel);
		fieldPanel.add(keepSizeCheck);
		fieldPanel.add(originalSizeLabel);
		fieldPanel.add(originalSizeCheck);
		fieldPanel.add(imageLabel);
		fieldPanel.add(chooseButton);
		// 4 rows by 2 columns matches the eight components added above in label/field order.
		// Adding a field means changing the row count.
		LayoutUtils.makeGrid(fieldPanel, 4, 2, 10, 10, 10, 10);

		// gombsor elhelyezése
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton, "adatok");
		buttonPanel.add(cancelButton, "gombok");
				
		// elrendezés, figylök regisztrálása
		setLayout(new BorderLayout());
		getContentPane().add(fieldPanel, BorderLayout.PAGE_START);
		getContentPane().add(buttonPanel, BorderLayout.CENTER);
		chooseButton.addActionListener(new ChooseButtonListener(this));
		okButton.addActionListener(new OkButtonListener(this));
		cancelButton.addActionListener(new CancelButtonListener(this));
	}

	/**
	 * Értékek beállítása
	 * @param img megjelenített képobjektum
	 */
	public final void setValues(final FormNode img) {
		// eredeti méretű
		originalSizeCheck.setSelected((img.getLineIndex() & 1) == 1);
		// arányok megtartásával
		keepSizeCheck.setSelected((img.getLineIndex() & 2) == 2);
		// kép neve
		nameField.setText(img.getLabel());
	}
	

	/**
	 * Nem változtatja meg az értékeket, vissza lép az editorba.
	 */
	void cancel() {
		// Only accepted changes; the other static results keep their earlier values.
		setAccepted(false);
		dispose();
	}

	/**
	 * Rendben gomb megnyomására elrejti a dialógus ablakot.
	 */
	void confirm() {
		// tulajdonságok mentése
		setKeepSize(keepSizeCheck.isSelected());
		// Values are stored before accepted is set and dispose releases the blocked caller.
		setOriginalSize(originalSizeCheck.isSelected());
		setObjectName(nameField.getText());
		// ablak bezárása
		setAccepted(true);
		dispose();
	}

	/**
	 * A kiválasztás gombra meghívja a fájl kiválasztó paneljét.
	 */
	static void chooseImage() {
		// Cancelling the chooser, or a failed read, stores null and drops any earlier image.
		imageData = chooseImageFile();
	}

	/**
	 * Képfájl kiválasztása és beolvasása.
	 * @return kiválasztott fájl byte-jait tartalmazó puffer, vagy null
	 */
	public static ByteArrayInputStream chooseImageFile() {
		ByteArrayInputStream image = null;
		
		// megnyitó dialógus ablak		
		JFileChooser fc = new FileChooser(AppStart.getSession().getSession().getLastDirectory());
		// Lists files ending in jpg, png or gif.
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension("jpg");
		filter.addExtension("png");
		filter.addExtension("gif");
        filter.setDescription("képek");
		fc.addChoosableFileFilter(filter);
		fc.setApproveButtonText("Választ");
		fc.setDialogTitle("a fájl kiválasztása");
		// Replaces the data directory given to the FileChooser constructor as the starting folder.
		fc.setCurrentDirectory(new File("c:\\"));

		// Only Approve reads a file; any other result returns null.
		if (fc.showSaveDialog(TemplateCatalog.getParentFrame()) == JFileChooser.APPROVE_OPTION) {
			// file név és útvonal
			String filename = fc.getSelectedFile().getPath();

			FileInputStream fis = null;
			try {
				// fájl megnyitása
				fis = new FileInputStream(filename);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// bájtonként másoljuk a pufferbe
				int c;
				// Copies the whole file into memory one byte at a time, with no size limit.
				while ((c = fis.read()) != -1) {
					baos.write(c);
				}
				// objektum előállítása
				image = new ByteArrayInputStream(baos.toByteArray());

			} catch (Exception e) {
				// On a read error the stack trace is printed and null is returned.
				e.printStackTrace();
			} finally {
				// fájl lezárása
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return image;
	}
	
}
