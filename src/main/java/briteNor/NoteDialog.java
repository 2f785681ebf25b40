package briteNor;

import enter.AppStart;

import app.license.AppState;
import app.license.UiResources;
import app.loader.DocumentLoader;
import app.util.AppUtils;
import app.view.DocumentLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Egy oldalhoz tartozó megjegyzés szerkesztő párbeszédablaka.
 */
public final class NoteDialog extends JDialog {

	// az oldal sorszáma
	private int pageIndex=0;

	// az aktuális oldal elrendezési objektuma
	private DocumentLayout document=null;

	// a megjegyzéseket tároló példány
	private DocumentLoader store=null;

	// a felső sáv panelje
	private JPanel topPanel=new JPanel();

	// the center panel
	private JPanel centerPanel=new JPanel();

	// az alsó panel, rajta a gombok
	private JPanel bottomPanel=new JPanel();

	// a tartalompanel elrendezése
	private BorderLayout contentLayout=new BorderLayout();

	// a felső sávpanel elrendezése
	private BorderLayout topLayout=new BorderLayout();

	// a center panel layoutja
	private BorderLayout centerLayout=new BorderLayout();

	// a sávpanel címszövege
	private JLabel titleLabel=new JLabel();

	// megjegyzés törlése
	private JButton deleteButton=new JButton("Törlés");

	// párbeszéd bezárása, eldobás
	private JButton cancelButton=new JButton("Mégsem");

	// megjegyzés mentése
	private JButton saveButton=new JButton("Mentés");

	// a szövegbeviteli terület görgetősávval...
	private JScrollPane scrollPane=new JScrollPane();

	// ... és maga a szövegbeviteli terület
	private JTextArea textArea=new JTextArea();

	// a gombokat elrendező layout
	private FlowLayout buttonLayout=new FlowLayout();

	// a betöltött eredeti megjegyzésszöveg
	private String originalText="";
	
	// üres-e a megjegyzés
	private boolean emptyNote = true;

