/*
 * Defines five numbered font scale levels plus an unscaled entry at level -1, each with text,
 * width and height factors; fromLevel maps a stored int level back to its constant.
 */
package app.config;

/** Defines the scales of various font elements in different contexts */

public enum FontScale {
   
   NO_SCALE(-1,1.0,1.0,1.0),
   SCALE0(0,0.546,0.766,0.766), 
   SCALE1(1,0.766,0.766,0.766), 
   SCALE2(2,0.913,0.913,0.988), 
   SCALE3(3,0.988,0.988,0.988), 
   /**
    * SCALE4 is the only level whose text factor exceeds 1.0, while its width and height stay at
    * 0.988.
    */
   SCALE4(4,1.060,0.988,0.988);

   FontScale( int level, double textScale, double widthScale, double heightScale ) {
      this.level = level;
      this.textScale = textScale;
      this.widthScale = widthScale;
      this.heightScale = heightScale;
   }
   public final double getWidthScale()  { return widthScale;  }
   public final double getHeightScale() { return heightScale; }
   public final double getTextScale()   { return textScale;   }
   public final int getLevel()          { return level;       }
   public static FontScale getDefault() {
      return SCALE2;
   }
   // Unknown levels fall back to the default scale
   public static FontScale fromLevel( int level ) {
      // Linear search over values(): fromLevel(3) returns SCALE3, fromLevel(-1) returns NO_SCALE
      // and fromLevel(7) returns SCALE2, the same constant as getDefault.
      for( FontScale fontScale: FontScale.values() ) {
         if ( fontScale.level == level ) {
            return fontScale;
         }
      }
      return SCALE2;
   }
   private int level;
   private double textScale;
   private double widthScale;
   private double heightScale;
}
