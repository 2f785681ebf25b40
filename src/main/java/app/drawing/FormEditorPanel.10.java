package app.drawing;

import app.form.cleaner.SkipFieldRule;
import app.form.lookup.Suggestions;
import app.form.model.FormNode;
import app.form.model.Units;
import app.form.model.XmlDocument;
import app.form.selector.SuggestionOverlay;
import app.form.settings.FieldDefaults;
import app.form.settings.TextDefaults;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImageOp;
import java.util.Vector;
import javax.swing.JScrollPane;

public final class FormEditorPanel extends javax.swing.JComponent implements java.awt.datatransfer.ClipboardOwner, java.awt.print.Printable {
	static boolean enabled = true;
	private static boolean busy = false;
	private static java.awt.image.BufferedImageOp opacityChanger = new AffineTransformOp(new AffineTransform(), 1);
	private static final int STEP = 1;
	private static final int SHADE = 220;
	private static byte MODE_SELECT = 0;
	private static byte MODE_LINE = 1;
	private static byte MODE_OVAL = 3;
	private static byte MODE_TEXT = 4;
	private static byte MODE_IMAGE = 8;
	private static byte MODE_MOVE = 100;
	private static byte MODE_COLUMN = 101;
	private static byte MODE_ROW = 102;
	private static byte KIND_NONE = 0;
	private static byte KIND_OVAL = 3;
	private static byte KIND_INVALID = -1;
	private static byte KIND_TEXT = 4;
	private static byte KIND_LABEL = 5;
	private static byte KIND_TEXT_BOX = 6;
	private static byte KIND_FIELD = 7;
	private static byte MARGIN = 5;
	private boolean initialized;
	int selectedRow = -1;
	int selectedColumn = -1;
	FormNode pressedNode = null;

	ZorderTools editor;
	XmlDocument context;
	java.util.Vector items = new java.util.Vector();
	private java.util.Vector attachedItems = null;
	boolean dragging = false;
	int anchorY;
	int anchorX;
	boolean gridEnabled = false;
	float zoom = 1.0F;
	int offsetX = 0;
	int offsetY = 0;
	byte mode = 0;

	int currentX;
	int currentY;
	int startX;
	int startY;
	int endX;
	int endY;
	int dragDeltaX;
	int dragDeltaY;
	FormNode activeNode = null;

	javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane();
	final SuggestionOverlay companyDataSelector = new ElementSuggestions(
			this, "formCompanyDataFormSelection", 40, 20, 1);
	final SuggestionOverlay partnerSelector = new ParamSuggestions(this,
			"formPartnerSelection", 30, 10, 2);
	final SuggestionOverlay sectionCleaner = new SkipFieldRule(
			"formSectionCleaner", 50, 40, -1);

