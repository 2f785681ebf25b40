package jComponents;

import app.search2.SearchScope;

public interface SelectionListener2 {
    
    /**
     * Receives the scope that was picked; no result is expected.
     */
    void onSelect(SearchScope scope);
    
}
