/*
 * Fixed map from each reverse link type to the Hungarian heading used for it. ReverseLinkWindow
 * holds one static instance and uses the looked-up text as the frame title, the task bar label and
 * the page's title placeholder.
 */
package app.search2;

import base.LinkType;

import java.util.HashMap;

final class ReverseLinkTitles extends HashMap
{

    ReverseLinkTitles()
    {
        put(LinkType.REVERSE_PRECEDENT_LINK, "Kapcsolódó precedens hivatkozások");
        put(LinkType.REVERSE_LAW_LINK, "Kapcsolódó jogszabályi hivatkozások");
        put(LinkType.REVERSE_BH_LINK, "Kapcsolódó bírósági határozatok");
        put(LinkType.REVERSE_COMMENTARY_LINK, "Kapcsolódó kommentárok");
        put(LinkType.REVERSE_BHGY_LINK, "Kapcsolódó anonim bírósági határozatok");
        put(LinkType.REVERSE_TAX_LINK, "Kapcsolódó adózási és számviteli hivatkozások");
        put(LinkType.REVERSE_PUBLICATION_LINK, "Kapcsolódó szakcikkek");
        put(LinkType.REVERSE_JUSTIFICATION_LINK, "Kapcsolódó törvényi indokolások");
        put(LinkType.REVERSE_GVH_LINK, "Kapcsolódó gazdasági versenyhivatali döntések");
        put(LinkType.REVERSE_TEMPLATE_LINK, "Kapcsolódó iratminták");
    }
}
