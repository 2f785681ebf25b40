/*
 * Loads case-lookup configuration and case metadata in the constructor, then answers lookups
 * against them. The config text from the session's document store is read line by line into
 * sections: CASE_ISSUERS into CaseIssuer objects, BHTYPES and REG_ISSUERS into id-to-name maps,
 * RULES into per-issuer maps of RuleClause and token entries, and EXCEPTIONS into ExceptionRule
 * objects. Case entries are then read from a data file, grouped into sets by id, and disabled ones
 * are removed from the list that findCases scans. Only the constructor and the helpers it calls
 * write these fields; every public method is a map get or a linear scan.
 */
package app.ui2;

import enter.AppStart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Referenced classes of package app.ui2:
//            CaseIssuer, RuleClause, CaseMeta, ExceptionRule

public class CaseRegistry
{

    /**
     * Maps an issuer id to the map built by parseRuleClauses; a later RULES line for the same
     * issuer replaces the earlier one.
     */
    private Map rulesByIssuer;
    /**
     * Kept in config order with duplicate ids retained; lookups return the first match.
     */
    private List caseIssuers;
    /**
     * Maps a type id to its name in config order, so getBhTypeNames lists names as configured and
     * findBhTypeId returns the first id that carries a given name.
     */
    private Map bhTypeNames;
    private Map regIssuerNames;
    /**
     * ExceptionRule defines no equals, so every parsed line is a distinct element, and iteration
     * order is unspecified.
     */
    private Set exceptionRules;
    /**
     * After construction this holds only non-disabled entries, or is null when the data file could
     * not be read.
     */
    private List cases;
    /**
     * Keyed by each entry's getId value. The sets use CaseMeta equality, so entries sharing
     * issuer, year and number collapse into one.
     */
    private Map casesByIssuer;
    /**
     * Used both as a section name and as the rule-map key under which an issuer list from a
     * CASE_ISSUERS( clause is stored.
     */
    private static String caseIssuersSection = "CASE_ISSUERS";
    private static String caseIssuersDisableToken = "CASE_ISSUERS_DISABLE";
    private static String yearToken = "YEAR";
    private static String yearDisableToken = "YEAR_DISABLE";
    private static String numToken = "NUM";
    private static String lessThanToken = "<";
    private static String greaterThanToken = ">";
    private static String equalsToken = "=";
    private static final String bhTypesSection = "BHTYPES";
    private static final String rulesSection = "RULES";
    private static final String exceptionsSection = "EXCEPTIONS";
    private static final String regIssuersSection = "REG_ISSUERS";
    /**
     * Matches one to five digits, so a longer run is split; e.g. 123456 yields 12345 and 6.
     */
    private static final Pattern numberPattern = Pattern.compile("[0-9]{1,5}");

    /**
     * Both steps read through the AppStart session's document store, so that store must be set up
     * before a registry is built. The config is loaded before the case file is read.
     */
    public CaseRegistry()
    {
        rulesByIssuer = new HashMap();
        caseIssuers = new ArrayList();
        bhTypeNames = new LinkedHashMap();
        regIssuerNames = new LinkedHashMap();
        exceptionRules = new HashSet();
        cases = new ArrayList();
        casesByIssuer = new HashMap();
        loadConfig(AppStart.getSession().getDocumentStore().getRawDocumentText());
        // Replaces the empty list created above. When the read fails, cases becomes null and the
        // index stays empty.
        cases = readCaseMetas();
        if(cases != null)
        {
            // every case is indexed by id, but disabled ones are dropped from the searchable list
            for(Iterator iterator = cases.iterator(); iterator.hasNext();)
            {
                CaseMeta cm = (CaseMeta)iterator.next();
                Set set;
                // Creates the set the first time an id is seen; the int id is autoboxed to form
                // the map key.
                if((set = (Set)casesByIssuer.get(cm.getId())) == null)
                {
                    set = new HashSet();
                    casesByIssuer.put(cm.getId(), set);
                }
                set.add(cm);
                if(cm.isDisabled())
                    iterator.remove();
            }

        }
    }

