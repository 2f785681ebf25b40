/*
 * Builds the ordered table of link types that ViewSettings assigns a display mode to. Each entry
 * pairs a label with the field index where that type's mode sits in the serialized settings
 * string. ViewSettings keeps one shared instance as DEFAULT_LINKS and iterates it when
 * constructing and parsing.
 */
package app.config;

import base.LinkType;

import java.util.LinkedHashMap;

final class DefaultLinkModes extends LinkedHashMap
{
  DefaultLinkModes()
  {
    super();
    // Each index must match the position where ViewSettings.toString writes that type's mode. For
    // example, REVERSE_LAW_LINK is read from and written to field 7.
    this.put(LinkType.REVERSE_LAW_LINK, new app.config.LinkGroup("joganyagok",
      7));
    this.put(LinkType.REVERSE_JUSTIFICATION_LINK,
      new app.config.LinkGroup("indokolások", 19));
    this.put(LinkType.REVERSE_COMMENTARY_LINK,
      new app.config.LinkGroup("kommentárok", 16));
    this.put(LinkType.REVERSE_BH_LINK, new app.config.LinkGroup("döntvények",
      8));
    this.put(LinkType.REVERSE_PRECEDENT_LINK, new app.config.LinkGroup("precedens",
      45));
    this.put(LinkType.REVERSE_PUBLICATION_LINK,
      new app.config.LinkGroup("szakcikkek", 20));
    this.put(LinkType.REVERSE_GVH_LINK, new app.config.LinkGroup("GVH döntések", /* INDEX_GVH_CHECKBOX */25));
    this.put(LinkType.REVERSE_TAX_LINK, new app.config.LinkGroup("adózási és számviteli kérdések",
      18));
    this.put(LinkType.REVERSE_TEMPLATE_LINK, new app.config.LinkGroup("iratminták", /* IRATMINTA */59));
  }
}
