/*
 * Writes styled paragraphs to an HTML file encoded as UTF-8. writeHtml builds the whole page in
 * memory: a fixed head with the title and a style block, then one p element per StyledText,
 * aligned through the alignStyles table. appendRuns turns each paragraph's text and StyleRun
 * ranges into escaped text and span elements, and appendRunOpen builds each span's inline CSS.
 * Alignment codes past the table and color codes that are not positive or past the table fall back
 * to the first entry. buildHtml produces the same markup as a String without writing a file.
 */
package app.ui2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppUtils;
import app.view.ImageSet;
import base.StyledText;
import base.StyleRun;

/**
 * Szöveg HTML formátumú exportálását segítő osztály
 */
public final class HtmlExporter {

	/**
	 * Indexed by paragraph alignment code: 0 adds no style attribute, 1 centers, 2 aligns right
	 * and 3 justifies.
	 */
	private static final String[] alignStyles = { textAlignAttribute(null), 
		textAlignAttribute("center"), 
		textAlignAttribute("right"), 
		textAlignAttribute("justify") };
	
	/**
	 * Indexed by run color code; entry 0 is also the fallback for codes out of range.
	 */
	private static final String[] colorStyles = { colorCss("black"), colorCss("red"), 
		colorCss("green"), colorCss("blue") };

  	/**
   * HTML szöveg generálás.
   */
    public static boolean writeHtml(String h1, List paragraphs, File file) {
      // Any exception while building or writing is logged and yields false. The file is opened
      // only after the page is fully built, so an error during building leaves the file untouched.
      FileOutputStream out = null;
      BufferedOutputStream bos = null; 
	  Writer ow = null;
	  
	  try {
		  // Starts with room for 1,000,000 chars; the builder still grows if the page is longer.
		  StringBuilder html = new StringBuilder(1000000);
        html.append("<html xmlns=\"http://www.w3.org/TR/REC-html40\" lang=\"hu\">\n");
        html.append("<head>\n");
        html.append("<meta charset='utf-8'>\n");
        html.append("<title>").append(escapeText(h1)).append("</title>\n");
        html.append("<meta name=\"description\" content=\"Példa Bt.\">");
        html.append("<style type=\"text/css\">\n");
        html.append("body { font-family:\"Times New Roman\", serif; }\n");
        html.append("p { white-space: pre-wrap; }\n");
        html.append("</style>\n");
        html.append("</head>\n");
        html.append("<body>\n");

        // Unchecked cast: every element must be a StyledText, or the loop throws a
        // ClassCastException, which the catch below turns into false.
        for(StyledText paragraph : (List<StyledText>) paragraphs) {
          html.append("<p").append(alignStyle(paragraph.getStyle())).append('>');
          appendRuns(html, paragraph.getLabel(), paragraph.getRuns());
          html.append("</p>\n");
        }

        html.append("</body>\n</html>\n");

        out = new FileOutputStream(file);
        bos = new BufferedOutputStream(out);
        // The writer encodes the page as UTF-8, matching the meta charset declared in the head.
        ow = new OutputStreamWriter(bos, "UTF-8");
          ow.write(html.toString());
          // flush pushes the writer's and the buffer's contents to the file before true is
          // returned.
          ow.flush();
        return(true);
        
      }
      catch(Exception e) {
        AppUtils.logException(e);
        return(false);
      }
      finally {
        // Closed outermost first: writer, then buffer, then file stream.
        ImageSet.close(ow);
        ImageSet.close(bos); 
        ImageSet.close(out); 
      } 
    }


  /**
   * Builds the same page as writeHtml and returns it as a String instead of writing a file.
   */
  private static String buildHtml(String h1, List paragraphs) {
    
    StringBuilder html = new StringBuilder(1000000);
    html.append("<html xmlns=\"http://www.w3.org/TR/REC-html40\" lang=\"hu\">\n");
    html.append("<head>\n");
    html.append("<meta charset='utf-8'>\n");
    html.append("<title>").append(escapeText(h1)).append("</title>\n");
    html.append("<meta name=\"description\" content=\"Példa Bt.\">");
    html.append("<style type=\"text/css\">\n");
    html.append("body { font-family:\"Times New Roman\", serif; }\n");
    html.append("p { white-space: pre-wrap; }\n");
    html.append("</style>\n");
    html.append("</head>\n");
    html.append("<body>\n");

    for(StyledText paragraph : (List<StyledText>) paragraphs) {
      html.append("<p").append(alignStyle(paragraph.getStyle())).append('>');
      appendRuns(html, paragraph.getLabel(), paragraph.getRuns());
      html.append("</p>\n");
    }

    return(html.append("</body>\n</html>\n").toString());
  }


