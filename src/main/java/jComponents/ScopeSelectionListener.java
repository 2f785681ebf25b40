/*
 * Callback told which search scope the user selected.
 */
package jComponents;

import app.search2.SearchScope;

public interface ScopeSelectionListener {
    
    void onSelect(SearchScope scope);
    
}
