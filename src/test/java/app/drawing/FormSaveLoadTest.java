package app.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import app.form.FormSession;
import app.form.model.FormNode;
import app.form.model.XmlDocument;
import app.search.ClassFileWriter;
import utils.form.io.FormFileReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A form saved by the canvas (writeDocument) reads back through FormFileReader.readElements with its
 * fields, values and groups.
 */
public class FormSaveLoadTest {

    @BeforeClass
    public static void startSession() throws Exception {
        FormSession.start();
    }

    private static byte[] save(Vector nodes) throws Exception {
        app.form.editor.FormEditorPanel editor = FormSession.editor(true);
        editor.getCanvas().getNodes().addAll(nodes);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ClassFileWriter writer = new ClassFileWriter(bytes);
        editor.getCanvas().writeDocument(writer, false, null, false);
        writer.close();
        return bytes.toByteArray();
    }

    private static Vector read(byte[] data) {
        return new FormFileReader(new XmlDocument(), null).readElements(
                new DataInputStream(new ByteArrayInputStream(data)), false, (byte) 0, null, null);
    }

    @Test
    public void savedFormReadsBackWithItsValues() throws Exception {
        Vector nodes = new Vector();
        nodes.add(FormSession.field("irsz", 0, "####", "1051"));
        FormNode group = new FormNode();
        group.setLabel("cím");
        group.setNodeType((byte) 50);
        group.setPageNumber((short) 1);
        group.setChildren(new Vector());
        group.getChildren().add(FormSession.field("házszám", 1, "###", "12A"));
        nodes.add(group);

        Vector back = read(save(nodes));

        assertNotNull(back);
        assertEquals(2, back.size());
        FormNode zip = (FormNode) back.get(0);
        assertEquals("irsz", zip.getName());
        assertEquals("1051", zip.getValue());
        assertEquals(0, zip.getPageNumber());
        FormNode readGroup = (FormNode) back.get(1);
        assertEquals(50, readGroup.getNodeType());
        assertEquals(1, readGroup.getChildren().size());
        FormNode child = (FormNode) readGroup.getChildren().get(0);
        assertEquals("házszám", child.getName());
        assertEquals("12A", child.getValue());
        assertEquals(1, child.getPageNumber());
    }

    @Test
    public void truncatedFileIsNotValid() throws Exception {
        Vector nodes = new Vector();
        nodes.add(FormSession.field("irsz", 0, "####", "1051"));
        byte[] data = save(nodes);
        File file = File.createTempFile("form", ".kfn");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        // a saved form is deflated; only half of the deflated bytes are written
        byte[] packed = app.util.AppUtils.deflateBytes(data).toByteArray();
        out.write(packed, 0, packed.length / 2);
        out.close();

        assertFalse(FormFileReader.isValid(file));
    }
}
