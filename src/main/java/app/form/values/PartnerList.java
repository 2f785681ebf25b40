/*
 * Holds the editable partner collection together with the counter for the next id. It can restore
 * the collection from a saved JSON array, write it back, and look partners up by id or by match.
 * Each saved element is an object with "$id", "$type", the subject under "$" and the other
 * attributes, and "$page" is dropped on save. add hands out nextId and then increments it, and
 * clear resets it to 1. findMatch is static and works on any list of partners.
 */
package app.form.values;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.StringUtils;
import org.json.JSONObject;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PartnerList {
    /**
     * Only add advances this counter. The two-argument constructor takes it as given and does not
     * check it against the ids read from the JSON.
     */
    private int nextId = 1;
    /**
     * Partners in insertion order; getPartners exposes only a read-only view.
     */
    private final List partners = new ArrayList();

    //--- construction

    public PartnerList() {
    }

    /**
     * savedData must not be null, because it is trimmed first. nextId is stored even when the data
     * turns out not to be an array.
     */
    public PartnerList(int nextId, String savedData) {
        this.nextId = nextId;
        savedData = savedData.trim();
        // Any text not starting with "[" leaves the list empty.
        if (!savedData.startsWith("["))
            return; // not a saved partner array
        // A parse failure or a record without "$id" is logged and stops the loop; partners already
        // read stay in the list.
        try {
            JSONArray partnersRec = new JSONArray(savedData);
            for (int i = 0, n = partnersRec.length(); i < n; i++) {
                JSONObject partnerRec = partnersRec.getJSONObject(i);
                int id = partnerRec.getInt(PartnerConstants.ID_KEY);
                partnerRec.remove(PartnerConstants.ID_KEY);

                // LinkedHashMap keeps the JSON key order, and each value is read back as a string.
                Map savedMap = new LinkedHashMap();
                for (String propName : partnerRec.keySet())
                    savedMap.put(propName, partnerRec.optString(propName, null));
                // Type and subject are taken out of the map, so the map passed on holds only the
                // plain attributes.
                Partner partner = new Partner(id,
                    (String) savedMap.remove(PartnerConstants.TYPE_KEY),
                    (String) savedMap.remove(PartnerConstants.SUBJECT_KEY),
                    savedMap);
                partners.add(partner);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    //--- internals

    public final String toJson() {
        JSONArray partnersRec = new JSONArray();
        for (Object item : partners) {
            Partner partner = (Partner) item;
            JSONObject partnerRec = new JSONObject();
            // Id and type are written first, so an attribute with the same key from toMap would
            // overwrite them.
            partnerRec.put(PartnerConstants.ID_KEY, partner.getPartnerId());
            partnerRec.put(PartnerConstants.TYPE_KEY, partner.getEntryType());
            for (Map.Entry propEntry : (Set<Map.Entry>) partner.toMap().entrySet())
                partnerRec.put((String) propEntry.getKey(), propEntry.getValue());
            // Page numbers from extraction are transient and are not saved.
            partnerRec.remove(PartnerConstants.PAGE_KEY);
            partnersRec.put(partnerRec);
        }
        return partnersRec.toString();
    }

    //--- interface

    public final int getNextId () {
        return nextId;
    }

    public final Partner add(String type, Map map) {
        // Without a full name the id becomes the name: with nextId 5 the partner is named "5".
        String name = map.get(PartnerConstants.FULL_NAME_KEY) == null
            ? Integer.toString(nextId) : (String) map.get(PartnerConstants.FULL_NAME_KEY);
        Partner p = new Partner(nextId, type, name, map);
        partners.add(p);
        nextId++;
        return p;
    }

    /**
     * An unknown id throws IllegalArgumentException from findById.
     */
    public final void update(int id, Map updatedProps) {
        Partner p = findById(id);
        p.setAttributes(updatedProps);
    }

    /**
     * Linear search that returns the first partner with this id.
     */
    public final Partner findById(int partnerId) {
        for (Object item : partners) {
            Partner partner = (Partner) item;
            if (partner.getPartnerId() == partnerId)
                return partner;
        }
        throw new IllegalArgumentException("Partner ID not found: " + partnerId);
    }

    /**
     * Does nothing for an unknown id, unlike findById. nextId is not lowered, so removed ids are
     * not handed out again.
     */
    public final void removeById(int partnerId) {
        for (Iterator iter = partners.iterator(); iter.hasNext();) {
            Partner partner = (Partner) iter.next();
            if (partner.getPartnerId() == partnerId) {
                iter.remove();
                return;
            }
        }
    }

    /**
     * Tries Partner.matches first. Failing that, it looks for the same type (case-insensitive) and
     * the same full name lowercased in AppConfig.hungarianLocale.
     */
    public static Partner findMatch(List partners, Partner wanted) {
        Partner partner = findMatchingPartner(partners, wanted);
        if (partner != null)
            return partner;
        // The name fallback runs only when no partner matched on its own terms; null means neither
        // step found one.
        partner = findByFullName(partners, wanted);
        if (partner != null)
            return partner;
        return null;
    }

    private static Partner findMatchingPartner(List partners, Partner wanted) {
        for (Object item : partners) {
            Partner partner = (Partner) item;
            if (partner.matches(wanted))
                return partner;
        }
        return null;
    }

    private static Partner findByFullName(List partners, Partner wanted) {
        String wantedType = wanted.getEntryType();
        String wantedName = StringUtils.toLowerCase(
            wanted.getAttribute(PartnerConstants.FULL_NAME_KEY), AppConfig.hungarianLocale);

        for (Object item : partners) {
            Partner partner = (Partner) item;
            // wanted must have a non-null type, because equalsIgnoreCase is called on it.
            if (!wantedType.equalsIgnoreCase(partner.getEntryType()))
                continue;
            String name = StringUtils.toLowerCase(
                partner.getAttribute(PartnerConstants.FULL_NAME_KEY), AppConfig.hungarianLocale);
            if (wantedName.equals(name))
                return partner;
        }
        return null;
    }

    public final void clear() {
        // Resetting the counter makes ids start again at 1 after clearing.
        nextId = 1;
        partners.clear();
    }

    public final List getPartners () {
        // Callers cannot change the list through this view; all changes go through add, update,
        // removeById and clear.
        return Collections.unmodifiableList(partners);
    }
}
