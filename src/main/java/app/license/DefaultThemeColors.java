/*
 * Builds the other color table with the same mechanism as AltThemeColors: it copies
 * UiResources.menuGroups, then puts its own String-to-Color entries, each overriding any same key.
 * It sets fewer keys than AltThemeColors. Keys missing here, such as welcomeFrameLogoBackground or
 * jumpFormOpenButtonBackground, yield null from get unless menuGroups holds them. Many shared keys
 * carry identical values in both maps, so a color changed in one theme keeps its old value in the
 * other until it is edited there too.
 */
package app.license;

import java.awt.Color;
import java.util.HashMap;

@SuppressWarnings("serial")
final class DefaultThemeColors extends HashMap< String, Color > {
	DefaultThemeColors() {
		super();
		putAll( UiResources.menuGroups );
		// The gradients step down from 200 at the top to 156 at the bottom, with a darker 94 line
		// under them. The toolbar repeats the same three gray levels.
		put( "gradientPanelTop", new Color( 200, 200, 200 ) );
		put( "gradientPanelBottom", new Color( 156, 156, 156 ) );
		put( "gradientPanelBottomLine", new Color( 94, 94, 94 ) );
		put( "mainToolBarGradientTop", new Color( 200, 200, 200 ) );
		put( "mainToolBarGradientBottom", new Color( 156, 156, 156 ) );
		put( "mainToolBarBottomLine", new Color( 94, 94, 94 ) );

		put( "accessDeniedBackground", new Color( 236, 203, 203 ) );
		put( "actualTimeStateForeground", Color.RED );
		put( "selectedActualTimeStateForeground", Color.BLUE );
		// Here the selected actual-time state gets (165, 118, 123), where AltThemeColors uses
		// white.
		put( "selectedActualTimeStateBackground", new Color( 165, 118, 123 ) );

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

		// (196, 196, 196) replaces the black login prompt of AltThemeColors.
		put( "loginPrompt", new Color( 196, 196, 196 ) );

		put( "offlineSettingsFreeSpace", new Color( 0, 100, 0 ) );
		put( "offlineSettingsReservableSpace", Color.BLACK );
		put( "offlineSettingsNotReservableSpace", Color.RED );

		// Alpha 210 of 255 makes the bubble colors partly transparent, the same as in
		// AltThemeColors.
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

		put( "welcomeFrameActiveTab", new Color( 139, 34, 54 ) );
		put( "welcomeFrameInactiveTab", Color.BLACK );
		put( "welcomeFrameMouseOverTab", new Color( 0, 0, 128 ) );

		put( "jumpFormTitle", Color.BLACK );
		put( "jumpFormMessage", new Color( 137, 32, 52 ) );
		// From here to the search button, several keys use java.awt.Color constants such as
		// Color.GRAY or Color.WHITE where AltThemeColors gives explicit RGB values.
		put( "formFramePanelBackground", Color.GRAY );
		put( "searchFrameNotificationBackground", Color.ORANGE );
		put( "checkListBackground", Color.WHITE );
		put( "loginTextFieldBackground", Color.WHITE );
		put( "loginForgetText", Color.WHITE );
		// (139, 34, 54) is the same value as welcomeFrameActiveTab above.
		put( "searchButtonBackground", new Color( 139, 34, 54 ) );

		put( "searchFrameCommentForeground", Color.BLACK );
		put( "printTextAreaBackground", new Color( 188, 188, 188 ) );
		put( "taskBarIconifiedForeground", Color.DARK_GRAY );

		put( "documentBackground", new Color( 238, 234, 226 ) );
		put( "documentForeground", Color.BLACK );
		put( "welcomePagesBackground", Color.WHITE );
		put( "welcomePagesForeground", Color.BLACK );

		put( "lookAndFeelMenuItemForeground", Color.BLACK );
		// The settings link and title colors use plain Color.BLUE and Color.BLACK here.
		put( "suggestedStartSearchForeground", new Color( 78, 177, 76 ) );
		put( "settingsHtmlLinkForeground", Color.BLUE );
		put( "settingsTitleLabelForeground", Color.BLACK );

		put( "suggestLawBackground", new Color( 194, 223, 255 ) );
		put( "suggestCommentaryBackground", new Color( 255, 255, 193 ) );
		put( "suggestCaseBackground", new Color( 213, 255, 170 ) );

		put( "obsoleteFormDataMigrateOK", new Color( 0x27, 0x72, 0x1b ) );
		put( "obsoleteFormDataMigrateFail", new Color( 0x8d, 0x12, 0x30 ) );

		put( "innerLinkPanelMouseOver", new Color( 137, 36, 54 ) );

		put( "bubbleCopyButtonBackground", new Color( 238, 234, 226 ) );
		put( "bubbleCopyButtonForeground", Color.BLACK );
		put( "bubbleCopyButtonBorder", Color.BLACK );

		put( "automaticAllInOneParagraphCheckBoxBackground", Color.ORANGE );
		put( "enabledAllInOneParagraphCheckBoxBackground", Color.GREEN );

		// The info text is a darker (67, 67, 67), and the highlight is a slightly darker green:
		// (205, 255, 205) against 215 in AltThemeColors.
		put( "welcomeFrameInfoForeground", new Color( 67, 67, 67 ) );
		put( "contentSearchTextFieldHighlightBackground", new Color( 205, 255, 205 ) );
		put( "documentSearchFieldFocusedBackground", Color.GREEN );

		put( "precedentBackground", new Color( 0, 162, 232 ) );
		put( "synonymBackground", new Color( 255, 201, 14 ) );
		put( "synonymBorder", new Color( 30, 46, 69 ) );
		put( "disabledTextFieldBackground", new Color( 233, 236, 236 ) );
		put( "disabledTextFieldBorder", new Color( 215, 220, 220 ) );
		put( "disabledSearchButtonBackground", new Color( 185, 122, 87 ) );
		put( "fullTextFieldBackground", new Color( 250, 220, 220 ) );

		// 0x62 is 98 per channel, darker than the 0x80 (128) of AltThemeColors.
		put( "disabledLinkColor", new Color( 0x62, 0x62, 0x62 ) );
		put( "enabledLinkColor", new Color( 0, 0, 255 ) );
	}
}