	/**
	 * Handles a mouse press: picks the node under the cursor, starts moving or
	 * resizing it, or creates a new node for the current drawing mode.
	 */
	static void handleMousePressed(FormEditorPanel panel, MouseEvent event) {
		panel.grabFocus();
		if (panel.scrollPane.isVisible()) {
			hidePopup(panel.scrollPane);
		}
		// The anchors are reset on every press so a pinned axis from an earlier resize does not
		// carry over.
		panel.anchorX = 0;
		panel.anchorY = 0;
		panel.dragging = true;
		panel.markDirty(true);
		// model coordinates of the press, without the view offset and the 5 pixel border
		float x = (event.getX() - panel.offsetX - 5) / panel.zoom;
		float y = (event.getY() - panel.offsetY - 5) / panel.zoom;
		panel.startX = panel.toModel((float) event.getX(), enabled, true);
		panel.startY = panel.toModel((float) event.getY(), false, true);
		panel.endX = panel.startX;
		panel.endY = panel.startY;
		panel.currentX = panel.startX;
		panel.currentY = panel.startY;
		panel.dragDeltaX = 0;
		panel.dragDeltaY = 0;
		// Captured before handling, so a click that changes the page does not open the inline
		// editor.
		short page = panel.currentPage();
		// Ctrl together with the left button
		boolean controlClick = event.getModifiers() == 18;
		boolean showPartners = false;
		// The three suggestion overlays see the click first. If any of them handles it, nothing
		// else runs, including updateState.
		if (!panel.companyDataSelector.handleClick(panel, x, y) && !panel.partnerSelector.handleClick(panel, x, y)
				&& !panel.sectionCleaner.handleClick(panel, x, y)) {
			FormNode node = null;
			if (panel.mode == 0) {
				node = panel.findNodeAt(x, y, false);
			}
			// Fires whenever the pressed node changes, including to or from null, and before
			// pressedNode is updated.
			if (panel.pressedNode != node) {
				panel.onFocusChanged();
			}
			panel.pressedNode = node;
			// Clicking a node that is already selected keeps the current selection, so a group can
			// be dragged. A Ctrl-click adds to the selection instead of replacing it.
			if (node == null || !node.isSelected() && !controlClick) {
				panel.clearSelection();
				if (panel.editor.isActive()) {
					panel.editor.setActive(false);
				}
			}
			boolean focusView = true;
			if (node != null) {
				// A click inside a text, text box or field node already being edited stays in the
				// editor rather than refocusing the page view. Outside design mode this applies
				// only to text boxes and fields. The caret moves only for the left button on the
				// edited node itself.
				if ((node.getType() == 4 || node.getType() == 6 || node.getType() == 7)
						&& (!panel.context.getPageView().isDesignMode() && (node.getType() == 6 || node.getType() == 7)
								|| panel.context.getPageView().isDesignMode())
						&& panel.editor.isActive()) {
					if (event.getButton() == 1 && panel.editor.getNode() == node) {
						panel.editor.placeCaret(x, y);
					}
					focusView = false;
				}
				panel.addToSelection(node, false);
				node.getType();
				if (node.getType() == 1) {
					node.setSelected(true);
					double distanceToStart = Point2D.distance(Units.scale(node.getX1()), Units.scale(node.getY1()),
							Units.scale(panel.currentX), Units.scale(panel.currentY));
					double distanceToEnd = Point2D.distance(Units.scale(node.getX2()), Units.scale(node.getY2()),
							Units.scale(panel.currentX), Units.scale(panel.currentY));
					double distanceToLine = Line2D.ptLineDist(Units.scale(node.getX1()), Units.scale(node.getY1()),
							Units.scale(node.getX2()), Units.scale(node.getY2()), Units.scale(panel.currentX),
							Units.scale(panel.currentY));
					// grabbing one end of a line keeps the other end fixed
					if (distanceToStart < 3.0) {
						panel.startX = node.getX2();
						panel.startY = node.getY2();
					}
					if (distanceToEnd < 3.0) {
						panel.startX = node.getX1();
						panel.startY = node.getY1();
					}
					// A press near the line but on neither end starts a move. A press on an end
					// becomes a resize in line mode.
					if (!(distanceToStart < 3.0) && !(distanceToEnd < 3.0)) {
						if (distanceToLine < 3.0) {
							panel.setMode(100);
						}
					} else {
						panel.endX = panel.currentX;
						panel.endY = panel.currentY;
						panel.activeNode = node;
						panel.setMode(1);
					}
				} else {
					node.setSelected(true);
					boolean resizing = false;
					int handle = panel.hitHandle(x, y, node);
					if (handle == 5) {
						resizing = true;
						panel.startX = node.getX1();
						panel.startY = node.getY1();
					}
					// This handle starts the drag with the current Y on the bottom edge Y2 and
					// records it in anchorY. Handle 9 does the same for X with X2 and anchorX.
					if (handle == 11) {
						resizing = true;
						panel.startX = node.getX1();
						panel.startY = node.getY1();
						panel.currentY = panel.anchorY = node.getY2();
					}
					if (handle == 9) {
						resizing = true;
						panel.startX = node.getX1();
						panel.startY = node.getY1();
						panel.currentX = panel.anchorX = node.getX2();
					}
					if (resizing) {
						panel.endX = panel.currentX;
						panel.endY = panel.currentY;
						panel.activeNode = node;
						// A resize reuses the creation mode of the node's own kind.
						panel.setMode((int) node.getType());
					}
					if (handle == 13) {
						panel.setMode(100);
					}
				}
				panel.companyDataSelector.update(panel);
				panel.partnerSelector.update(panel);
				panel.sectionCleaner.update(panel);
				// Partner suggestions are shown only after updateState, and only when the
				// refreshed list is non-empty.
				showPartners = Suggestions.getItems(panel.partnerSelector).size() > 0;
			} else {
				if (panel.mode != 0) {
					byte currentMode = panel.mode;
					if (currentMode == 8) {
						panel.insertImage(false);
					} else if (currentMode == 6) {
						panel.activeNode = new FormNode();
						// At the press, start and current are equal, so the node begins with zero
						// size. Min/max keeps X1 <= X2 and Y1 <= Y2 once dragging grows it.
						panel.activeNode.setY1(Math.min(panel.startY, panel.currentY));
						panel.activeNode.setX1(Math.min(panel.startX, panel.currentX));
						panel.activeNode.setX2(Math.max(panel.startX, panel.currentX));
						panel.activeNode.setY2(Math.max(panel.startY, panel.currentY));
						if (panel.gridEnabled) {
							Point point = panel.snapPoint((float) panel.activeNode.getX1(), (float) panel.activeNode.getY1());
							// snapPoint reports no snap target with x == -1, and the unsnapped
							// corner is kept.
							if (point.getX() != -1.0) {
								panel.activeNode.setX1(point.x);
								panel.activeNode.setY1(point.y);
							}
							Point point2 = panel.snapPoint((float) panel.activeNode.getX2(), (float) panel.activeNode.getY2());
							if (point2.getX() != -1.0) {
								panel.activeNode.setX2(point2.x);
								panel.activeNode.setY2(point2.y);
							}
						}
						panel.activeNode.setType((byte) 6);
						panel.activeNode.setSelected(true);
						panel.activeNode.setPage(panel.currentPage());
						panel.activeNode.setText("");
						// Missing defaults fall back to Times New Roman, size 12, line width 1.
						panel.activeNode.setFontName(TextDefaults.getFontName() == null ? "Times New Roman" : TextDefaults.getFontName());
						panel.activeNode.setFontSize(TextDefaults.getFontSize() == 0 ? (byte) 12 : TextDefaults.getFontSize());
						panel.activeNode.setFontStyle(TextDefaults.getFontStyle());
						panel.activeNode.setLineWidth(TextDefaults.getLineWidth() == 0 ? (short) 1 : TextDefaults.getLineWidth());
						panel.activeNode.setCaptionFontName(TextDefaults.getCaptionFontName() == null ? "Times New Roman"
								: TextDefaults.getCaptionFontName());
						panel.activeNode.setCaptionFontSize(TextDefaults.getCaptionFontSize() == 0 ? (byte) 12
								: TextDefaults.getCaptionFontSize());
						panel.activeNode.setCaptionFontStyle(TextDefaults.getCaptionFontStyle());
						// A new text box starts with exactly one empty paragraph at offset 0.
						panel.activeNode.setParagraphs(new Vector());
						Paragraph paragraph = new Paragraph(panel.activeNode, null);
						paragraph.setOffset(0);
						panel.activeNode.getParagraphs().add(paragraph);
						panel.beginCreate(panel.activeNode);
					} else if (currentMode == 7) {
						panel.activeNode = new FormNode();
						panel.activeNode.setLineWidth(FieldDefaults.getLineWidth());
						panel.activeNode.setFieldKind(FieldDefaults.getKind());
						panel.activeNode.setFieldLength(FieldDefaults.getLength());
						panel.activeNode.setFieldAlignment(FieldDefaults.getAlignment());
						panel.activeNode.setFieldHeight(FieldDefaults.getHeight());
						panel.activeNode.setText("");
						panel.activeNode.setLabel("");
						panel.activeNode.setCaptionFontName(FieldDefaults.getFontName() == null ? "Times New Roman"
								: FieldDefaults.getFontName());
						panel.activeNode.setFontSize((byte) -1);
						panel.activeNode.setCaptionFontStyle(FieldDefaults.getFontStyle());
						panel.activeNode.setY1(Math.min(panel.startY, panel.currentY));
						panel.activeNode.setX1(Math.min(panel.startX, panel.currentX));
						// A field ignores the drag size: it is 100 wide and uses the default field
						// height. Unlike other kinds, it joins items at the press.
						panel.activeNode.setX2(panel.activeNode.getX1() + 100);
						panel.activeNode.setY2(panel.activeNode.getY1() + FieldDefaults.getHeight());
						Point point;
						if (panel.gridEnabled
								&& (point = panel.snapPoint((float) panel.activeNode.getX1(), (float) panel.activeNode.getY1())).getX() != -1.0) {
							panel.activeNode.setX1(point.x);
							panel.activeNode.setY1(point.y);
						}
						panel.activeNode.setType((byte) 7);
						panel.activeNode.setSelected(true);
						panel.activeNode.setPage(panel.currentPage());
						panel.beginCreate(panel.activeNode);
						panel.items.add(panel.activeNode);
					} else {
						panel.activeNode = new FormNode();
						panel.activeNode.setX1(Math.min(panel.startX, panel.currentX));
						panel.activeNode.setY1(Math.min(panel.startY, panel.currentY));
						panel.activeNode.setX2(Math.max(panel.startX, panel.currentX));
						panel.activeNode.setY2(Math.max(panel.startY, panel.currentY));
						if (panel.gridEnabled) {
							Point point = panel.snapPoint((float) panel.activeNode.getX1(), (float) panel.activeNode.getY1());
							if (point.getX() != -1.0) {
								panel.activeNode.setX1(point.x);
								panel.activeNode.setY1(point.y);
							}
							Point point2 = panel.snapPoint((float) panel.activeNode.getX2(), (float) panel.activeNode.getY2());
							if (point2.getX() != -1.0) {
								panel.activeNode.setX2(point2.x);
								panel.activeNode.setY2(point2.y);
							}
						}
						panel.activeNode.setType(currentMode);
						panel.activeNode.setSelected(true);
						panel.activeNode.setPage(panel.currentPage());
						panel.beginCreate(panel.activeNode);
					}
				} else {
					// If the press hits both a row line and a column line, the row wins.
					int row = panel.lineIndexAt((int) y, 1);
					int column = panel.lineIndexAt((int) x, 2);
					if (row != -1 && column != -1) {
						column = -1;
					}
					// This is an equality test, not a bit test. Ctrl plus any extra modifier, such
					// as Shift, counts as a plain click.
					if (event.getModifiers() == 18) {
						if (row != -1) {
							panel.toggleLineSelection(row, true);
						}
						if (column != -1) {
							panel.toggleLineSelection(column, false);
						}
					} else {
						if (row != -1) {
							panel.selectedRow = row;
							panel.setMode(-102);
						}
						if (column != -1) {
							panel.selectedColumn = column;
							panel.setMode(-101);
						}
					}
				}
				panel.editor.setActive(false);
			}
			if (focusView) {
				panel.context.getPageView().grabFocus();
			}
			// a single click on an editable node opens the inline editor
			if (event.getClickCount() == 1 && page == panel.currentPage() && inlineEditKind(node) == 1
					&& (panel.context.getPageView().getCursor().getType() == 2 || !panel.context.getPageView().isDesignMode())
					&& (!panel.editor.isActive() || panel.editor.isActive() && node != panel.editor.getNode())) {
				panel.editor.setActive(false);
				if ((node.getFlags() & 0x20L) != 0L) {
					panel.showNodePopup(node, event.getX(), event.getY());
				} else {
					panel.editor.setNode(node);
					panel.grabFocus();
					panel.editor.setActive(true);
					panel.editor.placeCaret(x, y);
				}
			}
			panel.updateState(true);
			if (showPartners) {
				panel.showPartnerSuggestions();
			}
		}
	}

