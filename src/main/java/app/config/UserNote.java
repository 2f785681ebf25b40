package app.config;

/**
 * Plain holder: width and height are 0 and the strings null until set.
 */
public final class UserNote {
   
   public final void setWidth( int width ) {
      this.width = width;
   }
   public final int getWidth() {
      return width;
   }
   public final void setHeight( int height ) {
      this.height = height;
   }
   public final int getHeight() {
      return height;
   }
   public final void setTitle( String title ) {
      this.title = title;
   }
   public final String getTitle() {
      return title;
   }
   public final void setSubtitle( String subtitle ) {
      this.subtitle = subtitle;
   }
   public final String getSubtitle() {
      return subtitle;
   }
   public final void setFooter( String footer ) {
      this.footer = footer;
   }
   public final String getFooter() {
      return footer;
   }
   
   private int width;
   private int height;
   private String title;
   private String subtitle;
   private String footer;
   
}