    /**
     * The cases of the decision search (casemeta_all2.dat of the document index); null when the
     * file cannot be read.
     */
    private static List readCaseMetas()
    {
        app.search.RecordReader reader = null;
        try
        {
            reader = AppStart.getSession().getDocumentStore().openDataFile("casemeta_all2.dat", true);
            return reader.readDateEntries();
        }
        catch(Exception e)
        {
            app.util.AppUtils.logException(e);
            return null;
        }
        finally
        {
            app.util.AppUtils.closeQuietly(reader);
        }
    }

    /**
     * Processes lines in order. Trimmed lines that are empty or start with ';' are skipped, a line
     * of only uppercase letters and underscores switches the current section, and any other line
     * is parsed by the current section's format. Lines before the first section or under an
     * unknown one are ignored. A non-numeric id or a missing field throws out of the constructor.
     */
    private void loadConfig(String configText)
    {
        String configLines[] = configText.split("\n");
        String currentSection = "";
        int i = configLines.length;
        for(int j = 0; j < i; j++)
        {
            String line = configLines[j];
            String t = line.trim();
            // Section headers cannot contain digits, so data lines, which start with a numeric id,
            // are never taken for headers.
            if(t.length() != 0 && t.charAt(0) != ';')
                if(isConstantName(t))
                    currentSection = t;
                else
                if(caseIssuersSection.equals(currentSection))
                {
                    // The format is id:type,type,...:name; e.g. 3:1,2:Name gives issuer 3 with
                    // types 1 and 2.
                    String parts_CASE_ISSUERS[] = splitFields(t);
                    addCaseIssuer(parts_CASE_ISSUERS);
                } else
                if(bhTypesSection.equals(currentSection))
                {
                    String parts_BHTYPES[] = splitFields(t);
                    // The format is id:name; when an id repeats, the last name wins.
                    bhTypeNames.put(Integer.valueOf(Integer.parseInt(parts_BHTYPES[0])), parts_BHTYPES[1]);
                } else
                if(rulesSection.equals(currentSection))
                {
                    String parts_RULES[] = splitFields(t);
                    // The format is issuerId:clause;clause;... and each clause goes to
                    // parseRuleClauses.
                    rulesByIssuer.put(Integer.valueOf(Integer.parseInt(parts_RULES[0])), parseRuleClauses(parts_RULES[1].split(";")));
                } else
                if(exceptionsSection.equals(currentSection))
                {
                    String parts_EXCEPTIONS[] = splitFields(t);
                    // The format is id:issuer year number type,type; e.g. 9:3 2015 42 1,2.
                    exceptionRules.add(parseExceptionRule(parts_EXCEPTIONS));
                } else
                if(regIssuersSection.equals(currentSection))
                {
                    String parts_REG_ISSUERS[] = splitFields(t);
                    regIssuerNames.put(Integer.valueOf(Integer.parseInt(parts_REG_ISSUERS[0])), parts_REG_ISSUERS[1]);
                }
        }

    }

    /**
     * Returns true when every character is an uppercase letter or an underscore, so digits, spaces
     * and lowercase letters fail. An empty string would pass, but loadConfig never passes one.
     */
    static boolean isConstantName(String s)
    {
        for(int i = 0; i < s.length(); i++)
        {
            char c;
            if(!Character.isUpperCase(c = s.charAt(i)) && c != '_')
                return false;
        }

        return true;
    }

    /**
     * Returns the key of the first entry, in the map's iteration order, whose value equals the
     * argument, or null when none does. The argument must be non-null.
     */
    private static Integer findKey(Map map, Object value)
    {
        Map.Entry e;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext();)
        {
            e = (Map.Entry)iterator.next();
            if(value.equals(e.getValue()))
                return (Integer)e.getKey();
        }

