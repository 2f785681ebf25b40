/*
 * Shows one search term as a row with its text, scope and match mode, plus edit and delete icons.
 * getPanel gives a second compact panel with a display label and a remove icon for use elsewhere.
 * One TermClickListener handles all three icons. removeTermAndUpdate removes the term from the
 * owner's maps and layout and can rewrite the search input. TermClickTask reads the
 * package-private fields directly.
 */
package app.search2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jComponents.ScalableIconLabel;
import app.ui.SearchableComboBox;
import app.util.AppUtils;

final class SearchTermPanel extends JPanel {

    private JLabel textLabel;
    private JLabel optionsLabel;
    private JLabel modifyButton;
    JLabel deleteButton, removeButton;
    JLabel displayLabel;
    private JPanel panel;

    /**
     * term is the query form used for map keys and input rewriting; text is what the labels show.
     */
    String term, text;
    /**
     * edited is set by setDisplayText and cleared by updateLabels. refineable decides whether
     * removal rewrites the search input.
     */
    boolean edited, refineable;
    SearchScope scope;
    MatchMode matchMode;

    /**
     * Renders scope and match mode in gray as "(scope;mode)" using their toString labels.
     */
    private static final String DETAIL_FORMAT = "<html><font color=\"gray\">(%s;%s)</font></html>";

    private static final String EDIT_TOOLTIP = "Ide kattintva a beviteli mezőben átszerkesztheti a keresett kifejezést!";
    private static final String DELETE_TOOLTIP = "Ide kattintva törli a keresett kifejezést (és azonnal ennek megfelelő találati listát kap).";

    final SearchFrame owner;

    public SearchTermPanel(final SearchFrame frame) {
        super();
        owner = frame;

        textLabel = new JLabel();
        optionsLabel = new JLabel();

        modifyButton = new ScalableIconLabel(new SearchableComboBox("modify.png"));
        deleteButton = new ScalableIconLabel(new SearchableComboBox("delete.png"));
        removeButton = new ScalableIconLabel(new SearchableComboBox("remove14.png"));

        displayLabel = new JLabel();

        panel = new JPanel();

        this.setLayout(new GridBagLayout());
        panel.setLayout(new BorderLayout());
        
        displayLabel.setForeground(Color.BLACK);
        this.setBackground(SearchFrame.whiteColor);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;

        frame.addComponent(this, gbc, textLabel, 0, 0, 0.6, 0.5);
        frame.addComponent(this, gbc, optionsLabel, 0, 1, 0.6, 0.5);
        // Set after both labels are added, so only the icon cells get the 5-pixel left inset.
        // GridBagLayout keeps its own copy of the constraints on each add.
        gbc.insets = new Insets(0, 5, 0, 0);
        frame.addGridComponent(this, gbc, modifyButton, 1, 0, 0.2, 0.5, 1, 2);
        frame.addGridComponent(this, gbc, deleteButton, 2, 0, 0.2, 0.5, 1, 2);

        panel.add(displayLabel, BorderLayout.CENTER);
        panel.add(removeButton, BorderLayout.EAST);
        
        modifyButton.setToolTipText(EDIT_TOOLTIP);
        deleteButton.setToolTipText(DELETE_TOOLTIP);
        removeButton.setToolTipText(DELETE_TOOLTIP);
        removeButton.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

        removeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        modifyButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        deleteButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // One listener serves all three icons; TermClickTask tells delete and remove apart from
        // modify by the event source.
        TermClickListener termClickListener = new TermClickListener(this, frame);

        deleteButton.addMouseListener(termClickListener);
        removeButton.addMouseListener(termClickListener);
        modifyButton.addMouseListener(termClickListener);
    }

    /**
     * Sets all term data, then fills the labels from it.
     */
    public SearchTermPanel(final SearchFrame frame, final String term, final String text, final SearchScope scope, final MatchMode matchMode, final boolean refineable) {
        this(frame);

        this.term = term;
        this.text = text;
        this.scope = scope;
        this.matchMode = matchMode;
        this.refineable = refineable;

        updateLabels();
    }

    public final JPanel getPanel() {
        return panel;
    }

    private boolean isEdited() {
        return edited;
    }

    private boolean isRefineable() {
        return refineable;
    }

    @SuppressWarnings("unused")
    private String getTerm() {
        return term;
    }

    /**
     * Resets both labels to text and clears edited, undoing any setDisplayText override.
     */
    final void updateLabels() {
        textLabel.setText(text);
        displayLabel.setText(text);

        optionsLabel.setText(String.format(DETAIL_FORMAT, scope, matchMode));

        edited = false;
    }

