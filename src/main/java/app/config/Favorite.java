/*
 * Holds the favorites tree as a shared static list of root nodes, where each node carries a level,
 * a name, a creation time, an ordered map of document ids to the time each was added, a map of
 * removed ids and a removal state. Removal is soft: nodes are marked DELETED and kept in place,
 * and the id collectors and name lookups pass over them. Trees are written to and read from XML
 * and JSON, and deep copies are made by a JSON round trip. The editing operations find their
 * target by matching a Swing tree node's text against favorite names and change the tree in place.
 * Most of them then call saveFavorites, which loads the documents for every live id, re-sorts the
 * tree with the project's sort mode and refreshes the desktop view.
 */
package app.config;

import base.DocumentRecord;

import org.json.JSONObject;
import org.json.JSONArray;

import app.database.DocumentIndex;

import app.offline.DocumentInfos;
import app.offline.OfflineCache;
import app.offline.OfflineUpdater;

import app.search.UpdateException;

import app.ui2.DocumentFrame;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.OpenMode;

import enter.AppStart;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Kedvenc objektum version 2<br>
 * - Őrzi a dátumot<br>
 * - Kedvencek törlése nem fizikai törlés, ilyenkor a kedvencet és a gyermekeit
 * RemovalStatus.DELETED-re állítjuk, de megmarad szerkezetében<br>
 */
public final class Favorite {
    
    /**
     * Written into every serialized node, both in XML and in JSON.
     */
    private static final FormatVersion version = FormatVersion.V2;
    private static String tab = "\t";
    
    /**
     * Depth in the tree. findAttachPoint and setLevelRecursive assume that a child sits exactly
     * one level below its parent. The no-arg constructor leaves it at 0 and the public name
     * constructor uses 1.
     */
    private int level;
    private String name;
    /**
     * Milliseconds since the epoch. setDate substitutes the current time for null.
     */
    private long date;
    /**
     * Document id (Integer) mapped to the time it was added (Long). The insertion order is kept,
     * and sortList rebuilds the map in sorted order. The serializers cast keys and values to
     * exactly these types.
     */
    private LinkedHashMap ids = new LinkedHashMap();
    /**
     * Stays null until putDeletedId or putAllDeletedIds first creates it. Both serializers skip a
     * null or empty map.
     */
    private Map deletedIds = null;
    /**
     * Null for a live node. Lookups by name and the id collectors test only for DELETED.
     */
    private RemovalStatus state;
    /**
     * Set by addChild and by the private constructor. Roots built through the public constructors
     * or parsed from XML or JSON keep null here.
     */
    private Favorite parent;                                                    //for internal usage
    private List children = new ArrayList();
    
    /**
     * The whole favorites tree. mergeFavorites swaps this reference for the caller's list instead
     * of copying into it.
     */
    private static List roots = new ArrayList();
    
    private static final String
        FAVORITES_TAG = "favorites",
        FAVORITE_TAG = "favorite",
        CHILD_TAG = "child",
        ID_ATTR = "id",
        DEL_ID_TAG = "del_id",
        VERSION_ATTR = "version",
        LEVEL_ATTR = "level",
        NAME_ATTR = "name",
        STATE_ATTR = "state",
        DATE_ATTR = "date",
        DOC_ATTR = "doc";
    

    /**
     * Leaves level at 0 and name and state null. Only the date is set, to the current time.
     */
    public Favorite() {
        date = System.currentTimeMillis();
    }
    
    /**
     * Builds a level-1 node with no parent, dated now.
     */
    public Favorite(String pName) {
        this(pName, 1, null, null);
    }
    
    /**
     * pName must not be null because setName trims it. A null pDate becomes the current time.
     */
    private Favorite(String pName, int pLevel, Long pDate, Favorite pParent) {
        setName(pName);
        level = pLevel;
        setDate(pDate);
        parent = pParent;
    }
    
    public final int getLevel() {
        return level;
    }
    
    public final void setLevel(int level) {
        this.level = level;
    }

    public final String getName() {
        return name;
    }
    
    public final RemovalStatus getState() {
        return state;
    }
    
    private void setState(RemovalStatus pDeleted) {
        state = pDeleted;
    }
    
    /**
     * Unlike setState, pushes the state down the whole subtree depth-first, so each descendant
     * ends up with pState.
     */
    private void applyState(RemovalStatus pState) {
        state = pState;
        for (int i = 0; i < children.size(); i++) {
            Favorite child = (Favorite)children.get(i);
            child.applyState(pState);
        }
    }
    
    /**
     * After trimming, every single whitespace character becomes one space and runs are not
     * collapsed. For example "a\t\nb" becomes "a  b". find compares this stored form with the tree
     * node text.
     */
    public final void setName(String pName) {
        //minden whitespace karaktert szóközre cserélünk
        name = pName.trim().replaceAll("\\s", " ");
    }
    
    private long getDate() {
        return date;
    }
    
    private void setDate(Long pDate) {
        date = (pDate == null)? System.currentTimeMillis() : pDate;
    }
    
    private Favorite getParent() {
        return parent;
    }
    
    private void setParent(Favorite favorite) {
        parent = favorite;
    }
    
    public final LinkedHashMap getIds() {
        return ids;
    }
    
    private Map getDeletedIds() {
        return deletedIds;
    }
    
    private void setDeletedIds(Map pDeletedIds) {
        deletedIds = pDeletedIds;
    }
    
    /**
     * A null argument empties the current map in place instead of storing null, so ids is never
     * null.
     */
    private void setIds(LinkedHashMap plmIds) {
        if (plmIds != null) {
            ids = plmIds;
        } else {
            ids.clear();
        }
    }
    
    /**
     * A null array leaves the ids untouched. Otherwise every entry is dropped and each non-null id
     * is stamped with the current time. A repeated id keeps its first position and takes the later
     * time.
     */
    public final void replaceIds(Integer[] docIdList) {
        if (docIdList != null) {
            ids.clear();
            for (Integer id : docIdList) {
                if (id != null) {
                    ids.put(id, System.currentTimeMillis());
                }
            }
        }
    }
    
    /**
     * Re-adding an existing id keeps its position in the map but overwrites its time with now.
     */
    public final void addId(int id) {
        ids.put(id, System.currentTimeMillis());
    }
    
