/*
 * Builds a default color table keyed by UI role names on top of UiResources.menuGroups. The fixed
 * entries are put after the groups, so any name they share replaces the group's color. Values are
 * java.awt.Color objects, either library constants or RGB values built with new Color.
 */
package app.license;

import java.awt.Color;
import java.util.HashMap;

final class ThemeColorMap extends HashMap {
    ThemeColorMap() {
        putAll(UiResources.menuGroups);
        // All three gradient panel entries hold the same RGB, so a gradient between top and bottom
        // shows one flat shade.
        put("gradientPanelTop", new Color(215, 220, 220));
        put("gradientPanelBottom", new Color(215, 220, 220));
        put("gradientPanelBottomLine", new Color(215, 220, 220));
        // Likewise, the four main toolbar entries share one RGB value.
        put("mainToolBarBackground", new Color(25, 47, 71));
        put("mainToolBarGradientTop", new Color(25, 47, 71));
        put("mainToolBarGradientBottom", new Color(25, 47, 71));
        put("mainToolBarBottomLine", new Color(25, 47, 71));
        put("accessDeniedBackground", new Color(236, 203, 203));
        put("actualTimeStateForeground", Color.RED);
        put("selectedActualTimeStateForeground", Color.BLUE);
        put("selectedActualTimeStateBackground", Color.WHITE);
        // noteForeground has the same RGB 137, 32, 52 as infoRowForeground and jumpFormMessage
        // further down.
        put("noteBackground", new Color(255, 255, 204));
        put("noteForeground", new Color(137, 32, 52));
        put("noteBaseLine", Color.BLUE);
        put("docLink", new Color(64, 64, 192));
        put("linkNotAlive", new Color(0, 128, 128));
        put("offlineLink", Color.RED);
        put("selectionHighlight", new Color(190, 190, 190));
        put("title1", new Color(158, 158, 158));
        // The search hit pair and the document hit pair differ only in background; both use red
        // text.
        put("hitsSearchResultBackground", Color.YELLOW);
        put("hitsSearchResultForeground", Color.RED);
        put("hitsDocumentBackground", Color.GREEN);
        put("hitsDocumentForeground", Color.RED);
        put("diffInsertedRowForeground", Color.BLUE);
        put("diffDeletedRowForeground", Color.RED);
        // Inserted and deleted text reverse the row colors: a solid blue or red background with
        // white text.
        put("diffInsertedTextBackground", Color.BLUE);
        put("diffInsertedTextForeground", Color.WHITE);
        put("diffDeletedTextBackground", Color.RED);
        put("diffDeletedTextForeground", Color.WHITE);
        put("loginPrompt", Color.BLACK);
        // This is RGB 0, 100, 0, the same shade LookAndFeelInstaller uses for filled form fields
        // when isWhiteOnBlack holds.
        put("offlineSettingsFreeSpace", new Color(0, 100, 0)); // darkgreen
        put("offlineSettingsReservableSpace", Color.BLACK);
        put("offlineSettingsNotReservableSpace", Color.RED);
        // The four-argument constructor adds alpha 210 of 255, so bubble fills and borders are
        // partly see-through, about 82 percent opaque.
        put("bubbleBase", new Color(231, 215, 157, 210));
        put("bubbleBorder", new Color(211, 186, 104, 210));
        put("bubbleBaseGray", new Color(231, 231, 231, 210));
        put("bubbleBorderGray", new Color(186, 186, 186, 210));
        // This is RGB 128, 0, 0, matching the white-on-black formCompanyDataFormSelection color in
        // LookAndFeelInstaller.
        put("bhRevLink", new Color(128, 0, 0)); // maroon
        put("revLinkBackground", new Color(225, 225, 203));
        // - Egyebek
        put("unifiedRowBackground", new Color(242, 227, 176));
        put("infoRowForeground", new Color(137, 32, 52));
        put("editableComboboxFocused", new Color(183, 145, 13));
        put("editableComboboxSelected", Color.BLUE);
        put("welcomeFrameActiveTab", new Color(142, 35, 50));
        put("welcomeFrameInactiveTab", Color.BLACK);
        put("welcomeFrameMouseOverTab", new Color(0, 0, 128));
        put("welcomeFrameButtonDivider", Color.WHITE);
        put("welcomeFramePanelBackground", new Color(246, 233, 181));
        // welcomeFrameLogoBackground is RGB 23, 45, 70, close to but not equal to the toolbar's
        // 25, 47, 71, so a change to one does not carry to the other.
        put("welcomeFrameLogoBackground", new Color(23, 45, 70));
        put("jumpFormTitle", Color.BLACK);
        put("jumpFormMessage", new Color(137,32,52));
        put("formFramePanelBackground", new Color(56, 56, 56));
        put("searchFrameNotificationBackground", new Color(234, 202, 77));
        put("checkListBackground", new Color(238, 234, 226));
        put("loginTextFieldBackground", new Color(234, 202, 77));
        put("loginForgetText", new Color(234, 202, 77));
        // loginButtonBackground, databaseSearchSettingsBackground, searchFrameButtonBackground and
        // documentToolBarNarrowForeground all reuse the toolbar RGB 25, 47, 71. Each is its own
        // Color, so recoloring them takes one edit per key.
        put("loginButtonBackground", new Color(25, 47, 71));
        put("loginButtonBorder", Color.WHITE);
        put("databaseSearchSettingsBackground", new Color(25, 47, 71));
        put("databaseSearchSettingsForeground", Color.WHITE);
        put("mainButtonBackground", new Color(141, 18, 48));
        put("searchFrameButtonBackground", new Color(25, 47, 71));
        put("searchButtonBackground", new Color(137, 35, 54));
        put("searchFrameCommentForeground", new Color(130, 130, 150));
        put("printTextAreaBackground", new Color(235, 235, 235));
        put("taskBarIconifiedForeground", Color.WHITE);
        put("searchPanelBottomLine", Color.WHITE);
        // These two are defaults only; the map LookAndFeelInstaller builds takes these keys from
        // the project's color indices instead.
        put("documentBackground", new Color(238, 234, 226));
        put("documentForeground", Color.BLACK);
        put("welcomePagesBackground", new Color(238, 234, 226));
        put("welcomePagesForeground", Color.BLACK);
        put("lookAndFeelMenuItemForeground", new Color(91, 91, 91));
        put("mainToolBarHover", new Color(234, 202, 78));
        put("settingsHtmlLinkForeground", new Color(141, 18, 48));
        put("settingsTitleLabelForeground", new Color(148, 158, 156));
        put("suggestedIssuerForeground", new Color(51, 153, 255));
        put("suggestedStartSearchForeground", new Color(78, 177, 76));
        put("documentToolBarNarrowForeground", new Color(25, 47, 71));
        put("suggestLawBackground", new Color(194, 223, 255));
        put("suggestCommentaryBackground", new Color(255, 255, 193));
        put("suggestCaseBackground", new Color(213, 255, 170));
        put("obsoleteFormDataMigrateOK", new Color(39, 114, 27));
        put("obsoleteFormDataMigrateFail", new Color(141, 18, 48));
        put("innerLinkPanelMouseOver", new Color(137, 36, 54));
        put("bubbleCopyButtonBackground", new Color(238, 234, 226));
        put("bubbleCopyButtonForeground", Color.BLACK);
        put("bubbleCopyButtonBorder", Color.BLACK);
        // The two paragraph check-box states differ by color only: orange for automatic and green
        // for enabled.
        put("automaticAllInOneParagraphCheckBoxBackground", Color.ORANGE);
        put("enabledAllInOneParagraphCheckBoxBackground", Color.GREEN);
        put("welcomeFrameInfoForeground", new Color(127, 127, 127));
        put("contentSearchTextFieldHighlightBackground", new Color(205, 255, 205));
        put("documentSearchFieldFocusedBackground", Color.GREEN);
        put("jumpFormOpenButtonBackground", Color.GREEN);
        // jumpFormOpenButtonForeground and jumpFormSearchButtonBackground share RGB 30, 44, 68, so
        // the open button's text matches the search button's fill.
        put("jumpFormOpenButtonForeground", new Color(30, 44, 68));
        put("jumpFormSearchButtonBackground", new Color(30, 44, 68));
        put("jumpFormSearchButtonForeground", Color.WHITE);
        put("precedentBackground", new Color(0, 162, 232));
        put("synonymBackground", new Color(255, 201, 14));
        put("synonymBorder", new Color(30, 46, 69));
        put("productLabelLeftBorder", new Color(215, 220, 220));
        
        // The disabled text field border reuses RGB 215, 220, 220 from the gradient panel and
        // productLabelLeftBorder entries.
        put("disabledTextFieldBackground", new Color(233, 236, 236));
        put("disabledTextFieldBorder", new Color(215, 220, 220));
        put("disabledSearchButtonBackground", new Color(185, 122, 87));
        put("fullTextFieldBackground", new Color(250, 220, 220));
        
        put("disabledLinkColor", new Color(128, 128, 128));
        // enabledLinkColor, RGB 0, 0, 255, equals Color.BLUE as used by noteBaseLine and others,
        // though it is built as a separate object.
        put("enabledLinkColor", new Color(0, 0, 255));
    }
}
