package app.search2;

/**
 * A simple extension of the AutoWidthComboBox class that does not
 * act on committed selections.
 */
final class OptionList extends jComponents.AutoWidthComboBox
{
    /** A reference to the parent Search Frame */
    private SearchFrame owner;

    /**
     * Simple public constructor
     */
    public OptionList(SearchFrame o, Object[] options)
    {
        // The options go straight to the parent. Because commitSelection is overridden with an
        // empty body, committing a selection does nothing.
        super(options);
    } /* END constuctor */


    /** 
     * We over-ride the default method so that committed selections
     * are ignored.
     */
    @Override
    protected final void commitSelection(jComponents.AutoWidthComboBox box)
    {
    } /* END commitSelection */
} /* END class OptionList */
