/*
 * Paints the target's tooltip as a filled box with a 3-pixel orange frame and word-wrapped text.
 * Text before the first '#' is drawn in bold after a label prefix, and the rest in the plain font
 * below a yellow rule. paint and getPreferredSize use the same margins and the same static
 * wrapping routine, which only measures when it has no Graphics and draws when it has one, so the
 * size and the drawing agree.
 */
package app.drawing;

import app.license.UiResources;
import app.util.AppUtils;
import enter.AppStart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.plaf.metal.MetalToolTipUI;

/**
 * Buborék stílusú, keretezett tooltip megjelenitést biztosit.
 * 
 */
public final class BubbleToolTipUI extends MetalToolTipUI {
	private Font boldFont;
	private Font plainFont;
	
	private static final byte KIND_ZERO = 0;
	private static final byte KIND_ONE = 1;
	private static final byte KIND_TWO = 2;
	private static final byte KIND_THREE = 3;
	
	/**
	 * The font size is 12 scaled by the project's font size when a session with a project exists,
	 * and the result is truncated; a scale of 1.5 gives 18.
	 */
	public BubbleToolTipUI() {
		double scale = 1.0;
		
		if (AppStart.getSession() != null && AppStart.getSession().getSession() != null && AppStart.getSession().getSession().getProject() != null) {
			scale = AppStart.getSession().getSession().getProject().getFontSize();
		}

		boldFont = new Font("Verdana", Font.BOLD, (int) (12*scale));
		plainFont = new Font("Verdana", Font.PLAIN, (int) (12*scale));
	}
	
	@Override
	public final void paint(Graphics g, JComponent c) {
		ToolTipComponent tc = (ToolTipComponent)c;
		String toolTip = tc.getTarget().getToolTipText();
		
		if (AppUtils.isNullOrEmpty(toolTip)) {
			return;
		}
		
		Dimension d = getPreferredSize(c);
		
		g.setColor(UiResources.getColor("bubbleBase"));
		
		g.fillRect(0, 0, (int) d.getWidth(), (int) d.getHeight());

		g.setColor(Color.orange);
		g.fillRect(0, 0, (int) d.getWidth(), 3);
		g.fillRect(0, 0, 3, (int) d.getHeight());
		g.fillRect((int) d.getWidth()-3, 0, 3, (int) d.getHeight());
		g.fillRect(0, ((int) d.getHeight())-3, (int) d.getWidth(), 3);
		
		g.setColor(Color.black);
		
		int idx;
		
		if ((idx = toolTip.indexOf("#")) >= 0) {
			String element = toolTip.substring(0, idx);
			
			// offy stays 0 when the part before '#' is blank, and the text part below then drops
			// the separator.
			int offy = 0;
			
			if (element != null && element.trim().length() != 0) {
				String result = "Elem neve: " + toolTip.substring(0, idx);
				offy = drawWrappedText(g, null, boldFont, 10, 10, 200, result, false);
			}
			
			String text = toolTip.substring(idx+1);
			
			int gap = 20;
			
			if (text != null && text.trim().length() != 0) {
				// With a name above, the yellow rule sits 10 pixels below the name and the text
				// starts 20 pixels below it; without a name, the text starts at y=10.
				if (offy != 0) {
					g.setColor(Color.yellow);
					g.drawLine(10, offy + 10, 210, offy + 10);
					g.setColor(Color.black);
				}
				else {
					gap = 10;
				}
				
				drawWrappedText(g, null, plainFont, 10, offy + gap, 200, text, false);
			}
		}
		else {
			String result = "Elem neve: " + toolTip;
			drawWrappedText(g, null, boldFont, 10, 10, 200, result, false);
		}
	}
	
