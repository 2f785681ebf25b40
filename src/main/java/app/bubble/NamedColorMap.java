/*
 * A raw HashMap pre-filled with two colours, keyed by the upper-case names RED and GREEN.
 */
package app.bubble;

import java.awt.Color;
import java.util.HashMap;

final class NamedColorMap
    extends HashMap
{
    NamedColorMap()
    {
        put("RED", Color.RED);
        put("GREEN", Color.GREEN);
    }
}