    /**
     * Returns the preferred width of the removeButton, or -1 if the button does not exist.
     */
    int getRemoveButtonWidth() {
        if (removeButton != null) {
            return removeButton.getPreferredSize().width;
        }
        return -1;
    }

    private String getText() {
        return text;
    }

    /**
     * Null or empty text is ignored. Only displayLabel changes; textLabel keeps text.
     */
    void setDisplayText(final String displayText) {
        if (!AppUtils.isNullOrEmpty(displayText)) {
            displayLabel.setText(displayText);
            displayLabel.revalidate();

            edited = true;
        }
    }

    private void removeTerm(final Map primaryMap, final Map secondaryMap) {
        removeTermAndUpdate(primaryMap, secondaryMap, true);
    }

    /**
     * Removes the term from termsByKey and both maps. When actionActive is set and the term is
     * refineable, it also removes the term's words from the search input. It then refreshes the
     * owner and detaches both this row and its compact panel.
     */
    final void removeTermAndUpdate(final Map primaryMap, final Map secondaryMap, final boolean actionActive) {
        owner.termsByKey.remove(term);
        TitleTextSearchFrame.removeWord(primaryMap, term);
        TitleTextSearchFrame.removeWord(secondaryMap, term);

        if (owner.selectedTerms != null) {
            String putTerm, tempTerm = term;

            // A negated phrase only loses its leading minus, so -"foo bar" becomes "foo bar";
            // other terms go through normalizeTerm.
            if (tempTerm.startsWith("-\"") && tempTerm.endsWith("\"")) {
                putTerm = tempTerm.replaceFirst("-", "");
            } else {
                putTerm = owner.normalizeTerm(tempTerm);
            }

            owner.setSearchText(putTerm);
        }

        if (refineable && actionActive) {
            String newTerm = owner.searchInput.getText().trim();

            // An empty input returns early, so refreshAfterRemove and the removal from the layout
            // are skipped.
            if (AppUtils.isNullOrEmpty(newTerm)) {
                return;
            }

            // If lastInputPhrase differs from the input, ignoring case, by trimmed comparison and
            // by normalizing either side, lastInputPhrase is used as the text to edit instead.
            if (!AppUtils.isNullOrEmpty(owner.lastInputPhrase) && !owner.lastInputPhrase.trim().equalsIgnoreCase(newTerm)
                    && !owner.normalizeTerm(newTerm).equalsIgnoreCase(owner.lastInputPhrase) && !owner.normalizeTerm(owner.lastInputPhrase).equalsIgnoreCase(newTerm)) {

                newTerm = owner.lastInputPhrase;
            }

            boolean exact = false;

            for (String splitTerm : term.split("\\s")) {

                // exact is set once lastInputPhrase is a negated quoted phrase, and it stays set
                // for the remaining words.
                if (owner.lastInputPhrase != null && owner.lastInputPhrase.startsWith("-\"") && owner.lastInputPhrase.endsWith("\"")) {
                    exact = true;
                }

                // In exact mode, a word missing from the input loses its quotes: -"foo becomes
                // -foo, and bar" becomes bar.
                if (exact && !newTerm.contains(splitTerm)) {
                    if (splitTerm.matches("-\"" + splitTerm.substring(2))) {
                        splitTerm = "-" + splitTerm.substring(2);
                    } else if (splitTerm.endsWith("\"")) {
                        splitTerm = splitTerm.substring(0, splitTerm.length() - 1);
                    }
                }

                // \Q..\E makes the word literal, and the word must be bounded by whitespace or the
                // ends of the text. For example, "cat dog bird" minus "dog" gives "cat bird".
                newTerm = newTerm.replaceAll("(^|\\s)\\Q" + splitTerm + "\\E(\\s|$)", " ").trim();
            }
            owner.searchInput.setInputText(newTerm);
        }

        // The owner refreshes before this row and its compact panel are removed; only linesPanel
        // is revalidated.
        owner.refreshAfterRemove();

        owner.linesPanel.remove(this);
        owner.termContainer.remove(panel);
        owner.linesPanel.revalidate();
    }

    /**
     * Passes the state to every label and icon. TermClickTask ignores clicks while the panel is
     * disabled.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        textLabel.setEnabled(enabled);
        optionsLabel.setEnabled(enabled);
        modifyButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);

        displayLabel.setEnabled(enabled);
    }

    /**
     * Copies the term data but not edited; updateLabels then clears edited.
     */
    public final void copyFrom(SearchTermPanel panel) {
        this.term = panel.term;
        this.text = panel.text;
        this.scope = panel.scope;
        this.matchMode = panel.matchMode;
        this.refineable = panel.refineable;

        updateLabels();
    }
}