	/**
	 * Létrehozza a megjegyzés párbeszédfelületet.
	 * 
	 * @param store
	 *        a megjegyzéseket tároló objektum
	 * @param document
	 *        az aktuális oldal elrendezésobjektuma
	 * @param pageIndex
	 *        az oldal sorszáma
	 */
	public NoteDialog(DocumentLoader store, DocumentLayout document,
			int pageIndex) {
		// Modal and owned by the main frame, so the caller waits until the note dialog is
		// disposed.
		super(AppStart.getSession().getDesktop(), true);
		try {
			// sortördelés szóhatáron
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);

			// a görgetősáv színe
			scrollPane.getVerticalScrollBar().setBackground(
					UiResources.getColor("noteBackground"));

			// ablakbeállítások
			setResizable(false);
			setTitle("Megjegyzés");
			getContentPane().setLayout(contentLayout);

			// panelok layoutbeállítása
			topPanel.setLayout(topLayout);
			topPanel.setBackground(UiResources.getColor("noteBackground"));
			bottomPanel.setBackground(UiResources
					.getColor("noteBackground"));
			bottomPanel.setLayout(buttonLayout);
			centerPanel.setLayout(centerLayout);

			// törlés gomb
			deleteButton.setMaximumSize(new Dimension(90, 21));
			deleteButton.setMinimumSize(new Dimension(90, 21));
			deleteButton.setPreferredSize(new Dimension(90, 21));
			deleteButton.setToolTipText(null);
			deleteButton.addActionListener(new NoteDeleteListener(this));

			// mentés gomb
			saveButton.setMaximumSize(new Dimension(90, 21));
			saveButton.setMinimumSize(new Dimension(90, 21));
			saveButton.setPreferredSize(new Dimension(90, 21));
			saveButton.setToolTipText(null);
			saveButton.addActionListener(new NoteSaveListener(this));

			// mégsem gomb
			cancelButton.setMaximumSize(new Dimension(90, 21));
			cancelButton.setMinimumSize(new Dimension(90, 21));
			cancelButton.setPreferredSize(new Dimension(90, 21));
			cancelButton.setToolTipText(null);
			cancelButton.addActionListener(new NoteCancelListener(this));

			// bezárásnál ellenőrzés legyen
			addWindowListener(new NoteCloseListener(this));

			// megjelenítési beállítások
			titleLabel.setBackground(UiResources
					.getColor("noteBackground"));
			titleLabel.setForeground(UiResources
					.getColor("noteForeground"));

			textArea.setBackground(UiResources
					.getColor("noteBackground"));
			textArea.setForeground(UiResources
					.getColor("noteForeground"));
			textArea.setToolTipText("");

			// a felső sáv
			getContentPane().add(topPanel, BorderLayout.NORTH);
			topPanel.add(titleLabel, BorderLayout.CENTER);

			// tegyük be a központi keretre a centerPanel-t...
			getContentPane().add(centerPanel, BorderLayout.CENTER);

			// ... és rákerülhet a görgetősáv is
			centerPanel.add(scrollPane, BorderLayout.CENTER);
			scrollPane.getViewport().add(textArea, null);

			// az alsó gombsor
			getContentPane().add(bottomPanel, BorderLayout.SOUTH);
			bottomPanel.add(saveButton, null);
			bottomPanel.add(deleteButton, null);
			bottomPanel.add(cancelButton, null);

			// bezárni csak a gombokkal vagy megerősítés után lehet
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

			// a megjegyzés betöltése
			this.document=document;
			this.pageIndex=pageIndex;
			this.store=store;
			// A missing note (null) is shown as empty text. emptyNote then disables Delete and
			// makes save call addNote instead of updateNote.
			String text=store.getExtra(pageIndex);
			if (text==null) {
				emptyNote = true;
				text="";
			} else {
				emptyNote = false;
			}
			deleteButton.setEnabled(!emptyNote);
			originalText=text;
			textArea.setText(text);
			// Puts the caret at the start, with nothing selected.
			textArea.select(0,0);
			// In debug mode the title also shows the document id and the page index.
			if (AppState.isFlagE()) {
				setTitle(getTitle()+" (id="+store.getDocumentKey()+", sorsz="+
						pageIndex+")");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Belső inicializálási metódus.
	private void initComponents() {
		// sortördelés szóhatáron
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		// a görgetősáv színe
		scrollPane.getVerticalScrollBar().setBackground(
				UiResources.getColor("noteBackground"));

		// ablakbeállítások
		setResizable(false);
		setTitle("Megjegyzés");
		getContentPane().setLayout(contentLayout);

		// panelok layoutbeállítása
		topPanel.setLayout(topLayout);
		topPanel.setBackground(UiResources.getColor("noteBackground"));
		bottomPanel.setBackground(UiResources.getColor("noteBackground"));
		bottomPanel.setLayout(buttonLayout);
		centerPanel.setLayout(centerLayout);

		// törlés gomb
		deleteButton.setMaximumSize(new Dimension(90, 21));
		deleteButton.setMinimumSize(new Dimension(90, 21));
		deleteButton.setPreferredSize(new Dimension(90, 21));
		deleteButton.setToolTipText(null);
		deleteButton.addActionListener(new NoteDeleteListener(this));

		// mentés gomb
		saveButton.setMaximumSize(new Dimension(90, 21));
		saveButton.setMinimumSize(new Dimension(90, 21));
		saveButton.setPreferredSize(new Dimension(90, 21));
		saveButton.setToolTipText(null);
		saveButton.addActionListener(new NoteSaveListener(this));

		// mégsem gomb
		cancelButton.setMaximumSize(new Dimension(90, 21));
		cancelButton.setMinimumSize(new Dimension(90, 21));
		cancelButton.setPreferredSize(new Dimension(90, 21));
		cancelButton.setToolTipText(null);
		cancelButton.addActionListener(new NoteCancelListener(this));

		// bezárásnál ellenőrzés legyen
		addWindowListener(new NoteCloseListener(this));

		// megjelenítési beállítások
		titleLabel.setBackground(UiResources.getColor("noteBackground"));
		titleLabel.setForeground(UiResources.getColor("noteForeground"));

		textArea.setBackground(UiResources.getColor("noteBackground"));
		textArea.setForeground(UiResources.getColor("noteForeground"));
		textArea.setToolTipText("");

		// a felső sáv
		getContentPane().add(topPanel, BorderLayout.NORTH);
		topPanel.add(titleLabel, BorderLayout.CENTER);

		// tegyük be a központi keretre a centerPanel-t...
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		// ... és rákerülhet a görgetősáv is
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(textArea, null);

		// az alsó gombsor
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(saveButton, null);
		bottomPanel.add(deleteButton, null);
		bottomPanel.add(cancelButton, null);
	}

	/**
	 * Elmenti a megjegyzés szövegét (üres szöveg helyett egy szóközt),
	 * majd bezárja az ablakot.
	 */
	final void save() {
		String text;
		try {
			// An empty text is stored as a single space, so the store never receives an empty
			// string from here.
			if(textArea.getText().length()!=0) {
				text=textArea.getText();
			} else {
				text=" ";
			}
			// emptyNote is set only when the dialog is built, so it reflects whether a note
			// existed at load time.
			if(emptyNote) {
				store.addNote(document, pageIndex, text);
			} else {
				store.updateNote(pageIndex, text);
			}
			// dispose runs only if storing succeeded. On an exception the error is logged and the
			// dialog stays open with the text.
			dispose();
		} catch(Exception ex) {
			AppUtils.logException(ex);
		}
	}

	/**
	 * A "Mégsem" gomb: bezárás előtt megerősítést kér, ha a szöveg
	 * módosult.
	 */
	final void cancel() {
		confirmClose();
	}

	/**
	 * Megerősítés után törli a megjegyzést és bezárja az ablakot.
	 */
	final void delete() {
		// Deletion goes ahead only when confirm returns 0; any other answer leaves the note and
		// the dialog untouched.
		if(AppUtils
				.confirm(null, "Biztos törli ezt a megjegyzést?",0) ==
				0) {
			try {
				// A failed delete is only logged; the dialog still clears its text and closes.
				store.removeNote(document, pageIndex);
			} catch(Exception ex) {
				AppUtils.logException(ex);
			}
			originalText="";
			textArea.setText(originalText.intern());
			dispose();
		}
	}

	/**
	 * Ha a szöveg módosult, bezárás előtt megerősítést kér; nemleges
	 * válasz esetén az ablak nyitva marad.
	 */
	final void confirmClose() {
		// The text is compared by content with the one loaded at start. If it differs, only a
		// confirm result of 1 keeps the dialog open.
		if(textArea.getText().intern().equals(originalText)||
				(AppUtils.confirm(this,
				"Biztos kilép mentés nélkül?",0) !=
						1)){
			dispose();
		}
	}

}
