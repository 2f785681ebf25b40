package app.print;

import app.view.DocumentLayout;
import base.DocumentModel;
import base.DocumentRef;
import briteNor.ProgressDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

/**
 * Lapokra tördeli és kirajzolja a dokumentum sorait (DocumentLayout): a
 * nyomtatási előnézet lapjait képként, nyomtatáskor és PDF exportkor a
 * kapott Graphics2D-re. A lapméret pontban (1/72 hüvelyk) értendő.
 */
public final class FormTemplateRenderer implements Printable {

    /** Nyomtatható terület, pontban; alapértelmezés: A4, 36 pontos margókkal. */
    private static int pageWidth = 523;

    private static int pageHeight = 770;

    /** Sorok (bekezdések) közti térköz, pontban. */
    private static final float ROW_GAP = 4f;

    private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

    /** A tördelés során elkészült lapok száma, a folyamatjelzőhöz. */
    private static int pagesDone = 0;

    private static ProgressDialog progressDialog;

    private final PrintPreview job;

    /** DocumentLayout sorok. */
    private final List rows;

    private float leftMargin = 36f;

    private float topMargin = 36f;

    private double scale = 1.0;

    private boolean busy = false;

    /** A tördelés alatt álló lapon már felhasznált magasság. */
    private float usedHeight = 0;

    /** Lapok kezdete a sablon útvonalon: {sor index, sor első tördelt sora}. */
    private List pageStarts = null;

    private Font font = new Font(Font.SERIF, Font.PLAIN, 11);

    public FormTemplateRenderer(PrintPreview job, List rows) {
        this.job = job;
        this.rows = rows;
        if (job != null) {
            progressDialog = job.progressDialog;
            pagesDone = 0;
        }
    }

    public static void setPageWidth(int width) {
        pageWidth = width;
    }

    public static void setPageHeight(int height) {
        pageHeight = height;
    }

    public final void setLeftMargin(float margin) {
        leftMargin = margin;
    }

    public final void setTopMargin(float margin) {
        topMargin = margin;
    }

    /** A képernyő felbontása (dpi); grafikus környezet nélkül 72. */
    public static int defaultDpi() {
        return GraphicsEnvironment.isHeadless() ? 72 : Toolkit.getDefaultToolkit().getScreenResolution();
    }

    /** A lap nyomtatható szélessége képpontban, adott felbontáson és nagyításon. */
    public static double scaledDimension(int dpi, double scale) {
        return pageWidth * dpi / 72.0 * scale;
    }

    /** A tördelés újabb lapjait jelzi a folyamatjelzőn. */
    public static void advanceProgress(int pages) {
        pagesDone += pages;
        if (progressDialog != null) {
            progressDialog.setTitle("Tördelés: " + pagesDone + ". oldal");
        }
    }

    public final double getScale() {
        return scale;
    }

    public final void setScale(double scale) {
        this.scale = scale;
    }

    public final void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Új lap kezdődik: a lapon felhasznált magasság nullázódik. */
    public final void startNewPage() {
        usedHeight = 0;
    }

    /** A sor szövegének tördelt sorai a lap szélességén. */
    private List linesOf(DocumentLayout row) {
        List lines = new ArrayList();
        String text = row.getPlainText();
        if (text == null || text.trim().length() == 0) {
            lines.add(null);
            return lines;
        }
        AttributedString as = new AttributedString(text);
        as.addAttribute(TextAttribute.FONT, font);
        LineBreakMeasurer measurer = new LineBreakMeasurer(as.getIterator(), FRC);
        while (measurer.getPosition() < text.length()) {
            lines.add(measurer.nextLayout(pageWidth));
        }
        return lines;
    }

    private float heightOf(TextLayout line) {
        return line == null ? font.getSize2D() : line.getAscent() + line.getDescent() + line.getLeading();
    }

    /**
     * A hivatkozott sort a lap eddigi tartalma után helyezi. Ha nem fér ki,
     * annak a tördelt sornak az indexét adja, ahonnan a következő lap
     * kezdődik; ha kifér, -1-et.
     */
    public final int placeRow(DocumentRef ref) {
        List lines = linesOf(ref.document);
        for (int i = ref.type; i < lines.size(); i++) {
            float h = heightOf((TextLayout) lines.get(i));
            if (usedHeight + h > pageHeight && usedHeight > 0) {
                return i;
            }
            usedHeight += h;
        }
        usedHeight += ROW_GAP;
        return -1;
    }

