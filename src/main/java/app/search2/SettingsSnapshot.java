package app.search2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.search.SearchExpression;
import app.search.SearchQuery;
import app.util.AppUtils;

/**
 * This container class is used to store old settings if a
 * new search term is asked
 * 
 */
final class SettingsSnapshot
{
    /** A reference to the parent Search Frame */
    SearchFrame owner;

    /** These tables are used to save old search configurations */
    Map orderMap;
    Map sizeMap;
    Map hiddenMap;
    Map entriesMap;
    
    /** To save the old configuration if a query is run */
    SearchExpression firstEntry;
    SearchExpression secondEntry;
    SearchExpression thirdEntry;
    SearchExpression fourthEntry;

    /**
     * Simple private constructor
     */
    private SettingsSnapshot(SearchFrame o, byte dummy)
    {
        /** Set ourselves up */
        owner = o;

        /** Create our maps */
        orderMap   = new HashMap();
        sizeMap    = new HashMap();
        hiddenMap  = new HashMap();
        entriesMap = new HashMap();

            
        /** Last initialize the expression fields ----- */
        firstEntry  = null;
        secondEntry = null;
        thirdEntry  = null;
        fourthEntry = null;
    } /* END constructor */


    /**
     * Simple package constructor
     */
    SettingsSnapshot(SearchFrame o)
    {
        this(o, (byte) 0);
    } /* END constructor */


    /**
     * This private method is used to store old settings if a
     * new search term is asked
     */
    private void capture(SearchExpression exp1, 
                         SearchExpression exp2,
                         SearchExpression exp3,
                         SearchExpression exp4)
    {
        /** Copy the older configurations */
        firstEntry  = (exp1 == null) ? null : exp1.copy();
        // Each expression is stored as its copy() result, and a null argument stays null.
        secondEntry = (exp2 == null) ? null : exp2.copy();
        thirdEntry  = (exp3 == null) ? null : exp3.copy();
        fourthEntry = (exp4 == null) ? null : exp4.copy();

        /** Set the orderMap ...... */
        orderMap   = AppUtils.copyMap(owner.titleTerms);
        // The field names do not match the frame maps: orderMap holds titleTerms, sizeMap
        // fullTerms, hiddenMap paragraphTerms and entriesMap selectedTerms. restore relies on this
        // same pairing.
        sizeMap    = AppUtils.copyMap(owner.fullTerms);
        hiddenMap  = AppUtils.copyMap(owner.paragraphTerms);
        entriesMap = AppUtils.copyMap(owner.selectedTerms);
    } /* END capture */


    /**
     * This is a private method that uses the settings snapshot
     * copy the old parameters into our new configuration
     */
    private void restore(SearchQuery query)
    {
        /** clear the result panel of any old settings */
        owner.clearResultPanel();

        /** Add the saved search terms back */
        Set       set = entriesMap.entrySet();
        Iterator iter = set.iterator();

        while (iter.hasNext())
        {
            /** Get the entry */
            Map.Entry   entry  = (Map.Entry) iter.next();
            SearchExpression     ex = (SearchExpression) entry.getKey();
            List  value = (List) entry.getValue();

            /** Make sure we're doing something */
            if (value != null && ex != null)
            {
                // A term searching the text becomes ALL, a title-only one TITLE. Negated
                // terms get a null list, and entries with a null key or value are skipped.
                owner.addSearchTerm(ex, (ex.isSearchInText() ? SearchScope.ALL : SearchScope.TITLE), ((ex.isNegated()) ? null : value));
            } /* END if (value != null && ex != null) */
        } /* END while.................. */

        /** Now update us with the settings snapshot ---------- */
        owner.titleTerms     = AppUtils.copyMap(orderMap);
        owner.fullTerms      = AppUtils.copyMap(sizeMap);
        owner.paragraphTerms = AppUtils.copyMap(hiddenMap);
        // The saved copies replace the frame maps after the terms are re-added, so any change
        // addSearchTerm made to those maps is overwritten.
        owner.selectedTerms  = AppUtils.copyMap(entriesMap);

        /** Now let's move on to search query adjusting its fields */
        query.setNegation(secondEntry);
        // Callers of capture must pass its arguments in this order: expression, negation, title
        // expression, title negation. That is the order restore reads them back in.
        query.setTitleNegation(fourthEntry);
        query.setExpression(firstEntry);
        query.setTitleExpression(thirdEntry);
    } /* END restore */


} /* END class SettingsSnapshot */
