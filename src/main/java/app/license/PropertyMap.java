/*
 * An empty HashMap subclass mapping String keys to String values.
 */
package app.license;

import java.util.HashMap;

@SuppressWarnings("serial")
final class PropertyMap extends HashMap< String, String > {

}