    private BufferedImage newPageImage(int height) {
        BufferedImage image = new BufferedImage((int) Math.ceil((pageWidth + 2 * leftMargin) * scale),
                (int) Math.ceil(height * scale), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        return image;
    }

    /** Üres lap a jelenlegi nagyításon. */
    final BufferedImage blankPage() {
        return newPageImage((int) (pageHeight + 2 * topMargin));
    }

    private Graphics2D prepare(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        return g;
    }

    /**
     * Kirajzolja a sorokat a sor / tördelt sor kezdőponttól, amíg a
     * megadott magasság engedi. A következő, ki nem rajzolt pozíciót adja.
     */
    private int[] drawRows(Graphics2D g, List layouts, int rowIndex, int lineIndex, float maxHeight) {
        float y = 0;
        for (int r = rowIndex; r < layouts.size(); r++) {
            List lines = linesOf((DocumentLayout) layouts.get(r));
            for (int i = r == rowIndex ? lineIndex : 0; i < lines.size(); i++) {
                TextLayout line = (TextLayout) lines.get(i);
                float h = heightOf(line);
                if (y + h > maxHeight && y > 0) {
                    return new int[] {r, i};
                }
                if (line != null && g != null) {
                    line.draw(g, 0, y + line.getAscent());
                }
                y += h;
            }
            y += ROW_GAP;
        }
        return new int[] {layouts.size(), 0};
    }

    /**
     * Az előnézet egy lapja a lapreferenciától kezdve, a dokumentum további
     * soraival folytatva; g megadásakor arra rajzol, és null-t ad.
     */
    public final BufferedImage renderPage(DocumentRef pageRef, DocumentModel source, int pageNumber, Graphics2D g) {
        List layouts = source != null ? source.getLines() : new ArrayList();
        int start = layouts.indexOf(pageRef.document);
        if (start < 0) {
            layouts = new ArrayList();
            layouts.add(pageRef.document);
            start = 0;
        }
        BufferedImage image = g == null ? newPageImage((int) (pageHeight + 2 * topMargin)) : null;
        Graphics2D target = prepare(g != null ? (Graphics2D) g.create() : image.createGraphics());
        if (g == null) {
            target.scale(scale, scale);
        }
        target.translate(leftMargin, topMargin);
        drawRows(target, layouts, start, pageRef.type, pageHeight);
        target.dispose();
        return image;
    }

    /** Egyetlen sor képe; g megadásakor arra rajzol, és null-t ad. */
    public final BufferedImage renderPage(DocumentLayout layout, Graphics2D g) {
        return renderPage(new DocumentRef(layout, 0), null, 1, g);
    }

    /** A teljes dokumentum egyetlen, lapokra nem bontott képen. */
    public final BufferedImage renderFullPage() {
        float height = 0;
        for (Object row : rows) {
            for (Object line : linesOf((DocumentLayout) row)) {
                height += heightOf((TextLayout) line);
            }
            height += ROW_GAP;
        }
        BufferedImage image = newPageImage((int) (height + 2 * topMargin));
        Graphics2D target = prepare(image.createGraphics());
        target.scale(scale, scale);
        target.translate(leftMargin, topMargin);
        drawRows(target, rows, 0, 0, Float.MAX_VALUE);
        target.dispose();
        return image;
    }

    /** Lapokra bontás a sablon útvonalon (egyszer, az első híváskor). */
    private void paginate() {
        if (pageStarts == null) {
            pageStarts = new ArrayList();
            int[] pos = {0, 0};
            while (pos[0] < rows.size()) {
                pageStarts.add(pos);
                pos = drawRows(null, rows, pos[0], pos[1], pageHeight);
            }
        }
    }

    public final int getPageCount() {
        paginate();
        return pageStarts.size();
    }

    /**
     * A sablon egy lapja (1-től számozva); draw hamis esetén csak tördel.
     */
    public final void renderPage(Graphics2D g, int pageNumber, boolean draw) {
        paginate();
        if (draw && g != null && pageNumber >= 1 && pageNumber <= pageStarts.size()) {
            int[] pos = (int[]) pageStarts.get(pageNumber - 1);
            Graphics2D target = prepare((Graphics2D) g.create());
            target.translate(leftMargin, topMargin);
            drawRows(target, rows, pos[0], pos[1], pageHeight);
            target.dispose();
        }
    }

    /**
     * Nyomtatás: az előnézet lapreferenciái szerint, ha van nyomtatási
     * feladat, egyébként a sablon lapjai szerint.
     */
    @Override
    public final int print(Graphics graphics, PageFormat pf, int pageIndex) {
        Graphics2D g = (Graphics2D) graphics;
        g.translate(pf.getImageableX() - leftMargin, pf.getImageableY() - topMargin);
        if (job != null && job.pageRefs.size() > 0) {
            if (pageIndex >= job.pageRefs.size()) {
                return NO_SUCH_PAGE;
            }
            renderPage((DocumentRef) job.pageRefs.get(pageIndex), job.source, pageIndex + 1, g);
            return PAGE_EXISTS;
        }
        if (pageIndex >= getPageCount()) {
            return NO_SUCH_PAGE;
        }
        renderPage(g, pageIndex + 1, true);
        return PAGE_EXISTS;
    }
}
