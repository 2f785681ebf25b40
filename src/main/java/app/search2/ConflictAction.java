package app.search2;

/**
 * The possible actions for a conflict.
 */
enum ConflictAction
{
    /** Merge */ 
    MERGE, 
    
    /** Withdraw */
    WITHDRAW,
    
    /** Delete */
    DELETE;
    
} /* END ConflictAction */
