package app.drawing;

import app.DateCodes;
import app.form.model.FormNode;
import app.form.model.PageSettings;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.form.ref.SchemaNode;
import app.search.ClassFileWriter;
import app.search2.MainWindow;
import app.ui.FileChooser;
import app.util.AppUtils;
import base.ExtensionFileFilter;
import enter.AppStart;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import utils.form.io.DocumentNames;
import utils.form.io.FileCheck;
import utils.form.io.LegalRepresentativeLoader;
import utils.form.io.SerializedTransferable;

public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable {
    static boolean enabled = true;
    private static boolean busy = false;
    /**
     * Identity transform with interpolation type 1 (nearest neighbour): it copies pixels without
     * resampling.
     */
    private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), 1);
    private static final int SELECT_MODE = 1;
    private static final int SELECTION_ALPHA = 220;
    private static byte TYPE_NONE = 0;
    private static byte ACTION_MOVE = 1;
    private static byte ACTION_RESIZE = 3;
    private static byte KIND_IMAGE = 5;
    private static byte KIND_BOX = 6;
    private static byte ACTION_DRAG = 7;
    private static byte CURSOR_RESIZE = 102;
    private static byte MODE_NONE = 0;
    private static byte NO_INDEX = -1;
    private static byte HANDLE_EDGE_BOTTOM = 4;
    private static byte HANDLE_BOTTOM = 5;
    private static byte HANDLE_LEFT = 6;
    private static byte HANDLE_CENTER_BOTTOM = 7;
    private static final String NEWLINE = "\n";
    private static byte DEFAULT_GAP = 5;
    private static byte DEFAULT_PADDING = 5;
    private boolean moving;
    private int[] gridX = new int[5];
    private int[] gridY = new int[5];
    FormNode selectedObject = null;
    DragTool editor;
    XmlDocument context;
    Vector items = new Vector();
    private Vector attachedItems = null;
    boolean pressed = false;
    float zoom = 1.0F;
    int prevY;
    private PageSettings elementStore = new PageSettings();

    // Copies the selected items of the current page to the system clipboard.
    public final boolean hasSelection() {
        if (this.editor.isActive())
            return false;
        if (this.countSelectedOnPage() == 0)
            return false;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ClassFileWriter writer = new ClassFileWriter(buffer);

        try {
            // Only selected items of the current page are written, always with the XML header
            // block.
            this.writeDocument(writer, true, this.items, true);
            writer.close();
        } catch (IOException ignored) {
        }

        // Passing this as owner means this panel is told when another application replaces the
        // clipboard contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new SerializedTransferable(buffer.toByteArray(), "Lumen formanyomtatvány kitöltő felületi elemek."), this);
        return true;
    }

    // Copies the selection to the clipboard, then removes it from the current page.
    public final void deleteSelected() {
        if (this.editor.isActive())
            return;
        // hasSelection returns false when nothing on the current page is selected, so nothing is
        // removed then. Otherwise the clipboard already holds the copy before removal.
        if (!this.hasSelection())
            return;
        Iterator iterator = this.items.iterator();

        while (true) {
            FormNode node;
            do {
                if (!iterator.hasNext()) {
                    this.redraw(false);
                    this.repaint();
                    this.context.getColumnDef().repaint();
                    return;
                }

                node = (FormNode) iterator.next();
            } while (!node.isHidden() || node.getPage() != this.context.getFormatting().getCurrentPage());

            iterator.remove();
        }
    }

    private boolean containsItem(FormNode node) {
        for (int i = 0; i < this.items.size(); ++i) {
            FormNode other = (FormNode) this.items.get(i);
            // A match requires node to be on the current page. The page of other is not compared,
            // only its type and bounds.
            if (node.getPage() == this.context.getFormatting().getCurrentPage())
                if (other.getNodeType() == node.getNodeType())
                    if (other.getStartX() == node.getStartX())
                        if (other.getEndX() == node.getEndX())
                            if (other.getStartY() == node.getStartY())
                                if (other.getEndY() == node.getEndY())
                                    return true;
        }

        return false;
    }

    public final void paste() {
        if (this.editor.isActive())
            return;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(this);
        DataFlavor[] flavors = contents.getTransferDataFlavors();
        float imageWidth = 0.0F;
        float imageHeight = 0.0F;
        Vector imageData = null;
        DataFlavor serializedFlavor = new DataFlavor(Serializable.class, "Serialized Object");
        ByteArrayInputStream serializedStream = null;

        for (int i = 0; i < flavors.length; ++i) {
            try {
                if (flavors[i].equals(DataFlavor.imageFlavor)) {
                    BufferedImage image = (BufferedImage) contents.getTransferData(DataFlavor.imageFlavor);
                    ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
                    ImageIO.write(image, "png", pngBytes);
                    // The rows hold the PNG bytes first and the decoded image second.
                    imageData = new Vector();
                    imageData.add(new ByteArrayInputStream(pngBytes.toByteArray()));
                    imageData.add(image);
                    imageHeight = image.getHeight();
                    imageWidth = image.getWidth();
                }

                // Reading stops at the serialized flavor, so an image flavor listed after it is
                // never read.
                if (flavors[i].equals(serializedFlavor)) {
                    serializedStream = new ByteArrayInputStream((byte[]) contents.getTransferData(flavors[i]));
                    break;
                }
            } catch (IOException ignored) {
            } catch (UnsupportedFlavorException ignored) {
            }
        }

        if (imageData != null) {
            this.deselectAll();
            FormNode imageNode;
            (imageNode = this.buildSelectionItem(false)).setRows(imageData);
            imageNode.setStartX(0);
            imageNode.setStartY(0);
            int width = PaperSize.pxToMmTenths(imageWidth);
            int height = PaperSize.pxToMmTenths(imageHeight);

            // keep the pasted image within the page
            if (width / 10 > this.context.getFieldOrder().getWidth())
                width = (int) this.context.getFieldOrder().getWidth() * 10;

            if (height / 10 > this.context.getFieldOrder().getHeight())
                height = (int) this.context.getFieldOrder().getHeight() * 10;

            imageNode.setEndX(imageNode.getStartX() + width);
            imageNode.setEndY(imageNode.getStartY() + height);
            // The image is inserted at index 0, ahead of every existing item.
            this.items.insertElementAt(imageNode, 0);
        }

        if (serializedStream != null) {
            this.deselectAll();
            Vector pasted = null;

            try {
                pasted = this.readElements(new DataInputStream(serializedStream), true, (byte) 0, null, null);
            } catch (IOException ignored) {
            }

            if (pasted != null) {
                for (int i = 0; i < pasted.size(); ++i) {
                    FormNode node = (FormNode) pasted.get(i);
                    this.placeNew(node);
                    this.items.add(node);
                }
            }
        }

        this.redraw(false);
        this.repaint();
        this.context.getColumnDef().repaint();
    }

    private void placeNew(FormNode node) {
        int i;
        int child;
        if (node.getNodeType() == 50)
            for (child = 0; child < node.getChildren().size(); ++child)
                this.placeNew((FormNode) node.getChildren().get(child));

        // Type 50 children are placed first through recursion. A nested type 50 node that has a
        // parent keeps its position, but every other node is shifted.
        if (node.getNodeType() != 50 || node.getParent() == null) {
            // shift the copy until no identical item remains at its place on the current page
            while (true) {
                // Each pass moves the node 50 units along both axes and retries. For example,
                // (100,100)-(300,200) becomes (150,150)-(350,250), then (200,200)-(400,300) while
                // an identical item still sits there.
                node.setStartX(node.getStartX() + 50);
                node.setEndX(node.getEndX() + 50);
                node.setStartY(node.getStartY() + 50);
                node.setEndY(node.getEndY() + 50);
                boolean overlaps = false;
                FormNode candidate = node;
                FormEditorPanel panel = this;

                for (i = 0; i < panel.items.size(); ++i) {
                    FormNode other = (FormNode) panel.items.get(i);
                    // Only the candidate's page is compared with the current page. A node on
                    // another page never counts as overlapping, so it is shifted exactly once.
                    if (candidate.getPage() == panel.context.getFormatting().getCurrentPage())
                        if (other.getNodeType() == candidate.getNodeType())
                            if (other.getStartX() == candidate.getStartX())
                                if (other.getEndX() == candidate.getEndX())
                                    if (other.getStartY() == candidate.getStartY())
                                        if (other.getEndY() == candidate.getEndY()) {
                                            overlaps = true;
                                            break;
                                        }
                }

                if (!overlaps)
                    break;
            }
        }

        // Pasted nodes go to the current layer and are marked with setHidden(true), the flag this
        // class treats as selected.
        node.setOffsetY(0);
        node.setRows(this.currentLayer());
        node.setHidden(true);
        node.updateStroke(this.zoom);
    }

    // Removes the selected items of the current page.
    public final void moveToFront() {
        if (this.editor.isActive())
            return;
        // Unlike deleteSelected, nothing is copied to the clipboard before removal.
        Iterator iterator = this.items.iterator();

        while (true) {
            FormNode node;
            do {
                if (!iterator.hasNext()) {
                    this.redraw(false);
                    this.repaint();
                    this.context.getColumnDef().repaint();
                    return;
                }

                node = (FormNode) iterator.next();
            } while (!node.isHidden() || node.getPage() != this.context.getFormatting().getCurrentPage());

            iterator.remove();
        }
    }

    public final boolean saveAs(String fileName) {
        boolean askForName = fileName == null || fileName.trim().length() == 0;
        JFileChooser chooser = new FileChooser(AppStart.getSession().getSettings().getLastDirectory());
        String extension = this.context.getFormatting().isXmlMode() ? "ffn" : "kfn";

        ExtensionFileFilter xmlFilter;
        chooser.addChoosableFileFilter(xmlFilter = new ExtensionFileFilter(extension, "Formanyomtatványok XSD/XML támogatással"));
        ExtensionFileFilter plainFilter = new ExtensionFileFilter(extension, "Formanyomtatványok XSD/XML támogatás nélkül");
        if (this.context.getFormatting().isXmlMode())
            chooser.addChoosableFileFilter(plainFilter);

        chooser.setFileFilter(xmlFilter);
        chooser.setApproveButtonText("Választ");
        chooser.setDialogTitle("Formanyomtatvány mentése");
        FormEditorPanel template;
        chooser.setSelectedFile(new File(DocumentNames.buildFileName((template = this.context.getTemplate()).items) + "." + extension));

        // The loop repeats only through continue, which needs the overwrite prompt, and that
        // appears only when a name is asked for. A name given by the caller passes through once.
        while (true) {
            if (askForName && chooser.showSaveDialog(this) != 0)
                return false;

            // a name given by the caller is always saved with XML support
            boolean withXml = !askForName || chooser.getFileFilter() != plainFilter;
            if (askForName)
                fileName = chooser.getSelectedFile().getPath();

            if (!fileName.toLowerCase().endsWith("." + extension))
                fileName = fileName + ("." + extension);

            File file = new File(fileName);
            if (askForName && file.exists()) {
                // Answer 1 shows the dialog again and answer 2 cancels the save. Any other answer
                // overwrites the file.
                int answer = AppUtils.confirmWith(this, "Ilyen nevű állomány már létezik.\nKívánja felülírni?", "Létező fájl", 1);
                if (answer == 1)
                    continue;
                if (answer == 2)
                    return false;
            }

            boolean replacedOriginal = false;
            File tempFile = null;
            ClassFileWriter writer = null;
            FileOutputStream fileStream = null;
            try {
                this.context.getFormatting().setFilePath(fileName);
                String parent;
                if ((parent = file.getParent()).charAt(parent.length() - 1) != File.separatorChar)
                    parent = parent + File.separator;

                if ((tempFile = new File(fileName + ".tmp")).exists()) {
                    if (!tempFile.isFile())
                        throw new IOException("Existing temp-file is not a file: \'" + fileName + ".tmp'");

                    if (!tempFile.delete())
                        throw new IOException("Failed to delete existing temp-file=\'" + fileName + ".tmp'");
                }

                // The document is written to memory, deflated and stored in name.tmp, then checked
                // with FileCheck.isValid before the existing file is touched. An invalid write
                // therefore leaves the original unchanged.
                ByteArrayOutputStream rawBytes = new ByteArrayOutputStream();
                writer = new ClassFileWriter(rawBytes);
                this.writeDocument(writer, false, this.items, withXml);
                writer.close();
                ByteArrayOutputStream packedBytes = AppUtils.deflateBytes(rawBytes.toByteArray());
                fileStream = new FileOutputStream(tempFile);
                BufferedOutputStream output;
                (output = new BufferedOutputStream(fileStream)).write(packedBytes.toByteArray());
                output.close();
                if (!FileCheck.isValid(tempFile))
                    throw new IOException("Saved file is invalid: \'" + fileName + ".tmp'");

                this.context.getFormatting().setModified(false);
                LegalRepresentativeLoader.storeRepresentatives(this.items);
                if (!AppUtils.isNullOrEmpty(parent)) {
                    AppStart.getSession().getSettings().setLastDirectory(parent);
                    AppStart.getSession().getSettings().getRecentFiles().add(parent, fileName);
                    AppStart.getSession().getSettings().save();
                    AppStart.getSession().updateRecentMenu();
                    MainWindow.refreshRecentFiles();
                }

                File target;
                // The original is deleted before the rename because renameTo onto an existing file
                // can fail on some platforms.
                if ((target = new File(fileName)).exists()) {
                    if (!target.delete())
                        throw new IOException("Failed to remove original file=\'" + fileName + "\' before overwriting");

                    replacedOriginal = true;
                }

                if (!tempFile.renameTo(target))
                    throw new IOException("Failed to rename tempfile=\'" + tempFile.getAbsolutePath() + "\' to \'" + fileName + "\'");

                AppUtils.showInfoMessage(this.context.getFormatting(), "A dokumentum mentése sikeresen megtörtént." + (this.context.getFormatting().isXmlMode() ? "\nA dokumentum XML " + (withXml ? "támogatással" : "támogatás nélkül") + " lett lementve." : ""));
            } catch (Exception e) {
                AppUtils.logException(e);
                AppUtils.showError((Component) this.context.getFormatting(), "A dokumentum mentésében hiba lépett fel, próbálja meg a mentését más mappába!\nA hiba oka: " + e.getMessage() + "!");
                return false;
            } finally {
                try {
                    writer.close();
                } catch (Exception e) {
                    AppUtils.logException(new IOException("Failed to close tempfile=\'" + tempFile.getAbsolutePath() + "\' dataoutputstream!", e));
                }

                try {
                    fileStream.close();
                } catch (Exception e) {
                    AppUtils.logException(new IOException("Failed to close tempfile=\'" + tempFile.getAbsolutePath() + "\' fileoutputstream!", e));
                }

                // The temp file is kept once the original has been deleted, so a failed rename
                // leaves the written data in the .tmp file. After a successful rename the temp
                // file no longer exists, so nothing is deleted.
                if (!replacedOriginal && tempFile != null && tempFile.exists() && !tempFile.delete())
                    AppUtils.logException(new IOException("Failed to remove unnecessary tempfile=\'" + tempFile.getAbsolutePath() + "\' after saving failed!"));
            }

            return true;
        }
    }

    // Saves the single selected template (node type 50) into an .ftm file.
    public final void moveToBack() {
        FormNode template = null;
        int templateCount = 0;

        for (int i = 0; i < this.items.size(); ++i) {
            FormNode node;
            // Only selected nodes of type 50 are counted. Exactly one must be found, otherwise an
            // error is shown and nothing is written.
            if ((node = (FormNode) this.items.get(i)).isHidden() && node.getNodeType() == 50) {
                template = node;
                ++templateCount;
            }
        }

        if (templateCount != 1) {
            AppUtils.showError((Component) this.context.getFormatting(), templateCount > 1 ? "Egy template fájlba csak egy template menthető ki." : "Jelölje ki a template-et, melyet menteni kíván!");
        } else {
            JFileChooser chooser = new FileChooser(AppStart.getSession().getSettings().getLastDirectory());
            ExtensionFileFilter filter;
            (filter = new ExtensionFileFilter()).addExtension("ftm");
            filter.setDescription("Formanyomtatvány sablonok");
            chooser.addChoosableFileFilter(filter);
            chooser.setApproveButtonText("Választ");
            chooser.setDialogTitle("Sablon mentése új néven");
            String savedPath;
            // An empty saved path falls back to the root of drive c:. A saved path ends with a
            // separator, because writeSavedPath below always stores one.
            if ((savedPath = FileCheck.readSavedPath("frmSaveTemplatePath.dat")).length() == 0)
                chooser.setSelectedFile(new File("c:" + File.separatorChar + "FNY" + DateCodes.nowString(false) + ".ftm"));
            else
                chooser.setSelectedFile(new File(savedPath + "FNY" + DateCodes.nowString(false) + ".ftm"));

            while (chooser.showSaveDialog(this) == 0) {
                String path;
                // The extension test ignores case, so "A.FTM" is kept as typed.
                if (!(path = chooser.getSelectedFile().getPath()).toLowerCase().endsWith(".ftm"))
                    path = path + ".ftm";

                File file;
                if ((file = new File(path)).exists()) {
                    int answer = AppUtils.confirmWith(this, "Ilyen nevű fájl már létezik.\nKívánja felülírni?", "Létező fájl", 1);
                    if (answer == 1)
                        continue;
                    if (answer == 2)
                        return;
                }

                try {
                    String parent;
                    // Adds a trailing separator so the stored directory can be joined directly
                    // with a file name.
                    if ((parent = file.getParent()).charAt(parent.length() - 1) != File.separatorChar)
                        parent = parent + File.separator;

                    FileCheck.writeSavedPath("frmSaveTemplatePath.dat", parent);
                    FileOutputStream fileStream = new FileOutputStream(path);
                    DeflaterOutputStream deflated = new DeflaterOutputStream(fileStream);
                    ClassFileWriter writer = new ClassFileWriter(deflated);
                    this.writeElement(template, writer, true, true);
                    writer.close();
                    return;
                } catch (IOException e) {
                    return;
                }
            }
        }

    }

    private void writeHeader(ClassFileWriter writer, boolean withXml) throws IOException {
        writer.writeInt(this.context.getFormatting().getFormType());
        writer.writeModifiedUtf(this.context.getFieldOrder().getName());
        writer.writeFloat(this.context.getFieldOrder().getWidth());
        writer.writeFloat(this.context.getFieldOrder().getHeight());
        // The XML block is the UTF-8 primary name with an int length prefix (length 0 when there
        // is no primary node), then a length-prefixed text, or a single int 0 when the root or
        // primary node is missing.
        if (withXml) {
            String primaryName = this.context.getPrimaryNode() != null ? this.context.getPrimaryNode().getName() : "";
            byte[] bytes = primaryName.getBytes("UTF-8");
            writer.writeInt(bytes.length);
            writer.write(bytes);
            if (this.context.getRootNode() != null && this.context.getPrimaryNode() != null) {
                String rootText;
                if ((rootText = this.context.getRootNode().toString()) == null)
                    throw new IOException("Az alapértelmezet XML-elem nem lekérdezhető!");

                StringBuilder builder = new StringBuilder(rootText);
                Iterator keys = this.context.getNumberedValues().keySet().iterator();

                while (keys.hasNext()) {
                    SchemaNode key;
                    String keyText = (key = (SchemaNode) keys.next()).toString();
                    String value = (String) this.context.getNumberedValues().get(key);
                    // Each numbered value adds a line "key=0" for null, or "key=1" followed by the
                    // value. For example, key a with value x gives "\na=1x". Lines follow the
                    // map's iteration order.
                    builder.append('\n').append(keyText).append(value == null ? "=0" : "=1");
                    if (value != null)
                        builder.append(value);
                }

                bytes = builder.toString().getBytes("UTF-8");
                writer.writeInt(bytes.length);
                writer.write(bytes);
            } else {
                writer.writeInt(0);
            }
        }

        // These page settings close the header in this fixed order, and a reader must take them in
        // the same order.
        writer.writeBoolean(this.elementStore.isBold());
        writer.writeInt(this.elementStore.getLeftMargin());
        writer.writeInt(this.elementStore.getTopMargin());
        writer.writeInt(this.elementStore.getWidth());
        writer.writeInt(this.elementStore.getHeight());
        writer.writeModifiedUtf(this.elementStore.getFontName());
        writer.writeInt(this.elementStore.getLineSpacing());
        writer.writeInt(this.elementStore.getRotation());
        writer.writeInt(this.elementStore.getOffset());
    }

    private void writeDocument(ClassFileWriter writer, boolean selectedOnly, Vector elements, boolean withXml) throws IOException {
        if (elements == null)
            elements = this.items;

        // Format byte 5 means the header carries the XML block and 3 means it does not.
        // writeHeader uses the same withXml flag, so the byte and the layout always agree.
        writer.writeByte(withXml ? 5 : 3);
        this.writeHeader(writer, withXml);

        // Exactly five values are written for each grid axis, matching the fixed size of gridX and
        // gridY.
        for (int i = 0; i < 5; ++i)
            writer.writeInt(this.gridX[i]);

        for (int i = 0; i < 5; ++i)
            writer.writeInt(this.gridY[i]);

        // With selectedOnly the count must equal the number of nodes the loop below writes: hidden
        // nodes on the current page. countSelectedOnPage has to apply the same filter, or a reader
        // would expect the wrong number of elements.
        int count = elements.size();
        if (selectedOnly)
            count = this.countSelectedOnPage();

        writer.writeInt(count);

        for (int i = 0; i < elements.size(); ++i) {
            FormNode node = (FormNode) elements.get(i);
            if (!selectedOnly || node.isHidden())
                if (!selectedOnly || node.getPage() == this.context.getFormatting().getCurrentPage())
                    this.writeElement(node, writer, true, withXml);
        }

    }

}