    /**
     * Keeps the caller's time, unlike addId.
     */
    void putId(int pId, long pLong) {
        ids.put(pId, pLong);
    }
    
    public final void putDeletedId(int pId, long pLong) {
        if (deletedIds == null) {
            deletedIds = new LinkedHashMap();
        }
        deletedIds.put(pId, pLong);
    }

    private void putAllDeletedIds(Map plmIds) {
        if (deletedIds == null) {
            deletedIds = new LinkedHashMap();
        }
        deletedIds.putAll(plmIds);
    }
    
    public final List getChildren() {
        return children;
    }
    
    /**
     * A null child is ignored. The child's parent is set to this node, and a child added under a
     * DELETED node becomes DELETED too, but only the child itself and not its own children. The
     * child's level is not changed.
     */
    private void addChild(Favorite pChild) {
        if (pChild != null) {
            children.add(pChild);
            pChild.setParent(this);
            if (state == RemovalStatus.DELETED) {
                pChild.setState(state);
            }
        }
    }

    /**
     * A null list empties the current children list in place, so children is never null.
     */
    private void setChildren(List list) {
        if (list != null) {
            children = list;
        } else {
            children.clear();
        }
    }
    
//---------------------------------------------------------------------- XML ---
    private String toXml() {

        // Attribute order is version, level, name, date and an optional state. Then come the id
        // elements, the removed-id elements and a single child wrapper holding the children,
        // serialized recursively. Only the name goes through HTML escaping, since the other values
        // are numbers or enum names.
        StringBuilder sb = new StringBuilder("<" + FAVORITE_TAG);
        AppUtils.appendHtmlAttr(sb, VERSION_ATTR, version.toString());
        AppUtils.appendHtmlAttr(sb, LEVEL_ATTR, Integer.toString(level));
        AppUtils.appendHtmlAttr(sb, NAME_ATTR, AppUtils.escapeHtml(name));
        AppUtils.appendHtmlAttr(sb, DATE_ATTR, Long.toString(date));
        // When state is null the attribute is left out, and fromXmlElement then leaves the state
        // null.
        if (state != null) {
            AppUtils.appendHtmlAttr(sb, STATE_ATTR, state.toString());
        }
        sb.append(">");
        // Each id element uses the tag named by ID_ATTR, which is why parseIds is handed
        // getChildren(ID_ATTR).
        appendIdsXml(ids, sb, ID_ATTR);
        appendIdsXml(deletedIds, sb, DEL_ID_TAG);
        if (!children.isEmpty()) {
            sb.append("<" + CHILD_TAG + ">");
            for (Iterator it = children.iterator(); it.hasNext();) {
                Favorite child = (Favorite)it.next();
                sb.append(child.toXml());
            }
            sb.append("</" + CHILD_TAG + ">");
        }
        sb.append("</" + FAVORITE_TAG + ">");
        return sb.toString();
    }

    /**
     * Writes one element per entry, with the entry's time as the date attribute and the id as the
     * element text. A null or empty map adds nothing.
     */
    private static void appendIdsXml(Map idmap, StringBuilder sb, String idtag) {
        if (idmap != null && !idmap.isEmpty()) {
            for (Iterator it = idmap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                sb.append("<" + idtag);
                AppUtils.appendHtmlAttr(sb, DATE_ATTR, ((Long)entry.getValue()).toString()).append(">")
                    .append(entry.getKey()).append("</" + idtag + ">");
            }
        }
    }
    
    /**
     * With a null newRoots, only the cloud list (if any) is adopted, without level merging and
     * without saving, and the view is refreshed. Otherwise the live ids are collected before and
     * after the swap. Ids that are only in the new tree go to OfflineUpdater, and ids the offline
     * cache still lists as favorites but the new tree lacks are re-saved through DocumentInfos
     * with false. For example, local {1,2} and new {2,3} update [3], and a cached {1,2} re-saves
     * 1.
     */
    public static void synchronize(List newRoots, List cloud) {
        if (newRoots == null) {
            if (cloud != null) {
                mergeFavorites(cloud, false);
            }
            AppStart.getSession().getDesktop().refreshFavorites();
            return;
        }
        // Must run before mergeFavorites, because that call replaces roots and the old ids could
        // no longer be read.
        Collection local = collectIds(roots);
        Collection newer = collectIds(newRoots);
        mergeFavorites(newRoots, true);
        saveFavorites();
        List list = new LinkedList(newer);
        list.removeAll(local);
        OfflineUpdater.updateDocuments(list);
        //frissítjük a DocumentInfos cache-t is
        Collection paradox = OfflineCache.getFavoriteDocumentIds();
        paradox.removeAll(newer);
        if (!paradox.isEmpty()) {
            for (Iterator it = paradox.iterator(); it.hasNext();) {
                Integer id = (Integer)it.next();
                DocumentInfos.saveDocumentInfo(id.intValue(), false);
            }
        }
    }
    
    /**
     * Lecseréli a kedvencek listáját, az eltérő szintű gyökérelemek összefésülésével.
     */
    public static void replaceFavorites(List plist) {
        // Neither saves nor refreshes the desktop, unlike synchronize.
        mergeFavorites(plist, true);
    }
    
    /**
     * Ha overrideLevels igaz, a magasabb szintű gyökérelemeket a legkisebb
     * szintű elem ágába illesztjük, és DELETED állapotúra állítjuk.
     * Null lista esetén a kedvencek listáját kiürítjük.
     * @param plist
     * @param overrideLevels
     */
    private static void mergeFavorites(List plist, boolean overrideLevels) {
        // roots takes the caller's list itself, so later changes to that list change the favorites
        // directly.
        if (plist != null) {
            roots = plist;
            if (overrideLevels) {
                mergeDuplicateLevels();
            }
        } else {
            // Clears whatever list roots currently points to, which may be a list a caller passed
            // in earlier or got from getFavorites.
            roots.clear();
        }
    }

    /**
     * Returns the live list, so changes to it change the favorites directly.
     */
    public static List getFavorites() {
        return roots;
    }
    
    public static boolean containsId(int id) {
        return containsIdIn(roots, id);
    }
    
