package app.config;

public final class Settings {
   public Settings() {
   }
   public final String getToken() {
      return token;
   }
   public final void setToken( String token ) {
      this.token = token;
   }
   public final boolean isVibrate() {
      return vibrate;
   }
   public final void setVibrate( boolean vibrate ) {
      this.vibrate = vibrate;
   }
   public final boolean isSound() {
      return sound;
   }
   public final void setSound( boolean sound ) {
      this.sound = sound;
   }
   /**
    * Always true.
    */
   public static boolean isSupported() {
      return true;
   }
   public final void setLegacy( boolean legacy ) {
      
   }
   public final boolean isDarkMode() {
      return darkMode;
   }

   public final void setDarkMode( boolean darkMode ) {
      this.darkMode = darkMode;
   }

   public final int getColumns() {
      return columns;
   }

   public final void setColumns( int columns ) {
      this.columns = columns;
   }

   public final void setOffset( int offset ) {
      this.offset = offset;
   }

   public final int getOffset() {
      return offset;
   }

   public final int getFontLevel() {
      return fontLevel;
   }
   
   /**
    * An unknown level is stored as the fallback's level 2, not as the value passed in.
    */
   public final void setFontLevel( int fontLevel ) {      
      setFontScale( FontScale.fromLevel( fontLevel ));
   }
   
   /**
    * Keeps fontLevel in step with fontScale; a null scale throws NullPointerException here.
    */
   public final void setFontScale( FontScale fontScale ) {
      this.fontScale = fontScale;
      this.fontLevel = this.fontScale.getLevel();
   }
   
   public final FontScale getFontScale() {
      return fontScale;
   }
   
   public final boolean isAutoLogin() { return autoLogin; }
   public final void setAutoLogin( boolean autoLogin ) { this.autoLogin = autoLogin; }
   public final boolean isShowHints() { return showHints; }
   public final void setShowHints( boolean showHints ) { this.showHints = showHints; }
   public final boolean isConfirmDelete() { return confirmDelete; }
   public final void setConfirmDelete( boolean confirmDelete ) { this.confirmDelete = confirmDelete; }
   public final boolean isCompact() { return compact; }
   public final void setCompact( boolean compact ) { this.compact = compact; }
   public final String getEmail() { return email; }
   public final void setEmail( String email ) { this.email = email; }
   public final int getPageSize() { return pageSize; }
   public final void setPageSize( int pageSize ) { this.pageSize = pageSize; }
   public final int getThumbSize() { return thumbSize; }
   public final void setThumbSize( int thumbSize ) { this.thumbSize = thumbSize; }
   public final int getIconSize() { return iconSize; }
   public final void setIconSize( int iconSize ) { this.iconSize = iconSize; }
   public final int getRowHeight() { return rowHeight; }
   public final void setRowHeight( int rowHeight ) { this.rowHeight = rowHeight; }

   /**
    * token and email stay null until set; callers must handle null.
    */
   private String token = null;
   private boolean vibrate = false;
   private boolean sound = true;
   private boolean legacy;
   private boolean darkMode = false;
   /**
    * The remaining defaults are used as they stand until a setter replaces them.
    */
   private int columns = 2;
   private int offset = 0;
   /**
    * Derived from the default scale so that fontLevel and fontScale agree from the start.
    */
   private int fontLevel = FontScale.getDefault().getLevel();
   private FontScale fontScale = FontScale.getDefault(); 
   
   private boolean autoLogin = false;
   private boolean showHints = true;
   private boolean confirmDelete = true;
   private boolean compact = false;
   private String email;
   private int pageSize = 13;
   private int thumbSize = 13;
   private int iconSize = 13;
   private int rowHeight = 13;

}
