package app.ui2;

/**
 * Defines supported types of UI events
 */
public enum ViewEvent {

   /**
    * New types appended at the end keep existing ordinals unchanged.
    */
   ACTIVATE,
   
   DOCUMENT_LOADED,
   
   VIEW_REFRESH,
   
   TIMESTATE_CHANGED,
   
   REVERSELINK_VIEW_CHANGED
   

}
