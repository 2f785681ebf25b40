package app.form.values;

import enter.AppStart;

import app.util.AppUtils;
import app.util.AppConfig;
import app.util.StringUtils;

import app.config.FeatureFlag;
import app.drawing.FormEditorPanel;
import app.license.UiResources;
import app.search2.MainWindow;
import app.ui.SearchableComboBox;

import jComponents.ScalableIconLabel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Dialogba foglalja az űrlaphoz gyűjtött ügyféladatokat, amik a nyomtatványok
 * szerkesztéséhez kellenek (a nyomtatvány szerkesztéséhez automatikus adatfeltöltéshez)
 *
 */
public final class ClientDataDialog extends JDialog
{
	// ------------------------------------------------------------------------
	// This class is a singleton
	// ------------------------------------------------------------------------

	public static final void openDialog()
	{
		// Scheduled on the event thread. If an instance already exists, the opener brings it to
		// the front, so repeated calls do not build a second window.
		SwingUtilities.invokeLater(new ClientDataDialogOpener());
	}

	/**
	 * The partner goes to OpenEditorTask, which runs later on the event dispatch thread.
	 */
	public static final void openDialogFor(Partner selectedPartner)
	{
		SwingUtilities.invokeLater(new OpenEditorTask(selectedPartner));
	}

	/**
	 * amíg a szöveges mezőbe írnak, addig ennyi idő múlva frissít a program
	 */
	private static final int SEARCH_DELAY_MS = 400;

	private final JLabel searchIcon = new ScalableIconLabel(new SearchableComboBox("remove3.png"));

	final JTextField searchField = new JTextField();
	/**
	 * Set to fire once, SEARCH_DELAY_MS after being started, and run SearchChangedAction. The key
	 * listener on searchField is wired to it.
	 */
	Timer searchTimer;
	/**
	 * This is the search text last applied. refreshList filters by this field, not by searchField,
	 * and an empty value means no text filter.
	 */
	String lastSearchText = "";

	/**
	 * The index positions map to the sort switch in refreshList: 0 is ID_ORDER and 1 is
	 * NAME_ORDER. Any other index throws there, so a new entry needs a matching case.
	 */
	private final JComboBox orderBox = //
	    new JComboBox(new Object[] { "Hozzáadási sorrend szerint", "Ábécé sorrend szerint" });

	/**
	 * refreshList matches these by position: 1 is person, 2 is company, 3 is legal representative.
	 * Index 0 and any unmatched index keep every partner.
	 */
	final JComboBox filterBox = //
	    new JComboBox(new Object[] { "Mind", "Természetes személy", "Cég / Szervezet", "Jogi képviselő" });

	/**
	 * {@link #instance} az egyetlen példány, ami megmutatja a dialógust.
	 */
	static ClientDataDialog instance;
	final JList partnerList = new PartnerListView();
	final PersonPartnerForm personPanel = new PersonPartnerForm();
	final CompanyPartnerForm companyPanel = new CompanyPartnerForm();
	final LegalRepresentativeForm legalRepPanel = new LegalRepresentativeForm();
	private final JButton newButton = new JButton("Új ügyfél rögzítése");
	private final JButton deleteButton = new JButton("Törlés");
	private final JButton saveButton = new JButton("Mentés");
	private final JButton fillAllButton = new JButton(UiResources.getIcon("form-fill-all-data-r.png"));
	private final JLabel statusLabel = new JLabel();
	private final CardLayout cardLayout = new CardLayout();
	private final JPanel cardPanel = new JPanel(cardLayout);
	/**
	 * This is the form shown in cardPanel and the one that holds the edits. It starts on the
	 * person form so the card shown at construction matches it.
	 */
	PartnerFormPanel currentPanel = personPanel;
	/**
	 * The partner whose data is in the editor. It is null until the first showPartner call.
	 */
	Partner selectedPartner;