    /**
     * Searches depth-first. A DELETED node is skipped together with its whole subtree, so an id
     * held only inside a deleted branch counts as absent.
     */
    private static boolean containsIdIn(List aList, int id) {
        if (aList != null) {
            for (Iterator i = aList.iterator(); i.hasNext();) {
                Favorite favorite = (Favorite)i.next();
                if (favorite.state == RemovalStatus.DELETED) {
                    continue;
                }
                if (favorite.ids.containsKey(id)) {
                    return true;
                }
                if (containsIdIn(favorite.children, id)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public static Collection getAllIds() {
        return collectIds(roots);
    }
    
    /**
     * The LinkedHashSet drops duplicates and keeps the order of first appearance in a pre-order
     * walk. For example, a root with ids {5,3} and a child with {3,7} gives [5,3,7].
     */
    private static Collection collectIds(List list) {
        Set set = new LinkedHashSet();
        collectIdsInto(list, set);
        return set;
    }
    
    /**
     * Like containsIdIn, skips DELETED nodes and everything below them.
     */
    private static void collectIdsInto(List aList, Collection acc) {
        if (aList != null) {
            for (Iterator i = aList.iterator(); i.hasNext();) {
                Favorite favorite = (Favorite)i.next();
                if (favorite.state == RemovalStatus.DELETED) {
                    continue;
                }
                acc.addAll(favorite.ids.keySet());
                collectIdsInto(favorite.children, acc);
            }
        }
    }

    
    /**
     * The version attribute is required here, because Enum.valueOf throws on null or on an unknown
     * name. The exception reaches fromXml, which stops parsing at that point. A missing or
     * malformed level is logged and the level stays 0.
     */
    private static Favorite fromXmlElement(Element pElement) {
        Favorite favorite = null;
        String sZwLevel, tag;
        if (pElement != null) {
            favorite = new Favorite();
            FormatVersion storedVersion = FormatVersion.valueOf(pElement.getAttributeValue(VERSION_ATTR));
            sZwLevel = pElement.getAttributeValue(LEVEL_ATTR);
            favorite.setName(pElement.getAttributeValue(NAME_ATTR));
            try {
                favorite.level = Integer.parseInt(sZwLevel);
            } catch (NumberFormatException e) {
                AppUtils.logException(e);
            }
            tag = pElement.getAttributeValue(DATE_ATTR);
            if (tag != null) {
                try {
                    favorite.setDate(Long.parseLong(tag));
                } catch (NumberFormatException e) {
                    AppUtils.logException(e);
                }
            }
            // Must be a RemovalStatus constant name, or valueOf throws.
            tag = pElement.getAttributeValue(STATE_ATTR);
            if (tag != null) {
                favorite.state = RemovalStatus.valueOf(tag); 
            }
            LinkedHashMap lmap;
            if ((lmap = parseIds(pElement.getChildren(ID_ATTR))) != null) {
                favorite.setIds(lmap);
            }
            // With no del_id elements this stores an empty map, not null. appendIdsXml treats the
            // two the same way.
            lmap = parseIds(pElement.getChildren(DEL_ID_TAG));
            favorite.setDeletedIds(lmap);
            // Only the first child wrapper is read. Each of its element children is parsed as a
            // favorite, whatever its tag, and attached through addChild, so parent links are set
            // and DELETED passes down.
            Element element = pElement.getChild(CHILD_TAG);
            List clist;
            if (element != null) {
                if ((clist = element.getChildren()) != null) {
                    for (int i = 0; i < clist.size(); i++) {
                        favorite.addChild(fromXmlElement((Element)clist.get(i)));
                    }
                }
            }
        }
        return favorite;
    }
    
    /**
     * The text of each element is the id and its date attribute is the time, with the current time
     * used when the attribute is missing. An entry whose id or date does not parse is logged and
     * skipped. A repeated id keeps its first position and takes the later time. Returns null only
     * for a null list.
     */
    private static LinkedHashMap parseIds(List list) {
        if (list != null) {
            LinkedHashMap nmap = new LinkedHashMap();
            Element e;
            for (int i = 0; i < list.size(); i++) {
                try {
                    e = (Element)list.get(i);
                    String sDate = e.getAttributeValue(DATE_ATTR);
                    nmap.put(Integer.parseInt(e.getValue()),
                        (sDate == null)? System.currentTimeMillis() : Long.parseLong(sDate));
                } catch (NumberFormatException f) {
                    AppUtils.logException(f);
                }
            }
            return nmap;
        }
        return null;
    }
    
    /**
     * A null list still gives an empty root element.
     */
    public static String listToXml(List list) {
        StringBuilder builder = new StringBuilder();
        builder.append("<" + FAVORITES_TAG + ">");
        if (list != null) {
            Favorite favorite;
            String sFavXml;
            for (Iterator it = list.iterator(); it.hasNext();) {
                favorite = (Favorite)it.next();
                if ((sFavXml = favorite.toXml()) != null) {
                    builder.append(sFavXml);
                }
            }
        }
        builder.append("</" + FAVORITES_TAG + ">");
        return builder.toString();
    }
    
    /**
     * Never returns null. On malformed input or any exception while parsing a favorite, the error
     * is logged and the favorites parsed so far are returned, possibly none. Only direct favorite
     * children of the root element are read.
     */
    public static List fromXml(String pStrData) {
        List flist = new ArrayList();
        try {
            SAXBuilder builder = new SAXBuilder();
            //külső entitásokat nem töltünk be
            builder.setEntityResolver(new EntityResolver() {
                // Each external entity resolves to an empty stream, so no outside resource is
                // loaded while parsing.
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            Document document = builder.build(new StringReader(pStrData));
            Element nodeList = document.getRootElement();
            List childList = nodeList.getChildren(FAVORITE_TAG); 
            Element node;
            Favorite favorite;
            for (int i = 0; i < childList.size(); i++) {
                node = (Element)childList.get(i);
                if ((favorite = fromXmlElement(node)) != null) {
                    flist.add(favorite);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return flist;
    }
    
//---------------------------------------------------------------------- JSON ---
    //JSON szerkezet: a gyökér kedvencek listája
    /**
     * Hiba esetén null-t ad vissza.
     * @param qStr
     * @return
     */
    public static List fromJson(String qStr) {
        // Unlike fromXml, any failure, including a bad entry deep in the tree, yields null for the
        // whole input rather than a partial list.
        try {
            JSONArray cr = new JSONArray(qStr);
            return fromJsonArray(cr);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return null;
    }
    
    /**
     * getJSONObject throws for an element that is not an object, and the exception ends the whole
     * conversion in fromJson.
     */
    public static List fromJsonArray(JSONArray cr) {
        if (cr != null) {
            List flist = new LinkedList();
            JSONObject cf;
            Favorite favorite;
            for (int i = 0; i < cr.length(); i++) {
                cf = cr.getJSONObject(i);
                if ((favorite = fromJsonObject(cf)) != null) {
                    flist.add(favorite);
                }
            }
            return flist;
        }
        return null;
    }
    
    /**
     * Here the version is optional and defaults to V1, while the name is required because
     * getString throws when it is missing. A missing level makes parseInt(null) throw
     * NumberFormatException, which is logged, and the level stays 0.
     */
    private static Favorite fromJsonObject(JSONObject cf) {
        if (cf != null) {
            Favorite favorite = new Favorite();
            FormatVersion storedVersion = (cf.opt(VERSION_ATTR) == null)?
                FormatVersion.V1 : FormatVersion.valueOf(cf.getString(VERSION_ATTR));
            favorite.setName(cf.getString(NAME_ATTR));
            String tag = cf.optString(LEVEL_ATTR, null);
            try {
                favorite.level = Integer.parseInt(tag);
            } catch (NumberFormatException e) {
                AppUtils.logException(e);
            }
            
            tag = cf.optString(DATE_ATTR, null);
            if (tag != null) {                                              //lehet, hogy nem jött ilyen tag
                try {
                    favorite.setDate(Long.parseLong(tag));
                } catch (NumberFormatException e) {
                    AppUtils.logException(e);
                }
            }
            if (cf.has(STATE_ATTR)) {
                favorite.state = RemovalStatus.valueOf(cf.getString(STATE_ATTR));
            }
            LinkedHashMap lmap;
            // optJSONArray gives null for a value that is not an array, so such ids are ignored
            // and the empty default map stays. Unlike XML, deletedIds stays null when the key is
            // absent.
            if (cf.has(ID_ATTR) && (lmap = parseIdsJson(cf.optJSONArray(ID_ATTR))) != null) {
                favorite.setIds(lmap);
            }
            if (cf.has(DEL_ID_TAG) && (lmap = parseIdsJson(cf.optJSONArray(DEL_ID_TAG))) != null) {
                favorite.setDeletedIds(lmap);
            }
            JSONArray cr;
            // Children are attached through addChild, so each one gets its parent link and
            // inherits DELETED.
            if (cf.has(CHILD_TAG) && (cr = cf.optJSONArray(CHILD_TAG)) != null) {
                Favorite child;
                for (int i = 0; i < cr.length(); i++) {
                    child = fromJsonObject(cr.getJSONObject(i));
                    favorite.addChild(child);
                }
            }
            return favorite;
        }
        return null;
    }
    
    /**
     * Each element must be an object with a doc field and an optional date. A missing date becomes
     * the current time. Unlike parseIds, a bad number is not caught here, so it aborts the whole
     * fromJson call.
     */
    private static LinkedHashMap parseIdsJson(JSONArray cr) {
        if (cr != null) {
            LinkedHashMap nmap = new LinkedHashMap();
            JSONObject cf;
            for (int i = 0; i < cr.length(); i++) {
                cf = cr.getJSONObject(i);
                String sDate = cf.optString(DATE_ATTR, null),
                        tag = cf.getString(DOC_ATTR);
                nmap.put(Integer.parseInt(tag),
                        (sDate == null)? System.currentTimeMillis() : Long.parseLong(sDate));
            }
            return nmap;
        }
        return null;
    }
    
    public static String toJson(List list) {
        return toJsonList(list, false);
    }
    
    private static String toPrettyJson(List list) {
        return toJsonList(list, true);
    }
    
    /**
     * Appends a comma after each favorite and then trims the last one. The emptiness check is
     * needed because trimming an empty list would remove the opening bracket, so a null or empty
     * list gives "[]".
     */
    private static String toJsonList(List list, boolean formatted) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        if (list != null && !list.isEmpty()) {
            Favorite favorite;
            String sFavJson;
            for (Iterator it = list.iterator(); it.hasNext();) {
                favorite = (Favorite)it.next();
                if ((sFavJson = favorite.toJsonString(formatted)) != null) {
                    builder.append(sFavJson).append(",");
                }
            }
            builder.setLength(builder.length() - 1);
        }
        builder.append("]");
        return builder.toString();
    }

    private String toCompactJson() {
        return toJsonString(false);
    }
    
    /**
     * In formatted mode the indentation is two spaces per level, cut from a 64-space string when
     * the level is below 32 (level << 1, so level 3 gives 6 spaces) and built in a loop otherwise.
     * Fields are separated by a comma, or by a comma, newline and indentation when formatted. The
     * output is an object with version, name, level, date, an optional state, then ids, removed
     * ids and children.
     */
    private String toJsonString(boolean formatted) {
        String indentation;
        if (formatted) {
            int indentLevel = level;
            if (indentLevel < 32) {
                indentation = "                                                                ".substring(0, indentLevel << 1);
            } else {
                StringBuilder indentations = new StringBuilder();
                for (int i = 0; i < indentLevel; i++) {
                    indentations.append("  ");
                }
                indentation = indentations.toString();
            }
        } else {
            indentation = "";
        }
        String element_delimiter = formatted? "," + "\n" + indentation : ",";
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        AppUtils.appendJsonField(sb, VERSION_ATTR, version.toString());
        sb.append(element_delimiter);
        AppUtils.appendJsonField(sb, NAME_ATTR, AppUtils.escapeJsString(name));
        sb.append(element_delimiter);
        AppUtils.appendJsonField(sb, LEVEL_ATTR, Integer.toString(level));
        sb.append(element_delimiter);
        AppUtils.appendJsonField(sb, DATE_ATTR, Long.toString(date));
        if (state != null) {
            sb.append(element_delimiter);
            AppUtils.appendJsonField(sb, STATE_ATTR, AppUtils.escapeJsString(state.toString()));
        }
        appendIdsJson(ids, sb, ID_ATTR, element_delimiter);
        appendIdsJson(deletedIds, sb, DEL_ID_TAG, element_delimiter);
        if (!children.isEmpty()) {
            // Each child is followed by the delimiter, and the last one is cut off by its length.
            // This is safe because the list is non-empty here.
            sb.append(element_delimiter).append("\"").append(CHILD_TAG).append("\":[");
            for (Iterator it = children.iterator(); it.hasNext();) {
                Favorite child = (Favorite)it.next();
                sb.append(child.toJsonString(formatted))
                    .append(element_delimiter);
            }
            sb.setLength(sb.length() - element_delimiter.length());
            sb.append("]");
        }
        sb.append("}");
        return sb.toString();
    }
    
    /**
     * Same two-spaces-per-level rule as the indentation computed inside toJsonString.
     */
    private static String indentation(int level) {
        if (level < 32) {
            return "                                                                ".substring(0, level << 1);
        } else {
            final StringBuilder indentations = new StringBuilder();
            for (int i = 0 ; i < level; i++) {
                indentations.append("  ");
            }
            return indentations.toString();
        }
    }
    
    /**
     * Writes an array of objects, each with a doc field (the id) and a date field (the time),
     * separated by delim. For example {42=1000} gives "id":[{doc 42, date 1000}]. The trailing
     * delimiter is trimmed, and a null or empty map writes nothing, not even the leading
     * delimiter.
     */
    private static void appendIdsJson(Map idmap, StringBuilder sb, String idtag, String delim) {
        if (idmap != null && !idmap.isEmpty()) {
            sb.append(delim).append("\"" + idtag + "\"").append(":[");
            for (Iterator it = idmap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                sb.append("{");
                AppUtils.appendJsonField(sb, DOC_ATTR, ((Integer)entry.getKey()).toString());
                sb.append(",");
                AppUtils.appendJsonField(sb, DATE_ATTR, ((Long)entry.getValue()).toString());
                sb.append("}" + delim);
            }
            sb.setLength(sb.length() - delim.length());
            sb.append("]");
        }
    }
    
    /**
     * Includes the children's toString output, so the whole subtree is printed.
     */
    @Override
    public final String toString() {
        return "level=" + level + ", node name=" + name + ", ids=" + ids + ", childrens=" + children;
    }
    

//------------------------------------------------------- client side handling ---
    
    private static void mergeDuplicateLevels() {
        // Runs only with two or more roots. Roots are grouped by level and the levels are sorted.
        // Each root of the lowest level then tries to adopt every root of each higher level
        // through findAttachPoint. For example, roots at levels [1,2,2,3]: both level-2 roots
        // become children of the level-1 root, and the level-3 root goes under the last of them.
        // Every adopted root is then marked DELETED with its subtree. Adopted roots stay in roots
        // as well, as the same objects.
        if (roots != null && roots.size() > 1) {
            //a gyökérelemek szint szerinti csoportosítása
            HashMap rmap = new HashMap();
            Favorite favorite;
            Integer levelKey;
            ArrayList list = null;
            for (Iterator i = roots.iterator(); i.hasNext();) {
                favorite = (Favorite)i.next();
                levelKey = favorite.level;
                if (rmap.containsKey(levelKey)) {
                    list = (ArrayList)rmap.get(levelKey);
                    list.add(favorite);
                } else {
                    // On later roots of the same level, this group is cast back to ArrayList and
                    // extended.
                    rmap.put(levelKey, new ElementList(favorite));
                }
            }
            
            //szintek kinyerése rendezett sorozatban
            ArrayList intList = new ArrayList(rmap.keySet());
            if (!intList.isEmpty()) {
                Collections.sort(intList);
            
                //a legkisebb szint elemei
                ArrayList baseList = (ArrayList)rmap.get(intList.get(0));
                
                //a beillesztett elemek, melyeket végül DELETED-re állítunk
                ArrayList simpleOverrideElements = new ArrayList();
                
                if (baseList != null && !baseList.isEmpty()) {
                    Favorite base, attached;
                    ArrayList levelItems;
                    
                    for (Iterator it = baseList.iterator(); it.hasNext();) {
                        base = (Favorite)it.next();
                        //1-től indul, a 0. a legkisebb szint
                        for (int i = 1; i < intList.size(); i++) {
                            levelKey = (Integer)intList.get(i);
                            levelItems = (ArrayList)rmap.get(levelKey);
                            if (levelItems != null && !levelItems.isEmpty()) {
                                for (Iterator levelIt = levelItems.iterator(); levelIt.hasNext();) {
                                    attached = (Favorite)levelIt.next();
                                    attached = findAttachPoint(base, attached);
                                    if (attached != null) {
                                        simpleOverrideElements.add(attached);
                                    }
                                }
                            }
                            //a további alapelemeknél ezt a szintet már nem dolgozzuk fel
                            rmap.put(levelKey, null);
                        }
                    }
                    for (Iterator i = simpleOverrideElements.iterator(); i.hasNext();) {
                        favorite = (Favorite)i.next();
                        favorite.applyState(RemovalStatus.DELETED);
                    }
                }
            }
        }
    }
    

    /**
     * A kedvenc ágában, mindig az utolsó gyermeken lefelé haladva keres szülőt
     * az érkező elemnek; ha talál, beilleszti és visszaadja, különben null.
     */
    private static Favorite findAttachPoint(Favorite pBase, Favorite pArriving) {
        // Walks down from the base along the last child at each step until the candidate sits
        // exactly one level above the arriving node. For example, base at level 1 and arriving at
        // level 4: base, then its last child at level 2, then that node's last child at level 3,
        // where the node is attached. It stops with null if a candidate has no children before
        // that point, or if the arriving level is not above the base level.
        Favorite candidate = pBase;
        Object attachedElement;
        while (candidate != null && pArriving != null
            && candidate.level < pArriving.level) {
            List clist = candidate.children;
            if (candidate.level + 1 == pArriving.level) {
                attachedElement = pArriving;
                candidate.addChild((Favorite)attachedElement);
                return (Favorite)attachedElement;
            } else if (candidate.level + 1 < pArriving.level
                    && clist != null && !clist.isEmpty()) {
                candidate = (Favorite)clist.get(clist.size() - 1);
            } else {
                return null;
            }
        }
        return null;
    }
    
    
    /**
     * A kedvenc és gyermekei szintjét a megadott szülőszint alá állítja.
     * @param f
     * @param level
     */
    private static void setLevelRecursive(Favorite f, int level) {
        // f gets level + 1 and each descendant one more per depth. For example, a parent at level
        // 2 gives f level 3 and its children level 4. A level of 0 or less, such as the default of
        // the no-arg constructor, changes nothing.
        if (f != null && level > 0) {
            f.level = ++level;
            for (Iterator it = f.children.iterator(); it.hasNext();) {
                Favorite child = (Favorite)it.next();
                setLevelRecursive(child, level);
            }
        }
    }
    
    
    /**
     * 
     * @param pSourceNode az áthelyezendő csomópont
     * @param pNodeTreePathTarget a cél csomópont
     * @return
     */
    public static boolean moveNode(DefaultMutableTreeNode pSourceNode,
            DefaultMutableTreeNode pNodeTreePathTarget) {
        // Returns false when either node is null or nothing suitable is found.
        if (pNodeTreePathTarget == null || pSourceNode == null) {
            return false;
        }
        // For a document leaf, the tree node is removed from the library tree, the id is moved
        // into the removed ids of the first favorite holding it, and it is re-added under the
        // target with its original time. If no favorite held the id, the date is null and the
        // target records the current time.
        Object tpo = pSourceNode.getUserObject();
        //dokumentum áthelyezése: az azonosítót a régi dátumával tesszük át
        if (tpo != null && tpo instanceof DocumentRecord) {
            AppStart.getSession().getLibraryTree().removeNode(pSourceNode);
            Long lDate = extractIdDate(((DocumentRecord)tpo).getDocumentKey());
            addFavoriteAt((DocumentRecord)tpo, pNodeTreePathTarget, lDate);
            return true;
        }
        // sourceParent is the parent of the first live favorite whose name equals the source
        // node's text, and null when that favorite is a root. targetParent is the first live
        // favorite with the target's name.
        Favorite sourceParent = findNodeOrParent(pSourceNode, roots, true),
            targetParent = Favorite.findByNode(pNodeTreePathTarget, roots);
        if (targetParent != null) {
            Favorite removed = null;
            if (sourceParent != null) {
                for (Favorite sourceChild : (List<Favorite>)sourceParent.children) {
                    // A DELETED deep copy is appended to the old parent in place of the original,
                    // so the old position keeps a deleted trace. The original object, with its ids
                    // and children, then moves to the target.
                    if (pSourceNode.toString().equals(sourceChild.name)) {
                        removed = sourceChild;
                        //a régi helyén törölt másolat marad
                        Favorite replacer = deepCopy(removed);
                        replacer.applyState(RemovalStatus.DELETED);
                        sourceParent.children.remove(removed);
                        sourceParent.addChild(replacer);
                        break;
                    }
                }
            } else {
                removed = Favorite.findByNode(pSourceNode, roots);
                if (roots.contains(removed)) {
                    removed.applyState(RemovalStatus.DELETED);
                } else {
                    removed = null;
                }
            }
            if (removed != null) {
                targetParent.addChild(removed);
                // Releveling is required because findAttachPoint and the JSON indentation depend
                // on level being the parent's level plus one.
                setLevelRecursive(removed, targetParent.level);
                saveFavorites();
                return true;
            }
        }
        return false;
    }
    
    /**
     * 
     * @param pFolderName
     * @param pDateMs
     * @param pNode a szülő csomópont
     */
    public static void addFavorite(String pFolderName, Long pDateMs,
        DefaultMutableTreeNode pNode) {

        // The folder is created one level below the favorite whose name matches pNode, dated now.
        // Nothing happens when the name is null or empty or when no favorite matches.
        if (!AppUtils.isNullOrEmpty(pFolderName)) {
            Favorite parentOrContext = Favorite.findByNode(pNode, roots);
            if (parentOrContext != null) {
                parentOrContext.addChild(new Favorite(pFolderName, parentOrContext.level + 1, null, parentOrContext));
                saveFavorites();
            }
        }
    }
    
    /**
     * Favorite node-ban tárolunk ID-eket
     * @param pDoc
     * @param node
     */
    public static void addFavoriteForTopic(DocumentRecord pDoc,
            DefaultMutableTreeNode node) {
        // The id is stamped with the current time.
        addFavoriteAt(pDoc, node, null);
    }

    /**
     * 
     * @param pDoc
     * @param node
     * @param opt_date ha nem null, ezzel a dátummal vesszük fel az azonosítót
     */
    private static void addFavoriteAt(DocumentRecord pDoc,
            DefaultMutableTreeNode node, Long opt_date) {
        // Saves only when a favorite matches the node. A given opt_date is used as is, otherwise
        // the current time.
        if (pDoc == null) {
            return;
        }
        Favorite favorite = Favorite.findByNode(node, roots);
        if (favorite != null) {
            if (opt_date != null) {
                favorite.ids.put(pDoc.getDocumentKey(), opt_date);
            } else {
                favorite.addId(pDoc.getDocumentKey());
            }
            saveFavorites();
        }
    }
    
    public static void renameFavorite(String pNewName,
            DefaultMutableTreeNode node) {
        // A DELETED deep copy carrying the old name is appended to the parent, and then the
        // original is renamed in place. The live node keeps its position, ids and children, while
        // the old name survives as a deleted entry.
        if (!AppUtils.isNullOrEmpty(pNewName)) {
            Favorite favorite = Favorite.findByNode(node, roots);
            if (favorite != null) {
                Favorite replacer = deepCopy(favorite);
                replacer.applyState(RemovalStatus.DELETED);
                favorite.parent.addChild(replacer);
                favorite.setName(pNewName);
                saveFavorites();
            }
        }
    }
    
    /**
     * The returned time is discarded, and nothing is saved or refreshed here.
     */
    public static void removeId(int pItemId) {
        extractIdDate(pItemId);
    }
    
    /**
     * Az azonosítót áthelyezi a törölt azonosítók közé.
     * @param pItemId
     * @return az azonosító dátuma, vagy null, ha nincs ilyen azonosító
     */
    private static Long extractIdDate(int pItemId) {
        // find by id returns the first favorite in pre-order whose ids contain the key, and does
        // not check the DELETED state. For example, ids {7=100} become ids {} and removed ids
        // {7=100}, and 100 is returned. Returns null when no favorite holds the id.
        Favorite f;
        Long date = null;
        if ((f = find(pItemId, null, roots, null, false)) != null) {
            LinkedHashMap fmap;
            if ((fmap = f.ids) != null && fmap.containsKey(pItemId)) {
                date = (Long)fmap.get(pItemId);
            } else {
                return date;
            }
            f.putDeletedId(pItemId, date);
            fmap.remove(pItemId);
        }
        return date;
    }
    
    
    
    /**
     * Sets DELETED on the node and every descendant, the same result as applyState(DELETED).
     */
    private static void markDeleted(Favorite favorite) {
        if (favorite != null) {
            favorite.state = RemovalStatus.DELETED;
            for (Iterator it = favorite.children.iterator(); it.hasNext();) {
                Favorite child = (Favorite)it.next();
                markDeleted(child);
            }
        }
    }
    
    /**
     * find in parent mode returns the parent of the first live favorite whose name matches, then
     * searches that parent's children for a live child with the same name. A match at root level
     * has no parent, so roots are not deleted here. Nothing is saved or refreshed.
     */
    public static void deleteFavorite(DefaultMutableTreeNode node) {
        if (node == null || AppUtils.isNullOrEmpty(node.toString())) {
            return;
        }
        Favorite victim = find(null, node, roots, null, true);
        Favorite realVictim = null;
        if (victim != null) {
            for (Iterator it = victim.children.iterator(); it.hasNext();) {
                Favorite favorite = (Favorite)it.next();
                if (node.toString().equals(favorite.name) && favorite.state != RemovalStatus.DELETED) {
                    realVictim = favorite;
                    break;
                }
            }
            if (realVictim != null) {
                markDeleted(realVictim);
                realVictim.applyState(RemovalStatus.DELETED);
            }
        }
    }
    
    /**
     * Matches by id regardless of the removal state, so a DELETED favorite can be returned.
     */
    public static Favorite findById(Integer idKey) {
        return find(idKey, null, roots, null, false);
    }
    
    private static Favorite findByIdIn(Integer idKey, List list) {
        return find(idKey, null, list, null, false);
    }
    
    private static Favorite findByNode(DefaultMutableTreeNode dmtn, List list) {
        return find(null, dmtn, list, null, false);
    }

    /**
     * Always searches in parent mode and returns the matching favorite's parent, which is null for
     * a root or when nothing matches.
     */
    private static Favorite findNodeOrParent(DefaultMutableTreeNode dmtn, List list, boolean parent) {
        return find(null, dmtn, list, null, true);
    }
    
    /**
     * Needs a non-empty list and either an id or a node with non-empty text. The walk is
     * pre-order, and each node is tested before its children. The id search ignores the state. The
     * name search skips DELETED nodes but still descends into their children. In parent mode the
     * parent argument is returned, which is null at the top level, and the search stops at the
     * first match.
     */
    private static Favorite find(Integer idKey, DefaultMutableTreeNode dmtn, List aList,
            Favorite parent, boolean searchParent) {
        if (aList == null || aList.isEmpty()) {
            return null;
        }
        if (idKey == null && (dmtn == null || AppUtils.isNullOrEmpty(dmtn.toString()))) {
            return null;
        }
        for (Iterator it = aList.iterator(); it.hasNext();) {
            Favorite favorite = (Favorite)it.next();
            if (idKey != null) {
                if (favorite.ids.containsKey(idKey)) {
                    return favorite;
                }
            } else {
                if (favorite.state != RemovalStatus.DELETED
                        && dmtn.toString().equals(favorite.name)) {
                    if (searchParent) {
                        //ilyenkor a találat szülőjét adjuk vissza
                        return parent;
                    }
                    return favorite;
                }
            }
            Favorite fav = find(idKey, dmtn, favorite.children, favorite, searchParent);
            if (fav != null) {
                return fav;
            }
        }
        return null;
    }
    
    /**
     * Does nothing and returns false when the mode equals the project's current one.
     */
    public static boolean setSortMode(SortOrder pSortMode) {
        return setSortModeInternal(pSortMode, false);
    }
    
    /**
     * Loads every live favorite document into the document store, and an UpdateException there is
     * only logged. It then forces a re-sort with the project's current sort mode and a desktop
     * refresh. The project settings are not rewritten, because the mode does not change.
     */
    public static void saveFavorites() {
        try {
            Vector cloud = new Vector();
            Collection ids = Favorite.collectIds(roots);
            cloud.addAll(ids);
            AppStart.getSession().getDocumentStore().loadDocuments(cloud);
        } catch (UpdateException ue) {
            AppUtils.logException(ue);
        }
        setSortModeInternal(AppStart.getSession().getSession().getProject().getSortMode(), true);
    }
    
    /**
     * 
     * @param pSortMode
     * @param pWrite akkor is rendez, ha a rendezési mód nem változott
     * @return
     */
    private static boolean setSortModeInternal(SortOrder pSortMode, boolean pWrite) {
        AbstractWorkspace configs = AppStart.getSession().getSession();
        ViewSettings prefs = configs.getProject();
        // With pWrite set, sorting and refreshing happen even when the mode is unchanged. The
        // project is stored only when the mode actually differs.
        boolean fModifyOrder = pSortMode != prefs.getSortMode();
        if (!pWrite && !fModifyOrder) {
            return false;
        }
        // An empty tree sorts to null, and mergeFavorites then clears roots, which is already
        // empty.
        List list = sortList(pSortMode, roots);
        mergeFavorites(list, false);
        AppStart.getSession().getDesktop().refreshFavorites();
        if (fModifyOrder) {
            prefs.setSortMode(pSortMode);
            configs.setProject(prefs, true);
        }
        return true;
    }
    
    /**
     * The order of the given list is kept. Below it, each node's children are sorted by title in
     * every mode and then sorted recursively, and each node's ids are sorted by SortComparator. In
     * ABC mode, ids whose cached label starts with digits are moved after the others and grouped
     * by digit count. For example, "Alpha", "12 b", "3 c" come out as "Alpha", then "3 c", then
     * "12 b". Within each group the comparator's order is kept.
     */
    private static List sortList(SortOrder pSortMode, List pArr) {
        if (pArr == null || pArr.isEmpty()) {
            return null;
        }
        Favorite f;
        List tmp = new ArrayList();
        for (Iterator it = pArr.iterator(); it.hasNext();) {
            f = (Favorite)it.next();
            if (f.children != null && !f.children.isEmpty()) {
                Collections.sort(f.children, new TitleComparator());
                List fchildren = sortList(pSortMode, f.children);
                if (fchildren != null) {
                    f.children = fchildren;
                } else {
                    f.children.clear();
                }
            }
            if (f.ids != null && !f.ids.isEmpty()) {
                DocumentIndex index = AppStart.getSession().getDocumentStore();
                ArrayList pList = new ArrayList(f.ids.entrySet());
                Collections.sort(pList, new SortComparator(index, pSortMode));
                LinkedHashMap sortBuffer = new LinkedHashMap();
                HashMap numberedMap = new HashMap();
                for (Iterator entryIt = pList.iterator(); entryIt.hasNext();) {
                    Map.Entry entry = (Map.Entry)entryIt.next();
                    Integer docId = (Integer)entry.getKey();
                    Long value = (Long)entry.getValue();
                    if (pSortMode == SortOrder.ABC) {
                        try {
                            DocumentRecord doc = index.getCachedDocument(docId.intValue());
                            if (doc != null) {
                                String dispLabel = doc.getDisplayLabel(true).trim();
                                //számmal kezdődő címeket a szám hossza szerint csoportosítjuk
                                Pattern p = Pattern.compile("^([0-9]{1,50})");
                                Matcher m;
                                if ((m = p.matcher(dispLabel)) != null && m.find()) {
                                    int intLength = m.group(1).length();
                                    LinkedHashMap fill;
                                    if (numberedMap.containsKey(intLength)) {
                                        fill = (LinkedHashMap)numberedMap.get(intLength);
                                    } else {
                                        fill = new LinkedHashMap();
                                        numberedMap.put(intLength, fill);
                                    }
                                    fill.put(docId, value);
                                } else {
                                    sortBuffer.put(docId, value);
                                }                                
                            }
                        } catch (Exception e) {
                            // A failed lookup or label read keeps the id in the main group.
                            sortBuffer.put(docId, value);
                        }
                    } else {
                        sortBuffer.put(docId, value);
                    }
                }
                // The group lengths are sorted ascending, so one-digit labels come before
                // two-digit ones.
                if (!numberedMap.isEmpty()) {
                    List hierarchyLengthList = new ArrayList(numberedMap.keySet());
                    Collections.sort(hierarchyLengthList);
                    for (Iterator lengthIt = hierarchyLengthList.iterator(); lengthIt.hasNext();) {
                        sortBuffer.putAll((Map)numberedMap.get(((Integer)lengthIt.next()).intValue()));
                    }
                }
                f.setIds(sortBuffer);
            }
            tmp.add(f);
        }
        return tmp;
    }
    
    /**
     * Compares in lower case with the Hungarian locale, cuts the first matching prefix from the
     * original-case label and trims. For example, "Az Alma" gives "Alma". Each prefix ends in a
     * space, so "alma" keeps its leading "a". A null record gives an empty string.
     */
    static String stripArticle(DocumentRecord pDocRec) {
        if (pDocRec != null) {
            String orderBy = pDocRec.getDisplayLabel(true).trim();
            String cmpr = orderBy.toLowerCase(AppConfig.hungarianLocale);
            for (String prefix : articlePrefixes) {
                if (cmpr.startsWith(prefix)) {
                    orderBy = orderBy.substring(prefix.length()).trim();
                    break;
                }
            }
            return orderBy;
        }
        return "";
    }
    
    //a rendezésnél figyelmen kívül hagyott előtagok
    static final String[] articlePrefixes = new String[]{
        "az ",
        "a ",
        "dr. "
    };
    
//--------------------------------------------------------------- utilities ---
    /**
     * JSON oda-vissza alakítással készült mély másolat.
     * @param favorite
     * @return
     */
    private static Favorite deepCopy(Favorite favorite) {
        // The copy has a null parent, new child objects and new id maps, and keeps the name,
        // level, date, state and removed ids. It depends on fromJson succeeding, because a null
        // result would fail on get.
        String json = toJsonList(Arrays.asList(new Favorite[] {favorite}), false);
        List list = fromJson(json);
        return (Favorite)list.get(0);
    }

    /**
     * Collects the live ids of the favorite matched by the node and of its live subtree. More than
     * 20 documents trigger a stronger warning prompt, and fewer trigger a plain one. Any answer
     * other than yes cancels.
     */
    public static void openAll(DefaultMutableTreeNode node) {
        Favorite fav = Favorite.findByNode(node, roots);
        Collection set = collectIds(Arrays.asList(new Favorite[] {fav}));
        if (set.size() > 20) {
            if (AppUtils.confirm(AppStart.getSession().getDesktop(), "<html>" + set.size() + " db Kedvenc "
                    + "dokumentum megnyitásátó"
                    + "l a Lexora kliens működésképtelenné válhat!<br>Biztosan folytatj"
                    + "a?</html>", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
        } else if (AppUtils.confirm(AppStart.getSession().getDesktop(), "Kívánja megnyitni a "
                + set.size() + " db Kedvenc dokumentumot?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        //sorban
        for (Iterator it = set.iterator(); it.hasNext();) {
            // Opens the documents one at a time, each in a new window, in the collection's
            // pre-order.
            Integer docId = (Integer)it.next();
            AppStart.getSession().openDocumentMode(docId.intValue(), OpenMode.NEW_WINDOW);
        }
    }
    
} // end class Favorite
