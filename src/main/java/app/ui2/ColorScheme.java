/*
 * Immutable pair of indexes into the UiResources background and text color arrays, with a
 * Hungarian display label built once in the constructor. equals and hashCode use only the two
 * indexes, so the label plays no part in equality within lists and sets.
 */
package app.ui2;

import app.license.UiResources;

final class ColorScheme {

    public ColorScheme(int index, int bgIdx, int fgIdx) {
        backgroundIndex = bgIdx;
        foregroundIndex = fgIdx;
        // Example: index 2 with fgIdx 0 and bgIdx 0 gives "2. <text color name> betű, <background
        // name> háttér (alapértelmezett)". The suffix appears only when both indexes are 0, and
        // both must be valid for the name arrays or the constructor throws.
        label = index + ". " + UiResources.textColorNames[fgIdx] + " betű, " + UiResources.backgroundNames[bgIdx]
                + " háttér" + (bgIdx == 0 && fgIdx == 0 ? " (alapértelmezett)" : "");
    }

    public final int getBackgroundIndex() {
        return backgroundIndex;
    }

    public final int getForegroundIndex() {
        return foregroundIndex;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Example: background 1 and foreground 2 give 31 * (31 * 1 + 1) + 2 = 994.
     */
    @Override
    public final int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + backgroundIndex;
        result = prime * result + foregroundIndex;
        return result;
    }

    @Override
    public final boolean equals(Object object) {
    	
        if(this == object) return true;
        if(object == null) return false;
        if(getClass() != object.getClass()) return false;
        ColorScheme other = (ColorScheme) object;
        
        if(backgroundIndex != other.backgroundIndex) return false;
        if(foregroundIndex != other.foregroundIndex) return false;
        
        return true;
    }

    private final int backgroundIndex;
    private final int foregroundIndex;
    private final String label;
}