	/**
	 * kapcsoló ami jelzi hogy a lista által küldött selection
	 * event-eket figyelmen kívül hagyjuk-e
	 */
	boolean ignoreSelectionEvents;

	/**
	 * Building an instance shows it, because setVisible(true) runs at the end. The dialog is not
	 * modal, so the main window stays usable while it is open.
	 */
	ClientDataDialog()
	{
		super(AppStart.getSession().getDesktop(),
		      "Ügyféladatok",
		      false);

		getContentPane().setLayout(new BorderLayout());

		setMinimumSize(new Dimension(950, 600));
		partnerList.setMinimumSize(new Dimension(200, 200));

		// ----------------------------------------
		// konfig stuff
		// ----------------------------------------
		fillAllButton.setMargin(new Insets(0, 0, 0, 0));
		fillAllButton.setBorder(BorderFactory.createEmptyBorder());
		searchIcon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// An empty JTextField prefers almost no width, and FlowLayout sizes by preferred size. The
		// width is fixed at 180 while the default height is kept.
		searchField.setPreferredSize(new Dimension(180, searchField.getPreferredSize().height));

		// ----------------------------------------
		// a keresést a timer szemeteli be, kell egy kis delay
		// ----------------------------------------
		searchTimer = new Timer(SEARCH_DELAY_MS, new SearchChangedAction(this));
		// Single-shot, so there is one reload per pause in typing rather than one every
		// SEARCH_DELAY_MS.
		searchTimer.setRepeats(false);

		newButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		deleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		saveButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		fillAllButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// ----------------------------------------
		// kereső és szűrőpanel (felül)
		// ----------------------------------------
		final JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		filterPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		filterPanel.add(searchIcon);
		filterPanel.add(searchField);

		final JSeparator comps = new JSeparator(JSeparator.VERTICAL);
		comps.setPreferredSize(new Dimension(5, 20));
		filterPanel.add(comps);

		filterPanel.add(new JLabel("Szűrés:"));

		filterPanel.add(filterBox);
		filterPanel.add(new JLabel("Sorrend:"));
		filterPanel.add(orderBox);

		getContentPane().add(filterPanel, BorderLayout.NORTH);

		final JPanel controlsPanel = new JPanel();
		controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.X_AXIS));
		controlsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));
		controlsPanel.add(newButton);
		controlsPanel.add(Box.createHorizontalGlue());
		controlsPanel.add(deleteButton);

		// listView (bal oldal)
		final JPanel listPanel = new JPanel(new BorderLayout());
		listPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
		listPanel.add(controlsPanel, BorderLayout.NORTH);

		listPanel.add(new JScrollPane(partnerList), BorderLayout.CENTER);

		// ----------------------------------------
		// szerkesztőfelület (jobboldal)
		// ----------------------------------------
		final JPanel editPanel = new JPanel();
		editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.X_AXIS));
		editPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		editPanel.add(saveButton);
		editPanel.add(Box.createHorizontalStrut(5));
		editPanel.add(statusLabel);
		editPanel.add(Box.createHorizontalGlue());
		editPanel.add(fillAllButton);

		// ----------------------------------------
		// card panel
		// ----------------------------------------
		cardPanel.add(personPanel, personPanel.getPartnerType());
		cardPanel.add(companyPanel, companyPanel.getPartnerType());
		cardPanel.add(legalRepPanel, legalRepPanel.getPartnerType());
		cardLayout.show(cardPanel, currentPanel.getPartnerType());

		// ----------------------------------------
		// editPanel
		// ----------------------------------------
		final JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		rightPanel.add(editPanel, BorderLayout.NORTH);
		rightPanel.add(cardPanel, BorderLayout.CENTER);

		// ----------------------------------------
		// splitPanel
		// ----------------------------------------
		final JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, listPanel, rightPanel);
		getContentPane().add(splitPanel, BorderLayout.CENTER);
		// The divider starts at 300 pixels. Resize weight 0 gives all extra width to the editor
		// side when the dialog grows.
		splitPanel.setDividerLocation(300);
		splitPanel.setResizeWeight(0);

		// ----------------------------------------
		// listenerek
		// ----------------------------------------
		addWindowListener(new app.form.values.EditorCloseListener(this));
		AppStart.getSession().getDesktop();
		// updateFillAllButton reads the active document, so the dialog registers on the main
		// window's activeInternalFrame property.
		MainWindow.getInstance().addPropertyChangeListener("activeInternalFrame",
		                                                   new app.form.values.ModelChangeListener(this));

		searchIcon.addMouseListener(new app.form.values.ClearSearchClickHandler(this));
		searchField.addKeyListener(new app.form.values.KeyTimerRestarter(this));
		filterBox.addActionListener(new app.form.values.FilterBoxListener(this));
		orderBox.addActionListener(new app.form.values.OrderBoxListener(this));
		newButton.addActionListener(new app.form.values.NewPartnerListener(this));
		deleteButton.addActionListener(new app.form.values.DeletePartnerListener(this));
		saveButton.addActionListener(new app.form.values.SavePartnerListener(this));
		fillAllButton.addActionListener(new app.form.values.FillAllDataListener(this));
		partnerList.addListSelectionListener(new app.form.values.SelectionChangeListener(this));

		// ----------------------------------------
		// indítások
		// ----------------------------------------
		refreshList();
		selectFirstPartner();

		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * megnézi, hogy a szerkesztőfelület tartalma eltér-e a kijelölt partner
	 * tárolt adataitól
	 */
	final boolean hasUnsavedChanges()
	{
		// Keys are compared over the union of both maps, so a key present on only one side is
		// compared against null. All values go through trimToNull first, and the first difference
		// returns true.
		final Map<String, String> saved = selectedPartner.toMap();
		final Map edited = currentPanel.getValues();
		final Set<String> keys = new HashSet<String>();
		keys.addAll(saved.keySet());
		keys.addAll(edited.keySet());

		// The "$" key is compared before the loop, whatever PartnerUtils.startsWithNonLetter says
		// about it.
		if (AppUtils.equalsNullable(StringUtils.trimToNull(saved.get("$")),
		                            StringUtils.trimToNull((String) edited.get("$"))) == false)
		{
			return true;
		}

		for (String key : keys)
		{
			if (PartnerUtils.startsWithNonLetter(key) == false
			    && AppUtils.equalsNullable(StringUtils.trimToNull(saved.get(key)),
			                               StringUtils.trimToNull((String) edited.get(key))) == false)
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * a bal oldali listát frissíti
	 */
	final void refreshList()
	{
		// Filtering and sorting work on a new Vector, so the store's own list is neither reordered
		// nor trimmed.
		final int filter = filterBox.getSelectedIndex();
		final Vector<Partner> copy = new Vector<Partner>();

		// ----------------------------------------
		// szűrjük a kategóriák szerint
		// ----------------------------------------
		for (Partner partner : (List<Partner>) getPartnerStore().getPartners())
		{
			switch (filter)
			{
				// Mind
				default:
					copy.add(partner);
					break;

				// Term. személy
				case 1:
					if (partner.isPerson())
					{
						copy.add(partner);
					}
					break;

				// Cég / Szervezet
				case 2:
					if (partner.isCompany())
					{
						copy.add(partner);
					}
					break;

				// Jogi képviselő
				case 3:
					if (partner.isLegalRepresentative())
					{
						copy.add(partner);
					}
					break;
			}
		}

		// ----------------------------------------
		// ha tartalmaz valami keresendőt akkor szűrünk
		// ----------------------------------------
		if (StringUtils.isNotEmpty(lastSearchText))
		{
			// az összes adattal (értékkel) össze kell hasonlítani
			lastSearchText = lastSearchText.toLowerCase(AppConfig.hungarianLocale);

			// A partner stays if any attribute value or its address contains the text. For
			// example, "kov" keeps a partner with a value "Kovács Anna". Removal goes through the
			// iterator so it is safe during the loop.
			for (Iterator iter = copy.iterator(); iter.hasNext();)
			{
				final Partner partner = (Partner) iter.next();
				boolean remove = true;

				for (Map.Entry<String, String> attribute : ((Map<String, String>) partner.toMap()).entrySet())
				{
					if (StringUtils.containsText(StringUtils.toLowerCase(attribute.getValue()), lastSearchText))
					{
						remove = false;
						break;
					}
				}

				if (remove && StringUtils.containsText(StringUtils.toLowerCase(partner.getAddress()), lastSearchText))
				{
					remove = false;
				}

				if (remove)
				{
					iter.remove();
				}
			}
		}

		// ----------------------------------------
		// rendezzük amit megtaláltunk
		// ----------------------------------------
		if (copy.size() > 0)
		{
			switch (orderBox.getSelectedIndex())
			{
				// Hozzáadás sorrend
				case 0:
					Collections.sort(copy, Partner.ID_ORDER);
					break;

				// Név szerint
				case 1:
					Collections.sort(copy, Partner.NAME_ORDER);
					break;

				default:
					throw new IllegalArgumentException("Unknown order index: " + orderBox.getSelectedIndex());
			}

			// The prototype combines the largest id and the longest name, so JList sizes every
			// cell from that one value instead of measuring each row. Example: ids 7 and 120 with
			// names "Kiss" and "Nagy Péter" give a prototype with 120 and "Nagy Péter".
			int maxId = 0;
			String longestName = "";

			for (Partner partner : copy)
			{
				if (partner.getPartnerId() > maxId)
				{
					maxId = partner.getPartnerId();
				}

				if (partner.getEntryName().length() > longestName.length())
				{
					longestName = partner.getEntryName();
				}
			}

			partnerList.setPrototypeCellValue(new Partner(maxId, "person", longestName, new HashMap<String, String>()));
		}

		partnerList.setListData(copy);
		// Deleting is only possible while the filtered list has rows.
		deleteButton.setEnabled(copy.size() > 0);
	}

	final void onSearchChanged()
	{
		// The timer may fire with unchanged text. Only a changed, trimmed value triggers a
		// rebuild.
		final String searchText = searchField.getText().trim();

		// if there was a change
		if (AppUtils.equalsNullable(searchText, lastSearchText) == false)
		{
			lastSearchText = searchText;
			refreshAndReselect();
		}
	}

	/**
	 * kiüríti a keresőmezőt és frissíti a listát
	 */
	final void clearSearch()
	{
		searchField.setText("");
		lastSearchText = "";
		refreshAndReselect();
	}

	private void scheduleUpdate()
	{
		SwingUtilities.invokeLater(new ReloadRunnable(this));
	}

	/**
	 * azt a partnert keresi meg ami pont az előző pillanatban kijelöltünk volt, ha
	 * vannak eltérések akkor újra beállítja a panel tartalmát
	 */
	final void refreshAndReselect()
	{
		// Captured first because setListData installs a new model, which clears the JList
		// selection and fires selection events.
		Partner selected = selectedPartner;
		refreshList();
		selectInList(selected);
	}

	/**
	 * Kiválasztja a listában megadott partnert. Ha nem található, vagy null az értéke
	 * a paraméternek, akkor az első elemre áll rá.
	 */
	final void selectInList(Partner selectedPartner)
	{
		// Matching is by partner id, not object identity, so a new object for the same partner is
		// still found. If there is no match or the argument is null, the first row is chosen, or
		// the editor is cleared when the list is empty.
		int found = -1;

		if (selectedPartner != null)
		{
			// keressük a kijelöltet a listában
			ListModel model = partnerList.getModel();
			int size = model.getSize();

			for (int i = 0; i < size; i++)
			{
				Partner partner = (Partner) model.getElementAt(i);

				if (partner.getPartnerId() == selectedPartner.getPartnerId())
				{
					found = i;
					break;
				}
			}
		}

		// ha nem sikerült akkor az első elemre mutatunk
		if (found >= 0)
		{
			partnerList.setSelectedIndex(found);
			partnerList.ensureIndexIsVisible(found);
		}
		else
		{
			selectFirstPartner();
		}
	}

	final void resetToPartner(Partner partner)
	{
		final PartnerList list = getPartnerStore();
		final Partner found = list.findById(partner.getPartnerId());

		// Filter and search are reset so that neither can hide the partner being shown.
		filterBox.setSelectedIndex(0);
		searchField.setText("");
		lastSearchText = "";

		refreshList();

		showPartner(found);
		selectInList(found);
	}

	private void selectFirstPartner()
	{
		if (partnerList.getModel().getSize() > 0)
		{
			// The flag makes the listener skip this programmatic selection, and showPartner is
			// called directly instead.
			ignoreSelectionEvents = true;
			partnerList.setSelectedIndex(0);
			ignoreSelectionEvents = false;
			showPartner((Partner) partnerList.getSelectedValue());
		}
		else
		{
			clearSelection();
		}
	}

	/**
	 * Felvesz egy új ügyfelet a listába.
	 */
	private void addPartner()
	{
		final AddPartnerDialog addDialog = new AddPartnerDialog(this);
		addDialog.setVisible(true);

		// Null means the add dialog was cancelled, and nothing changes.
		final Partner copy = addDialog.getCreatedPartner();

		// a user lemondta
		if (copy == null)
		{
			return;
		}

		String nameSuffix;

		if ("person".equals(copy.getEntryType()))
		{
			nameSuffix = "Új természetes személy #";
			currentPanel = personPanel;
		}
		else if ("company".equals(copy.getEntryType()))
		{
			nameSuffix = "Új cég #";
			currentPanel = companyPanel;
		}
		else if ("legalRepresentative".equals(copy.getEntryType()))
		{
			nameSuffix = "Új jogi képviselő #";
			currentPanel = legalRepPanel;
		}
		else
		{
			// An unknown type throws before anything is added to the store.
			throw new IllegalArgumentException("Unknown partner type: " + copy.getEntryType());
		}

		// hozzáadás
		final String name = copy.getEntryName();
		Partner partner = getPartnerStore().add(copy.getEntryType(), copy.toMap());

		// ha nem töltött ki nevet akkor generálunk egyet
		partner.setEntryName(name == null ? nameSuffix + partner.getPartnerId() : partner.getEntryName());

		// show them
		showPartner(partner);
		refreshList();
		selectInList(partner);
	}

	/**
	 * Megerősítés után törli a listában kijelölt ügyfelet. Ha nincs kijelölt
	 * elem, akkor a felhasználó üzenetet kap.
	 * 
	 */
	private void deletePartner()
	{
		final Partner dead = (Partner) partnerList.getSelectedValue();

		if (dead == null)
		{
			AppUtils.showMessage(this, "Ügyfél törlése", "Nincs kijelölve ügyfél.");
			return;
		}

		final String dialogMsg = String.format("Kijelölt ügyfél: %s\n\n" + "Biztos, hogy törli a kijelölt ügyfelet?",
		                                       dead.getEntryName());

		if (AppUtils.confirm(this, dialogMsg, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}

		// lementjük a most szerkesztett elem azonosítóját
		int selectedId = selectedPartner != null ? selectedPartner.getPartnerId() : 0;

		// utána kitöröljük a listából
		getPartnerStore().removeById(dead.getPartnerId());

		// Replacing the model clears the list selection.
		refreshList();

		// ha nem üres a lista és azt töröltük, akit szerkesztettünk,
		// akkor az első elemet jelöljük ki
		final ListModel model = partnerList.getModel();

		if (model.getSize() > 0)
		{
			// azt töröltük amit szerkesztettünk
			if (selectedId == dead.getPartnerId())
			{
				partnerList.setSelectedIndex(0);
				showPartner((Partner) partnerList.getSelectedValue());
				selectedPartner = null;
				partnerList.repaint();
			}
		}
		else
		{
			clearSelection();
		}
	}

	/**
	 * Disables and empties the current form and clears the status. selectedPartner is not touched.
	 */
	final void clearSelection()
	{
		// a szerkesztést kikapcsoljuk
		setEditingEnabled(false);

		// kiürítjük az editorokat
		currentPanel.setValues(Collections.<String, String> emptyMap());
		statusLabel.setText("");
	}

	private void setEditingEnabled(boolean enabled)
	{
		currentPanel.setEnabled(enabled);
		saveButton.setEnabled(enabled);
		// The fill-all button depends on currentPanel.isEnabled(), so it is re-evaluated on every
		// toggle.
		updateFillAllButton();
	}

	/**
	 * Szerkesztőfelületen található adatok áttöltése a listaelemre. Ha a
	 * szerkesztőfelületen hibások az adatok vagy kötelező mezőket nem töltöttek ki,
	 * akkor a felhasználó árulkodó üzenetet kap.
	 */
	final void savePartner()
	{
		// elemzés
		List invalid = currentPanel.getEntryValues();

		// Missing required fields block the save outright, and the first offending group is
		// brought up.
		if (invalid.size() > 0)
		{
			AppUtils.showError(this, "Van nem kitöltött kötelező mező.");
			currentPanel.setGroupTitle((String) invalid.get(0));
			return;
		}

		// check for invalids
		invalid = currentPanel.getEntryKeys();

		if (invalid.size() > 0)
		{
			final String text = "Vannak hibásan kitöltött mezők.\n" + "Biztosan menti az adatokat?";
			final int yesNo = AppUtils.confirm(this, text, JOptionPane.YES_NO_OPTION);

			// Anything other than YES cancels the save. Only NO jumps to the first invalid group;
			// closing the prompt just returns.
			if (yesNo != JOptionPane.YES_OPTION)
			{
				if (yesNo == JOptionPane.NO_OPTION)
				{
					currentPanel.setGroupTitle((String) invalid.get(0));
				}

				return;
			}
		}

		selectedPartner.setAttributes(currentPanel.getValues());

		// töltsük vissza a tárolóba
		PartnerList memory = AppStart.getSession().getSession().getPartnerList();
		// The store copy is found by id and used without a null check, so the edited partner must
		// still be in the store.
		Partner toSave = memory.findById(selectedPartner.getPartnerId());
		toSave.setAttributes(currentPanel.getValues());

		// szépítjük
		partnerList.repaint();
	}

	/**
	 * Megjeleníti a partner adatait a szerkesztőfelületen.
	 */
	final void showPartner(Partner partner)
	{
		selectedPartner = partner;
		partnerList.repaint();

		// a végén kell csak hogy kapcsolgassuk, mert az egyes komponensek csak akkor
		// engedik
		// beállítani a tartalmukat ha engedélyezettek. ezt nem lehetne kihagyni mivel
		// a
		// tartalom beállításának a vége az editek állapotát befolyásolja
		deleteButton.setEnabled(true);
		setEditingEnabled(true);

		// azonosítjuk a partnert
		if (selectedPartner.isCompany())
		{
			// cég volt a kiválasztott
			currentPanel = companyPanel;
		}
		else if (selectedPartner.isLegalRepresentative())
		{
			// jogi képviselő
			currentPanel = legalRepPanel;
		}
		else if (selectedPartner.isPerson())
		{
			// person
			currentPanel = personPanel;
		}
		else
		{
			// ha nem akkkor bezárjuk az adatokat és kikapcsoljuk vmi
			currentPanel.setValues(Collections.<String, String> emptyMap());
			setEditingEnabled(false);
			return;
		}

		// és már csak be kell állítani az adatokat
		currentPanel.setValues(selectedPartner.toMap());
		cardLayout.show(cardPanel, currentPanel.getPartnerType());

		// Example: id 42 shows "Kiválasztott ügyfél: #42" with the number in bold.
		statusLabel.setText(String.format("<html>Kiválasztott ügyfél: <b>#%d</b></html>", partner.getPartnerId()));
	}

	final int findSelectedIndex()
	{
		ListModel model = partnerList.getModel();
		// selectedPartner must be set. Returns -1 when the partner is not in the filtered list.
		int id = selectedPartner.getPartnerId();
		int index = -1;
		int size = model.getSize();

		for (int i = 0; i < size; i++)
		{
			Partner partner = (Partner) model.getElementAt(i);

			if (partner.getPartnerId() == id)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	private void fillAllData()
	{
		currentPanel.pasteAll();
	}

	final void updateFillAllButton()
	{
		String disabledReason = null;

		// form check
		PartnerFormPanel panel = currentPanel;
		FormEditorPanel activeDoc = PartnerFormPanel.getActiveDocument();

		if (activeDoc == null)
		{
			disabledReason = "Az aktív dokumentum ablak nem formanyomtatvány ablak.";
		}
		else if (activeDoc.getPartnerSelector().hasFormObject() == false)
		{
			disabledReason = "Az aktuális nyomtatványba nem lehet ügyféladatot beilleszteni.";
		}

		// apply
		fillAllButton.setEnabled(disabledReason == null && currentPanel.isEnabled());
		fillAllButton.setToolTipText(disabledReason != null ? disabledReason : "");
	}

	static final PartnerList getPartnerStore()
	{
		// Looked up on every call rather than kept in a field.
		return AppStart.getSession().getSession().getPartnerList();
	}

	static final void persistStore()
	{
		AppStart.getSession().getSession().savePartnerList();
	}

	/**
	 * Beállítja az ügyféladatok gomb ikonjait és eseménykezelőjét, vagy elrejti
	 * a gombot, ha a funkció nincs engedélyezve.
	 */
	public static final void configurePartnerButton(JButton button)
	{
		// When the feature is off the button is hidden, and a null button is tolerated only in
		// this branch.
		if (FeatureFlag.FORM_PARTNER.isEnabled() == false)
		{
			if (button != null)
			{
				button.setVisible(false);
			}
		}
		else
		{
			Object flag = AppConfig.getSetting("form-partner-button");

			// The alternate icons and tooltip are used only for the setting "1". Any other value,
			// including null, gets the default look.
			if ("1".equals(flag))
			{
				button.setIcon(UiResources.getIcon("btnPartner2.png"));
				button.setRolloverIcon(UiResources.getIcon("btnPartner2-hover.png"));
				button.setRolloverEnabled(true);
				button.setPressedIcon(button.getRolloverIcon());
				button.setToolTipText("<html>Mostantól kiválaszthatja a nyomtatványok szereplőinek elmentett adatait.<br>"
				                      +
				                      " 2023-at követően kitöltött nyomtatványaiból összegyűjtöttük Önnek ezeket az ügyféladatokat,<br>" +
				                      "így eleve egy \"feltöltött\" adatbázissal kezdheti el használni a funkciót.</html>");
			}
			// alap icon
			else
			{
				button.setIcon(UiResources.getIcon("btnPartner.png"));
				button.setRolloverIcon(UiResources.getIcon("btnPartner-hover.png"));
				button.setRolloverEnabled(true);
				button.setPressedIcon(button.getRolloverIcon());
				button.setToolTipText("Ügyféladatok ablak megnyitása...");
			}

			// A listener is added on every call, so this should run once per button.
			button.addActionListener(new app.form.values.OpenDialogAction());
		}
	}
}
