/*
 * A sliding-window weight counter over (timestamp, weight) Pair entries, kept in insertion order,
 * plus static parsing of partner-rule XML. add appends an event. remaining drops events at or
 * before t minus window and subtracts the weights of the rest from limit. The parsing half does
 * not use the counter: parsePartnerRules builds a PatternGroupList from PARTNER-RULE elements
 * through parseRuleGroup.
 */
package app.util;

import app.form.ref.XmlUtil;
import app.form.values.xml.PatternFieldGroup;
import app.form.values.xml.PatternGroupList;
import app.form.values.xml.XmlFieldGroup;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Nem threadsafe.
 */
public class RateLimiter {

    /**
     * Each element is a Pair of a Long timestamp and an Integer weight.
     */
    private List events;
    private int limit;
    private long window;

    /**
     * @param limit        limit ertek
     * @param windowMillis ablak idotartam
     */
    public RateLimiter(int limit, long windowMillis) {
        this.events = new ArrayList();
        this.limit = limit;
        this.window = windowMillis;
    }

    /**
     * Expired events are pruned first. With no events left, the method returns window; otherwise
     * it returns the time until the last event leaves the window. For example, window 1000, last
     * event at 500 and t 900 give 500 - (-100) = 600.
     */
    private long nextAvailable(long t) {
        remaining(t);
        Pair last = events.isEmpty() ? null : (Pair) events.get(events.size() - 1);
        if (last == null) {
            return window;
        } else {
            return (Long) last.getFirst() - (t - window);
        }
    }

    /**
     * Torli az ablakbol kiesett bejegyzeseket, es osszesiti a megmaradtak sulyat.
     *
     * @param t jelenlegi ido millis
     * @return a limitbol fennmarado resz, legalabb 0
     */
    public final int remaining(long t) {
        int sum = 0, i;
        long first = t - window;

        // visszafele iteral, igy a torles nem zavarja az indexelest
        for (i = events.size() - 1; i >= 0; i--) {
            Pair pair = (Pair) events.get(i);
            // An event exactly at t minus window counts as expired. For example, with window 1000
            // and t 5000, an event at 4000 is dropped and one at 4001 is kept.
            if ((Long) pair.getFirst() <= first) {
                events.remove(i);
            } else {
                sum += (Integer) pair.getSecond();
            }
        }

        // The result is clamped to 0 when the summed weights exceed the limit.
        return Math.max(limit - sum, 0);
    }

    public final void add(long ts, int weight) {
        // The values are autoboxed to Long and Integer, which remaining casts back; nothing here
        // enforces timestamp order.
        events.add(new Pair(ts, weight));
    }

    public final Pair last() {
        // manage no neg index
        if (events.isEmpty()) {
            return null;
        } else {
            return (Pair) events.get(events.size() - 1);
        }
    }

    public final int getLimit() {
        return limit;
    }

    public final long getWindow() {
        return window;
    }

    private RateLimiter() {
    }

    // -----------------------------------------------------------------------
    ///////////////////////////////////////////////////////////////////////////
    //// parsing engine

    // xml-elem
    public static PatternGroupList parsePartnerRules(Element partnerRules) {
        // Only direct PARTNER-RULE children are read, and each becomes one PatternFieldGroup.
        List children = partnerRules.getChildren("PARTNER-RULE");
        List list = new ArrayList();
        for (Object o : children) {
            Element pRuleGroup = (Element) o;
            PatternFieldGroup rule = parseRuleGroup(pRuleGroup);
            list.add(rule);
        }
        return new PatternGroupList(list);
    }

    private static PatternFieldGroup parseRuleGroup(Element pRuleGroup) {
        String pattern = XmlUtil.getRequiredAttribute(pRuleGroup, "xsd-pattern");
        List list = new ArrayList();
        final List children = pRuleGroup.getChildren("GROUP");
        for (Object groupNode : children) {
            Element g = (Element) groupNode;
            final String type = XmlUtil.getRequiredAttribute(g, "type");
            final String xmlTags = XmlUtil.getRequiredAttribute(g, "xml");
            // The tag list splits on commas, semicolons and spaces, so "a, b;c" gives "a", "b" and
            // "c". A leading separator yields an empty first token, which still gets a group.
            for (String xml : xmlTags.split("[,; ]+")) {
                xml = xml.trim();

                // One XmlFieldGroup is built per listed tag, and each receives all FIELD children,
                // so the same fields repeat for every tag.
                XmlFieldGroup gg = new XmlFieldGroup(type, xml);

                final List fields = g.getChildren("FIELD");
                for (Object fieldNode : fields) {
                    Element f = (Element) fieldNode;
                    String name = XmlUtil.getRequiredAttribute(f, "name");
                    String fieldXml = XmlUtil.getRequiredAttribute(f, "xml");
                    // Only "true", in any case, sets the flag; a missing attribute reads as null
                    // and gives false.
                    boolean isId = "true".equalsIgnoreCase(f.getAttributeValue("id"));
                    boolean saveAsMainName = "true".equalsIgnoreCase(f.getAttributeValue("main"));
                    // The field path joins the tag and the field xml with "::", so tag "a" and
                    // field "b" give "a::b".
                    gg.addField(name, xml + "::" + fieldXml, isId, saveAsMainName);
                }

                list.add(gg);
            }
        }
        return new PatternFieldGroup(pattern, list);
    }

}
