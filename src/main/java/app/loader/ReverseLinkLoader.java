package app.loader;

import app.config.ViewSettings;
import app.license.AppState;
import app.registry.ProductRegistry;
import app.ui2.DocFrameType;
import app.ui2.DocumentFrame;
import app.util.AppConfig;
import app.util.AppUtils;
import app.view.DocumentLayout;
import app.view.DocumentPanel;

import base.DocElement;
import base.DocumentModel;
import base.DocumentRecord;
import base.Link;
import base.LinkType;

import enter.AppStart;

import jComponents.ProgressAction;
import jComponents.ProgressSupport;

import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Loads the reverse (incoming) links of a law document in the background.
 */
public final class ReverseLinkLoader extends BackgroundTask {
	
	/*konstansok*/
	
	private static final int 
		MAX_BATCH_SIZE = 200;
		
		
	private static final String
		ELLIPSIS = "...";
		
		
	private static int
		maxBatchSize = MAX_BATCH_SIZE;
		
		
	private static final double
		PROGRESS_SHARE = 0.5;
		
		
	private static double
		progressShare = PROGRESS_SHARE;
		
		
	/*konstruktor*/
	
	public ReverseLinkLoader(DocumentModel owner, DocumentLoader host) {
		super(owner, host);
		// The thread name carries the document key, so each loader can be told apart.
		setName("reverse_link_loader_for_ID_" + owner.getContext().getDocumentKey());
	}
	 
		
	/*metódusok*/
	