  private static String alignStyle(byte align) {
    
    // Example: align 2 picks the right-aligned style, while align 7 falls back to index 0 and adds
    // no style.
    return(alignStyles[align < alignStyles.length ? align : 0]);
  }


  private static String textAlignAttribute(String alignValue) {
    
    // A null value yields an empty string, so default alignment adds nothing to the p tag.
    if(alignValue != null) 
    	return(" style=\"text-align:" + alignValue + ";\""); 
    
    return("");
  }


  /**
   * Szöveg konvertálása plain-text formátumból HTML formátumba.
   */
  private static void appendRuns(StringBuilder html, String text, StyleRun[] runs) {
    
	// Only non-empty runs are kept, and they are sorted by start so the text can be walked once
	// from left to right.
	List<StyleRun> validRuns = new ArrayList();
    
    if(runs != null) {
      for(StyleRun run : runs) if(!run.isEmpty()) validRuns.add(run);
      Collections.sort(validRuns, new RunStartComparator());
    }

    // Without usable runs the whole text is escaped as it is; newlines stay and still show as
    // breaks through the white-space: pre-wrap rule in the head.
    if(validRuns.isEmpty()) {
      html.append(AppUtils.escapeHtml(text));
      return;
    }

    // pos marks the first character not yet written. Example: for "abcdef" with one run covering
    // 2..4, the output is "ab", then a span holding "cd", then "ef".
    int pos = 0;
    for(StyleRun run : validRuns) {
      if(pos < run.getStart()) html.append(escapeText(text.substring(pos, run.getStart()).replace("\n", "<br/>")));
      // The run end is clipped to the text length, so a run reaching past the end writes only the
      // remaining characters.
      int end = Math.min(text.length(), run.getEnd());
      appendRunOpen(html, run);
      html.append(escapeText(text.substring(run.getStart(), end)));
      html.append("</span>");
      pos = end;
    }
    
    // Text after the last run is written escaped, with newlines turned into br tags.
    if(pos < text.length()) 
    	html.append(escapeText(text.substring(pos)));
  }
  
  /**
   * Collects the inline CSS for one run and opens its span; appendRuns writes the closing tag.
   */
  private static void appendRunOpen(StringBuilder html, StyleRun run) {
    
	  StringBuilder style = new StringBuilder(100);

            appendIf(style, run.isBold(), "font-weight:bold;");
            appendIf(style, run.isItalic(), "font-style:italic;");
            appendIf(style, run.isUnderline() && run.isStrikeThrough(), "text-decoration: underline line-through;");
            appendIf(style, run.isUnderline(), "text-decoration:underline;");
            appendIf(style, run.isStrikeThrough(), "text-decoration:line-through;");
            appendIf(style, run.isSubscript(), "vertical-align:sub;font-size:50%;");
            appendIf(style, run.isSuperscript(), "vertical-align:super;font-size:50%;");

            // Family and size are written only when they differ from StyleRun.DEFAULT, so text in
            // the default style carries neither.
            appendIf(style, run.getFontFamily() != null && !StyleRun.DEFAULT.getFontFamily().equals(run.getFontFamily()), "font-family:\"" + run.getFontFamily() + "\";");
      appendIf(style, StyleRun.DEFAULT.getFontSize() != run.getFontSize(), "font-size:" + run.getFontSize() + "pt;");
      // Only positive color codes add a color; 0 and negative codes keep the inherited color.
      appendIf(style, 0 < run.getColor(), colorStyle(run.getColor()));

    // A run with no style still gets a plain span, so the closing tag written by appendRuns always
    // has a match.
    if(style.length() > 0) {
      html.append("<span style=\"").append(style).append("\">");
    }
    else {
      html.append("<span>");
    }
  }


  private static String colorStyle(byte color) {
    
    // Codes 1 to 3 pick red, green or blue; larger codes fall back to entry 0, which is black.
    return(colorStyles[color > 0 && color < colorStyles.length
            ? color
            : 0]);
  }


  private static String colorCss(String clr) {
    
    return("color:" + clr + ";");
  }


  private static void appendIf(StringBuilder html, boolean condition, String content) {
    
    if(condition)
      html.append(content);
  }


  private static String escapeText(String text) {
    
    // Newlines are replaced after escaping, so the inserted br tags are not escaped themselves.
    return(AppUtils.escapeHtml(text).replace("\n", "<br>"));
  }

}
