/*
 * A target that is given an output file and then writes it.
 */
package app.export;

import java.io.File;

public interface ExportTarget {
    void setOutputFile(File f);
    void writeFile();
}