	/**
	 * Handles a mouse release: finishes creating, resizing or moving a node, or
	 * selects the nodes inside the dragged rectangle.
	 */
	static void handleMouseReleased(FormEditorPanel panel, MouseEvent event) {
		if (panel.dragging) {
			panel.dragging = false;
			// While the inline editor is active, the release is consumed and nothing is committed.
			// dragging is still cleared.
			if (panel.editor.isActive()) {
				event.consume();
				return;
			}
			// Ctrl together with the left button
			boolean controlClick = event.getModifiers() == 18;
			float x = (event.getX() - panel.offsetX - 5) / panel.zoom;
			float y = (event.getY() - panel.offsetY - 5) / panel.zoom;
			// A field is committed on release whatever the mouse did in between.
			if (panel.mode == 7) {
				panel.commitNode(panel.activeNode, true);
			} else if (panel.startX == panel.currentX && panel.startY == panel.currentY
					|| panel.mode == 2 && (panel.startX == panel.currentX || panel.startY == panel.currentY)) {
				// nothing was dragged
				FormNode node;
				// Focus returns to the page view unless the release is over a text, text box or
				// field node.
				if ((node = panel.findNodeAt(x, y, true)) == null
						|| node.getType() != 7 && node.getType() != 4 && node.getType() != 6) {
					panel.context.getPageView().grabFocus();
					panel.editor.setActive(false);
				}
				if (node != null) {
					panel.markDirty(true);
				} else if (!controlClick) {
					panel.clearSelection();
				}
				panel.setMode(0);
				panel.activeNode = null;
				panel.refreshActions(false);
				panel.repaint();
				panel.context.getPreview().repaint();
				return;
			}
			if (panel.activeNode != null) {
				boolean added = false;
				// Only nodes not yet in items and without a container are added, so a resized node
				// is not added twice.
				if (panel.items.indexOf(panel.activeNode) < 0 && panel.activeNode.getContainer() == null) {
					// images go to the back
					if (panel.activeNode.getType() == 8) {
						panel.items.insertElementAt(panel.activeNode, 0);
					} else {
						panel.items.add(panel.activeNode);
					}
					added = true;
				}
				int x1 = panel.activeNode.getX1();
				int x2 = panel.activeNode.getX2();
				int y1 = panel.activeNode.getY1();
				int y2 = panel.activeNode.getY2();
				// An image placed with a plain click gets a 50×50 default size, e.g. a click at
				// (10,20) gives (10,20)-(60,70).
				if (panel.activeNode.getType() == 8 && x1 == x2) {
					x2 = x1 + 50;
					y2 = y1 + 50;
				}
				if (panel.gridEnabled) {
					Point point = panel.snapPoint((float) x1, (float) y1);
					x1 = point.x;
					y1 = point.y;
					Point point2 = panel.snapPoint((float) x2, (float) y2);
					x2 = point2.x;
					y2 = point2.y;
				}
				// Lines keep their endpoint order, which holds their direction. Every other kind
				// is normalised so X1 <= X2 and Y1 <= Y2.
				if (panel.activeNode.getType() != 1) {
					panel.activeNode.setX1(Math.min(x1, x2));
					panel.activeNode.setY1(Math.min(y1, y2));
					panel.activeNode.setX2(Math.max(x1, x2));
					panel.activeNode.setY2(Math.max(y1, y2));
				} else {
					panel.activeNode.setX1(x1);
					panel.activeNode.setY1(y1);
					panel.activeNode.setX2(x2);
					panel.activeNode.setY2(y2);
				}
				panel.fireGeometryChanged();
				// The original coordinates are recorded only after snapping and normalising, so
				// they match the committed geometry.
				panel.activeNode.setOriginalX1(panel.activeNode.getX1());
				panel.activeNode.setOriginalX2(panel.activeNode.getX2());
				panel.activeNode.setOriginalY1(panel.activeNode.getY1());
				panel.activeNode.setOriginalY2(panel.activeNode.getY2());
				// Only a newly added text, text box or field opens the editor. Resizing an
				// existing one does not.
				if (added && (panel.mode == 4 || panel.mode == 6 || panel.mode == 7)) {
					panel.editor.setNode(panel.activeNode);
					panel.grabFocus();
					panel.editor.setActive(true);
				}
				panel.activeNode = null;
				panel.context.getPageView().setModified(true);
			}
			if (panel.mode == 100) {
				panel.context.getPageView().setModified(true);
				panel.setMode(0);
				panel.fireGeometryChanged();
			} else if (panel.mode == 0) {
				// The rubber band adds to the current selection and looks only at the current
				// page. A line needs both ends inside the band; other kinds need their whole
				// bounds inside.
				Rectangle2D.Float band = normalizedRect(panel.startX, panel.startY, panel.endX, panel.endY);
				int page = panel.context.getPageView().getCurrentPage();
				for (int index = 0; index < panel.items.size(); index++) {
					FormNode node;
					if ((node = (FormNode) panel.items.get(index)).getPage() == page) {
						boolean inside = false;
						if (node.getType() == 1) {
							inside = band.contains(node.getX1(), node.getY1()) && band.contains(node.getX2(), node.getY2());
						}
						if (node.getType() == 2 || node.getType() == 4 || node.getType() == 3 || node.getType() == 7
								|| node.getType() == 6 || node.getType() == 8 || node.getType() == 50) {
							Rectangle2D.Float bounds = normalizedRect(node.getX1(), node.getY1(), node.getX2(), node.getY2());
							inside = band.contains(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
						}
						if (inside) {
							panel.addToSelection(node, false);
						}
					}
				}
				panel.refreshActions(false);
				panel.repaint();
				panel.context.getPreview().repaint();
			}
			// Mode always returns to selection after a release, whichever branch ran.
			panel.setMode(0);
			panel.refreshActions(false);
			panel.repaint();
			panel.context.getPreview().repaint();
		}
	}
}
