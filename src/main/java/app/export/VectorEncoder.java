/*
 * Contract for turning a Vector into an encoded byte array.
 */
package app.export;

import java.util.Vector;

public interface VectorEncoder {
    byte[] encode(Vector vector);
}
