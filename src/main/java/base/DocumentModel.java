/*
 * Keeps the state that a document window or an embedded document panel needs to show a document's
 * text and its search hits. That state covers the laid-out lines, a word index from reference
 * words to elements, a bookmark of the viewed place, and two families of highlights: one document
 * key with its entries, and any number of search-result keys with theirs. Highlight passes run
 * through HitHighlighter. Their hits are turned into scroll positions, which are cached per key
 * and dropped whenever the highlighting they came from changes. Navigation binary-searches those
 * positions against the current scroll value, scrolls the frame or view panel to the chosen hit,
 * and pushes running counters to the toolbar, popup or results panel, branching throughout on
 * whether a frame is present.
 */
package base;

import enter.AppStart;

import app.config.ViewSettings;
import app.form.ref.FormGenerator;
import app.license.AppState;
import app.loader.DocumentLoader;
import app.loader.YearRange;
import app.search3.Direction;
import app.search3.HitHighlighter;
import app.search3.HighlightType;
import app.search3.Match;
import app.search3.SearchPattern;
import app.ui2.DocumentFrame;
import app.util.AppUtils;
import app.util.AppConfig;
import app.view.DocumentLayout;
import app.view.DocumentPanel;
import jComponents.DocumentViewPanel;
import jComponents.HitsSearchPanel;
import jComponents.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DocumentModel {
   /**
    * Source of the element vector, the resolved type, the document key and entry resolution used
    * by the methods below.
    */
   private DocumentRecord context;
   /**
    * DocumentLayout rows scanned from the start by findEntryFor and findEntryByIndex; iterating a
    * CopyOnWriteArrayList walks a snapshot, so a change during a scan throws no
    * ConcurrentModificationException.
    */
   private List lines = new CopyOnWriteArrayList<>();
   private DocumentFrame frame;
   private DocumentViewPanel documentView;
   private DocumentLoader selection = null;
   /**
    * Taken from the constructor or from the frame's page controller; its height sets the size of
    * the window that navigation compares hit positions against.
    */
   private DocumentPanel canvas = null;
   private YearRange current = null;
   /**
    * Bookmark of the viewed place; getIndexLayout and getIndexOffset fall back to null and 0 while
    * it is unset.
    */
   private Bookmark index;
   private int pageOffset = 0;
   private short modeFlags;
   /**
    * Hits of the document key, keyed by element with a Match as value; iteration order matters
    * because positions, indexes and counters all follow it.
    */
   private Map documentEntries = new LinkedHashMap<>();
   /**
    * Maps each reference word to the set of elements that carry it; filled by indexWords and read
    * by findFirst and findMatching.
    */
   private Hashtable wordIndex = new Hashtable<>();
   /**
    * Element vector that collectPreceding walks instead of the record's pending elements while
    * alternate is set.
    */
   private Vector tokens = null;
   /**
    * Cached scroll positions of the document hits; null means computePositions must rebuild them.
    */
   private Map documentPositions;
   /**
    * Search keys in the order refreshAll and refreshVisible process them.
    */
   private List searchKeys;
   /**
    * Per search key, a cached map from element to scroll position.
    */
   private Map searchPositions;
   /**
    * Per search key, a map from element to Match.
    */
   private Map searchResults = new LinkedHashMap<>();
   /**
    * Derived from searchResults: each element mapped to the list of its values under every key.
    */
   private Map flatResults = new LinkedHashMap<>();
   private int selectedIndex = -1;
   private ViewSettings settings = null;
   private SearchPattern documentKey;
   private boolean ready = false;
   /**
    * Only index 1 is read, by getDisplayCursor while alternate is set.
    */
   private YearRange[] cursors = null;
   private boolean alternate = false;
   private boolean dirty;
   private boolean locked = false;
   private boolean cancelled;
   private boolean closing;
   private boolean busy;

   /**
    * Without a frame or view no canvas is set, so this form suits uses that never navigate or
    * scroll.
    */
   public DocumentModel(DocumentRecord context) {
      this(context, null, null);
   }

   public DocumentModel(DocumentRecord context, DocumentViewPanel documentView, DocumentPanel canvas) {
      this(context, null, canvas, documentView);
   }

   public DocumentModel(DocumentRecord context, DocumentFrame frame) {
      this(context, frame, null, null);
   }

   private DocumentModel(DocumentRecord context, DocumentFrame frame, DocumentPanel canvas, DocumentViewPanel documentView) {
      this.context = context;
      this.documentView = documentView;
      this.frame = frame;
      // An explicit canvas wins; otherwise the frame's page controller serves as canvas.
      if (canvas != null) {
         this.canvas = canvas;
      } else if (frame != null) {
         this.canvas = frame.getPageController();
      }

      // The session project settings are cloned so changes through setSettings or the clone stay
      // local to this model; if cloning fails only the trace is printed and settings stays null.
      try {
         this.settings = (ViewSettings)AppStart.getSession().getSession().getProject().clone();
      } catch (CloneNotSupportedException e) {
         e.printStackTrace();
      }
   }

   public final void dispose() {
      // Calls finalize directly to drop references; any throwable is swallowed, and afterwards
      // lines and the result maps are null, so the model must not be used again.
      try {
         this.finalize();
      } catch (Throwable e) {
      }
   }

   @Override
   protected final void finalize() {
      // Only these references are nulled; settings, the word index and the position caches keep
      // their values.
      this.context = null;
      this.index = null;
      this.current = null;
      this.frame = null;
      this.lines = null;
      this.documentEntries = null;
      this.searchResults = null;
      this.flatResults = null;
   }

   public final DocumentLoader getSelection() {
      return this.selection;
   }

   public final void setSelection(DocumentLoader selection) {
      this.selection = selection;
   }

   public final DocumentPanel getCanvas() {
      return this.canvas;
   }

   public final DocumentFrame getView() {
      return this.frame;
   }

   public final DocumentViewPanel getDocumentView() {
      return this.documentView;
   }

   /**
    * The view state of the document: the frame's current state, or a fresh one of the record when
    * the model has no frame.
    */
   public final DocumentState getInfo() {
      if (frame != null && frame.getCurrentLink() != null) {
         return frame.getCurrentLink();
      }
      return DocumentState.forDocument(context);
   }

   /**
    * The model the loader fills from the document's source elements; the model itself when no loader
    * is set.
    */
   public final DocumentModel getSourceModel() {
      // Lets callers read from the loader's model when one is set, without checking for it
      // themselves.
      return selection != null ? selection.getModel() : this;
   }

   public final DocumentRecord getContext() {
      return this.context;
   }

   public final void setDocumentEntries(Map documentEntries) {
      // The cached documentPositions is not reset here, so old positions stay in use until
      // clearPositions or applyState drops them.
      this.documentEntries = documentEntries;
   }

   public final void setDocumentPositions(Map documentPositions) {
      this.documentPositions = documentPositions;
   }

   public final void setSearchResults(Map searchResults) {
      // flatResults follows at once; a null map leaves flatResults null too.
      this.searchResults = searchResults;
      this.rebuildFlatResults();
   }

   public final void putSearchResult(SearchPattern key, Map entries) {
      // Does nothing when the results map, the key or the entries are null.
      if (this.searchResults != null && key != null && entries != null) {
         // An existing key gets the new entries merged into its map in place, so an element
         // already present has its Match replaced.
         if (this.searchResults.containsKey(key)) {
            ((Map)this.searchResults.get(key)).putAll(entries);
         } else {
            this.searchResults.put(key, entries);
         }

         this.rebuildFlatResults();
      }
   }

   public final void setSearchPositions(Map searchPositions) {
      this.searchPositions = searchPositions;
   }

   private void setContext(DocumentRecord context) {
      this.context = context;
   }

   public final void setAlternate(boolean alternate) {
      this.alternate = alternate;
   }

   public final boolean isAlternate() {
      return this.alternate;
   }

   public final void setLocked(boolean locked) {
      this.locked = locked;
   }

   public final boolean isLocked() {
      return this.locked;
   }

   public final short getModeFlags() {
      return this.modeFlags;
   }

   public final void setModeFlags(short modeFlags) {
      this.modeFlags = modeFlags;
   }

   public final int getPageOffset() {
      return this.pageOffset;
   }

   public final void setPageOffset(int pageOffset) {
      this.pageOffset = pageOffset;
   }

   public final YearRange getCurrent() {
      return this.current;
   }

   public final void setCurrent(YearRange current) {
      this.current = current;
   }

   public final Bookmark getIndex() {
      return this.index;
   }

   public final DocumentLayout getIndexLayout() {
      if (this.index == null) {
         return null;
      } else {
         // Null while no bookmark is set; otherwise the bookmark's paragraph.
         return this.index.getParagraph();
      }
   }

   public final int getIndexOffset() {
      if (this.index == null) {
         return 0;
      } else {
         return this.index.getYOffset();
      }
   }

   public final void rebuildIndex(DocElement element) {
      // Replaces the bookmark rather than moving it; rebuildIndexAt below also records a y offset.
      this.index = new Bookmark(element);
   }

   public final void rebuildIndexAt(DocElement element, int offset) {
      this.index = new Bookmark(element, offset);
   }

   public final void setIndex(Bookmark index) {
      this.index = index;
   }

   public final List getLines() {
      return this.lines;
   }

   private void setLines(List lines) {
      this.lines = lines;
   }

   public final Vector getTokens() {
      return this.tokens;
   }

   public final void setTokens(Vector tokens) {
      this.tokens = tokens;
   }

   public final YearRange[] getCursors() {
      return this.cursors;
   }

   public final void setCursors(YearRange[] cursors) {
      this.cursors = cursors;
   }

   public final Map getDocumentPositions() {
      return this.documentPositions;
   }

   public final Map getSearchPositions() {
      return this.searchPositions;
   }

   public final Map getSearchResults() {
      return this.searchResults;
   }

   public final Map getFlatResults() {
      // An empty or null cache is rebuilt from searchResults on each call, and the result is null
      // when searchResults is null.
      if (this.flatResults != null && !this.flatResults.isEmpty()) {
         return this.flatResults;
      } else {
         this.rebuildFlatResults();
         return this.flatResults;
      }
   }

   private void rebuildFlatResults() {
      // Example: {A:{e1:m1, e2:m2}, B:{e1:m3}} gives {e1:[m1, m3], e2:[m2]}, ordered by first
      // appearance since both levels are LinkedHashMaps.
      if (this.searchResults == null) {
         this.flatResults = null;
      } else {
         this.flatResults = new LinkedHashMap<>();
         Iterator iterator = this.searchResults.entrySet().iterator();

         while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Iterator inner = ((Map)entry.getValue()).entrySet().iterator();

            while (inner.hasNext()) {
               Map.Entry item = (Map.Entry)inner.next();
               if (this.flatResults.containsKey(item.getKey())) {
                  ((List)this.flatResults.get(item.getKey())).add(item.getValue());
               } else {
                  ArrayList values = new ArrayList();
                  values.add(item.getValue());
                  this.flatResults.put(item.getKey(), values);
               }
            }
         }
      }
   }

   public final Map getDocumentEntries() {
      return this.documentEntries;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   public final void setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
   }

   public final DocElement findFirst(String reference) {
      // The lookup key is normalized with AppUtils, so indexed words must be stored in the same
      // normalized form to be found; null comes back for an unknown word.
      String normalized = AppUtils.normalizeReference(reference);
      Set elements;
      return (elements = (Set)this.wordIndex.get(normalized)) != null
         ? this.pickBest(elements)
         : null;
   }

   private DocElement pickBest(Set elements) {
      // Picks the element whose containing layout has the smallest position, e.g. elements in
      // layouts at 40 and 12 give the one at 12; elements in no layout are skipped, and ties keep
      // the first seen in the set's unspecified HashSet order.
      if (elements != null) {
         int bestPosition = Integer.MAX_VALUE;
         DocElement best = null;
         Iterator iterator = elements.iterator();

         while (iterator.hasNext()) {
            DocElement element = (DocElement)iterator.next();
            DocumentLayout layout;
            if ((layout = this.findEntryFor(element)) != null && bestPosition > layout.getPosition()) {
               bestPosition = layout.getPosition();
               best = element;
            }
         }

         return best;
      } else {
         return null;
      }
   }

   public final YearRange getDisplayCursor() {
      // While alternate is set, cursors must hold at least two entries, since index 1 is read.
      return this.context.resolveEntry(this.alternate ? this.cursors[1] : this.current);
   }

   public final List findMatching(String word, String suffix) {
      // Null comes back when either argument is null or empty; otherwise each indexed word equal
      // to the word or found by the pattern adds the best element for that word, so one element
      // can appear more than once.
      if (!AppUtils.isNullOrEmpty(word) && !AppUtils.isNullOrEmpty(suffix)) {
         String expression = suffix.replaceAll("", "");
         if (!suffix.endsWith("") && !suffix.endsWith("")) {
            expression = expression + "";
         }

         // Flag value 2 is Pattern.CASE_INSENSITIVE.
         Pattern pattern = Pattern.compile("" + expression + "$", 2);
         ArrayList result = new ArrayList();

         for (Map.Entry entry : (Set<Map.Entry>)this.wordIndex.entrySet()) {
            String key;
            Matcher matcher;
            DocElement element;
            if (!AppUtils.isNullOrEmpty(key = (String)entry.getKey())
               && (key.equals(word) || (matcher = pattern.matcher(key)) != null && matcher.find())
               && (element = this.pickBest((Set)entry.getValue())) != null) {
               result.add(element);
            }
         }

         return result;
      } else {
         return null;
      }
   }

   public final void indexWords(String references, DocElement element) {
      String[] words;
      // A null parse adds nothing; since each word maps to a set, indexing the same element twice
      // keeps one copy.
      if ((words = AppUtils.parseReferences(references)) != null) {
         Set elements;
         for (String word : words) {
            if ((elements = (Set)this.wordIndex.get(word)) == null) {
               elements = new HashSet();
               this.wordIndex.put(word, elements);
            }

            elements.add(element);
         }
      }
   }

   private void indexWordsInto(String[] words, DocElement element) {
      // Same indexing as indexWords, but with words already split.
      for (String word : words) {
         Set elements;
         if ((elements = (Set)this.wordIndex.get(word)) == null) {
            elements = new HashSet();
            this.wordIndex.put(word, elements);
         }

         elements.add(element);
      }
   }

   public final void clearIndex() {
      this.wordIndex.clear();
   }

   public final ViewSettings getSettings() {
      return this.settings;
   }

   public final void setSettings(ViewSettings settings) {
      this.settings = settings;
   }

   public final boolean isReady() {
      return this.ready;
   }

   public final void setReady(boolean ready) {
      this.ready = ready;
   }

   public final boolean isCancelled() {
      return this.cancelled;
   }

   public final void markCancelled(boolean value) {
      this.cancelled = true;
   }

   public final boolean isClosing() {
      return this.closing;
   }

   public final void markClosing(boolean value) {
      this.closing = true;
   }

   public final boolean isBusy() {
      return this.busy;
   }

   public final void setBusy(boolean busy) {
      this.busy = busy;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final void markDirty(boolean value) {
      this.dirty = true;
   }

   private List getSearchKeys() {
      return this.searchKeys;
   }

   public final void setSearchKeys(List searchKeys) {
      this.searchKeys = searchKeys;
   }

   public final void setDocumentKey(SearchPattern documentKey) {
      this.documentKey = documentKey;
   }

   public final DocumentLayout findEntryFor(DocElement element) {
      // Linear scan that returns the first layout containing the element, or null; pickBest runs
      // it once per candidate element.
      Iterator iterator = this.lines.iterator();

      DocumentLayout layout;
      do {
         if (!iterator.hasNext()) {
            return null;
         }
      } while (!(layout = (DocumentLayout)iterator.next()).containsNumber(element));

      return layout;
   }

   public final DocumentLayout findEntryByIndex(int position) {
      // Returns the first layout whose position equals the argument exactly, or null.
      Iterator iterator = this.lines.iterator();

      DocumentLayout layout;
      do {
         if (!iterator.hasNext()) {
            return null;
         }
      } while ((layout = (DocumentLayout)iterator.next()).getPosition() != position);

      return layout;
   }

   public final boolean applyState(SearchPattern key, HighlightType type, Map entries, boolean clear) {
      // Before the pass, the cached positions of the given type are dropped so later navigation
      // recomputes them from the new hits; the document type also records the key. Other types
      // invalidate nothing.
      if (type == HighlightType.SEARCH_RESULT) {
         this.searchPositions = null;
         this.flatResults = null;
      } else if (type == HighlightType.DOCUMENT) {
         this.documentKey = key;
         this.documentPositions = null;
      }

      return this.runPass(key, type, entries, clear);
   }

   private boolean runPass(SearchPattern key, HighlightType type, Map entries, boolean clear) {
      HitHighlighter highlighter = new HitHighlighter(key, this, type, entries);
      // Clearing runs even for a null key, but then highlighting is skipped and false comes back.
      if (clear) {
         highlighter.clear();
      }

      return key != null && highlighter.highlight();
   }

   public final void refreshAll() {
      // Reruns every pass against the stored entries, then drops the position caches because hits
      // may have moved; searchResults may hold no map for a key, so null entries reach
      // HitHighlighter.
      if (this.documentKey != null) {
         new HitHighlighter(this.documentKey, this, HighlightType.DOCUMENT, this.documentEntries).highlight();
         this.documentPositions = null;
      }

      if (this.searchKeys != null) {
         Iterator iterator = this.searchKeys.iterator();

         while (iterator.hasNext()) {
            SearchPattern key = (SearchPattern)iterator.next();
            new HitHighlighter(key, this, HighlightType.SEARCH_RESULT, (Map)this.searchResults.get(key)).highlight();
         }

         // Rebuilt after the loop so flatResults reflects the refreshed search maps.
         this.rebuildFlatResults();
         this.searchPositions = null;
      }

      // Counters are recomputed last, when the caches are empty again.
      this.refreshVisible();
   }

   public final void refreshAllOf(HighlightType type, boolean repaint) {
      this.refreshFor(null, type, repaint);
   }

   public final void refreshFor(SearchPattern key, HighlightType type, boolean repaint) {
      // ALL takes both branches below.
      if (type == HighlightType.SEARCH_RESULT || type == HighlightType.ALL) {
         // With a given key, or no key list, only that key's highlights, results and cached
         // positions are removed; a null key with no key list removes a null-keyed entry.
         if (key != null || this.searchKeys == null) {
            if (this.searchPositions != null) {
               this.searchPositions.remove(key);
            }

            new HitHighlighter(null, this, type, (Map)this.searchResults.get(key)).clear();
            this.searchResults.remove(key);
         } else {
            // With a null key and a key list, each key's highlights are cleared but its results
            // stay.
            this.searchPositions = null;
            Iterator iterator = this.searchKeys.iterator();

            while (iterator.hasNext()) {
               SearchPattern searchKey = (SearchPattern)iterator.next();
               new HitHighlighter(null, this, type, (Map)this.searchResults.get(searchKey)).clear();
            }
         }

         this.rebuildFlatResults();
      }

      if (type == HighlightType.DOCUMENT || type == HighlightType.ALL) {
         this.documentPositions = null;
         this.documentKey = null;
         new HitHighlighter(null, this, type, this.documentEntries).clear();
      }

      if (repaint) {
         // A frame repaints through refreshView; a bare view panel is rebuilt instead.
         if (this.frame != null) {
            this.frame.refreshView(true, true);
         } else if (this.documentView != null) {
            this.documentView.rebuild();
         }
      }
   }

   public final SearchPattern getDocumentKey() {
      return this.documentKey;
   }

   private List listSearchKeys() {
      return this.searchKeys;
   }

   public final void removeKey(SearchPattern key) {
      // Highlights are not cleared and flatResults is not rebuilt here; refreshFor or
      // setSearchResults does that.
      if (key != null) {
         if (this.searchPositions != null) {
            this.searchPositions.remove(key);
         }

         if (this.searchResults != null) {
            this.searchResults.remove(key);
         }

         if (this.searchKeys != null) {
            this.searchKeys.remove(key);
         }
      }
   }

   public final void clearKeys() {
      // Results and document entries are kept, so refreshAll and refreshVisible then skip them.
      if (this.searchKeys != null) {
         this.searchKeys = null;
      }

      if (this.documentKey != null) {
         this.documentKey = null;
      }
   }

   public final SearchPattern getCurrentDocumentKey() {
      return this.documentKey;
   }

   public final void showSearchResult(SearchPattern key, Map entries, boolean forward) {
      // force is false, so stepTo moves only while the scroll is below its range limit.
      this.navigate(key, HighlightType.SEARCH_RESULT, entries, forward, false);
   }

   public final void showDocument(boolean forward) {
      this.navigate(this.documentKey, HighlightType.DOCUMENT, this.documentEntries, forward, false);
   }

   public final void showKey(SearchPattern key, HighlightType type, Map entries, boolean forward) {
      // force is true, so stepTo also moves at the end of the scroll range and findIndex includes
      // a hit exactly at the scroll position.
      this.navigate(key, type, entries, forward, true);
   }

   private void scrollToToken(Map positions, DocElement element) {
      Integer position;
      // Nothing happens for a null target or an element with no cached position.
      if (element != null && (position = (Integer)positions.get(element)) != null) {
         if (this.frame != null) {
            // With the content area shown, its height is subtracted and the result clamped at 0: a
            // position of 120 with a height of 200 scrolls to 0.
            if (this.frame.isContentShown() && (position = position - this.frame.getContentHeight()) < 0) {
               position = 0;
            }

            this.frame.scrollTo(position.intValue());
            this.frame.getToolbar().setCurrentIndex(position.intValue());
         } else if (this.documentView != null) {
            this.documentView.setPage(position.intValue());
            this.documentView.getPopup().setCurrentIndex(position.intValue());
         }
      }
   }

   private Map computePositions(SearchPattern key, HighlightType type, Map entries) {
      // A cached map is returned as is; for ALL or another type nothing is cached and the map is
      // rebuilt each time.
      if (type == HighlightType.DOCUMENT && this.documentPositions != null) {
         return this.documentPositions;
      } else if (type == HighlightType.SEARCH_RESULT
         && this.searchPositions != null
         && this.searchPositions.containsKey(key)) {
         return (Map)this.searchPositions.get(key);
      } else {
         int limit = this.frame != null ? this.frame.getScrollRange() : this.documentView.getMaxScroll();
         LinkedHashMap positions = new LinkedHashMap(entries.size());

         for (Map.Entry entry : (Set<Map.Entry>)entries.entrySet()) {
            Match match = (Match)entry.getValue();
            Object entryKey = entry.getKey();
            DocElement element = match.getKey();
            int offset = match.getSource().getOffset();
            // Elements of type 68 have their table grid's size added to the source offset.
            if (element.getType() == 68) {
               FormGenerator generator = element.getTableGrid();
               offset += generator.getSize();
            }

            positions.put(entryKey, offset);
         }

         ArrayList matches = new ArrayList(entries.values());
         Match first = null;
         int firstPosition = 0;

         // trailing hits at or past the scroll limit are merged into the first of them
         for (int i = entries.size() - 1; i >= 0; i--) {
            Match match = (Match)matches.get(i);
            int position;
            if ((position = (Integer)positions.get(match.getKey())) < limit) {
               break;
            }

            first = match;
            firstPosition = position;
            positions.remove(first.getKey());
         }

         if (first != null) {
            positions.put(first.getKey(), firstPosition);
         }

         // Only document and search-result maps are cached; others are returned uncached.
         if (type == HighlightType.DOCUMENT) {
            this.documentPositions = positions;
         } else if (type == HighlightType.SEARCH_RESULT) {
            if (this.searchPositions == null) {
               this.searchPositions = new HashMap();
            }

            this.searchPositions.put(key, positions);
         }

         return positions;
      }
   }

   public final void clearPositions() {
      // Forces the next navigation to recompute positions from the current entries.
      this.searchPositions = null;
      this.flatResults = null;
      this.documentPositions = null;
   }

   public final void handleEvent(SearchBar searchPanel, HitsSearchPanel hitsPanel) {
      // The document search reruns only when the bar is in search mode, visible and reports a
      // find; the view is repainted before the counters are updated.
      if (searchPanel != null && searchPanel.isSearchMode() && searchPanel.isVisible() && searchPanel.isFound()) {
         SearchPattern query = searchPanel.buildQuery();
         if (this.runPass(query, HighlightType.DOCUMENT, this.documentEntries, true)) {
            if (this.frame != null) {
               this.frame.refreshView(true, false);
            } else if (this.documentView != null) {
               this.documentView.rebuild();
            }

            this.updateView(query, HighlightType.DOCUMENT, this.documentEntries);
         }
      }

      if (hitsPanel != null && hitsPanel.isVisible()) {
         boolean changed = false;

         for (Map.Entry entry : (Set<Map.Entry>)this.searchResults.entrySet()) {
            SearchPattern key = (SearchPattern)entry.getKey();
            Map entries = (Map)entry.getValue();
            // Each key is cleared and rehighlighted; the view repaints once at the end if any pass
            // reported a change.
            if (this.runPass(key, HighlightType.SEARCH_RESULT, entries, true)) {
               changed = true;
               this.updateView(key, HighlightType.SEARCH_RESULT, entries);
            }
         }

         // Rebuilt whether or not anything changed, so flatResults matches the maps just
         // processed.
         this.rebuildFlatResults();
         if (changed) {
            if (this.frame != null) {
               this.frame.refreshView(true, false);
            } else if (this.documentView != null) {
               this.documentView.rebuild();
            }
         }
      }
   }

   private void navigate(SearchPattern key, HighlightType type, Map entries, boolean forward, boolean force) {
      // Empty entries reset the frame's or panel's counters to zero instead of moving.
      if (!this.hasEntries(entries)) {
         if (this.frame != null) {
            this.frame.getToolbar().updateCounter(0, 0, 0);
         } else if (this.documentView != null) {
            this.documentView.updatePopup(0, 0, 0);
         }
      } else if (forward) {
         this.stepTo(key, type, entries, force);
      } else {
         this.stepBack(key, type, entries);
      }
   }

   private boolean hasEntries(Map entries) {
      if (entries.isEmpty()) {
         // The info message appears only while the toolbar or popup is visible; otherwise an empty
         // result stays silent.
         if (this.frame != null && this.frame.isToolBarVisible() || this.documentView != null && this.documentView.isPopupVisible()) {
            AppUtils.showInfoMessage(null, "Nem tal\u00e1lhat\u00f3 a keresett felt\u00e9telnek megfelel\u0151 sor!");
         }

         return false;
      } else {
         return true;
      }
   }

   private void stepTo(SearchPattern key, HighlightType type, Map entries, boolean force) {
      // The scroll position below is measured past the content area when it is shown, matching how
      // findIndex is called with adjust set.
      Map positions = this.computePositions(key, type, entries);
      List keys = new ArrayList(entries.keySet());
      int found = this.findIndex(positions, force, true);
      int size = positions.size();
      DocElement target = null;
      int position = 0;
      int limit = 0;
      if (this.frame != null) {
         position = this.frame.getScrollPosition();
         if (this.frame.isContentShown()) {
            position += this.frame.getContentHeight();
         }

         limit = this.frame.getScrollRange();
      } else if (this.documentView != null) {
         position = this.documentView.getScrollValue();
         limit = this.documentView.getMaxScroll();
      }

      // A hit remains while found is below the position count; it is used if the scroll is below
      // its limit or force is set.
      if (found != size && (position < limit || force)) {
         if (keys.size() > found) {
            target = (DocElement)keys.get(found);
            int hits = ((Match)entries.get(target)).getNodeCount();
            // When compareRange returns 0 for the target against the last screenful, from limit to
            // limit plus canvas height, the counter covers the remaining entries: 2 hits, 5
            // entries and found 3 give 4; a counter of 3 or less is shown one lower.
            int counter = HitHighlighter.compareRange(
                  ((Integer)positions.get(target)).intValue(), limit, limit + this.canvas.getHeight()
               )
               == 0
               ? hits + entries.size() - found
               : hits;
            this.dispatchScroll(
               key,
               type,
               found,
               HitHighlighter.compareRange(
                     ((Integer)positions.get(target)).intValue(), limit, limit + this.canvas.getHeight()
                  )
                  == 0 && counter <= 3
                  ? counter - 1
                  : counter,
               entries.size(),
               entries
            );
         }
      } else if (limit > 0 && this.hasMovement(positions, -1) && sameAs(Direction.WRAP_TO_START)) {
         target = (DocElement)keys.get(0);
         this.dispatchScroll(key, type, 0, ((Match)entries.get(target)).getNodeCount(), entries.size(), entries);
      }

      // A null target, when nothing was chosen, leaves the scroll unchanged.
      this.scrollToToken(positions, target);
   }

   public final void scrollIntoView(SearchPattern key, Map entries, Map positions) {
      int found;
      // Any null argument makes this a no-op.
      if (key != null && entries != null && positions != null && (found = this.findIndex(positions, true, true)) >= 0) {
         List keys = new ArrayList(entries.keySet());
         DocElement target;
         // An index past the end wraps to the first entry.
         if ((target = found >= positions.size() ? (DocElement)keys.get(0) : (DocElement)keys.get(found)) != null) {
            // The limit is 0 when there is neither frame nor view.
            int limit = this.frame != null ? this.frame.getScrollRange() : (this.documentView != null ? this.documentView.getMaxScroll() : 0);
            int hits = ((Match)entries.get(target)).getNodeCount();
            int counter = HitHighlighter.compareRange(
                  ((Integer)positions.get(target)).intValue(), limit, limit + this.canvas.getHeight()
               )
               == 0
               ? hits + entries.size() - found
               : hits;
            int shown = HitHighlighter.compareRange(
                  ((Integer)positions.get(target)).intValue(), limit, limit + this.canvas.getHeight()
               )
               == 0 && counter <= 3
               ? counter - 1
               : counter;
            this.dispatchScroll(key, HighlightType.SEARCH_RESULT, found, shown, entries.size(), entries);
         }
      }
   }

   private void stepBack(SearchPattern key, HighlightType type, Map entries) {
      Map positions = this.computePositions(key, type, entries);
      List keys = new ArrayList(entries.keySet());
      // The exclusive search minus one gives the last hit at or before the scroll: for positions
      // 100, 300, 500 and scroll 400 it returns 2, and 1 selects the hit at 300.
      int found = this.findIndex(positions, true, false);
      int size = positions.size();
      int limit = this.frame != null ? this.frame.getScrollRange() : this.documentView.getMaxScroll();
      found--;
      DocElement target = null;
      // -1 means the scroll is before the first hit, so a wrap to the last hit is offered after
      // confirmation.
      if (found == -1) {
         if (limit > 0 && this.hasMovement(positions, 1) && sameAs(Direction.WRAP_TO_END)) {
            target = (DocElement)keys.get(size - 1);
            int hits = ((Match)entries.get(target)).getNodeCount();
            int counter = HitHighlighter.compareRange(
                  ((Integer)positions.get(target)).intValue(), limit, limit + this.canvas.getHeight()
               )
               == 0
               ? hits + entries.size() - (size - 1)
               : hits;
            this.dispatchScroll(
               key, type, size - 1, counter <= 3 && entries.size() > 1 ? counter - 1 : counter, entries.size(), entries
            );
         }
      } else if (keys.size() > found) {
         target = (DocElement)keys.get(found);
         this.dispatchScroll(key, type, found, ((Match)entries.get(target)).getNodeCount(), entries.size(), entries);
      }

      this.scrollToToken(positions, target);
   }

   public final void refreshVisible() {
      // Updates counters only; nothing is repainted. The document key is handled last.
      if (this.searchKeys != null) {
         Iterator iterator = this.searchKeys.iterator();

         while (iterator.hasNext()) {
            SearchPattern key = (SearchPattern)iterator.next();
            this.updateView(key, HighlightType.SEARCH_RESULT, (Map)this.searchResults.get(key));
         }
      }

      this.updateView(this.documentKey, HighlightType.DOCUMENT, this.documentEntries);
   }

   public final void updateView(SearchPattern key, HighlightType type, Map entries) {
      // Null entries send zeros; otherwise the counter carries the first entry's node count, and
      // computing positions also fills the cache.
      if (entries != null) {
         int found = this.findIndex(this.computePositions(key, type, entries), true, true);
         if (entries.isEmpty()) {
            this.dispatchScroll(key, type, found, 0, entries.size(), entries);
         } else {
            int hits = ((Match)entries.get(entries.keySet().iterator().next())).getNodeCount();
            this.dispatchScroll(key, type, found, hits, entries.size(), entries);
         }
      } else {
         this.dispatchScroll(key, type, 0, 0, 0, entries);
      }
   }

   private void dispatchScroll(SearchPattern key, HighlightType type, int index, int hits, int total, Map entries) {
      // Nothing is sent for a null key. Search-result counters go only to a frame's results panel.
      if (key != null) {
         if (type == HighlightType.DOCUMENT) {
            if (this.frame != null) {
               // Index and total are turned into summed node counts, so counters count highlighted
               // nodes: node counts 2, 1, 3 with index 2 and total 3 give 3 and 6.
               this.frame.getToolbar().updateCounter(sumHeights(index, entries), hits, sumHeights(total, entries));
            } else if (this.documentView != null) {
               this.documentView.updatePopup(sumHeights(index, entries), hits, sumHeights(total, entries));
            }
         } else if (type == HighlightType.SEARCH_RESULT && this.frame != null) {
            this.frame.getResultsPanel().updateCounts(key, sumHeights(index, entries), hits, sumHeights(total, entries));
         }
      }
   }

   private boolean hasMovement(Map positions, int direction) {
      // More than one position always allows movement. A lone hit is checked by the sign of
      // compareRange against the visible window times direction: stepTo passes -1 and stepBack
      // passes 1.
      if (positions.size() == 1) {
         // In a frame, the window top subtracts the content height whether or not the content area
         // is shown.
         int top = this.frame != null ? this.frame.getScrollPosition() - this.frame.getContentHeight() : this.documentView.getScrollValue();
         int bottom = top + this.canvas.getHeight();
         int position = (Integer)((Map.Entry)positions.entrySet().iterator().next()).getValue();
         if (HitHighlighter.compareRange(position, top, bottom) * direction > 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   // total hit count of the first count entries
   private static int sumHeights(int count, Map entries) {
      // A count of at least the entry count sums all entries; null entries or a count of 0 give 0.
      int sum = 0;
      int visited = 0;
      if (entries != null) {
         Iterator iterator = entries.entrySet().iterator();

         while (iterator.hasNext()) {
            if (visited >= count) {
               break;
            }

            sum += ((Match)((Map.Entry)iterator.next()).getValue()).getNodeCount();
            visited++;
         }
      }

      return sum;
   }

   private static Map convertPositions(Map entries) {
      // Applies the same offset rule as computePositions, without the tail merge and without
      // caching.
      LinkedHashMap positions = new LinkedHashMap(entries.size());

      for (Map.Entry entry : (Set<Map.Entry>)entries.entrySet()) {
         Match match = (Match)entry.getValue();
         Object key = entry.getKey();
         DocElement element = match.getKey();
         int offset = match.getSource().getOffset();
         if (element.getType() == 68) {
            FormGenerator generator = element.getTableGrid();
            offset += generator.getSize();
         }

         positions.put(key, offset);
      }

      return positions;
   }

   private static int convertPosition(DocElement element, int offset) {
      // Single-element form of the same type-68 offset rule.
      if (element.getType() == 68) {
         FormGenerator generator = element.getTableGrid();
         offset += generator.getSize();
      }

      return offset;
   }

   // binary search for the first entry at or after the current scroll position
   private int findIndex(Map positions, boolean inclusive, boolean adjust) {
      int size = positions.size();
      int position = 0;
      if (this.frame != null) {
         position = this.frame.getScrollPosition();
         // The content height comes off the scroll position unless the call is inclusive without
         // adjust.
         if (this.frame.isContentShown() && (inclusive && adjust || !adjust)) {
            position -= this.frame.getContentHeight();
         }
      } else if (this.documentView != null) {
         position = this.documentView.getScrollValue();
      }

      List keys = new ArrayList(positions.keySet());
      int low = 0;
      int high = size - 1;
      // An empty map skips the loop and returns 0, which equals the size.
      int middle = size;
      int value = -1;

      while (high >= low) {
         middle = (low + high) / 2;
         value = (Integer)positions.get(keys.get(middle));
         if (this.frame != null && this.frame.isContentShown()) {
            value -= this.frame.getContentHeight();
         }

         if (value < position) {
            low = middle + 1;
         } else if (value > position) {
            high = middle - 1;
         } else {
            // On an exact match, inclusive returns that index and exclusive returns the next;
            // among equal positions, whichever one is probed first wins.
            if (inclusive) {
               return middle;
            }

            return middle + 1;
         }
      }

      // With no exact match, the walk advances from the last probe to the first position not
      // before the scroll: positions 100, 300, 500 and scroll 350 give 2, and a scroll past every
      // position gives the size.
      while (middle < size && (inclusive ? value < position : value <= position)) {
         if (++middle < size) {
            value = (Integer)positions.get(keys.get(middle));
            if (this.frame != null && this.frame.isContentShown()) {
               value -= this.frame.getContentHeight();
            }
         }
      }

      return middle;
   }

   public static boolean sameAs(String[] texts) {
      // True only when the dialog returns 0; texts needs at least two entries, since texts[1] and
      // texts[0] are passed as its first two text arguments.
      int answer;
      return (answer = AppUtils.showConfirmDialog(
               AppStart.getSession().getDesktop(), texts[1], texts[0], 0, 0
            ))
         == 0;
   }

   /**
    * Related items (reverse links, commentaries, consolidated texts) are inserted under the rows
    * only in a document window; the embedded document panels show the text alone.
    */
   public final boolean isRelatedInfoEnabled() {
      return this.frame != null;
   }

   public final boolean isForeignContext() {
      // True when the record's document key is neither an extended product variant nor the current
      // product id.
      return !AppConfig.isExtendedProductVariant(this.context.getDocumentKey())
         && this.context.getDocumentKey() != AppConfig.getCurrentProductId();
   }

   public final String textOf(DocElement element) {
      List tokens;
      // Preceding tokens joined with single spaces; the empty string when there are none.
      return (tokens = this.getPrecedingTokens(element)).isEmpty()
         ? ""
         : AppUtils.joinArray(tokens.toArray(), " ");
   }

   public final List getPrecedingTokens(DocElement element) {
      return this.collectPreceding(element, null, false, true);
   }

   public final List collectPreceding(DocElement element, DocElement stop, boolean includeSections, boolean includeGroups) {
      // Walks backward from the element through the element vector, or from its start to the stop
      // element, and collects ancestors by level; each accepted ancestor lowers the level, so the
      // list runs outermost first. Example: levels 1, 2, 3 before an element at level 4 give all
      // three.
      LinkedList result = new LinkedList();
      // Without sections, nothing is collected unless the record's resolved type is 1 and the
      // element itself is not structural.
      if (!includeSections) {
         if (this.context.getResolvedType() != 1) {
            return result;
         }

         if (AppState.isStructuralType(element.getType(), true)) {
            return result;
         }
      }

      Vector elements = this.alternate ? this.tokens : this.context.getPending();
      int start;
      // An element absent from the vector yields an empty list.
      if ((start = elements.indexOf(element)) < 0) {
         return result;
      } else {
         short level = element.getLevel();
         DocElement previous;

         // A null stop never equals an element, so the walk then runs to the vector's start.
         for (int i = start - 1; i >= 0 && !(previous = (DocElement)elements.get(i)).equals(stop); i--) {
            if (previous.getLevel() < level) {
               // In alternate mode every ancestor is accepted; otherwise AppState must match it to
               // this model.
               if (this.alternate || AppState.isMatchingDocument(previous, this, false)) {
                  if (AppState.isGroupType(previous.getType())) {
                     if (includeGroups) {
                        // A group whose text is "-" is not added, yet it still lowers the level
                        // below.
                        if (!"-".equals(previous.getText())) {
                           result.addFirst(previous);
                        }

                        // Without sections, a group of type 20 or 21 ends the walk after being
                        // added.
                        if (!includeSections && (previous.getType() == 20 || previous.getType() == 21)) {
                           return result;
                        }
                     }

                     level = previous.getLevel();
                  } else if (AppState.isStructuralType(previous.getType(), true)) {
                     // Without sections, the first structural ancestor ends the walk without being
                     // added.
                     if (!includeSections) {
                        return result;
                     }

                     result.addFirst(previous);
                     level = previous.getLevel();
                  }
               }
            }
         }

         return result;
      }
   }

   public final Set collectTopNames() {
      HashSet names = new HashSet();
      // Only the first five pending elements, at most, are checked; a null pending vector gives an
      // empty set.
      int count = Math.min(5, this.context.getPending() == null ? 0 : this.context.getPending().size());

      for (int i = 0; i < count; i++) {
         DocElement element;
         // Elements of type 1 or 16 contribute their getSszCode values, with duplicates collapsed
         // by the set.
         if ((element = this.context.getPending().get(i)).getType() == 1
            || element.getType() == 16) {
            names.add(element.getSszCode());
         }
      }

      return names;
   }

   public static List groupIntoEntries(List elements) {
      // Null or empty input returns null rather than an empty list.
      if (elements != null && !elements.isEmpty()) {
         ArrayList result = new ArrayList();
         short previousType = -1;
         Vector group = new Vector();

         for (DocElement element : (List<DocElement>)elements) {
            byte type;
            // Non-structural elements gather into groups; structural ones flush any open group and
            // then become a layout of their own.
            if (!AppState.isStructuralType(type = element.getType(), true) && !AppState.containsByte(type, new byte[0])) {
               // Two elements of the same type in a row close the open group first: types G, G, T,
               // with G a group type, give layouts [G] and [G, T].
               if (type == previousType && !group.isEmpty()) {
                  result.add(new DocumentLayout(group, null, null));
                  group.clear();
               }

               group.add(element);
               // A non-group element closes the layout it joined.
               if (!AppState.isGroupType(element.getType())) {
                  result.add(new DocumentLayout(group, null, null));
                  group.clear();
               }
            } else {
               if (!group.isEmpty()) {
                  result.add(new DocumentLayout(group, null, null));
                  group.clear();
               }

               group.add(element);
               result.add(new DocumentLayout(group, null, null));
               group.clear();
            }

            previousType = (short)type;
         }

         // A trailing open group still becomes a layout.
         if (!group.isEmpty()) {
            result.add(new DocumentLayout(group, null, null));
         }

         return result;
      } else {
         return null;
      }
   }
}