	/**
	 * Shortens the text of the matching elements of type 70 unless the
	 * source of the link is enabled.
	 * 
	 * @param link Link forrás
	 * @param connectings Kapcsolódó, vagyis címhez tartozó elemek
	 */
	private static void truncateLinks(Link link, DocElement[] connectings) {
		if (connectings == null) {
			return;			
		}
		//enabled sources are left untouched
		if (ProductRegistry.isProductEnabled(
				link.getSourceId(), false, false)) {
			return;
		}
		//csonkolás
		for (DocElement element : connectings) {
			if (element.getType() == 70) {
				element.replaceText(200, ELLIPSIS);
			}
		}
	}
	
	
	/**
	 * Queries the reverse links of the given types and stores them in the
	 * attribute table of the document, then loads the titles of the linked sources.
	 * 
	 * @param exclude elements whose not yet loaded links of the index types are cleared first
	 * @param ps progress if any
	 * @param names link types whose links are queried
	 * @param index link types whose links are queried and reloaded
	 */
	public final void loadLinks(Collection exclude, ProgressSupport ps,
			final Collection names, final Collection index) throws TextException {
		DocumentRecord context = owner.getContext();
		//a reverselinkekhez tartozó kódok
		Collection codes = new HashSet();
		Collection indexCodes = new HashSet();
		if (names != null) {
			for (Iterator names_iter = names.iterator(); names_iter.hasNext();) {
				Object o = names_iter.next();
				// Unknown types are only logged. The query goes on with the known ones.
				if (Link.reverseCodes.containsKey(o)) {
					Collection codeList = (Collection)Link.reverseCodes.get(o);
					codes.addAll(codeList);
				} else {
					AppUtils.logInfo("Unknown reverselink type: " + o);
				}
			}
		}
		if (index != null) {
			for (Iterator iter = index.iterator(); iter.hasNext();) {
				Object o = iter.next();

				if (Link.reverseCodes.containsKey(o)) {
					Collection codeList = (Collection)Link.reverseCodes.get(o);
					indexCodes.addAll(codeList);
				} else {
					AppUtils.logInfo("Unknown reverselink type: " + o);
				}
			}
		}
		
		Map _map = AppStart.getSession().getDocumentStore().collectMatches(
				context.getDocumentKey(),
				exclude, codes, indexCodes, ps);
		// With no matches, the attribute table is left as it is.
		if (_map == null) {
			return;
		}
		
		Hashtable hashtable = context.getAttributes();
		if (hashtable == null) {
			hashtable = new Hashtable();
			context.setAttributes(hashtable);
		} else {
			//the not yet loaded links of the index types are cleared before reloading
			if (exclude != null && index != null) {
				for (Iterator iter = exclude.iterator(); iter.hasNext();) {
					Object k = iter.next();
					ReverseLinkIndex rli = (ReverseLinkIndex)hashtable.get(k);
					if (rli == null) {
						continue;
					}
					for (Iterator id_type_iter = index.iterator(); id_type_iter.hasNext();) {
						LinkType type = (LinkType)id_type_iter.next();
						if (!rli.isLinkLoaded(type)) {
							rli.getLinks(type).clear();
						}
					}
				}
			}
		}
		
		Set add_kv = _map.entrySet();
		
		//source ids whose titles are loaded afterwards
		final Set ids = new TreeSet();

		DocumentPanel dv = owner.getView().getPageController();
		for (Iterator add_iter = add_kv.iterator(); add_iter.hasNext();) {
			Map.Entry add_entry = ((Map.Entry)add_iter.next());
			Integer key = (Integer)add_entry.getKey();
			
			DocElement document;
			document = dv.findByNumber(key.intValue());

			// Elements that are not found, or that are not structural rows, get no links.
			if (document == null
					|| !AppState.isStructuralType(document.getType(), AppState.isFlagE())) {
				continue;
			}

			//map of links in a certain document
			Map value = (Map)add_entry.getValue();

			ReverseLinkIndex metaMap = null;
			metaMap = (ReverseLinkIndex)hashtable.get(document); 

			// There is one ReverseLinkIndex per document element, created on first use and keyed
			// by the element itself.
			if (metaMap == null) {
				metaMap = new ReverseLinkIndex();
				hashtable.put(document, metaMap);
			}

			for (Iterator k_v = value.entrySet().iterator();k_v.hasNext();) {
				Map.Entry entry = (Map.Entry)k_v.next();
				Link link = (Link)entry.getKey();
				//az adott linkbol indulo szakaszok
				DocElement[] linkMatches = (DocElement[])entry.getValue();

				// Links of a type already loaded for this element are skipped, so reloading does
				// not add them twice.
				if (!metaMap.isLinkLoaded(link.getType())) {
					DocElement linkAnnotation = copyLink(link, document);
					
					link.setDocument(document);
					truncateLinks(link, linkMatches);
					metaMap.addReverseLink(linkAnnotation, linkMatches);

					ids.add(link.getSourceId());

					if (linkMatches != null) {
						for (int dIndex = 0, m = linkMatches.length; dIndex < m;
								dIndex++) {
							DocElement linkMatch = linkMatches[dIndex];
							Link revLinks = linkMatch.getSpans();
							// Walks the whole parent chain of the spans, so every source id along
							// it gets its title loaded.
							while(revLinks != null) {
								ids.add(revLinks.getSourceId());
								revLinks = revLinks.getParent();
							}
						}
					}
				}
			}
		}
		
		Vector<Integer> buff = new Vector<>();
		buff.addAll(ids);
		//half of the progress goes to loading the titles, in at most MAX_BATCH_SIZE steps
		int _max = (ps != null ? ps.getProgress() : 0);
		// Half of the current progress value is spent on title loading, in steps of at most
		// MAX_BATCH_SIZE. With progress 1000: share 500, step 200, 2 cycles, and 100 is left over.
		int share = (int)(_max * PROGRESS_SHARE);
		// A zero share becomes 1, so step is never 0 and sum / step cannot divide by zero. Without
		// progress this gives step 1, 1 cycle and nothing left over.
		int sum = share == 0 ? 1 : share;
		int step = Math.min(sum, MAX_BATCH_SIZE);
		int cycles = sum / step;
		
		AppStart.getSession().getDocumentStore().filterByRange(buff, ps,
				step, cycles);
		// The remainder is fired as one step, so the total progress fired equals sum.
		int left = sum - cycles * step;
		if (ps != null && left > 0) {
			ps.fireProgress(ProgressAction.STEP_PROGRESS, left);
		}
	}
	
