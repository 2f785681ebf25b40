/*
 * Holds a user's display preferences and round-trips them through one comma-separated string that
 * starts with "viewsettings:". The String constructor first runs the no-argument one, which gives
 * ICON_ONLY to each link type in DEFAULT_LINKS and to REVERSE_BHGY_LINK. It then overwrites fields
 * by position, and toString writes them back at the same positions. Strings with fewer fields keep
 * defaults or derive some values from lower positions, so shorter strings still load. equals,
 * hasVisualDifference and hasLookAndFeelDifference each compare a different subset of fields,
 * while hashCode hashes the whole string form.
 */
package app.config;

import app.license.UiResources;


import app.ui2.LineSpacing;

import app.util.AppConfig;

import base.LinkType;

import hu.beltelix.hvgorac.flat.KodexLookAndFeel;

import jComponents.TaskBar;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewSettings implements Cloneable
{
  private String title;

  /**
   * Prefix that each serialized string starts with. The parser strips the same literal before
   * splitting, and toString writes it.
   */
  private static final String TYPE = "viewsettings:";

  private boolean showTitles = false;

  private boolean fullText = false;

  private boolean showTables = true;

  private boolean groupByCase = false;

  /**
   * Set only from field 3 and written back there. It has no accessor here but is compared in
   * equals.
   */
  private boolean showLinks = false;

  private boolean showIcons = false;

  /**
   * Index into scaledFontSizes for the current size. getFontSize reads it unchecked, so it must
   * stay within 0 to 6.
   */
  private short fontSizeIndex = 1;

  /**
   * Read from field 5. The parser also copies it into fontSizeIndex when field 47 is missing.
   */
  private short defaultFontSizeIndex = 1;

  /**
   * Seven base sizes whose order gives fontSizeIndex values 0 to 6 their meaning.
   */
  private static final float[] FONT_SIZE_VALUES = {10.0F, 12.0F, 14.0F, 16.0F, 18.0F, 20.0F, 22.0F};

  /**
   * Filled once by the static block. It holds ratios, not point sizes.
   */
  private static float[] scaledFontSizes = new float[FONT_SIZE_VALUES.length];

  private static float scaleFactor = 1.3333334F;

  /**
   * Runs after scaleFactor is assigned because static initializers run in textual order. Each
   * entry is the base size times scaleFactor divided by 12. Index 1 gives 12 × 1.3333334 / 12 =
   * 1.3333334, and index 0 gives 10 × 1.3333334 / 12 ≈ 1.111.
   */
  static
  {
    for (int i = 0; i < FONT_SIZE_VALUES.length; i++)
    {
      scaledFontSizes[i] = FONT_SIZE_VALUES[i] * scaleFactor / 12.0F;
    }
  }

  private String fontName = UiResources.getDefaultFontFamily();

  /**
   * The value counter is reset to by resetCounter, setShowTree and the parser, and the bound
   * isCounterBelowThreshold tests against. It is static and non-final, so a change to it affects
   * every instance.
   */
  private static int defaultDepth = 3;

  private boolean showHeaders = true;

  /**
   * Null until setShowRecords or field 23 sets it. isShowRecords treats null as false, and
   * toString writes it as "null".
   */
  Boolean showRecords = null;

  private boolean hideEmpty = false;

  private boolean useCompactLayout = false;

  private boolean showAll = true;

  /**
   * Separate from sortMode. This one uses app.search.SortOrder and is stored at field 54, while
   * sortMode uses this package's SortOrder at field 50.
   */
  private app.search.SortOrder orderType = app.search.SortOrder.GORDER;

  private boolean openInNewWindow = true;

  private boolean useIconSpacing = false;

  /**
   * After parsing it must pass TaskBar.isValidDockMode, otherwise it becomes 1. useTabs returns
   * true for every value other than 1.
   */
  private int tabPlacement = 1;

  private boolean fitWidth = false;

  private boolean showTree = false;

  /**
   * Raised by incrementCounter and reset to defaultDepth. toString writes it at fields 31 and 58,
   * but the parser reads it back only from 58.
   */
  private int counter = 0;

  private boolean showBorders = false;

  private boolean hitTitlesOnly = false;

  private boolean showHints = false;

  private boolean lastFootnoteOnly = false;

  /**
   * Stored as a plain class-name string and compared with equals in equals and
   * hasLookAndFeelDifference, so it must not be null on the receiving object.
   */
  private String lookAndFeelClass = KodexLookAndFeel.class.getName();

  private int backgroundColorIndex = 0;

  private int foregroundColorIndex = 0;

  private int startupTab = 0;

  /**
   * Also supplies startupTab when a parsed string has neither field 52 nor field 53.
   */
  private int margin = 0;

  private boolean tocHidden = false;

  private boolean tocFullyExpanded = false;

  private boolean contentTreeHidden = false;

  private boolean expanded = true;

  /**
   * Each decrementRemaining call lowers this, and reaching zero turns contentTreeHidden on, so from the
   * default it takes seven calls.
   */
  private int remaining = 7;

  private boolean hideUnused = false;

  private boolean showTemplates = false;

  /**
   * Written at field 44 through LineSpacing's string form and read back with
   * LineSpacing.fromConstantName.
   */
  private LineSpacing lineSpacing = LineSpacing.ONE;

  private boolean showSubtitles = false;

  private boolean showDates = false;

  private boolean askHistoryAtStartup = true;

  private boolean highlightSearchFields = true;

  /**
   * Written at field 50 with toString, which for this enum is the constant name, and read back
   * with valueOf. Renaming a constant therefore makes stored strings fail to parse from that field
   * onward.
   */
  private SortOrder sortMode = SortOrder.ABC;

  public static final SortOrder[] SORT_MODES = {SortOrder.ABC, SortOrder.YEAR, SortOrder.DATE, SortOrder.GORDER};

  private boolean cascadeDocuments = false;

  private boolean suggestSynonyms = true;

  private boolean showLegend;

  private String customName;

  /**
   * The linkModes initializer runs before this body, so the map exists here. These puts fix its
   * key set: each default link type plus REVERSE_BHGY_LINK, which DefaultLinkModes does not list.
   * setLinkMode refuses any other type later.
   */
  public ViewSettings()
  {
    Iterator<LinkType> it = app.config.ViewSettings.DEFAULT_LINKS.keySet().iterator();
    while (it.hasNext())
    {
      LinkType current = it.next();
      this.linkModes.put(current, LinkMode.ICON_ONLY);
    }
    this.linkModes.put(LinkType.REVERSE_BHGY_LINK, LinkMode.ICON_ONLY);
  }

  /**
   * Parses a string in the layout toString writes. Values are positional after splitting on
   * commas, so each index below must match toString. Any exception is caught and printed: a null
   * argument, a missing prefix, fewer than nine fields, or a bad number or constant name. Fields
   * assigned before the failure keep their parsed values, and the rest keep their defaults.
   */
  public ViewSettings(String s)
  {
    this();
    try
    {
      System.out.println("Settings:" + s);
      if (!s.startsWith("viewsettings:"))
        throw new Exception("INVALID_FORMAT");
      // Stripping the prefix makes field 0 the first value after the colon.
      s = s.substring("viewsettings:".length());
      // String.split drops trailing empty strings, so an empty last value shortens att by one.
      String[] att = s.split(",");
      // Fields 0 to 8 are required, ending with the REVERSE_BH_LINK mode at field 8.
      if (att.length < 9)
        throw new Exception("INVALID_FORMAT");

      this.fullText = att[0].equalsIgnoreCase("true");
      this.showTables = att[1].equalsIgnoreCase("true");
      this.groupByCase = att[2].equalsIgnoreCase("true");
      this.showLinks = att[3].equalsIgnoreCase("true");
      this.showIcons = att[4].equalsIgnoreCase("true");
      // Short.valueOf throws NumberFormatException on non-numeric text, which ends the parse at
      // this point.
      this.defaultFontSizeIndex = Short.valueOf(att[5]).shortValue();
      // From field 9 on, values are optional. A missing openInNewWindow or showHeaders defaults to
      // true, and the other flags here default to false. Field 6 is never read because showRecords
      // comes from field 23, and field 13 is read later as a font-name fallback.
      this.openInNewWindow = (att.length < 10) || ("true".equalsIgnoreCase(att[9]));
      this.showTitles = (att.length < 11) ? false : "true".equalsIgnoreCase(att[10]);
      this.useIconSpacing = (att.length < 12) ? false : "true".equalsIgnoreCase(att[11]);
      this.showBorders = (att.length < 13) ? false : "true".equalsIgnoreCase(att[12]);
      this.showHeaders = (att.length < 15) || ("true".equalsIgnoreCase(att[14]));
      this.hitTitlesOnly = (att.length < 16) ? false : "true".equalsIgnoreCase(att[15]);

      // Each default link type reads its mode from the index in its LinkGroup, for example
      // REVERSE_PRECEDENT_LINK from 45. The LinkedHashMap order does not matter because each read
      // uses its own index.
      Iterator<java.util.Map.Entry<LinkType, app.config.LinkGroup>> it = app.config.ViewSettings.DEFAULT_LINKS.entrySet().iterator();
      int index = 0;
      while (it.hasNext())
      {
        java.util.Map.Entry<LinkType, app.config.LinkGroup> current = it.next();
        index = current.getValue().position;
        parseLinkMode(current.getKey(), att, index);
      }

      // Field 17 is where toString writes the REVERSE_BHGY_LINK mode.
      parseLinkMode(LinkType.REVERSE_BHGY_LINK, att, /* INDEX_REVERSE_BHGY_LINK */17);

      // Runs after the loop so the loop cannot overwrite the forced value. If REVERSE_BH_LINK
      // holds anything but ICON_ONLY, null included, REVERSE_PRECEDENT_LINK becomes ICON_ONLY
      // whatever field 45 held.
      if (getLinkMode(LinkType.REVERSE_BH_LINK) != LinkMode.ICON_ONLY)
        this.linkModes.put(LinkType.REVERSE_PRECEDENT_LINK, LinkMode.ICON_ONLY);

      this.showHints = (att.length > 21) ? "true".equalsIgnoreCase(att[/* INDEX_SHOW_HINTS */21]) : false;

      // With 23 fields or fewer, showRecords stays null.
      if (att.length > /* INDEX_SHOW_RECORDS */23)
        this.showRecords = "true".equalsIgnoreCase(att[/* INDEX_SHOW_RECORDS */23]);
      // Field 22 holds a class name that is never read. Field 24 supplies lookAndFeelClass
      // verbatim.
      if (att.length > /* INDEX_LOOK_AND_FEEL_CLASS */24)
        this.lookAndFeelClass = att[/* INDEX_LOOK_AND_FEEL_CLASS */24];

      if (att.length > /* INDEX_FIT_WIDTH */26)
        this.fitWidth = "true".equalsIgnoreCase(att[/* INDEX_FIT_WIDTH */26]);
      if (att.length > /* INDEX_BACKGROUND_COLOR_INDEX */27)
        this.backgroundColorIndex = Integer.valueOf(att[/* INDEX_BACKGROUND_COLOR_INDEX */27]);

      if (att.length > /* INDEX_FOREGROUND_COLOR_INDEX */28)
        this.foregroundColorIndex = Integer.valueOf(att[/* INDEX_FOREGROUND_COLOR_INDEX */28]);

      if (att.length > /* INDEX_MARGIN */29)
        this.margin = Integer.valueOf(att[/* INDEX_MARGIN */29]);

      // Field 31 and field 32 are never read. Field 30 is consulted only when field 58 is absent.
      this.tocHidden = (att.length > /* INDEX_TOC_HIDDEN */33) ? "true".equalsIgnoreCase(att[/* INDEX_TOC_HIDDEN */33]) : false;
      this.tocFullyExpanded = (att.length > /* INDEX_TOC_FULLY_EXPANDED */34) ? "true".equalsIgnoreCase(att[/* INDEX_TOC_FULLY_EXPANDED */34]) : false;
      this.contentTreeHidden = (att.length > /* INDEX_CONTENT_TREE_HIDDEN */35) ? "true".equalsIgnoreCase(att[/* INDEX_CONTENT_TREE_HIDDEN */35]) : false;

      if (att.length > /* INDEX_REMAINING */36)
        this.remaining = Integer.valueOf(att[/* INDEX_REMAINING */36]);

      // Without index 37, icon spacing implies tab placement three and otherwise one. A value that
      // TaskBar.isValidDockMode rejects falls back to 1.
      this.tabPlacement = (att.length > /* INDEX_TAB_PLACEMENT */37) ? Integer.valueOf(att[/* INDEX_TAB_PLACEMENT */37]) : (this.useIconSpacing ? 3
        : 1);

      this.tabPlacement = TaskBar.isValidDockMode(this.tabPlacement) ? this.tabPlacement : 1;

      this.hideEmpty = (att.length > /* INDEX_HIDE_EMPTY */38) ? "true".equalsIgnoreCase(att[/* INDEX_HIDE_EMPTY */38]) : false;
      this.useCompactLayout = (att.length > /* INDEX_USE_COMPACT_LAYOUT */39) ? "true".equalsIgnoreCase(att[/* INDEX_USE_COMPACT_LAYOUT */39])
        : false;

      this.hideUnused = (att.length > /* INDEX_HIDE_UNUSED */40) ? "true".equalsIgnoreCase(att[/* INDEX_HIDE_UNUSED */40])
        : false;

      this.showTemplates = (att.length > /* INDEX_SHOW_TEMPLATES */41) ? "true".equalsIgnoreCase(att[/* INDEX_SHOW_TEMPLATES */41]) : false;

      // Unlike the flags around it, showAll defaults to true when field 42 is absent.
      this.showAll = (att.length <= /* INDEX_SHOW_ALL */42) || ("true".equalsIgnoreCase(att[/* INDEX_SHOW_ALL */42]));

      // Index 43 holds the font name. Shorter strings fall back to index 13, where "Verdana" is
      // replaced by UiResources.getDefaultFontFamily().
      this.fontName = (att.length > /* INDEX_FONT_NAME */43) ? att[/* INDEX_FONT_NAME */43]
        : ("Verdana".equals(att[/* INDEX_FONT_CLASS */13]) ? UiResources.getDefaultFontFamily() : att[/* INDEX_FONT_CLASS */13]);

      if (att.length > /* INDEX_LINE_SPACING */44)
        this.lineSpacing = LineSpacing.fromConstantName(att[/* INDEX_LINE_SPACING */44]);

      // Defaults to true when field 46 is absent.
      this.expanded = (att.length <= /* INDEX_EXPANDED */46) || ("true".equalsIgnoreCase(att[/* INDEX_EXPANDED */46]));

      // Stored values above 6 are clamped to 6, so a stored 9 becomes 6.
      if (att.length > /* INDEX_FONT_SIZE_INDEX */47)
      {
        short fcs = Short.valueOf(att[/* INDEX_FONT_SIZE_INDEX */47]);

        this.fontSizeIndex = (fcs >= scaledFontSizes.length) ? (short)(scaledFontSizes.length - 1) : fcs;

      }
      else
      {
        this.fontSizeIndex = this.defaultFontSizeIndex;
      }

      if (att.length > /* INDEX_SHOW_DATES */48)
        this.showDates = "true".equalsIgnoreCase(att[/* INDEX_SHOW_DATES */48]);

      if (att.length > /* INDEX_ASK_HISTORY_AT_STARTUP */49)
        this.askHistoryAtStartup = "true".equalsIgnoreCase(att[/* INDEX_ASK_HISTORY_AT_STARTUP */49]);

      // valueOf throws IllegalArgumentException on an unknown name, which ends the parse here.
      if (att.length > /* INDEX_SHOW_ORDER */50)
        this.sortMode = SortOrder.valueOf(att[/* INDEX_SHOW_ORDER */50]);

      if (att.length > /* INDEX_HIGHLIGHT_SEARCH_FIELDS */51)
        this.highlightSearchFields = "true".equalsIgnoreCase(att[/* INDEX_HIGHLIGHT_SEARCH_FIELDS */51]);

      // Index 53 wins when present. With only index 52, a stored 5 means 0; with neither, startupTab
      // copies margin.
      if (att.length > 53)
      {
        this.startupTab = Integer.valueOf(att[53]);
      }
      else
        if (att.length > /* INDEX_STARTUP_TAB */52)
        {
          this.startupTab = Integer.valueOf(att[/* INDEX_STARTUP_TAB */52]);

          if (this.startupTab == 5)
          {
            this.startupTab = 0;
          }

        }
        else
        {
          this.startupTab = this.margin;
        }

      if (att.length > /* INDEX_ORDER_TYPE */54)
        this.orderType = app.search.SortOrder.valueOf(att[/* INDEX_ORDER_TYPE */54]);

      this.lastFootnoteOnly = (att.length > /* INDEX_LAST_FOOTNOTE_ONLY */55) ? "true".equalsIgnoreCase(att[/* INDEX_LAST_FOOTNOTE_ONLY */55]) : false;

      // This flag uses case-sensitive equals, so only the exact text "true" turns it on.
      if (att.length > /* INDEX_CASCADE_DOCUMENTS */57)
        this.cascadeDocuments = "true".equals(att[ /* INDEX_CASCADE_DOCUMENTS */57]);

      if (att.length > /* INDEX_SHOW_TREE */56)
        this.showTree = "true".equalsIgnoreCase(att[ /* INDEX_SHOW_TREE */56]);

      // When field 58 is absent, field 30 decides. Anything other than "true" sets counter to
      // defaultDepth (3). "true" instead clears showTree, even if field 56 had set it.
      if (att.length > /* COUNTER */58)
        this.counter = Integer.valueOf(att[ /* COUNTER */58]);
      else
        if (!"true".equalsIgnoreCase(att[ /* INDEX_SHOW_TREE */30]))
        {
          this.counter = defaultDepth;
        }
        else
        {
          this.showTree = false;
        }

      // Boolean.parseBoolean also ignores case, so it accepts the same text as the
      // equalsIgnoreCase checks above.
      if (att.length > /* SUGGEST_SYNONYMS */60)
        this.suggestSynonyms = Boolean.parseBoolean(att[ /* SUGGEST_SYNONYMS */60]);

      if (att.length > /* SHOW_LEGEND */61)
        this.showLegend = Boolean.parseBoolean(att[ /* SHOW_LEGEND */61]);

      // Taken verbatim, so a stored "null" becomes the string "null".
      if (att.length > /* CUSTOM_NAME */62)
        this.customName = att[ /* CUSTOM_NAME */62];
    }
    catch (Exception e)
    {
      // The exception is printed and swallowed, so the object is still usable with partly parsed
      // values.
      e.printStackTrace();
    }
  }

  /**
   * Matches the stored text against the four LinkMode names, ignoring case. An index past the end
   * or unrecognised text stores null. For example, "null" written for an unset mode replaces the
   * ICON_ONLY default set by the no-argument constructor.
   */
  private void parseLinkMode(LinkType linkType, String[] attributes, int index)
  {
    LinkMode linkMode = null;
    if (attributes.length > index)
    {
      String dbValue = attributes[index];
      if ("ICON_ONLY".equalsIgnoreCase(dbValue))
      {
        linkMode = LinkMode.ICON_ONLY;
      }
      else if ("DOCUMENT_TITLE".equalsIgnoreCase(dbValue))
      {
        linkMode = LinkMode.DOCUMENT_TITLE;
      }
      else if ("EMBEDDED_ROW".equalsIgnoreCase(dbValue))
      {
        linkMode = LinkMode.EMBEDDED_ROW;
      }
      else if ("DOCUMENT_NR".equalsIgnoreCase(dbValue))
      {
        linkMode = LinkMode.DOCUMENT_NR;
      }
    }
    this.linkModes.put(linkType, linkMode);
  }

  public final boolean isShowTitles()
  {
    return this.showTitles;
  }

  public final void setShowTitles(boolean aShowTitles)
  {
    this.showTitles = aShowTitles;
  }

  public final void setShowHints(boolean showHints)
  {
    this.showHints = showHints;
  }

  public final boolean isShowHints()
  {
    return this.showHints;
  }

  public final boolean isLastFootnoteOnly()
  {
    return this.lastFootnoteOnly;
  }

  public final void setLastFootnoteOnly(boolean lastFootnoteOnly)
  {
    this.lastFootnoteOnly = lastFootnoteOnly;
  }

  public final boolean isTocHidden()
  {
    return this.tocHidden;
  }

  public final void setTocHidden(boolean tocHidden)
  {
    this.tocHidden = tocHidden;
  }

  public final boolean isTocFullyExpanded()
  {
    return this.tocFullyExpanded;
  }

  public final void setTocFullyExpanded(boolean tocFullyExpanded)
  {
    this.tocFullyExpanded = tocFullyExpanded;
  }

  public final boolean isContentTreeHidden()
  {
    return this.contentTreeHidden;
  }

  public final void setContentTreeHidden(boolean contentTreeHidden)
  {
    this.contentTreeHidden = contentTreeHidden;
  }

  public final boolean isExpanded()
  {
    return this.expanded;
  }

  public final void setExpanded(boolean expanded)
  {
    this.expanded = expanded;
  }

  /**
   * Does nothing once remaining is zero or less. Example: from 1 it drops to 0 and contentTreeHidden
   * becomes true.
   */
  public final void decrementRemaining()
  {
    if (this.remaining > 0)
    {
      this.remaining--;
      if (this.remaining <= 0)
      {
        this.contentTreeHidden = true;
      }
    }
  }

  /**
   * Zeroes the count without changing contentTreeHidden.
   */
  public final void resetRemaining()
  {
    this.remaining = 0;
  }

  public final int getRemaining()
  {
    return this.remaining;
  }

  public final void setRemaining(int remaining)
  {
    this.remaining = remaining;
  }

  public final boolean isShowTemplates()
  {
    return this.showTemplates;
  }

  public final void setShowTemplates(boolean showTemplates)
  {
    this.showTemplates = true;
  }

  public final boolean isHideUnused()
  {
    return this.hideUnused;
  }

  public final void setHideUnused(boolean hideUnused)
  {
    this.hideUnused = hideUnused;
  }

  public final boolean isShowSubtitles()
  {
    return this.showSubtitles;
  }

  public final void setShowSubtitles(boolean showSubtitles)
  {
    this.showSubtitles = showSubtitles;
  }

  public final boolean isShowDates()
  {
    return this.showDates;
  }

  public final void setShowDates(boolean showDates)
  {
    this.showDates = showDates;
  }

  public final boolean isAskHistoryAtStartup()
  {
    return this.askHistoryAtStartup;
  }

  public final void setAskHistoryAtStartup(boolean askHistoryAtStartup)
  {
    this.askHistoryAtStartup = askHistoryAtStartup;
  }

  public final SortOrder getSortMode()
  {
    return this.sortMode;
  }

  public final void setSortMode(SortOrder sortMode)
  {
    this.sortMode = sortMode;
  }

  public final boolean isHighlightSearchFields()
  {
    return this.highlightSearchFields;
  }

  public final void setHighlightSearchFields(boolean highlightSearchFields)
  {
    this.highlightSearchFields = highlightSearchFields;
  }

  public final boolean isCascadeDocuments()
  {
    return this.cascadeDocuments;
  }

  public final void setCascadeDocuments(boolean cascadeDocuments)
  {
    this.cascadeDocuments = cascadeDocuments;
  }

  public final boolean isSuggestSynonyms()
  {
    return this.suggestSynonyms;
  }

  public final void setSuggestSynonyms(boolean suggestSynonyms)
  {
    this.suggestSynonyms = suggestSynonyms;
  }

  public final boolean isShowLegend()
  {
    return showLegend;
  }

  public final void setShowLegend(boolean showLegend)
  {
    this.showLegend = showLegend;
  }

  public final String getCustomName()
  {
    return customName;
  }

  public final void setCustomName(String customName)
  {
    this.customName = customName;
  }

  /**
   * True when full text is on or AppConfig.isMainProduct accepts the mode.
   */
  public final boolean isEnabledForMode(int mode)
  {
    return isFullTextVisible(AppConfig.isMainProduct(mode));
  }

  /**
   * Returns fullText OR remote. With fullText false, isFullTextVisible(false) is false and
   * isFullTextVisible(true) is true.
   */
  public final boolean isFullTextVisible(boolean remote)
  {
    return this.fullText || remote;

  }

  public final void setFullText(boolean fullText)
  {
    this.fullText = fullText;
  }

  public final boolean isShowTables()
  {
    return this.showTables;
  }

  public final void setShowTables(boolean showTables)
  {
    this.showTables = showTables;
  }

  public final boolean isGroupByCase()
  {
    return this.groupByCase;
  }

  public final void setGroupByCase(boolean groupByCase)
  {
    this.groupByCase = groupByCase;
  }

  /**
   * There is no setter here, so only field 4 of a parsed string changes this value.
   */
  public final boolean isShowIcons()
  {
    return this.showIcons;
  }

  public final short getFontSizeIndex()
  {
    return this.fontSizeIndex;
  }

  /**
   * No range check is made here, unlike the parser's clamp, so callers must keep the value within
   * 0 to 6.
   */
  public final void setFontSizeIndex(short fontSizeIndex)
  {
    this.fontSizeIndex = fontSizeIndex;
  }

  public final short getDefaultFontSizeIndex()
  {
    return this.defaultFontSizeIndex;
  }

  public final void setDefaultFontSizeIndex(short defaultFontSizeIndex)
  {
    this.defaultFontSizeIndex = defaultFontSizeIndex;
  }

  /**
   * Returns a ratio from scaledFontSizes, not a point size. Index 3 gives 16 × 1.3333334 / 12 ≈
   * 1.778, and an index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
   */
  public final float getFontSize()
  {
    return scaledFontSizes[this.fontSizeIndex];
  }

  public final String getFontName()
  {
    return this.fontName;
  }

  public final boolean isShowHeaders()
  {
    return this.showHeaders;
  }

  private void setShowHeaders(boolean b)
  {
    this.showHeaders = b;
  }

  public final void setFontName(String fontName)
  {
    this.fontName = fontName;
  }

  /**
   * Null means never set and reads as false.
   */
  public final boolean isShowRecords()
  {
    if (this.showRecords == null)
    {
      return false;
    }
    return this.showRecords.booleanValue();
  }

  public final void setShowRecords(boolean showRecords)
  {
    this.showRecords = Boolean.valueOf(showRecords);
  }

  /**
   * Ignores link types not already in the map, so the key set stays the one the constructor built.
   * A null mode is stored as given.
   */
  public final void setLinkMode(LinkType linkType, LinkMode linkMode)
  {
    if (this.linkModes.containsKey(linkType))
      this.linkModes.put(linkType, linkMode);
  }

  public final boolean isOpenInNewWindow()
  {
    return this.openInNewWindow;
  }

  public final boolean isHitTitlesOnly()
  {
    return this.hitTitlesOnly;
  }

  public final void setHitTitlesOnly(boolean hitTitlesOnly)
  {
    this.hitTitlesOnly = hitTitlesOnly;
  }

  public final void setOpenInNewWindow(boolean openInNewWindow)
  {
    this.openInNewWindow = openInNewWindow;
  }

  public final int getTabPlacement()
  {
    return this.tabPlacement;
  }

  public final void setTabPlacement(int tabPlacement)
  {
    this.tabPlacement = tabPlacement;
  }

  private boolean isHideEmpty()
  {
    return this.hideEmpty;
  }

  private void setHideEmpty(boolean hideEmpty)
  {
    this.hideEmpty = hideEmpty;
  }

  public final boolean isUseCompactLayout()
  {
    return this.useCompactLayout;
  }

  public final void setUseCompactLayout(boolean useCompactLayout)
  {
    this.useCompactLayout = useCompactLayout;
  }

  public final boolean isShowAll()
  {
    return this.showAll;
  }

  public final void setShowAll(boolean showAll)
  {
    this.showAll = showAll;
  }

  public final app.search.SortOrder getOrderType()
  {
    return this.orderType;
  }

  public final void setOrderType(app.search.SortOrder orderType)
  {
    this.orderType = orderType;
  }

  public final void setLineSpacing(LineSpacing lineSpacing)
  {
    this.lineSpacing = lineSpacing;
  }

  public final LineSpacing getLineSpacing()
  {
    return this.lineSpacing;
  }

  public final void setFitWidth(boolean fitWidth)
  {
    this.fitWidth = fitWidth;
  }

  public final boolean isFitWidth()
  {
    return this.fitWidth;
  }

  public final boolean isShowTree()
  {
    return this.showTree;
  }

  /**
   * Turning the tree on raises a counter below defaultDepth to it, so 1 becomes 3 while 5 is kept.
   * Turning it off leaves counter unchanged.
   */
  public final void setShowTree(boolean showTree)
  {
    this.showTree = showTree;
    if ((showTree) && (isCounterBelowThreshold()))
      this.counter = defaultDepth;
  }

  public final void incrementCounter()
  {
    this.counter += 1;
  }

  public final int getCounter()
  {
    return this.counter;
  }

  public final void setCounter(int counter)
  {
    this.counter = counter;
  }

  public final void resetCounter()
  {
    this.counter = defaultDepth;
  }

  /**
   * With the default depth 3, this is true for 0, 1, 2 and any negative count.
   */
  public final boolean isCounterBelowThreshold()
  {
    if (this.counter < defaultDepth)
    {
      return true;
    }
    return false;
  }

  public final boolean isShowBorders()
  {
    return this.showBorders;
  }

  private void setShowBorders(boolean showBorders)
  {
    this.showBorders = showBorders;
  }

  public final String getLookAndFeelClass()
  {
    return this.lookAndFeelClass;
  }

  public final void setLookAndFeelClass(String lookAndFeelClass)
  {
    this.lookAndFeelClass = lookAndFeelClass;
  }

  public final int getBackgroundColorIndex()
  {
    return this.backgroundColorIndex;
  }

  public final void setBackgroundColorIndex(int backgroundColorIndex)
  {
    this.backgroundColorIndex = backgroundColorIndex;
  }

  public final int getForegroundColorIndex()
  {
    return this.foregroundColorIndex;
  }

  public final void setForegroundColorIndex(int foregroundColorIndex)
  {
    this.foregroundColorIndex = foregroundColorIndex;
  }

  public final int getStartupTab()
  {
    return this.startupTab;
  }

  public final void setStartupTab(int startupTab)
  {
    this.startupTab = startupTab;
  }

  public final int getMargin()
  {
    return this.margin;
  }

  public final void setMargin(int margin)
  {
    this.margin = margin;
  }

  /**
   * One instance shared by every ViewSettings. Declared raw, so the typed iterators in the
   * constructors rely on unchecked conversion. Each key is a LinkType and each value a LinkGroup.
   */
  public final static LinkedHashMap DEFAULT_LINKS = new DefaultLinkModes();


  /**
   * Raw map from LinkType to LinkMode. Its keys are fixed at construction, and its values may be
   * null after parsing.
   */
  private Map linkModes = new HashMap();

  /**
   * Writes 63 fields in a fixed order that must match the indexes the String constructor reads and
   * the positions in DefaultLinkModes, so new fields go at the end. Several values are written
   * twice (showRecords 6 and 23, fontName 13 and 43, showTree 30 and 56, counter 31 and 58,
   * lastFootnoteOnly 32 and 55, startupTab 52 and 53). Index 22 is always a class name the parser skips.
   * Null link modes and a null customName appear as "null".
   */
  public final String toString()
  {
    String returnValue = "";
    // LinkMode does not override toString, so each mode is written as its constant name, which
    // parseLinkMode matches. sortMode likewise writes the name that valueOf reads back.
    returnValue =
      "viewsettings:"
        + this.fullText
        + "," + this.showTables + "," + this.groupByCase + "," + this.showLinks + "," + this.showIcons + ","
        + this.defaultFontSizeIndex + "," + this.showRecords + ","
        + this.linkModes.get(LinkType.REVERSE_LAW_LINK) + "," + this.linkModes.get(LinkType.REVERSE_BH_LINK)
        + ","
        + this.openInNewWindow + "," + this.showTitles + "," + this.useIconSpacing + ","
        + this.showBorders + "," + this.fontName + ","
        + this.showHeaders + ","
        + this.hitTitlesOnly
        + "," + this.linkModes.get(LinkType.REVERSE_COMMENTARY_LINK) + ","
        + this.linkModes.get(LinkType.REVERSE_BHGY_LINK)
        + "," + this.linkModes.get(LinkType.REVERSE_TAX_LINK) + "," + this.linkModes.get(LinkType.REVERSE_JUSTIFICATION_LINK)
        + "," + this.linkModes.get(LinkType.REVERSE_PUBLICATION_LINK) + "," + this.showHints + ","
        + hu.beltelix.hvgorac.kodex.KodexLookAndFeel.class.getName() + ","
        + this.showRecords + "," + this.lookAndFeelClass + "," + this.linkModes.get(LinkType.REVERSE_GVH_LINK) + "," + this.fitWidth + ","
        + this.backgroundColorIndex + "," + this.foregroundColorIndex + "," + this.margin + "," + this.showTree + "," + this.counter
        + "," + this.lastFootnoteOnly + "," + this.tocHidden + "," + this.tocFullyExpanded + "," + this.contentTreeHidden + ","
        + this.remaining + "," + this.tabPlacement + "," + this.hideEmpty + "," + this.useCompactLayout + "," + this.hideUnused + "," + this.showTemplates + ","
        + this.showAll + "," + this.fontName + "," + this.lineSpacing
        + "," + this.linkModes.get(LinkType.REVERSE_PRECEDENT_LINK) + "," + this.expanded + "," + this.fontSizeIndex + ","
        + this.showDates + "," + this.askHistoryAtStartup + "," + this.sortMode.toString()
        + "," + this.highlightSearchFields + "," + this.startupTab + "," + this.startupTab + "," + this.orderType
        + "," + this.lastFootnoteOnly + "," + this.showTree + "," + this.cascadeDocuments
        + "," + this.counter + "," + this.linkModes.get(LinkType.REVERSE_TEMPLATE_LINK) + "," + this.suggestSynonyms + "," + this.showLegend + "," + this.customName;

    return returnValue;
  }

  /**
   * Hashes the full string form, so the hash changes whenever any serialized field changes.
   */
  public final int hashCode()
  {
    return toString().hashCode();
  }

  /**
   * Compares field by field and returns false at the first difference. Link modes are compared
   * through hasLinkModeDifference.
   */
  public final boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if ((obj == null) || (getClass() != obj.getClass()))
    {
      return false;
    }

    ViewSettings viewSettings = (ViewSettings)obj;

    if (this.fullText != viewSettings.fullText)
    {
      return false;
    }
    if (this.groupByCase != viewSettings.groupByCase)
    {
      return false;
    }
    if (this.showTables != viewSettings.showTables)
    {
      return false;
    }
    if (this.showTitles != viewSettings.showTitles)
    {
      return false;
    }
    if (this.fontSizeIndex != viewSettings.fontSizeIndex)
    {
      return false;
    }
    if (!this.fontName.equals(viewSettings.fontName))
    {
      return false;
    }
    if (this.openInNewWindow != viewSettings.openInNewWindow)
    {
      return false;
    }
    if (this.useIconSpacing != viewSettings.useIconSpacing)
    {
      return false;
    }
    if (this.tabPlacement != viewSettings.tabPlacement)
    {
      return false;
    }
    if (this.hideEmpty != viewSettings.hideEmpty)
    {
      return false;
    }
    if (this.useCompactLayout != viewSettings.useCompactLayout)
    {
      return false;
    }
    if (this.showAll != viewSettings.showAll)
    {
      return false;
    }
    if (this.showRecords != viewSettings.showRecords)
    {
      return false;
    }

    if (this.showIcons != viewSettings.showIcons)
    {
      return false;
    }
    if (this.showLinks != viewSettings.showLinks)
    {
      return false;
    }
    if (!"viewsettings:".equals(viewSettings.TYPE))
    {
      return false;
    }
    if (this.showBorders != viewSettings.showBorders)
    {
      return false;
    }

    if (this.showHeaders != viewSettings.showHeaders)
    {
      return false;
    }

    if (this.hitTitlesOnly != viewSettings.hitTitlesOnly)
    {
      return false;
    }

    if (hasLinkModeDifference(viewSettings))
    {
      return false;
    }

    if (this.showHints != viewSettings.showHints)
    {
      return false;
    }

    if (!this.lookAndFeelClass.equals(viewSettings.lookAndFeelClass))
    {
      return false;
    }

    if (this.backgroundColorIndex != viewSettings.backgroundColorIndex)
    {
      return false;
    }

    if (this.foregroundColorIndex != viewSettings.foregroundColorIndex)
    {
      return false;
    }

    if (this.fitWidth != viewSettings.fitWidth)
    {
      return false;
    }

    if (this.startupTab != viewSettings.startupTab)
    {
      return false;
    }

    if (this.showTree != viewSettings.showTree)
    {
      return false;
    }

    if (this.counter != viewSettings.counter)
    {
      return false;
    }

    if (this.lastFootnoteOnly != viewSettings.lastFootnoteOnly)
    {
      return false;
    }

    if (this.tocHidden != viewSettings.tocHidden)
    {
      return false;
    }

    if (this.tocFullyExpanded != viewSettings.tocFullyExpanded)
    {
      return false;
    }

    if (this.contentTreeHidden != viewSettings.contentTreeHidden)
    {
      return false;
    }

    if (this.expanded != viewSettings.expanded)
    {
      return false;
    }

    if (this.remaining != viewSettings.remaining)
    {
      return false;
    }

    if (this.hideUnused != viewSettings.hideUnused)
    {
      return false;
    }

    if (this.showTemplates != viewSettings.showTemplates)
    {
      return false;
    }

    if (this.lineSpacing != viewSettings.lineSpacing)
    {
      return false;
    }

    if (this.showSubtitles != viewSettings.showSubtitles)
    {
      return false;
    }

    if (this.showDates != viewSettings.showDates)
    {
      return false;
    }

    if (this.askHistoryAtStartup != viewSettings.askHistoryAtStartup)
    {
      return false;
    }

    if (this.highlightSearchFields != viewSettings.highlightSearchFields)
    {
      return false;
    }

    if (this.orderType != viewSettings.orderType)
    {
      return false;
    }

    if (this.cascadeDocuments != viewSettings.cascadeDocuments)
    {
      return false;
    }

    if (this.suggestSynonyms != viewSettings.suggestSynonyms)
    {
      return false;
    }

    return true;
  }

  /**
   * Object.clone copies fields shallowly, so the copy shares this object's linkModes map, and
   * setLinkMode on either shows in both. Implementing Cloneable keeps super.clone from throwing.
   */
  public final Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * True when a field that changes rendered content differs. Look and feel and colour indexes are checked
   * by hasLookAndFeelDifference instead.
   */
  public final boolean hasVisualDifference(ViewSettings o)
  {
    // isFullTextVisible(false) reduces to fullText, so this check compares fullText alone.
    if (isFullTextVisible(false) != o.isFullTextVisible(false))
    {
      return true;
    }

    if (this.showTables != o.showTables)
    {
      return true;
    }

    if (this.groupByCase != o.groupByCase)
    {
      return true;
    }

    if (this.showIcons != o.showIcons)
    {
      return true;
    }

    if (this.fontSizeIndex != o.fontSizeIndex)
    {
      return true;
    }

    if (this.fitWidth != o.fitWidth)
    {
      return true;
    }

    if (!this.fontName.equals(o.fontName))
    {
      return true;
    }

    if (hasLinkModeDifference(o))
    {
      return true;
    }

    if (this.lastFootnoteOnly != o.lastFootnoteOnly)
    {
      return true;
    }

    if (this.lineSpacing != o.lineSpacing)
    {
      return true;
    }

    return false;
  }

  /**
   * Covers the three values hasVisualDifference skips. A null lookAndFeelClass on this object
   * would throw here.
   */
  public final boolean hasLookAndFeelDifference(ViewSettings o)
  {
    if (!this.lookAndFeelClass.equals(o.lookAndFeelClass))
    {
      return true;
    }

    if (this.backgroundColorIndex != o.backgroundColorIndex)
    {
      return true;
    }

    if (this.foregroundColorIndex != o.foregroundColorIndex)
    {
      return true;
    }

    return false;
  }

  /**
   * Walks only this object's map and asks o through getLinkMode, which returns null for a missing
   * type. Both maps get the same keys at construction and setLinkMode adds none, so this covers
   * both key sets. Identity comparison is exact for enum constants and null.
   */
  private boolean hasLinkModeDifference(ViewSettings o)
  {
    Iterator<Map.Entry<LinkType, LinkMode>> it = this.linkModes.entrySet().iterator();
    while (it.hasNext())
    {
      java.util.Map.Entry<LinkType, LinkMode> current = it.next();
      if (current.getValue() != o.getLinkMode(current.getKey()))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Gives null both for a type outside the map and for a type that parsed with no recognised mode.
   */
  public final LinkMode getLinkMode(LinkType linkType)
  {
    if (this.linkModes.containsKey(linkType))
      return (LinkMode)this.linkModes.get(linkType);
    else
      return null;
  }

  /**
   * Returns the map's live values view, not a copy. It may contain nulls after parsing.
   */
  public final Collection getLinkModes()
  {
    return this.linkModes.values();
  }

  /**
   * True as soon as one link type is DOCUMENT_TITLE or EMBEDDED_ROW. Null and the other modes are
   * passed over.
   */
  public final boolean hasDocumentTitleOrEmbeddedRow()
  {
    Iterator<Map.Entry<LinkType, LinkMode>> it = this.linkModes.entrySet().iterator();
    while (it.hasNext())
    {
      java.util.Map.Entry<LinkType, LinkMode> current = it.next();
      LinkMode rv = current.getValue();
      if ((rv == LinkMode.DOCUMENT_TITLE) || (rv == LinkMode.EMBEDDED_ROW))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * A type outside the map and a null mode both give false.
   */
  public final boolean isEmbeddedRow(LinkType linkType)
  {
    if (this.linkModes.containsKey(linkType))
    {
      if (this.linkModes.get(linkType) == LinkMode.EMBEDDED_ROW)
      {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * True when the link type is shown in the text, as a document title or an embedded row.
   */
  public final boolean isLinkVisible(LinkType linkType)
  {
    return isDocumentTitle(linkType) || isEmbeddedRow(linkType);
  }

  /**
   * Documents open as tabs when the tab placement is left (3) or bottom (2).
   */
  public final boolean useTabs()
  {
    return this.tabPlacement != 1;
  }

  /**
   * A type outside the map and a null mode both give false.
   */
  public final boolean isDocumentTitle(LinkType linkType)
  {
    if (this.linkModes.containsKey(linkType))
    {
      if (this.linkModes.get(linkType) == LinkMode.DOCUMENT_TITLE)
      {
        return true;
      }
      return false;
    }
    return false;
  }
}
