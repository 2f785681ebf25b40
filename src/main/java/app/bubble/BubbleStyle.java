package app.bubble;

/**
 * Buborék stílus.
 * 
 */
public enum BubbleStyle
{
    /**
     * Constant order sets ordinal(); keep it if ordinals are stored or compared.
     */
    NORMAL,
    
    TITLE;
}
