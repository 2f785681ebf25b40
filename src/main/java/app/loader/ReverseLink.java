/*
 * Gathers, for one title element, the pairs of Link and DocElement array collected from several
 * sources. The constructor takes the title's span Link as meta and starts links with a single
 * pair. merge folds two instances together in place, keeping one pair per target id, the title
 * with the lower order and the OR of both flag bytes. isMarked and isHidden read bits from those
 * combined flags.
 */
package app.loader;

import app.util.AppUtils;
import app.util.Pair;
import base.DocElement;
import base.Link;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Collects the links that point back to one title element. Each entry in links is a Pair of a Link
 * and the DocElement array it came from, kept in a TreeSet ordered by ReverseLinkIndex.linkComparator.
 */
public final class ReverseLink {
  /**
   * Low byte of the title Link's length at construction, later OR-ed with the flags of each merged
   * instance.
   */
  private byte flags; // flags

  private Link meta;

  private DocElement title;

  private Collection links;

  public ReverseLink(DocElement title, DocElement[] docElements) {
    this.title = title;
    meta = title.getSpans();

    flags = (byte)meta.getLength();
    // With null docElements, links stays null, and merge then returns the other instance
    // unchanged.
    if (docElements != null) {
      // setSourceId below on meta also changes what getSourceId returns.
      // Az első 70-es típusú elem adja a forrás azonosítóját
      for (DocElement element : docElements) {
        if (element.getType() == 70) {
          meta.setSourceId(element.getReverseLinks());
          break;
        }
      }

      links = new TreeSet(ReverseLinkIndex.linkComparator);
      links.add(new Pair(meta, docElements));
    }
  }

  public final int getSourceId() {
    return meta.getSourceId();
  }

  public final Link getMeta() {
    return meta;
  }

  public final DocElement getTitle() {
    return title;
  }

  public final Collection getLinks() {
    return links;
  }

  /**
   * Changes only this instance. Each of other's pairs is added unless a pair with the same Link
   * target id is already present, found by a linear scan.
   */
  private void mergeFrom(ReverseLink other) {
    for (Iterator it = other.links.iterator(); it.hasNext();) {
      Pair pair = (Pair)it.next();
      Link info = (Link)pair.getFirst();
      boolean found = false;

      for (Iterator it2 = links.iterator(); it2.hasNext();) {
        Pair existing = (Pair)it2.next();
        Link element = (Link)existing.getFirst();
        if (element.getTargetId() == info.getTargetId()) {
          found = true;
          break;
        }
      }

      if (!found)
        links.add(pair);
    }

    // Kisebb rang állapítja meg a címet
    if (other.meta.getOrder() < meta.getOrder()) {
      // On equal order this instance keeps its own title and meta.
      title = other.title;
      meta = other.meta;
    }

    flags |= other.flags;
  }

  public final boolean isMarked() {
    return Link.testBit(flags, 1);
  }

  public final boolean isHidden() {
    return Link.testBit(flags, 0);
  }

  /**
   * Returns the non-null argument, or the one with links. When both have links, the one whose
   * links is a TreeSet absorbs the other's pairs and is returned, while the other argument is not
   * changed.
   */
  public static ReverseLink merge(ReverseLink a, ReverseLink b) {
    if (b == null)
      return a;
    else if (a == null)
      return b;
    else if (b.links == null)
      return a;
    else if (a.links == null)
      return b;

    if (a.links instanceof TreeSet) {
      a.mergeFrom(b);
      return a;
    }
    else if (b.links instanceof TreeSet) {
      b.mergeFrom(a);
      return b;
    }
    else {
      return new ReverseLink(a, b);
    }
  }

  /**
   * Starts from a's title, meta and flags with an empty TreeSet, then folds in a and b through
   * mergeFrom.
   */
  private ReverseLink(ReverseLink a, ReverseLink b) {
    links = new TreeSet(ReverseLinkIndex.linkComparator);
    title = a.title;
    meta = a.meta;
    flags = a.flags;

    mergeFrom(a);
    mergeFrom(b);
  }

  /**
   * Each inner list and the outer list drop their trailing ", " by shortening the builder by two
   * characters, only after at least one entry was appended.
   */
  public final String toString() {
    StringBuilder result = new StringBuilder("ReverseLink[");

    result.append("title='").append(AppUtils.describeDocumentRecord(title));

    result.append("'\n mLinks={");
    if (links != null && links.size() > 0) {
      for (Iterator it = links.iterator(); it.hasNext();) {
        Pair ref = (Pair)it.next();

        result.append(AppUtils.describeLink((Link)ref.getFirst()));
        result.append(",\n EmbedTexts{");

        if (ref.getSecond() != null && ((DocElement[])ref.getSecond()).length > 0) {
          DocElement[] items = (DocElement[])ref.getSecond();

          for (int i=0; i<items.length; i++) {
            result.append(AppUtils.describeDocumentRecord(items[i]));
            result.append(", ");
          }

         // utolsó vessző és szóköz mellőzése
          result.setLength(result.length() - 2);
        }

        result.append("}, ");
      }

      // utolsó vessző és szóköz mellőzése
      result.setLength(result.length() - 2);
    }
    result.append("}");

    result.append("]");

    return result.toString();
  }
}
