package jComponents;

import app.util.Callback;

final class SearchCallback implements Callback
{
    private SuggestionTextField owner;
    
    SearchCallback(final SuggestionTextField owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void call(final Object arg)
    {
        // The opened document reports back, so the field takes focus events again.
        owner.ready = true;
    }
}
