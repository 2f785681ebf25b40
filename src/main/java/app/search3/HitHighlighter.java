package app.search3;

import app.form.ref.FormGenerator;
import base.DocElement;
import base.DocumentModel;
import base.Link;
import base.LinkType;
import enter.AppStart;
import app.license.AppState;
import app.loader.TableElement;
import app.view.DocumentLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keresési találatok kiemelése egy dokumentumban.
 */
public final class HitHighlighter {
    /**
     A kiemelendő dokumentum.
     */
    private DocumentModel source = null;
    /**
     A keresési minta.
     */
    private SearchPattern searchPattern;
    /**
     Dokumentum, keresési eredmény vagy mind.
     */
    private HighlightType type;
    /**
     Elemenként a talált {@link Match}.
     */
    private Map hits;
    /**
     A kiemelési láncszemek típusa.
     */
    private LinkType highlightMode;

    /**
     @param newPattern	a keresési minta
     @param source		a dokumentum
     @param type		a kiemelés célja
     @param hits		a találatok tárolója, null esetén új
     */
    public HitHighlighter(final SearchPattern newPattern, final DocumentModel source,
            final HighlightType type, final Map hits) {
        super();
        this.source = source;
        searchPattern = newPattern;
        this.type = type;
        this.hits = hits != null ? hits : new HashMap(0);
        switch (this.type) {
            case DOCUMENT:
                this.highlightMode = LinkType.HIGHLIGHT_HITS_DOCUMENT;
                break;
            case SEARCH_RESULT:
                this.highlightMode = LinkType.HIGHLIGHT_HITS_SEARCH_RESULT;
                break;
            case ALL:
                break;
        }
    }

    /**
     @return		true, ha van találat
     */
    public final boolean highlight() {
        if (this.type == HighlightType.ALL) {
            throw new IllegalStateException("Type can not be ALL.");
        }
        DocumentLayout source;
        final boolean showImage;

        showImage = AppStart.getSession().getSession().getProject().isFullTextVisible(false);
        this.hits.clear();
        for (final Iterator it = this.source.getLines().iterator(); it.hasNext(); ) {
            source = (DocumentLayout) it.next();
            // képes elem esetén a szöveg nem kerül kiemelésre
            boolean paragraf = true;
            final DocElement[] rows = source.getRows();
            for (int i = 0; i < rows.length; i++) {
                final DocElement dof;

                dof = rows[i];
                if (!this.searchPattern.isParagraph()) {
                    if (dof.getType() == 37 && showImage) {
                        if (dof.getTable() != null) {
                            this.highlightSubFields(dof, source);
                            paragraf = false;
                        }
                    }
                }
            }
            if (paragraf) {
                final DocElement dof;

                dof = source.getRows()[0];
                if (!AppState.isOneOfTypes(dof, new byte[]{})
                        && (!this.searchPattern.isParagraph()
                        || this.searchPattern.isParagraph() && AppState.isIncludedType(dof.getType(), true))) {
                    final Link chain;

                    chain = this.chainFromText(source.getPlainText());
                    if (chain != null) {
                        this.hits.put(dof, new Match(dof, source, chain));
                    }
                }
            }
        }
        return !this.hits.isEmpty();
    }

    /**
     Táblázatos elemnél az illesztő minden generátorához új elemet
     vesz fel a találatok közé.
     @param element	a táblázatos elem
     @param line		a tartalmazó dokumentumrész
     */
    private void highlightSubFields(final DocElement element, final DocumentLayout line) {
        final DocumentSpecification grids;
        final TableMatcher matcher;
        final TableElement table;

        table = element.getTable();
        matcher = new TableMatcher(table, this.searchPattern);
        if (matcher.hasMatches()) {
            grids = matcher.getSpecification();
            for (final FormGenerator localGrid : (List<FormGenerator>) flattenGrids(grids)) {
                final DocElement currentElement;

                currentElement = new DocElement("", (byte) 68);
                localGrid.setPanel(element);
                currentElement.setTableGrid(localGrid);
                currentElement.setTable(table);
                this.hits.put(currentElement, new Match(currentElement, line, matcher));
            }
        }
    }

