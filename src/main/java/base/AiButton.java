/*
 * Describes a configurable button (its normal and minimised size, colours, tooltips, HTML and an
 * action string) and keeps a shared static list from which find picks the button for a
 * DocumentRecord. Callers install that list through setInstances; until then find searches an
 * empty list and returns null. Matching filters the record's type code against docTypes and its
 * tag codes against issuers, and list order decides which button wins when several match. Fields
 * never change after construction, though the arrays stay shared with whoever passed them in.
 */
package base;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AiButton
{
    private static String CLICK_ACTION = "click";
    private static String ACTION_RESTORE = "restore";
    /**
     * Shared by every find call; setInstances replaces it as a whole, and find casts each element
     * to AiButton, so it must hold only AiButton objects.
     */
    private static List instances = new ArrayList();
    /**
     * An empty array means the button accepts any record type; find reads its length, so it must
     * be non-null by the time find runs.
     */
    private final byte docTypes[];
    /**
     * Matched against the record's tag codes; an empty array accepts any tags, and like docTypes
     * it must be non-null when find runs.
     */
    private final short issuers[];
    private final int width;
    private final int height;
    private final int minWidth;
    private final int minHeight;
    private final Color color;
    private final Color bgColor;
    private final Color hoverColor;
    private final Color hoverBgColor;
    private final String tooltip;
    private final String minTooltip;
    private final String html;
    private final String minHtml;
    private final String webFunc;
    private final String minAction;

    public AiButton(byte docTypes[], short issuers[], int width, int height, int minWidth, int minHeight, Color color, 
            Color bgColor, Color hoverColor, Color hoverBgColor, String tooltip, String minTooltip, String html, 
            String minHtml, String webFunc, String minAction)
    {
        // Both arrays are kept by reference, not copied, so later changes by the caller also
        // change what find matches.
        this.docTypes = docTypes;
        this.issuers = issuers;
        this.width = width;
        this.height = height;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.color = color;
        this.bgColor = bgColor;
        this.hoverColor = hoverColor;
        this.hoverBgColor = hoverBgColor;
        this.tooltip = tooltip;
        this.minTooltip = minTooltip;
        this.html = html;
        this.minHtml = minHtml;
        this.webFunc = webFunc;
        this.minAction = minAction;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getMinWidth()
    {
        return minWidth;
    }

    public final int getMinHeight()
    {
        return minHeight;
    }

    public final Color getColor()
    {
        return color;
    }

    public final Color getBgColor()
    {
        return bgColor;
    }

    public final Color getHoverColor()
    {
        return hoverColor;
    }

    public final Color getHoverBgColor()
    {
        return hoverBgColor;
    }

    public final String getTooltip()
    {
        return tooltip;
    }

    public final String getMinTooltip()
    {
        return minTooltip;
    }

    public final String getHtml()
    {
        return html;
    }

    public final String getMinHtml()
    {
        return minHtml;
    }

    public final String getWebFunc()
    {
        return webFunc;
    }

    private String getMinAction()
    {
        return minAction;
    }

    public final boolean hasMinHtml()
    {
        return minHtml != null;
    }

    public final boolean hasNonClickAction()
    {
        // True whenever minAction differs from "click", null included, because the literal is the
        // receiver of equals.
        return !"click".equals(minAction);
    }

    private boolean isClickAction()
    {
        return "click".equals(minAction);
    }

    public static void setInstances(List list)
    {
        // The list itself is stored, so elements the caller adds later become visible to find.
        instances = list;
    }

    // Returns the first button whose doc types and issuers (when given) match the record.
    public static AiButton find(DocumentRecord record)
    {
        // Walks the list in order, so earlier buttons take precedence; e.g. if button A has
        // docTypes {3} and no issuers, and button B has both arrays empty, both match a type-3
        // record and whichever comes first is returned.
        for(Iterator iterator = instances.iterator(); iterator.hasNext();)
        {
            AiButton button = (AiButton)iterator.next();
            // Type filter: the button is skipped unless some entry equals the record's type code;
            // e.g. docTypes {2, 5} skips a record of type 3.
            if(button.docTypes.length > 0)
            {
                boolean typeMissing = true;
                byte types[] = button.docTypes;
                for(int l = 0; l < types.length; l++)
                {
                    byte type = types[l];
                    if(type != record.getTypeCode())
                        continue;
                    typeMissing = false;
                    break;
                }

                if(typeMissing)
                    continue;
            }
            // Issuer filter: the button matches as soon as any issuer appears anywhere among the
            // record's tag codes; if none does, the outer loop moves on to the next button.
            if(button.issuers.length > 0)
            {
                boolean issuerMissing = true;
                short tagCodes[] = record.getTagCodes();
                short buttonIssuers[] = button.issuers;
label0:
                for(int k = 0; k < buttonIssuers.length; k++)
                {
                    short issuer = buttonIssuers[k];
                    for(int tagIndex = 0; tagIndex < tagCodes.length; tagIndex++)
                    {
                        if(issuer != tagCodes[tagIndex])
                            continue;
                        issuerMissing = false;
                        // The labelled break leaves both loops at the first shared code, since one
                        // hit is enough.
                        break label0;
                    }
                }

                if(!issuerMissing)
                    return button;
                continue;
            }
            // Reached only when the issuer array is empty, so the type check alone decided the
            // match.
            return button;
        }

        return null;
    }

    public final String toString()
    {
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer("AiButton{")).append("docTypes=");
        // Null arrays print as "null"; otherwise elements are listed as "[1, 2]".
        if(docTypes == null)
            stringbuffer.append("null");
        else
        {
            stringbuffer.append('[');
            for(int i = 0; i < docTypes.length; i++)
                stringbuffer.append(i == 0 ? "" : ", ").append(docTypes[i]);

            stringbuffer.append(']');
        }
        stringbuffer.append(", issuers=");
        if(issuers == null)
            stringbuffer.append("null");
        else
        {
            stringbuffer.append('[');
            for(int j = 0; j < issuers.length; j++)
                stringbuffer.append(j == 0 ? "" : ", ").append(issuers[j]);

            stringbuffer.append(']');
        }
        stringbuffer.append(", width=").append(width);
        stringbuffer.append(", height=").append(height);
        stringbuffer.append(", minWidth=").append(minWidth);
        stringbuffer.append(", minHeight=").append(minHeight);
        stringbuffer.append(", color=").append(color);
        stringbuffer.append(", bgColor=").append(bgColor);
        stringbuffer.append(", hoverColor=").append(hoverColor);
        stringbuffer.append(", hoverBgColor=").append(hoverBgColor);
        stringbuffer.append(", tooltip='").append(tooltip).append('\'');
        stringbuffer.append(", minTooltip='").append(minTooltip).append('\'');
        stringbuffer.append(", html='").append(html).append('\'');
        stringbuffer.append(", minHtml='").append(minHtml).append('\'');
        stringbuffer.append(", webFunc='").append(webFunc).append('\'');
        stringbuffer.append(", minAction='").append(minAction).append('\'');
        stringbuffer.append('}');
        return stringbuffer.toString();
    }
}
