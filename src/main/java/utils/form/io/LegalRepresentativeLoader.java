/*
 * Finds a legal representative's details in the newest saved form that holds them all, and fills
 * the matching fields of another form with them. Fields are matched by a key cut from the schema
 * path below the representative element. loadCache scans recent .kfn files newest first through
 * storeRepresentatives. That method accepts a form only when every mandatory field is present and
 * non-empty, and then replaces the shared cache. fillSavedValues copies cached values into nodes
 * with the same key. The scan runs only while the cache is null, but storeRepresentatives can
 * replace the cache later.
 */
package utils.form.io;

import enter.AppStart;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import app.config.FavoriteItem;
import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.form.ref.SchemaNode;
import app.util.AppUtils;
import app.view.ImageSet;

public final class LegalRepresentativeLoader {

    /**
     * Local name of the schema ancestor that marks a field as part of the representative block;
     * extractKey also cuts the field key from the text after it.
     */
    private static final String
    	LEGAL_REPRESENTATIVE_KEY = "JogiK\u00e9pvisel\u0151Adatai";
    
    /**
     * Keys, in extractKey's format, that must all exist and be non-empty before a form's values
     * are cached.
     */
    private static final String[] 
        MANDATORY_ELEMENTS = new String[] {
            "N\u00e9v", "E-mail", "TagoltC\u00edm::Irsz", "TagoltC\u00edm::Hely"
    };

    /**
     * Key-to-value map shared by every caller. It is null until loadCache or storeRepresentatives
     * sets it, and an empty map when no form qualified.
     */
    private static Map cache = null;


    public static void fillSavedValues(List nodes)  {
    	final Map loadedRepresentative;
    	// Nothing is filled when no representative was found.
    	if (!(loadedRepresentative = loadCache()).isEmpty()) {
	        List savedList = new ArrayList(nodes.size());
	        Iterator iter = nodes.iterator();
	        for (FormNode node; iter.hasNext();) {
	            // Only nodes with a non-negative page number are used, the same filter that
	            // storeRepresentatives applies.
	            if ((node = (FormNode) iter.next()).getPageNumber() >= 0) {
	            	savedList.add(node);
	            }
	        }
	        final Map legalRepresentativeFields;
	        if ((legalRepresentativeFields = indexByKey(savedList)) == null) return;
	        String savedValue;
	        FormNode formNode;
	        for (Iterator i = legalRepresentativeFields.entrySet().iterator(); i.hasNext();) {
	        	Map.Entry entry = (Map.Entry)i.next();
	        	if ((savedValue = (String) loadedRepresentative.get(entry.getKey())) != null) {
	                formNode = (FormNode) entry.getValue();
	                // Type 7 nodes receive the value through applyMask. This matches
	                // storeRepresentatives, which caches their input text rather than their value.
	                if (formNode.getNodeType() == 7) {
	                    formNode.applyMask(savedValue);
	                } else {
	                    formNode.setTextWithOptions(savedValue, true);
	                }
	            }
	        }
	    }
    }

    private static synchronized Map loadCache() {
    	if (cache == null) {
	    	List favorites = new ArrayList(AppStart.getSession().getSession().getRecent().getEntries());
	        // Sorting a copy leaves the session's recent list unchanged while the newest file is
	        // tried first.
	        Collections.sort(favorites, new FileDateComparator()); // prefers latest modified file
	        XmlDocument root = new XmlDocument();
	        FormFileReader reader = new FormFileReader(root, null);
	        FavoriteItem item;
	        File file;
	        for (Iterator i = favorites.iterator(); i.hasNext();) {
	            if ((item = (FavoriteItem) i.next()).getFileName().toLowerCase().endsWith(".kfn")) {
	                DataInputStream in = null;
	                try {
	                    if (!(file = new File(item.getDirectory() + item.getFileName())).exists()) {
	                        AppUtils.logInfo("Skipped legal representative loading from unexistent file: '"
	                                + item.getDirectory() + item.getFileName() + "'!");
	                        continue;
	                    }
	                    in = new DataInputStream(new BufferedInputStream(
	                            new InflaterInputStream(new FileInputStream(file))));
	                    // Stops at the first file whose representative is complete, which after
	                    // the sort is the most recently modified one.
	                    if (storeRepresentatives(reader.readElements(in, false, (byte) 0, null, null))) break;
	                } catch (Exception e) {
	                    AppUtils.logException(e);
	                } finally {
	                    ImageSet.close(in);
	                }
	            }
	        }
	        // An empty map rather than null makes later calls skip the scan.
	        if (cache == null) cache = new HashMap(); // no saved representative found -> no autocomplete
    	}
        return cache;
    }
    
