/*
 * Holds one search's primary and secondary queries, term panels and five term maps. mergeDefaults
 * fills fields that are still unset from a base snapshot.
 */
package app.search2;

import java.util.Map;

import app.search.SearchExpression;

final class SearchSnapshot {
    private SearchFrame owner;

    /**
     * The primary and secondary parts of a search, each with a query and a term panel.
     */
    private SearchExpression primaryQuery, secondaryQuery;
    private SearchTermPanel primaryPanel, secondaryPanel;

    /**
     * Term maps held by reference; the setters and getters neither copy nor check them.
     */
    private Map resultMap, titleMap, paragraphMap, phraseMap, wordMap;

    SearchSnapshot(final SearchFrame frame) {
    }

    public final void setPrimaryQuery(SearchExpression expression) {
        primaryQuery = expression;
    }

    public final void setSecondaryQuery(SearchExpression expression) {
        secondaryQuery = expression;
    }

    public final void setPrimaryPanel(SearchTermPanel panel) {
        this.primaryPanel = panel;
    }

    public final void setSecondaryPanel(SearchTermPanel panel) {
        this.secondaryPanel = panel;
    }

    public final void setResultMap(Map map) {
        resultMap = map;
    }

    public final void setTitleMap(Map map) {
        titleMap = map;
    }

    public final void setParagraphMap(Map map) {
        paragraphMap = map;
    }

    public final void setPhraseMap(Map map) {
        phraseMap = map;
    }

    public final void setWordMap(Map map) {
        wordMap = map;
    }

    public final SearchExpression getPrimaryQuery() {
        return primaryQuery;
    }

    public final SearchExpression getSecondaryQuery() {
        return secondaryQuery;
    }

    public final SearchTermPanel getPrimaryPanel() {
        return primaryPanel;
    }

    public final SearchTermPanel getSecondaryPanel() {
        return secondaryPanel;
    }

    public final Map getResultMap() {
        return resultMap;
    }

    public final Map getTitleMap() {
        return titleMap;
    }

    public final Map getParagraphMap() {
        return paragraphMap;
    }

    public final Map getPhraseMap() {
        return phraseMap;
    }

    public final Map getWordMap() {
        return wordMap;
    }

    /**
     * A null base is a no-op. Each field that is still null takes the base's value, and fields
     * already set are kept. For example, if only primaryQuery is set, primaryQuery stays and
     * titleMap becomes base.titleMap. resultMap is not merged and stays null unless set directly.
     * Values are shared references.
     */
    public final void mergeDefaults(SearchSnapshot base) {
        if (base == null) {
            return;
        }

        if (primaryQuery == null) {
            primaryQuery = base.primaryQuery;
        }
        if (secondaryQuery == null) {
            secondaryQuery = base.secondaryQuery;
        }
        if (primaryPanel == null) {
            primaryPanel = base.primaryPanel;
        }
        if (secondaryPanel == null) {
            secondaryPanel = base.secondaryPanel;
        }
        if (titleMap == null) {
            titleMap = base.titleMap;
        }
        if (phraseMap == null) {
            phraseMap = base.phraseMap;
        }
        if (paragraphMap == null) {
            paragraphMap = base.paragraphMap;
        }
        if (wordMap == null) {
            wordMap = base.wordMap;
        }
    }
}