    /**
     @param grids		nem null
     @return	az összes rács {@link FormGenerator}-ai egy listában.
     */
    private static List flattenGrids(final DocumentSpecification grids) {
        final List result;

        result = new ArrayList();
        for (int columnIx, i = 0, l = grids.getGridCount(); i < l; i++) {
            columnIx = i;
            result.addAll(grids.getGrid(columnIx).getGenerators());
        }
        return result;
    }

    /**
     * Illeszti a keresési mintát a szövegre.
     *
     * @param text a vizsgált szöveg
     * @return a kiemelési lánc első eleme, vagy null
     */
    private Link chainFromText(final String text) {
        final TextMatcher holder;

        holder = new TextMatcher(this.searchPattern, text);
        if (holder.hasMatches() && !holder.getMatches().isEmpty()) {
            return this.chainFromTokens(holder.getMatches());
        }
        return null;
    }

    /**
     @param source		nem üres
     @return	a kiemelési lánc első eleme
     */
    private Link chainFromTokens(final WeightedList source) {
        final Iterator iterator;
        final Link head;
        Link node;

        iterator = source.iterator();
        node = head = this.toNode((MarkSpan) iterator.next());
        while (iterator.hasNext()) {
            node.setParent(this.toNode((MarkSpan) iterator.next()));
            node = node.getParent();
        }
        return head;
    }

    /**
     Egy {@link MarkSpan}-ból kiemelési láncszemet készít.
     @param mark		{@link MarkSpan}
     @return	a láncszem
     */
    private Link toNode(final MarkSpan mark) {
        final Link node;

        node = new Link();
        node.setStart(mark.getStart());
        node.setLength((short) mark.getLength());
        node.setType(this.highlightMode);
        return node;
    }

    /**
     Törli a kiemeléseket.
     */
    public final void clear() {
        if (this.type == HighlightType.ALL) {
            this.source.removeKey(this.searchPattern);
            this.source.getDocumentEntries().clear();
        } else if (this.hits != null) {
            this.hits.clear();
        }
    }

    /**
     @param value	vizsgált érték
     @param base		alsó határ
     @param limit	felső határ, kizárva
     @return		-1, 0 or 1
     */
    public static int compareRange(final int value, final int base, final int limit) {
        if (value < base) {
            return -1;
        }
        if (value >= limit) {
            return 1;
        }
        return 0;
    }

    /**
     A szöveg minden kifejezés-előfordulását a formátumba (egy %s) csomagolja, kis- és nagybetűtől
     függetlenül. A kifejezésben a '*' szóközt nem tartalmazó karaktersort jelöl, az idézőjelek
     elmaradnak; a hosszabb kifejezés előbb illeszkedik.
     @param text	a szöveg
     @param format	a kiemelés formátuma
     @param terms	a kiemelendő kifejezések
     @return		a kiemelt szöveg
     */
    public static String highlight(final String text, final String format, final List terms) {
        if (text == null || terms == null) {
            return text;
        }
        final List words = new ArrayList();
        for (final Object term : terms) {
            final String word = term == null ? "" : term.toString().replace("\"", "").trim();
            if (word.replace("*", "").length() > 0) {
                words.add(word);
            }
        }
        if (words.isEmpty()) {
            return text;
        }
        words.sort((a, b) -> ((String) b).length() - ((String) a).length());
        final StringBuilder alternatives = new StringBuilder();
        for (final Object word : words) {
            if (alternatives.length() > 0) {
                alternatives.append('|');
            }
            alternatives.append(java.util.regex.Pattern.quote((String) word).replace("*", "\\E\\S*\\Q"));
        }
        final java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(alternatives.toString(),
                java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.UNICODE_CASE).matcher(text);
        final StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, java.util.regex.Matcher.quoteReplacement(String.format(format, matcher.group())));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