        return null;
    }

    /**
     * Splits on every colon, so a trailing name that itself contains a colon is cut at that colon.
     */
    static String[] splitFields(String line)
    {
        return line.split(":");
    }

    /**
     * Builds one issuer's rule map. A clause containing 'then' is a year condition: the text
     * before 'then' becomes the key, and a RuleClause holding the operator, the year and the
     * parsed issuer lists becomes the value. Any other clause is recognised by its token and
     * stored under it: an issuer list for CASE_ISSUERS( and CASE_ISSUERS_DISABLE(, and Boolean
     * false for NUM(, YEAR( and YEAR_DISABLE(.
     */
    private Map parseRuleClauses(String clauses[])
    {
        Map ruleMap = new HashMap();
        int i = clauses.length;
        for(int j = 0; j < i; j++)
        {
            String cl;
            if((cl = clauses[j]).contains("then"))
            {
                String parts[] = cl.split("then");
                String condition = parts[0];
                Object trueVal = null;
                Object falseVal = null;
                // E.g. 'YEAR<2010 then CASE_ISSUERS(5) else CASE_ISSUERS(7)' gives then [5] and
                // else [7]. Without an else part the else value stays null.
                if(parts[1].contains("else"))
                {
                    String branches[] = parts[1].split("else");
                    trueVal = parseIssuerList(branches[0]);
                    falseVal = parseIssuerList(branches[1]);
                } else
                {
                    trueVal = parseIssuerList(parts[1]);
                }
                // When the then branch is not an issuer list, the whole clause is dropped.
                if(trueVal == null)
                    continue;
                // '<' is tested before '>', so a condition holding both counts as less-than; with
                // neither present, '=' is assumed.
                String operator = condition.contains(lessThanToken) ? lessThanToken : condition.contains(greaterThanToken) ? greaterThanToken : equalsToken;
                Matcher m;
                // The first run of four digits is the year, e.g. 2010 for 'YEAR<2010 ', and -1
                // when there is no such run.
                int year = (m = Pattern.compile("[0-9]{4}").matcher(condition)).find() ? Integer.parseInt(m.group()) : -1;
                // The key is the untrimmed condition text, e.g. 'YEAR<2010 ' with its trailing
                // space.
                ruleMap.put(condition, new RuleClause(operator, year, trueVal, falseVal));
                continue;
            }
            // These tests cannot overlap, because CASE_ISSUERS_DISABLE( does not contain
            // CASE_ISSUERS( and YEAR_DISABLE( does not contain YEAR(.
            if(cl.contains("CASE_ISSUERS("))
                ruleMap.put(caseIssuersSection, parseIssuerList(cl));
            else
            if(cl.contains("CASE_ISSUERS_DISABLE("))
                ruleMap.put(caseIssuersDisableToken, parseIssuerList(cl));
            else
            if(cl.contains("NUM("))
                ruleMap.put(numToken, Boolean.valueOf(false));
            else
            if(cl.contains("YEAR("))
                ruleMap.put(yearToken, Boolean.valueOf(false));
            else
            if(cl.contains("YEAR_DISABLE("))
                ruleMap.put(yearDisableToken, Boolean.valueOf(false));
        }

        return ruleMap;
    }

    /**
     * Parses an EXCEPTIONS line already split on ':' into the id, then space-separated issuer,
     * year and number, then comma-separated type ids. A missing or non-numeric field throws.
     */
    private static ExceptionRule parseExceptionRule(String parts[])
    {
        int id = Integer.parseInt(parts[0]);
        String meta[] = parts[1].split(" ");
        int issuerId = Integer.parseInt(meta[0]);
        int year = Integer.parseInt(meta[1]);
        int num = Integer.parseInt(meta[2]);
        String typesStr[] = meta[3].split(",");
        int types[] = new int[typesStr.length];
        for(int j = 0; j < types.length; j++)
            types[j] = Integer.parseInt(typesStr[j]);

        return new ExceptionRule(id, issuerId, year, num, types);
    }

    // null when the text is no issuer list, false when the list holds no issuer
    private static Object parseIssuerList(String text)
    {
        List issuers = new ArrayList();
        String t;
        // The text is trimmed first, so a list after 'then' or 'else' with leading spaces still
        // qualifies.
        if(!(t = text.trim()).startsWith("CASE_ISSUERS"))
            return null;
        Matcher matcher = numberPattern.matcher(t);
        // E.g. 'CASE_ISSUERS(12,34)' gives [12, 34]. The disable form gets a leading 0, so it
        // always yields a list, even when it holds no numbers.
        if(t.startsWith("CASE_ISSUERS_DISABLE("))
            issuers.add(Integer.valueOf(0));
        while(matcher.find())
            issuers.add(Integer.valueOf(matcher.group()));
        if(issuers.size() > 0)
            return issuers;
        return Boolean.valueOf(false);
    }

    /**
     * The fields are id, comma-separated type ids and name; a missing name field throws.
     */
    private void addCaseIssuer(String parts[])
    {
        int id = Integer.parseInt(parts[0]);
        String typeStrs[] = parts[1].split(",");
        int typeIds[] = new int[typeStrs.length];
        for(int i = 0; i < typeStrs.length; i++)
            typeIds[i] = Integer.parseInt(typeStrs[i]);

        String name = parts[2];
        caseIssuers.add(new CaseIssuer(id, typeIds, name));
    }

    /**
     * Matches the name exactly, including case, and returns the first such issuer in config order;
     * 0 means no issuer has that name.
     */
    public final int findIssuerId(Object issuerName)
    {
        CaseIssuer ci;
        for(Iterator iterator = caseIssuers.iterator(); iterator.hasNext();)
            if((ci = (CaseIssuer)iterator.next()).getName().equals(issuerName))
                return ci.getId();

        return 0;
    }

    /**
     * Both the id and the type must match, so an issuer id listed twice with different types
     * resolves by type.
     */
    public final CaseIssuer findCaseIssuer(int issuerId, int caseTypeId)
    {
        CaseIssuer ci;
        for(Iterator iterator = caseIssuers.iterator(); iterator.hasNext();)
            if((ci = (CaseIssuer)iterator.next()).getId() == issuerId && ci.hasType(caseTypeId))
                return ci;

        return null;
    }

    public final Integer findBhTypeId(Object typeName)
    {
        return findKey(bhTypeNames, typeName);
    }

    /**
     * Scans only non-disabled entries. The number must always match, while a null year or a null
     * issuer matches any value.
     */
    public final Set findCases(int num, Integer year, Integer issuerId)
    {
        Set result = new HashSet();
        CaseMeta cm;
        for(Iterator iterator = cases.iterator(); iterator.hasNext();)
            if((cm = (CaseMeta)iterator.next()).getNumber() == num && (year == null || cm.getYear() == year.intValue()) && (issuerId == null || cm.getIssuerId() == issuerId.intValue()))
                result.add(cm);

        return result;
    }

    /**
     * Returns the set held in the index itself, not a copy, or a new empty set when the key is
     * absent.
     */
    public final Set getCasesForIssuer(int issuerId)
    {
        Set s;
        if((s = (Set)casesByIssuer.get(Integer.valueOf(issuerId))) == null)
            return new HashSet();
        else
            return s;
    }

    public final Integer findRegIssuerId(Object issuerName)
    {
        return findKey(regIssuerNames, issuerName);
    }

    /**
     * Duplicate issuer ids from the config collapse into one.
     */
    public final Set getIssuerIds()
    {
        Set ids = new HashSet();
        CaseIssuer ci;
        for(Iterator iterator = caseIssuers.iterator(); iterator.hasNext(); ids.add(Integer.valueOf(ci.getId())))
            ci = (CaseIssuer)iterator.next();

        return ids;
    }

    public final String getBhTypeName(int id)
    {
        return (String)bhTypeNames.get(Integer.valueOf(id));
    }

    /**
     * Returns a read-only view in config order.
     */
    public final Map getRegIssuers()
    {
        return Collections.unmodifiableMap(regIssuerNames);
    }

    /**
     * Returns null when no RULES line names this issuer.
     */
    public final Map getRules(int caseIssuerId)
    {
        return (Map)rulesByIssuer.get(Integer.valueOf(caseIssuerId));
    }

    /**
     * Returns the id of the first matching rule in the set's unspecified order, or null when none
     * matches.
     */
    public final Integer findExceptionId(int caseIssuerId, int year, int num, int caseTypeId)
    {
        ExceptionRule er;
        for(Iterator iterator = exceptionRules.iterator(); iterator.hasNext();)
            if((er = (ExceptionRule)iterator.next()).matches(caseIssuerId, year, num, caseTypeId))
                return Integer.valueOf(er.getId());

        return null;
    }

    /**
     * Returns the names in config order as an Object array.
     */
    public final Object[] getBhTypeNames()
    {
        return bhTypeNames.values().toArray();
    }

}
