package app.columns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.config.Settings;
import app.util.Pair;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DocumentWriterTest {

    private static final Font FONT = FontFactory.getFont(FontFactory.TIMES_ROMAN, "ISO-8859-2", true, 11);

    private static byte[] write(List elements, int columns) {
        Settings settings = new Settings();
        settings.setColumns(columns);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DocumentWriter writer = new DocumentWriter("Ptk. 6:1. §", "Hatályos szöveg", null, settings, elements, out,
            PageSize.A4, 40, 40, 40, 40);
        writer.writeStart();
        writer.writeContent();
        writer.writeFootnotes();
        writer.writeMetadata();
        writer.writeEnd();
        return out.toByteArray();
    }

    private static String text(PdfReader reader) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) {
            sb.append(PdfTextExtractor.getTextFromPage(reader, i)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void writesTitleTextAndFootnoteOfTheDocument() throws Exception {
        List elements = new ArrayList();
        Paragraph p = new Paragraph(12);
        p.add(new Chunk("A szerződés a felek akaratának kölcsönös kifejezése.", FONT));
        Chunk note = new Chunk("1", FONT);
        note.setGenericTag("FOOTNOTE*[1] Lásd a 6:58. §-t.");
        p.add(note);
        elements.add(new Pair(p, Boolean.FALSE));

        PdfReader reader = new PdfReader(write(elements, 1));
        String page1 = PdfTextExtractor.getTextFromPage(reader, 1);
        assertTrue(page1, page1.contains("Ptk. 6:1. §"));
        assertTrue(page1, page1.contains("A szerződés a felek akaratának kölcsönös kifejezése."));
        assertTrue(page1, page1.contains("Lábjegyzetek:"));
        assertTrue(page1, page1.contains("[1] Lásd a 6:58. §-t."));
        assertEquals("Ptk. 6:1. §", reader.getInfo().get("Title"));
    }

    @Test
    public void textLongerThanAColumnGoesOnInTheNextColumnsWithoutLosingLines() throws Exception {
        List elements = new ArrayList();
        for (int i = 1; i <= 120; i++) {
            Paragraph p = new Paragraph(13, "Bekezdés " + i + " vége.", FONT);
            p.setSpacingAfter(4);
            elements.add(new Pair(p, Boolean.FALSE));
        }
        PdfReader reader = new PdfReader(write(elements, 2));
        assertTrue(reader.getNumberOfPages() >= 2);
        String all = text(reader);
        for (int i = 1; i <= 120; i++) {
            assertEquals("paragraph " + i, 1, all.split("Bekezdés " + i + " vége\\.", -1).length - 1);
        }
    }
}
