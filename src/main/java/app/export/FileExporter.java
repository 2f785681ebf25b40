package app.export;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import app.loader.DocumentLoader;
import app.license.AppState;

/**
 * Writes the PDF directly to outputFile with a single column, and changed-line marking and table of contents forced on.
 */
public class FileExporter extends PdfExporter implements ExportTarget {

    private File outputFile;

    public FileExporter(DocumentLoader loader, List sourceList, String version) {
        super(loader, sourceList, version);
        checkNotDisabled(FileExporter.class, AppState.isFlagV2());
        settings.setColumns(1);
        settings.setMarkChangedLines(true);
        settings.setTableOfContents(true);
    }

    @Override
    protected final OutputStream openOutput() throws FileNotFoundException {
        // setOutputFile must be called before closeDialog opens this stream.
        return new FileOutputStream(outputFile);
    }

    @Override
    public final void closeDialog() throws FileNotFoundException {
        super.closeDialog();
    }

    @Override
    public final void setOutputFile(File file) {
        outputFile = file;
    }

    /**
     * Nothing to do here; the output is written through openOutput during closeDialog.
     */
    @Override
    public final void writeFile() {
    }
}
