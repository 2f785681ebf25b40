package app.view;

import base.Link;
import base.LinkSpan;
import base.LinkType;

/**
 * Builds LinkSpans for one owner Link from two origins. Each place() call advances the origins,
 * unless a fixed position is set.
 */
public final class LinkPlacer {
    
    private short originX = 0;
    private byte stepX = 0;
    
    private short originY = 0;
    
    private byte stepY = 0;
    
    private Link owner;
    
    private int fixedSize = 0;

    /**
     * Creates a new LinkPlacer with the specified properties.
     * @param  position  the starting horizontal origin.
     * @param  increase  the step by which the horizontal origin advances.
     * @param  line      an offset added to the starting origin.
     * @param  link      the link that the placed spans belong to.
     */
    public LinkPlacer(short position, byte increase, int line, Link link) {
	    // The sum is narrowed to short and wraps when out of range, e.g. 32767 + 1 gives -32768.
	    this.originX = (short)(position + line);
	    this.stepX = increase;
        this.owner = link;
    }
  
  /**
   * Creates a new LinkPlacer for a particular type of LinkSpan.
   * @param  line  the fixed position used for every placed span;
   * 0 places spans at the positions passed to place().
   * @param  link  the link that the placed spans belong to.
   * @param  type  the type of link that will be placed.
   */
    public LinkPlacer(int line, Link link, LinkType type) {
        // A nonzero value makes every place() call return the same span and ignore its arguments.
        this.fixedSize = line;
        // Types not listed leave both origins at 0. Every listed type except NOTE uses origins 2
        // and 18; NOTE uses 20 and 25.
        switch (type) {
            case INDOKOLAS_LINK:
                originX = 2;
                originY = (short)(originX + 16);
                break;
            case EGYSEGES_SZERK_LINK:
            case EGYSEGESKOMM_SZERK_LINK:
                originX = 2;
                originY = (short)(originX + 16);
                break;
            case NOTE:
                originX = 20;
                originY = (short)(originX + 5);
                break;
            case CHANGED_ROW_LINK:
                originX = 2;
                originY = (short)(originX + 16);
                break;
            case LANGUAGE_HU_LINK:
                originX = 2;
                originY = (short)(originX + 16);
                break;
            case LANGUAGE_EN_LINK:
                originX = 2;
                originY = (short)(originX + 16);
                break;
            case LANGUAGE_DE_LINK:
                originX = 2;
                originY = (short)(originX + 16);
                break;
        }
        this.owner = link;
    }
    
    public LinkPlacer(int line, Link link){
        // link must not be null, since its type is read here.
        this(line, link, link.getType());
    }
      
    /**
     * Sets the second origin and the step by which it advances.
     */
    public final void setOffset(short offset, byte additive, int bias) {
        // Narrowed to short like the first origin, so large sums wrap.
        originY = (short) (offset + bias);
        this.stepY = additive;
    }
    
    /**
     * Creates the span for the next link. Unless a fixed position is set,
     * both origins first advance by their steps scaled by the factor.
     * @param  position   the start position of the span.
     * @param  increment  the length of the span.
     * @param  factor     the scale applied to the steps.
     */
    public final LinkSpan place(int position, int increment, float factor) {
        if(fixedSize != 0) {
            return new LinkSpan(originX, fixedSize,
                             originY, fixedSize+16, owner);
        } else {
            // Origins accumulate across calls. The float product is added, then the result is
            // truncated back to short, e.g. origin 10, step 3, factor 1.5 gives 14.5, stored as
            // 14.
            originX += stepX*factor;
            originY += stepY*factor;

            return new LinkSpan(originX, position,
                                originY, position+increment, owner);
        }
    }

    public final LinkSpan place(int position, int increment, int advance){
        if(fixedSize != 0) {
            return new LinkSpan(originX, fixedSize,
                            originY, fixedSize+16, owner);
        } else {
            // Both origins advance by the same amount here; stepX and stepY are not used.
            originX += advance;
            originY += advance;
            return new LinkSpan(originX, position,
                                originY, position+increment, owner);
        }
    }
    
    @Override
    protected final void finalize(){
        owner = null;
    }
    
    public final Link getOwner(){
        return this.owner;
    }
  

  
}