    /**
     * Returns true only when this form's values have become the cache; shares the class lock with
     * loadCache.
     */
    public static synchronized boolean storeRepresentatives(List nodes) {
        List savedList = new ArrayList(nodes.size());
        Iterator iter = nodes.iterator();
        for (FormNode node; iter.hasNext();) {
            if ((node = (FormNode) iter.next()).getPageNumber() >= 0) {
                savedList.add(node);
            }
        }
        final Map legalRepresentativeFields;
        // A form with no representative fields gets null from indexByKey and is rejected.
        if ((legalRepresentativeFields = indexByKey(savedList)) == null) return false;
        FormNode formNode;
        for (final String key : MANDATORY_ELEMENTS) {
            if ((formNode = (FormNode) legalRepresentativeFields.get(key)) != null) {
            	if (formNode.isEmpty()) {
                    return false; // mandatory field is empty
                }
            } else {
            	AppUtils.logInfo("Legal representative mandatory element is not found: " + key);
            	return false; // mandatory field is missing
            }
        }
        // The cache is replaced only after every mandatory key has passed, so a rejected form
        // leaves the previous cache in place.
        cache = new HashMap();
        for (Iterator i = legalRepresentativeFields.entrySet().iterator(); i.hasNext();) {
        	Map.Entry entry = (Map.Entry)i.next();
        	// Empty fields are left out, so they never overwrite values in the target form.
        	if (!((FormNode)entry.getValue()).isEmpty()) {
            cache.put(entry.getKey(), ((FormNode)entry.getValue()).getNodeType() == 7 
            	                   ? ((FormNode)entry.getValue()).getInputText() : ((FormNode)entry.getValue()).getValue());
        	}
        }
        return true;
    }

    /**
     * Nodes of type 50 get no key of their own. Their children are indexed recursively and merged,
     * so nested fields end up in one flat map. Returns null, not an empty map, when no node yields
     * a key, and with duplicate keys the later node wins.
     */
    private static Map indexByKey(List nodes) {
        Map fields = null;
        Map children;
        String keyValue;
        FormNode formNode;
        for (Iterator i = nodes.iterator(); i.hasNext();) {
        	if ((formNode = (FormNode) i.next()).getNodeType() == 50) {
                if ((children = indexByKey(formNode.getChildren())) != null) {
                    if (fields == null) fields = new HashMap();
                    fields.putAll(children);
                }
                continue;
            }
        	if ((keyValue = extractKey(formNode)) != null) {
                if (fields == null) fields = new HashMap();
                fields.put(keyValue, formNode);
            }
        }
        return fields;
    }

    /**
     * Takes the first annotation that has an ancestor named by the key, and returns its string
     * from two characters past the end of the key. For 'Root::<key>::Név' the result is 'Név'.
     * Returns null when no annotation lies under such an ancestor.
     */
    private static String extractKey(FormNode node) {
        if (node.getAnnotations() != null) {
			Iterator iterator = node.getAnnotations().iterator();
			while (iterator.hasNext()) {
				SchemaNode schema = (SchemaNode) iterator.next();
				for (SchemaNode parent = schema.getParent(); parent != null;
						parent = parent.getParent()) {
					if (LEGAL_REPRESENTATIVE_KEY.equals(parent.getLocalName())) {
						final String schemaToString;
						final int endPos = (schemaToString =  schema.toString()).indexOf(LEGAL_REPRESENTATIVE_KEY)
								+ LEGAL_REPRESENTATIVE_KEY.length() + 2;
						return schemaToString.substring(endPos);
					}
					
				}
			}
        }
        return null;
    }

}
