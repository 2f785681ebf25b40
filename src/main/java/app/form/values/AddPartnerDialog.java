/*
 * A modal dialog for adding a client in one of three kinds, built as three cards in one
 * CardLayout: a type chooser, a registry search for companies and legal representatives, and a
 * name-entry card that lists existing clients with similar names. Each type button hands a kind
 * string to openSearch, which stores it in partnerType. Every later branch in showNameCard,
 * showSearchCard and runSearch is chosen by that field, and each of these throws
 * IllegalArgumentException for an unknown kind. showSelectedPartner and showResultInfo fill the
 * search card's result area. createPartnerFromName builds a client from a typed name and disposes
 * the dialog, and getCreatedPartner returns that client afterwards.
 */
package app.form.values;

import enter.AppStart;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.StringUtils;
import company.lookup.RegistryNumbers;
import jComponents.property.Validator;
import jComponents.property.Validators;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * The constructor passes true as the modal flag. Showing the dialog therefore blocks the caller
 * until it is disposed, and the caller can then read getCreatedPartner.
 */
public final class AddPartnerDialog
extends JDialog {

    /**
     * The card names serve as CardLayout keys in the constructor, and they are also the values
     * stored in currentCard.
     */
    private static final String CARD_SELECTION = "SELECTION";

    private static final String CARD_SEARCHER = "SEARCHER";

    private static final String CARD_EMPTY = "EMPTY";

    /**
     * The hint texts are HTML so that the JLabel renders them in italics. filterResults switches
     * between them, and it highlights HINT_SEARCH_HELP.
     */
    private static final String HINT_OPEN = "<html><i>Dupla kattintással megnyithatja a kijelölt ügyfelet.</i></html>";

    private static final String HINT_SEARCH_HELP = "<html><i>Hasonló nevű ügyfelek listázásához be kell írni legalább: "
            + "a név első szavát, aztán egy szóközt és az aztán következő első betűt! Pl. így: Kovács A</i></html>";

    private static final String HINT_NO_RESULTS = "<html><i>Nincs hasonló nevű ügyfél.</i></html>";

    /**
     * This matches a leading "dr" followed by a dot or a space. "dr. kovács" loses the title, but
     * "drága" is left as it is. It runs only after lowercasing, so "Dr." is caught too.
     */
    private static final Pattern titlePrefixPattern = Pattern.compile("^dr[. ]");

    /**
     * This matches runs of two or more whitespace characters. A single tab or newline is not
     * matched and stays in the name.
     */
    private static final Pattern multiSpacePattern = Pattern.compile("\\s{2,}");

    /**
     * Fields without private are package-private, so other classes in this package, such as the
     * listeners created here, can reach them.
     */
    final JPanel cardPanel;

    final CardLayout cardLayout = new CardLayout();

    private final JButton personButton = new JButton("Természetes személy");

    private final JButton companyButton = new JButton("Cég/Szervezet");

    private final JButton legalRepButton = new JButton("Jogi képviselő");

    private final JLabel partyLabel;

    private final JPanel partyPanel;

    final JTextField nameField;

    final JList resultList;

    private final JLabel resultHint;

    final JLabel searchTitle;

    final JLabel searchFieldLabel = new JLabel();

    final JTextField searchField;

    final JLabel resultInfo;

    final JButton createButton;

    final JButton emptyCreateButton;

    /**
     * Holds "person", "company" or "legalRepresentative", compared case-insensitively by the is*
     * methods. It stays null until openSearch runs, and then every is* check is false.
     */
    String partnerType;

    /**
     * Set to CARD_SELECTION on the search card and on a person's name card. Set to CARD_SEARCHER
     * on the name card of a company or legal representative.
     */
    String currentCard;

    /**
     * The client currently shown by showSelectedPartner. It is cleared whenever a search starts or
     * a card is shown.
     */
    Partner selectedPartner;

    /**
     * The dialog's result. Within this class only createPartnerFromName sets it, so it stays null
     * if the dialog closes another way.
     */
    Partner createdPartner;

    public AddPartnerDialog(final Dialog parent) {

        super(parent, "Ügyfél hozzáadása", true);

        // Every component the builders touch is created before the cards are built, because the
        // build methods lay out these fields and attach listeners to them.
        this.partyPanel = new JPanel(new BorderLayout(10, 0));
        this.partyLabel = new JLabel();
        this.nameField = new JTextField();
        this.resultList = new PartnerListView();
        this.resultHint = new JLabel(HINT_OPEN);
        this.searchTitle = new JLabel();
        this.searchField = new JTextField(20);
        this.resultInfo = new JLabel();
        this.createButton = new JButton("Létrehozás");
        this.emptyCreateButton = new JButton("Létrehozás");
        this.cardPanel = new JPanel(this.cardLayout);

        this.setSize(600, 350);
        this.setLocationRelativeTo(parent);
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // CardLayout shows the first card added, so the dialog opens on the type chooser.
        this.cardPanel.add(buildSelectionPanel(), CARD_SELECTION);
        this.cardPanel.add(buildSearchPanel(), CARD_SEARCHER);
        this.cardPanel.add(buildNameSearchPanel(), CARD_EMPTY);

        this.add(this.cardPanel);

    }

    private JPanel buildSelectionPanel() {

        this.setupPartnerButton(this.personButton, "Természetes személy adatlap létrehozása", "person");
        this.setupPartnerButton(this.companyButton, "Cég/szervezet importálása varázsló indítása...", "company");
        this.setupPartnerButton(this.legalRepButton, "Jogi képviselő importálása varázsló indítása...", "legalRepresentative");

        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final JPanel buttonBox = new JPanel();
        buttonBox.setLayout(new BoxLayout(buttonBox, BoxLayout.Y_AXIS));

        final JLabel prompt = new JLabel("Válasszon, milyen típusú ügyfelet szeretne létrehozni:");
        prompt.setFont(prompt.getFont().deriveFont(Font.BOLD, prompt.getFont().getSize() + 2));
        prompt.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonBox.add(prompt);

        buttonBox.add(Box.createVerticalStrut(10));
        buttonBox.add(this.personButton);
        buttonBox.add(Box.createVerticalStrut(10));
        buttonBox.add(this.companyButton);
        buttonBox.add(Box.createVerticalStrut(10));
        buttonBox.add(this.legalRepButton);

        panel.add(buttonBox, BorderLayout.CENTER);

        final JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        bottomPanel.add(this.createCancelButton());
        panel.add(bottomPanel, BorderLayout.SOUTH);

        return panel;

    }

    /**
     * Setting the maximum size equal to the preferred size stops the vertical BoxLayout from
     * stretching the buttons to full width. The listener receives the kind string that openSearch
     * later stores.
     */
    private void setupPartnerButton(final JButton button,
                                    final String tip,
                                    final String partnerType) {

        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setPreferredSize(new Dimension(200, 35));
        button.setMaximumSize(new Dimension(200, 35));
        button.setToolTipText(tip);
        button.addActionListener(new SearchQueryActionListener(this, partnerType));

    }

    /**
     * A person goes straight to the name card. A company or legal representative gets the search
     * card, with its title, field label, empty-sheet button text and instructions set, the search
     * field and result cleared, and the selection reset. Any other kind, including null, throws
     * before a card changes.
     */
    final void openSearch(final String partnerType) {

        this.partnerType = partnerType;

        if (isPerson()) {

            showNameCard();

        } else if (isCompany() || isLegalRepresentative()) {

            if (isCompany()) {
                this.searchTitle.setText("Cég keresése");
                this.searchFieldLabel.setText("Cégjegyzékszám vagy adószám:");
                this.emptyCreateButton.setText("Üres cég/szervezet adatlap létrehozása");
                this.showResultInfo("Írjon be a keresőmezőbe egy cégjegyzékszámot/adószámot,<br>és nyomjon ENTER-t vagy kattintson a Keresés gombra.");
            } else {
                this.searchTitle.setText("Jogi képviselő keresése");
                this.searchFieldLabel.setText("aktív KASZ:");
                this.emptyCreateButton.setText("Üres jogi képviselő adatlap létrehozása");
                this.showResultInfo("Írjon be a keresőmezőbe egy Kamarai Azonosító Számot,<br>és nyomjon ENTER-t vagy kattintson a Keresés gombra.");
            }

            this.createButton.setVisible(false);
            this.cardLayout.show(this.cardPanel, CARD_SEARCHER);
            this.searchField.requestFocusInWindow();
            this.searchField.setText("");
            this.resultInfo.setText("");
            // The search card always records CARD_SELECTION, whichever of the two kinds opened it.
            this.currentCard = CARD_SELECTION;
            this.selectedPartner = null;

        } else {

            throw new IllegalArgumentException("Unknown partner button type: " + this.partnerType);

        }

    }

    /**
     * A single CreateFromNameListener serves both Enter in the name field and the Create button.
     * Every edit of the name field's document is reported to SearchFieldChangeListener.
     */
    private JPanel buildNameSearchPanel() {

        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final CreateFromNameListener listener = new CreateFromNameListener(this);
        this.nameField.addActionListener(listener);
        this.nameField.getDocument().addDocumentListener(new SearchFieldChangeListener(this));

        final JButton create = new JButton("Létrehozás");
        create.addActionListener(listener);

        this.partyPanel.setBorder(createGroupBorder("Ügyfél"));
        this.partyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.partyPanel.add(this.partyLabel, BorderLayout.WEST);
        this.partyPanel.add(this.nameField, BorderLayout.CENTER);
        this.partyPanel.add(create, BorderLayout.EAST);
        panel.add(this.partyPanel, BorderLayout.NORTH);

        final JPanel matchPanel = new JPanel(new BorderLayout(10, 0));
        matchPanel.setBorder(createGroupBorder("Hasonló nevű ügyfelek"));
        this.resultList.addMouseListener(new ResultListDoubleClickListener(this));
        this.resultHint.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        this.resultHint.setBackground(Color.YELLOW);
        matchPanel.add(this.resultHint, BorderLayout.NORTH);
        matchPanel.add(new JScrollPane(this.resultList), BorderLayout.CENTER);
        panel.add(matchPanel, BorderLayout.CENTER);

        panel.add(buildBottomPanel(), BorderLayout.SOUTH);

        return panel;

    }

    final void createPartnerFromName() {

        // The name is trimmed, so a name of only spaces counts as empty. In that case the method
        // returns and the dialog stays open.
        final String name = this.nameField.getText().trim();

        if (name.isEmpty()) {

            return;

        }

        // The new client gets id 0 and no further data. Its "fullname" attribute is the key that
        // filterResults reads first when matching names.
        this.createdPartner = new Partner(0, this.partnerType, name, null);
        this.createdPartner.setAttribute("fullname", name);
        this.dispose();

    }

    /**
     * One SearchListener serves both Enter in the search field and the Search button. The create
     * button stays hidden until showSelectedPartner finds a client that is not yet stored.
     */
    private JPanel buildSearchPanel() {

        final JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        final SearchListener searchListener = new SearchListener(this);
        this.searchTitle.setFont(this.searchTitle.getFont().deriveFont(Font.BOLD, this.searchTitle.getFont().getSize() + 2));
        this.searchTitle.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.searchField.addActionListener(searchListener);
        this.emptyCreateButton.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.emptyCreateButton.addActionListener(new ShowPersonListener(this));

        final JButton searchButton = new JButton("Keresés");
        searchButton.addActionListener(searchListener);

        final JPanel emptyButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        emptyButtonsPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        emptyButtonsPanel.add(this.emptyCreateButton);

        final JPanel searchFieldPanel = new JPanel(new BorderLayout(10, 0));
        searchFieldPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        searchFieldPanel.add(this.searchFieldLabel, BorderLayout.WEST);
        searchFieldPanel.add(this.searchField, BorderLayout.CENTER);
        searchFieldPanel.add(searchButton, BorderLayout.EAST);

        final JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.PAGE_AXIS));
        top.setAlignmentX(Component.LEFT_ALIGNMENT);
        top.add(emptyButtonsPanel);
        top.add(Box.createVerticalStrut(10));
        top.add(new JSeparator(SwingConstants.HORIZONTAL));
        top.add(Box.createVerticalStrut(10));
        top.add(this.searchTitle);
        top.add(Box.createVerticalStrut(5));
        top.add(searchFieldPanel);
        panel.add(top, BorderLayout.NORTH);

        this.resultInfo.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.createButton.setVisible(false);
        this.createButton.addActionListener(new CreateSelectedListener(this));

        final JPanel searchResultPanel = new JPanel();
        searchResultPanel.setLayout(new BoxLayout(searchResultPanel, BoxLayout.Y_AXIS));
        searchResultPanel.add(this.resultInfo);
        searchResultPanel.add(Box.createVerticalStrut(5));
        searchResultPanel.add(this.createButton);

        final JPanel searchResultContainer = new JPanel(new BorderLayout());
        searchResultContainer.setBorder(createGroupBorder("Keresési eredmény"));
        searchResultContainer.add(searchResultPanel, BorderLayout.CENTER);
        panel.add(searchResultContainer, BorderLayout.CENTER);

        panel.add(buildBottomPanel(), BorderLayout.SOUTH);

        return panel;

    }

    /**
     * Each call creates new Back and Cancel buttons, because a Swing component can belong to only
     * one container and two cards use this panel. The horizontal glue pushes Cancel to the right
     * edge.
     */
    private JPanel buildBottomPanel() {

        final JButton backButton = new JButton("Vissza");
        backButton.addActionListener(new CardSwitchListener(this));

        final JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder());
        bottomPanel.add(backButton);
        bottomPanel.add(Box.createHorizontalGlue());
        bottomPanel.add(this.createCancelButton());

        return bottomPanel;

    }

    /**
     * Sets the name card's group title and field label for the current kind, then shows the card.
     * The name field is cleared and filterResults("") empties the list, so no matches from an
     * earlier visit remain.
     */
    final void showNameCard() {

        if (isPerson()) {

            this.partyPanel.setBorder(createGroupBorder("Természetes személy"));
            this.partyLabel.setText("Személynév:");
            this.currentCard = CARD_SELECTION;

        } else if (isCompany()) {

            this.partyPanel.setBorder(createGroupBorder("Cég / Szervezet"));
            this.partyLabel.setText("Elnevezés:");
            this.currentCard = CARD_SEARCHER;

        } else if (isLegalRepresentative()) {

            this.partyPanel.setBorder(createGroupBorder("Jogi képviselő"));
            this.partyLabel.setText("Név:");
            this.currentCard = CARD_SEARCHER;

        } else {

            throw new IllegalArgumentException("Unknown partner button type: " + this.partnerType);

        }

        this.cardLayout.show(this.cardPanel, CARD_EMPTY);
        this.nameField.requestFocusInWindow();
        this.nameField.setText("");
        this.resultHint.setText(HINT_OPEN);
        this.filterResults("");
        this.selectedPartner = null;

    }

    /**
     * Does the same setup as openSearch for the two searchable kinds. Called for a person, it
     * throws.
     */
    private void showSearchCard() {

        if (isCompany()) {

            this.searchTitle.setText("Cég keresése");
            this.searchFieldLabel.setText("Cégjegyzékszám vagy adószám:");
            this.emptyCreateButton.setText("Üres cég/szervezet adatlap létrehozása");
            this.showResultInfo("Írjon be a keresőmezőbe egy cégjegyzékszámot/adószámot,<br>és nyomjon ENTER-t vagy kattintson a Keresés gombra.");

        } else if (isLegalRepresentative()) {

            this.searchTitle.setText("Jogi képviselő keresése");
            this.searchFieldLabel.setText("aktív KASZ:");
            this.emptyCreateButton.setText("Üres jogi képviselő adatlap létrehozása");
            this.showResultInfo("Írjon be a keresőmezőbe egy Kamarai Azonosító Számot,<br>és nyomjon ENTER-t vagy kattintson a Keresés gombra.");

        } else {

            throw new IllegalArgumentException("Unknown partner button type: " + this.partnerType);

        }

        this.createButton.setVisible(false);
        this.cardLayout.show(this.cardPanel, CARD_SEARCHER);
        this.searchField.requestFocusInWindow();
        this.searchField.setText("");
        this.resultInfo.setText("");
        this.currentCard = CARD_SELECTION;
        this.selectedPartner = null;

    }

    /**
     * The previous result, create button and selection are cleared before validating. A rejected
     * term then cannot leave an older client on screen with Create still offered.
     */
    final void runSearch() {

        String term = StringUtils.trimToNull(this.searchField.getText());

        this.resultInfo.setText("");
        this.createButton.setVisible(false);
        this.selectedPartner = null;

        if (this.isCompany()) {

            // The term is tried first as a company registration number and then as a tax number.
            // Null from both means neither form was accepted, so only a message is shown and no
            // worker starts.
            String companyJogalany = RegistryNumbers.normalizeNumber(term);

            if (companyJogalany == null) {

                companyJogalany = RegistryNumbers.compactVatNumber(term);

            }

            if (companyJogalany == null) {
                this.showResultInfo("A keresett érték nem cégjegyzékszám vagy adószám.");
            } else {
                new CompanySearchWorker(this, companyJogalany).execute();
            }

        } else if (this.isLegalRepresentative()) {

            // The chamber ID must follow the pattern "36" plus six digits. A rejected term shows
            // the validator's own message instead of starting a search.
            if (!chamberIdValidator.validate(term)) {
                this.showResultInfo(chamberIdValidator.getMessage());
            } else {
                new LegalRepresentativeSearchWorker(this, term).execute();
            }

        } else {

            throw new IllegalArgumentException("Unknown partner button type: " + this.partnerType);

        }

    }

    /**
     * Shows a found client's name and summary. Create is offered only if the client is not already
     * in the session's client list.
     */
    final void showSelectedPartner(final Partner partner) {

        this.selectedPartner = partner;

        final PartnerList clients = AppStart.getSession().getSession().getPartnerList();
        // findMatch checks the found client against the clients held in the current session. A
        // non-null result means the client is already stored, and the red notice is added.
        final String existsInDB = PartnerList.findMatch(clients.getPartners(), partner) != null
                ? "<br><br><font color=red><i>Az ügyfél már "
                + "benne van az ügyféladatbázisban.</i></font>"
                : "";

        // The name and summary are HTML-escaped because they are placed into an HTML label. The
        // stored-client notice is fixed markup and is not escaped.
        this.resultInfo.setText(String.format(
                "<html><b>%s</b><br>%s%s</html>",
                AppUtils.escapeHtml(StringUtils.defaultString(this.selectedPartner.getEntryName(), "")),
                AppUtils.escapeHtml(StringUtils.defaultString(this.selectedPartner.getSummary(), "")),
                existsInDB
        ));

        // An empty notice means the client is not stored yet, and only then is Create shown.
        this.createButton.setVisible(existsInDB.isEmpty());

    }

    /**
     * The message is inserted without escaping, so callers can pass markup such as <br>. Any call
     * also hides Create.
     */
    final void showResultInfo(final String message) {

        this.resultInfo.setText(String.format("<html><i>%s</i></html>", message));
        this.createButton.setVisible(false);

    }

    /**
     * Lists clients whose normalized full name is close to the typed text. The list is sorted, and
     * the hint above it reflects the outcome.
     */
    final void filterResults(final String searchString) {

        final Vector list = new Vector();
        final String normalizedSearchString = normalizeName(searchString);

        // The term can be empty after normalizing, for example "  " or "Dr.". Then the list is
        // cleared and the method returns early, leaving the hint text and the list's enabled state
        // as they were.
        if (StringUtils.isEmpty(normalizedSearchString)) {

            this.resultList.setListData(list);
            return;

        }

        final String[] searchItems = normalizedSearchString.split(" ");
        final Iterator iterator = AppStart.getSession().getSession().getPartnerList().getPartners().iterator();

        while (iterator.hasNext()) {

            final Partner partner = (Partner) iterator.next();
            // The "fullname" attribute is read with the entry name passed as its default, and the
            // result is normalized the same way as the term.
            final String partnerFullName = normalizeName(StringUtils.defaultString(partner.getAttribute("fullname"), partner.getEntryName()));
            // edit distance as a percentage of the longer name
            final int match = StringUtils.levenshteinDistance(normalizedSearchString, partnerFullName) * 100 / Math.max(normalizedSearchString.length(), partnerFullName.length());

            // The search term is non-empty here, so the divisor is at least 1. Integer division
            // truncates the percentage. Example: "kovács a" against "kovács b" is distance 1 over
            // length 8, giving 100 / 8 = 12, which is at most 20, so that client is listed.
            if (match <= 20) {

                list.add(partner);
                continue;

            }

            // otherwise require at least two search words matching the leading words of the name
            final String[] partnerItems = partnerFullName.split(" ");
            // Single-word terms, and terms with more words than the name, are skipped. This check
            // also keeps the word loop below from indexing past the end of partnerItems.
            if (searchItems.length < 2 || searchItems.length > partnerItems.length) {
                continue;
            }

            int index;
            // Counts how many leading words of the term equal the name's words at the same
            // positions, stopping at the first mismatch.
            for (index = 0; index < searchItems.length && searchItems[index].equals(partnerItems[index]); index++) {
                ;
            }

            // A client is kept if every word matched, or if the name starts with the whole term.
            // Example: "kovács a" against "kovács andrás" has distance 5 over length 13, giving
            // 38, which is too far. The words stop matching at index 1, but the name starts with
            // "kovács a", so the client is listed.
            if (index == searchItems.length || searchItems.length >= 2 && partnerFullName.startsWith(normalizedSearchString)) {

                list.add(partner);

            }

        }

        // This is true only when nothing matched and the term had at most one word.
        boolean onlyFullNameSearch = false;

        if (list.isEmpty()) {

            // A one-word term can match only through edit distance, because the word rule needs
            // two words. The help hint explains the two-word format, while longer terms just get
            // "no results".
            if (searchItems.length <= 1) {

                this.resultHint.setText(HINT_SEARCH_HELP);
                onlyFullNameSearch = true;

            } else {

                this.resultHint.setText(HINT_NO_RESULTS);

            }

            this.resultList.setEnabled(false);

        } else {

            Collections.sort(list, Partner.NAME_ORDER);
            this.resultHint.setText(HINT_OPEN);
            this.resultList.setEnabled(true);

        }

        // Opaque makes the yellow background set in buildNameSearchPanel visible. The highlighted
        // help hint also gets padding on every side.
        this.resultHint.setOpaque(onlyFullNameSearch);
        this.resultHint.setBorder(
                onlyFullNameSearch
                ? BorderFactory.createEmptyBorder(5, 5, 5, 5)
                : BorderFactory.createEmptyBorder(0, 0, 5, 0));
        this.resultList.setListData(list);

    }

    /**
     * Null or empty input gives "". Example: "  Dr. Kovács  Anna" becomes "dr. kovács  anna", then
     * " kovács  anna", then " kovács anna", then "kovács anna".
     */
    private static String normalizeName(String rawName) {

        if (rawName == null || rawName.isEmpty()) {

            return "";

        }

        // The Hungarian locale applies that language's case rules to accented letters.
        String normalizedName = rawName.trim().toLowerCase(AppConfig.hungarianLocale);
        // Because the pattern is anchored at the start, only a title at the start of the name is
        // removed. It is replaced by a space, which the final trim removes.
        normalizedName = titlePrefixPattern.matcher(normalizedName).replaceFirst(" ");
        normalizedName = multiSpacePattern.matcher(normalizedName).replaceAll(" ");

        return normalizedName.trim();

    }

    private JButton createCancelButton() {

        final JButton button = new JButton("Mégse");
        button.addActionListener(new CloseDialogListener(this));
        return button;

    }

    /**
     * equalsIgnoreCase returns false for a null partnerType, so all three checks are false before
     * a kind is chosen.
     */
    final boolean isPerson() {

        return "person".equalsIgnoreCase(this.partnerType);

    }

    final boolean isCompany() {

        return "company".equalsIgnoreCase(this.partnerType);

    }

    final boolean isLegalRepresentative() {

        return "legalRepresentative".equalsIgnoreCase(this.partnerType);

    }

    /**
     * Null unless a client was created from a typed name, which the caller reads after the modal
     * dialog closes.
     */
    public final Partner getCreatedPartner() {

        return this.createdPartner;

    }

    /**
     * Wraps a titled border around a 5-pixel inner padding, so the contents do not touch the title
     * line.
     */
    private static Border createGroupBorder(final String title) {

        return BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(5, 5, 5, 5));

    }

    private static final int RIGHT_ALIGN = 2;

    /**
     * Static and package-private. runSearch uses it to check a legal representative's chamber ID
     * before any search starts.
     */
    static final Validator chamberIdValidator = Validators.regexValidatorWithMessage(
            "36\\d{6}",
            "Hibás kamarai azonosító formátum.");

}
