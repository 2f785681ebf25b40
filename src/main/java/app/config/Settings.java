/*
 * Holds print and layout options, namely sides, columns, margins, spacing, footnotes, printer name
 * and font scale, with defaults set in the field initializers and setters that store any value
 * unchecked. The font level and the font scale are kept in step: setFontLevel resolves a level
 * through FontScale.fromLevel and hands the result to setFontScale, which stores both the constant
 * and its level. An unknown level therefore ends up as SCALE2 with level 2.
 */
package app.config;

public final class Settings {
   public Settings() {
   }
   public final String getSides() {
      return sides;
   }
   public final void setSides( String sides ) {
      this.sides = sides;
   }
   public final boolean isMarkChangedLines() {
      return markChangedLines;
   }
   public final void setMarkChangedLines( boolean markChangedLines ) {
      this.markChangedLines = markChangedLines;
   }
   public final boolean isPrintFootnotes() {
      return printFootnotes;
   }
   public final void setPrintFootnotes( boolean printFootnotes ) {
      this.printFootnotes = printFootnotes;
   }
   public static boolean isSupported() {
      return true;
   }
   public final void setLegacy( boolean legacy ) {
      
   }
   public final boolean isTableOfContents() {
      return tableOfContents;
   }

   public final void setTableOfContents( boolean tableOfContents ) {
      this.tableOfContents = tableOfContents;
   }

   public final int getColumns() {
      return columns;
   }

   public final void setColumns( int columns ) {
      this.columns = columns;
   }

   public final void setPrintSpeed( int printSpeed ) {
      this.printSpeed = printSpeed;
   }

   public final int getPrintSpeed() {
      return printSpeed;
   }

   public final int getFontLevel() {
      return fontLevel;
   }
   
   public final void setFontLevel( int fontLevel ) {      
      // setFontLevel(9) stores SCALE2, and getFontLevel then returns 2, not 9.
      setFontScale( FontScale.fromLevel( fontLevel ));
   }
   
   public final void setFontScale( FontScale fontScale ) {
      this.fontScale = fontScale;
      // A null argument throws NullPointerException here, after fontScale has already been
      // assigned.
      this.fontLevel = this.fontScale.getLevel();
   }
   
   public final FontScale getFontScale() {
      return fontScale;
   }
   
   public final boolean isNarrowMargin() { return narrowMargin; }
   public final void setNarrowMargin( boolean narrowMargin ) { this.narrowMargin = narrowMargin; }
   public final boolean isDefaultFont() { return defaultFont; }
   public final void setDefaultFont( boolean defaultFont ) { this.defaultFont = defaultFont; }
   public final boolean isSingleSpacing() { return singleSpacing; }
   public final void setSingleSpacing( boolean singleSpacing ) { this.singleSpacing = singleSpacing; }
   public final boolean isFilledPagesOnly() { return filledPagesOnly; }
   public final void setFilledPagesOnly( boolean filledPagesOnly ) { this.filledPagesOnly = filledPagesOnly; }
   public final String getPrinterName() { return printerName; }
   public final void setPrinterName( String printerName ) { this.printerName = printerName; }
   public final int getLeftMargin() { return leftMargin; }
   public final void setLeftMargin( int leftMargin ) { this.leftMargin = leftMargin; }
   public final int getRightMargin() { return rightMargin; }
   public final void setRightMargin( int rightMargin ) { this.rightMargin = rightMargin; }
   public final int getTopMargin() { return topMargin; }
   public final void setTopMargin( int topMargin ) { this.topMargin = topMargin; }
   public final int getBottomMargin() { return bottomMargin; }
   public final void setBottomMargin( int bottomMargin ) { this.bottomMargin = bottomMargin; }

   /**
    * sides and printerName stay null until set; callers must handle null.
    */
   private String sides = null;
   private boolean markChangedLines = false;
   /**
    * printFootnotes, defaultFont and singleSpacing start true; the other flags start false.
    */
   private boolean printFootnotes = true;
   private boolean legacy;
   private boolean tableOfContents = false;
   /**
    * setColumns checks no range, so zero or negative column counts are kept as given.
    */
   private int columns = 2;
   private int printSpeed = 0;
   private int fontLevel = FontScale.getDefault().getLevel();
   private FontScale fontScale = FontScale.getDefault(); 
   
   private boolean narrowMargin = false;
   private boolean defaultFont = true;
   private boolean singleSpacing = true;
   private boolean filledPagesOnly = false;
   private String printerName;
   /**
    * All four margins default to 13, and their setters accept any int.
    */
   private int leftMargin = 13;
   private int rightMargin = 13;
   private int topMargin = 13;
   private int bottomMargin = 13;

}
