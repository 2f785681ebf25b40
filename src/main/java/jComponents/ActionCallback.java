/*
 * Callback through which a caller is asked to refresh the search field colors.
 */
package jComponents;

public interface ActionCallback {
    
    void updateSearchFieldColors();
    
}
