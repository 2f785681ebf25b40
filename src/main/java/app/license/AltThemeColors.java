/*
 * Builds a fixed table of named colors for one UI theme: a HashMap from a string key to a
 * java.awt.Color, filled entirely in the constructor. It first copies the entries of
 * UiResources.menuGroups and then puts its own keys, so for any key present in both, the value set
 * here wins because HashMap.put replaces an existing mapping. Callers read colors by key, and a
 * key set neither here nor in menuGroups gives null from get. Most keys match those of
 * DefaultThemeColors, but several are set only in this map, such as loginButtonBackground,
 * searchFrameButtonBackground and productLabelLeftBorder.
 */
package app.license;

import java.awt.Color;
import java.util.HashMap;

@SuppressWarnings("serial")
final class AltThemeColors extends HashMap< String, Color > {
	/**
	 * The order matters only for duplicate keys: menuGroups goes in first so every put below can
	 * override a shared key.
	 */
	AltThemeColors() {
		super();
		putAll( UiResources.menuGroups );

		// All six gradient and toolbar keys get the same value (215, 220, 220), so the top and
		// bottom of each pair are equal. DefaultThemeColors instead steps them through 200, 156
		// and 94.
		put( "gradientPanelTop", new Color( 215, 220, 220 ) );
		put( "gradientPanelBottom", new Color( 215, 220, 220 ) );
		put( "gradientPanelBottomLine", new Color( 215, 220, 220 ) );
		put( "mainToolBarGradientTop", new Color( 215, 220, 220 ) );
		put( "mainToolBarGradientBottom", new Color( 215, 220, 220 ) );
		put( "mainToolBarBottomLine", new Color( 215, 220, 220 ) );

		put( "accessDeniedBackground", new Color( 236, 203, 203 ) );
		put( "actualTimeStateForeground", Color.RED );
		put( "selectedActualTimeStateForeground", Color.BLUE );
		// The selected actual-time state gets a plain white background here, where
		// DefaultThemeColors uses (165, 118, 123).
		put( "selectedActualTimeStateBackground", Color.WHITE );

		put( "noteBackground", new Color( 255, 255, 204 ) );
		put( "noteForeground", new Color( 137, 32, 52 ) );
		put( "noteBaseLine", Color.BLUE );

		put( "docLink", new Color( 64, 64, 192 ) );
		put( "linkNotAlive", new Color( 0, 128, 128 ) );
		put( "offlineLink", Color.RED );

		put( "selectionHighlight", new Color( 190, 190, 190 ) );

		put( "title1", new Color( 158, 158, 158 ) );

		put( "hitsSearchResultBackground", Color.YELLOW );
		put( "hitsSearchResultForeground", Color.RED );
		put( "hitsDocumentBackground", Color.GREEN );
		put( "hitsDocumentForeground", Color.RED );

		put( "diffInsertedRowForeground", Color.BLUE );
		put( "diffDeletedRowForeground", Color.RED );
		put( "diffInsertedTextBackground", Color.BLUE );
		put( "diffInsertedTextForeground", Color.WHITE );
		put( "diffDeletedTextBackground", Color.RED );
		put( "diffDeletedTextForeground", Color.WHITE );

		put( "loginPrompt", Color.BLACK );

		put( "offlineSettingsFreeSpace", new Color( 0, 100, 0 ) );
		put( "offlineSettingsReservableSpace", Color.BLACK );
		put( "offlineSettingsNotReservableSpace", Color.RED );

		// The fourth argument is alpha. A value of 210 of 255 leaves these bubble colors about 82
		// percent opaque, so what lies beneath shows through slightly.
		put( "bubbleBase", new Color( 231, 215, 157, 210 ) );
		put( "bubbleBorder", new Color( 211, 186, 104, 210 ) );
		put( "bubbleBaseGray", new Color( 231, 231, 231, 210 ) );
		put( "bubbleBorderGray", new Color( 186, 186, 186, 210 ) );
		put( "bhRevLink", new Color( 128, 0, 0 ) );
		put( "revLinkBackground", new Color( 225, 225, 203 ) );

		put( "unifiedRowBackground", new Color( 242, 227, 176 ) );
		put( "infoRowForeground", new Color( 137, 32, 52 ) );

		put( "editableComboboxFocused", new Color( 183, 145, 13 ) );
		put( "editableComboboxSelected", Color.BLUE );

		put( "welcomeFrameActiveTab", new Color( 142, 35, 50 ) );
		put( "welcomeFrameInactiveTab", Color.BLACK );
		put( "welcomeFrameMouseOverTab", new Color( 0, 0, 128 ) );
		// The three welcome-frame keys from here on have no counterpart in DefaultThemeColors. The
		// same holds for the login-button, database-search and main-button keys further down.
		put( "welcomeFrameButtonDivider", Color.WHITE );
		put( "welcomeFramePanelBackground", Color.WHITE );
		put( "welcomeFrameLogoBackground", new Color( 23, 45, 70 ) );

		put( "jumpFormTitle", Color.BLACK );
		put( "jumpFormMessage", new Color( 137, 32, 52 ) );
		put( "formFramePanelBackground", new Color( 56, 56, 56 ) );

		put( "searchFrameNotificationBackground", new Color( 234, 202, 77 ) );
		put( "checkListBackground", new Color( 238, 234, 226 ) );
		put( "loginTextFieldBackground", new Color( 234, 202, 77 ) );
		put( "loginForgetText", new Color( 234, 202, 77 ) );
		put( "loginButtonBackground", new Color( 25, 47, 71 ) );
		put( "loginButtonBorder", Color.WHITE );
		put( "databaseSearchSettingsBackground", new Color( 25, 47, 71 ) );
		put( "databaseSearchSettingsForeground", Color.WHITE );
		// (141, 18, 48) equals the 0x8d, 0x12, 0x30 used below for obsoleteFormDataMigrateFail,
		// and the settings link color uses it too.
		put( "mainButtonBackground", new Color( 141, 18, 48 ) );

		put( "searchFrameButtonBackground", new Color( 25, 47, 71 ) );
		put( "searchButtonBackground", new Color( 137, 35, 54 ) );

		put( "searchFrameCommentForeground", new Color( 130, 130, 150 ) );
		put( "printTextAreaBackground", new Color( 235, 235, 235 ) );
		put( "taskBarIconifiedForeground", Color.WHITE );
		put( "searchPanelBottomLine", Color.WHITE );

		put( "documentBackground", new Color( 238, 234, 226 ) );
		put( "documentForeground", Color.BLACK );
		put( "welcomePagesBackground", new Color( 238, 234, 226 ) );
		put( "welcomePagesForeground", Color.BLACK );

		put( "lookAndFeelMenuItemForeground", new Color( 91, 91, 91 ) );
		put( "settingsHtmlLinkForeground", new Color( 141, 18, 48 ) );
		put( "settingsTitleLabelForeground", new Color( 148, 158, 156 ) );
		put( "suggestedIssuerForeground", new Color( 51, 153, 255 ) );
		put( "suggestedStartSearchForeground", new Color( 78, 177, 76 ) );
		put( "documentToolBarNarrowForeground", new Color( 25, 47, 71 ) );

		put( "suggestLawBackground", new Color( 194, 223, 255 ) );
		put( "suggestCommentaryBackground", new Color( 255, 255, 193 ) );
		put( "suggestCaseBackground", new Color( 213, 255, 170 ) );

		// In hex, 0x27, 0x72, 0x1b are 39, 114, 27 in decimal. Both migrate colors have the same
		// values in DefaultThemeColors.
		put( "obsoleteFormDataMigrateOK", new Color( 0x27, 0x72, 0x1b ) );
		put( "obsoleteFormDataMigrateFail", new Color( 0x8d, 0x12, 0x30 ) );

		put( "innerLinkPanelMouseOver", new Color( 137, 36, 54 ) );

		put( "bubbleCopyButtonBackground", new Color( 238, 234, 226 ) );
		put( "bubbleCopyButtonForeground", Color.BLACK );
		put( "bubbleCopyButtonBorder", Color.BLACK );

		put( "automaticAllInOneParagraphCheckBoxBackground", Color.ORANGE );
		put( "enabledAllInOneParagraphCheckBoxBackground", Color.GREEN );

		put( "welcomeFrameInfoForeground", new Color( 127, 127, 127 ) );
		put( "contentSearchTextFieldHighlightBackground", new Color( 215, 255, 215 ) );
		put( "documentSearchFieldFocusedBackground", Color.GREEN );
		// The jump-form button keys exist only in this map. The open button's foreground is the
		// search button's background (30, 44, 68), so the two buttons invert the same pair.
		put( "jumpFormOpenButtonBackground", Color.GREEN );
		put( "jumpFormOpenButtonForeground", new Color( 30, 44, 68 ) );
		put( "jumpFormSearchButtonBackground", new Color( 30, 44, 68 ) );
		put( "jumpFormSearchButtonForeground", Color.WHITE );

		put( "precedentBackground", new Color( 0, 162, 232 ) );
		put( "synonymBackground", new Color( 255, 201, 14 ) );
		put( "synonymBorder", new Color( 30, 46, 69 ) );

		put( "productLabelLeftBorder", new Color( 215, 220, 220 ) );

		put( "disabledTextFieldBackground", new Color( 233, 236, 236 ) );
		put( "disabledTextFieldBorder", new Color( 215, 220, 220 ) );
		put( "disabledSearchButtonBackground", new Color( 185, 122, 87 ) );

		put( "fullTextFieldBackground", new Color( 250, 220, 220 ) );

		// 0x80 is 128 for each channel. DefaultThemeColors uses the darker 0x62, which is 98.
		put( "disabledLinkColor", new Color( 0x80, 0x80, 0x80 ) );
		put( "enabledLinkColor", new Color( 0, 0, 255 ) );
	}
}
