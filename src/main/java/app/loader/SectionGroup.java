/*
 * Holds one group collected by UnifiedViewBuilder: the entries to copy, and the anchor entry whose
 * reference text decides where copies of those entries are inserted.
 */
package app.loader;

import base.DocElement;

import java.util.List;

final class SectionGroup
{
    final List entries;
    final DocElement anchor;

    private SectionGroup(List entries, DocElement anchor, byte unused)
    {
        this.entries = entries;
        this.anchor = anchor;
    }

    SectionGroup(List entries, DocElement anchor)
    {
        this(entries, anchor, (byte)0);
    }
}