	/**
	 * Width is fixed at 220, the 200-pixel wrap width plus 10 on each side. Height adds 10 at the
	 * top, 10 at the bottom and a 20-pixel gap only when both parts exist, so a 15-pixel name and
	 * 30-pixel text give 85.
	 */
	@Override
	public final Dimension getPreferredSize(JComponent c) {
		FontMetrics fm = c.getFontMetrics(plainFont);
		
		ToolTipComponent tc = (ToolTipComponent)c;
		String toolTip = tc.getTarget().getToolTipText();

		if (AppUtils.isNullOrEmpty(toolTip)) {
			return null;
		}
		else {
			int width = 0;
			int height = 0;

			int idx;
			int lnbrk;
			
			if ((idx = toolTip.indexOf("#")) >= 0) {
				String element = toolTip.substring(0, idx);

				height = 0;
				lnbrk = 20;
				
				if (element != null && element.trim().length() != 0) {
					String result = "Elem neve: " + element;
					height = drawWrappedText(null, fm, boldFont, 0, 0, 200, result, false);
				}
				else {
					lnbrk = 0;
				}
				
				String text = toolTip.substring(idx+1);
				
				if (text != null && text.trim().length() != 0) {
					height += drawWrappedText(null, fm, plainFont, 0, 0, 200, text, false);
				}
				else {
					lnbrk = 0;
				}
				
				width = 220;
				
				height += 10;
				height += lnbrk;
				height += 10;
			}
			else {
				String result = "Elem neve: " + toolTip;
				height = drawWrappedText(null, fm, boldFont, 0, 0, 200, result, false);
				
				width = 220;
				height += 10;
				height += 10;
				height += 10;
			}
			

			return new Dimension(width, height);
		}
	}
	
	/**
	 * Wraps text at 200 pixels, first on newlines and then on spaces, and returns the bottom y of
	 * the last line. With g null it only measures with fm; with fm null the metrics come from g
	 * after the font is set. nextStart and nextEnd index the current line inside theString.
	 */
	private static int drawWrappedText(Graphics g, java.awt.FontMetrics fm, java.awt.Font font, int x, int y, int maxWidth, String theString, boolean setBackground) {
		if (g != null) {
			g.setFont(font);
		}
		
		if (fm == null) {
			fm = g.getFontMetrics();
		}
		
		int lineSoFar = 0;
		int drawBottom = 0;
		int nextStart = 0;
		int nextEnd = 0;
		int spaceLength = fm.stringWidth(" ");
		int asc = fm.getAscent();
		int dec = fm.getDescent();
		int nlbrk = 0;
		
		StringTokenizer lineScanner = new StringTokenizer(theString, "\n");
		StringTokenizer wordScanner;
		
		int testsize;
		
		while(lineScanner.hasMoreTokens()) {
			String nextWord = "";
			String rawLine = lineScanner.nextToken();
			wordScanner = new StringTokenizer(rawLine, " ");
			boolean nextLine = false;
			
			// nextLine makes the loop reuse a word that did not fit on the previous line instead
			// of reading a new token.
			while(wordScanner.hasMoreTokens() || nextLine) {
				if (!nextLine) {
					nextWord = wordScanner.nextToken();
				}
				else {
					nextLine = false;
				}
				
				boolean hasMore = wordScanner.hasMoreTokens();
				
				int nextWordLen = nextWord.length();
				
				testsize = fm.stringWidth(nextWord);
				
				if (lineSoFar != 0) {
					testsize += spaceLength;
				}
				
				// For "aa bb", the word aa only appends and sets nextEnd to 2; then bb, the last
				// word, ends the line at 5, and substring(0,5) is drawn.
				if (lineSoFar + testsize <= 200 && hasMore) {
					if (lineSoFar == 0) {
						nextEnd += nextWordLen;
					}
					else {
						nextEnd += nextWordLen + 1;
					}
					
					lineSoFar += testsize;
					continue;
				}
				
				// a szó a következő sorba kerül, ha ebbe a sorba nem lett felvéve
				boolean carry = true;
				
				if (!hasMore && lineSoFar + testsize <= 200) {
					if (lineSoFar == 0) {
						nextEnd += nextWordLen;
					}
					else {
						nextEnd += nextWordLen + 1;
					}
					
					carry = false;
				}
				
				// A word that does not fit is carried to the next line, except on an empty line,
				// where it is placed alone even if it is wider than 200.
				if (!hasMore && lineSoFar + testsize > 200) {
					if (lineSoFar == 0) {
						nextEnd += nextWordLen;
						carry = false;
					}
					else {
						carry = true;
					}
				}
				
				if (hasMore && lineSoFar + testsize > 200 && lineSoFar == 0) {
					nextEnd += nextWordLen;
					carry = false;
				}
				
				int baseline = y + asc;
				
				if (g != null) {
					if (theString.charAt(nextStart) != ' ') {
						g.drawString(theString.substring(nextStart, nextEnd).trim(), x, baseline);
					}
					else {
						g.drawString(theString.substring(nextStart + 1, nextEnd).trim(), x, baseline);
					}
				}
				
				drawBottom = y = baseline + dec;
				// The next line starts one past the end, which skips the separating space or
				// newline.
				nextStart = nextEnd = nextEnd + 1;
				lineSoFar = 0;
				
				if (carry) {
					nextLine = true;
				}
			}
		}
		
		return drawBottom;
	}
}