	/**
	 * Loads the reverse links of the link types that are not loaded yet
	 * and are shown by the current settings.
	 */
	@Override
	protected final void doWork() {
		DocumentFrame dframe = owner.getView();
		if (dframe == null) {
			return;
		}
		else if (dframe.getFrameType() != DocFrameType.LAW_DOCFRAME) {
			return;
		}
		// Busy is set to false only after the frame checks. Every later normal exit sets it back
		// to true.
		owner.setBusy(false);
		ViewSettings settings = owner.getSettings();
		DocumentRecord context = owner.getContext();
		//types shown embedded
		Collection embedIndex = new HashSet();
		//types shown as document titles
		Collection onfirstMatch = new HashSet();
		boolean collect;
		Set keys =  DocumentLayout.REVERSE_LINK_INFO.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			LinkType type = (LinkType)iter.next();
			if (!context.hasBackLink(type)) {
				// Embedding takes precedence. A type becomes a title type only if it is not
				// embedded and has no forward link either.
				if (collect = settings.isEmbeddedRow(type)) {
					embedIndex.add(type);
				} else if (settings.isDocumentTitle(type)
						&& !context.hasForwardLink(type)) {
					onfirstMatch.add(type);
				}
			}
		}
		
		if (onfirstMatch.isEmpty() && embedIndex.isEmpty()) {
			owner.setBusy(true);
			return;
		}
		try {
			loadLinks(null, progress, onfirstMatch, embedIndex);
			Hashtable table = (context.getAttributes());
			// Embedded types are merged in after the query so that both kinds are scheduled.
			// embedIndex still decides the loaded mark and the embed flag.
			onfirstMatch.addAll(embedIndex);
			for (Iterator iter = onfirstMatch.iterator(); iter.hasNext();) {
				LinkType type = (LinkType)iter.next();
				// setLink runs if auto-update is on, or if any index had links or a loaded mark
				// for this type.
				collect = AppConfig.isAutoUpdateEnabled();

				if (table != null) {
					for (Iterator siter = table.values().iterator(); siter.hasNext();) {
						ReverseLinkIndex rli = (ReverseLinkIndex)siter.next();
						// Indexes with neither links nor a loaded mark for this type are not
						// scheduled.
						if (!rli.hasLinks(type) && !rli.isLinkLoaded(type)) {
							continue;
						}
						DocumentLoader.resolveReverseLinks(rli.getLinks(type), Integer.MIN_VALUE);
						collect = true;
						if (embedIndex.contains(type)) {
							// Only embedded types are marked loaded in the index.
							rli.setLinkLoaded(type);
						}
					}
				}
				if (collect) {
					context.setLink(type,
							true,
								embedIndex.contains(type)/*is embed*/);
				}
			}
		} catch(TextException ex) {
			// A TextException does not stop the loader. It only shows a message about the titles
			// that could not be embedded.
			dframe.showMessage("<html><body>"
					+ "<p style='width: 300px;text-align:justify;'>"
					+ "A(z) "  + "\"" + AppStart.getSession().getDocumentStore().getTitles(
					owner.getContext().getDocumentKey())[2]
					+ "\" dokumentumban"
					+ " a jelenlegi Beállítások (CTRL-B) mellett nem"
					+ " jeleníthetőek meg beágyazva az érintett, kapcsolódó dokumentumcímek"
					+ " azok összességükben nagy száma miatt. Az egyes jogszabályhelyekhez"
					+ " kapcsolódó dokumentumokat a megfelelő ikonra kattintva helyileg"
					+ " beágyazhatja a szövegbe vagy a Beállítások menüben megváltoztathatja"
					+ " a címbeágyazások általános beállításait."
					+ "</p></body></html>"
					);

		}
		owner.setBusy(true);
	}

	/**
	 * Mindig szabad futnia.
	 */
	@Override
	protected final boolean canStart() {
		return true;
	}
	
	/**
	 * Creates the element of type 39 that stands for the given link
	 * with the dates of the document.
	 */
	private static DocElement copyLink(Link link, DocElement doc) {
		DocElement annotation = new DocElement();
		annotation.setStartDate(doc.getStartDate());
		annotation.setEndDate(doc.getEndDate());
		annotation.setSpans(link);
		annotation.setType((byte) 39);
		annotation.setAnnotation(link.getType());
		return annotation;
	}
}
