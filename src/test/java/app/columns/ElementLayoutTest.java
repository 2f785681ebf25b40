package app.columns;

import static org.junit.Assert.assertEquals;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.ColumnText;

import org.junit.Test;

public class ElementLayoutTest {

    @Test
    public void measuredLinesTakeTheHeightTheColumnWritesThemIn() throws Exception {
        Font font = FontFactory.getFont(FontFactory.TIMES_ROMAN, "ISO-8859-2", true, 11);
        Font big = FontFactory.getFont(FontFactory.TIMES_BOLD, "ISO-8859-2", true, 18);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            sb.append("szó").append(i).append(' ');
        }
        Paragraph p = new Paragraph(13);
        p.add(new Chunk("Nagy kezdet ", big));
        p.add(new Chunk(sb.toString(), font));
        p.setFirstLineIndent(20);
        p.setIndentationLeft(10);

        ElementLayout layout = new ElementLayout(200, p);

        ColumnText ct = new ColumnText(null);
        ct.setSimpleColumn(0, 0, 200, 10000);
        ct.addElement(p);
        ct.go(true);
        assertEquals(ct.getLinesWritten(), layout.getLines().size());
        assertEquals(10000 - ct.getYLine(), layout.getTotalHeight(), 0.01);
    }
}
