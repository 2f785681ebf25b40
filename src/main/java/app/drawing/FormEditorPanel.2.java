package app.drawing;

import enter.AppStart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.print.Printable;
import java.io.File;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import app.form.cleaner.SkipFieldRule;
import app.form.catalog.TemplateCatalog;
import app.form.editor.CompanyInfo;
import app.form.editor.DefaultStyles;
import app.form.editor.FormWindow;
import app.form.editor.ImagePropertiesDialog;
import app.form.editor.ItemEditor;
import app.form.model.FormNode;
import app.form.model.PaperSize;
import app.form.model.XmlDocument;
import app.form.selector.FieldOverlay;
import app.license.UiResources;
import app.ui.FileChooser;
import app.util.AppUtils;

public final class FormEditorPanel extends JComponent implements ClipboardOwner, Printable {
	private static boolean busy = false;
	private int[] gridX = new int[5];
	private int[] gridY = new int[5];
	private static BufferedImageOp identityOp = new AffineTransformOp(new AffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
	static boolean enabled = true;
	private static final int SELECT_MODE = 1;
	private static final int SELECTION_ALPHA = 220;
	private static byte TYPE_NONE = 0;
	private static byte ACTION_MOVE = 1;
	private static byte ACTION_RESIZE = 3;
	private static byte TYPE_TABLE = 4;
	private static byte KIND_IMAGE = 5;
	private static byte KIND_BOX = 6;
	private static byte ACTION_DRAG = 7;
	private static byte ACTION_RELAYOUT = 8;
	private static byte DRAG_MOVE = 100;
	private static byte CURSOR_MOVE = 101;
	private static byte CURSOR_RESIZE = 102;
	private static byte MODE_NONE = 0;
	private static byte ALIGN_CENTER = 2;
	private static byte ALIGN_RIGHT = 3;
	private static byte NO_INDEX = -1;
	private static byte ACTION_NONE = 0;
	private static byte HIT_EDGE = 2;
	private static byte HIT_CORNER = 3;
	private static byte DEFAULT_PADDING = 5;
	int activeIndex = -1;
	FormNode selectedObject = null;
	DragTool editor;
	XmlDocument context;
	Vector items = new Vector();
	private boolean locked = false;
	boolean snapToGrid = false;
	private BufferedImage snapshot;
	float zoom = 1f;
	int offsetX = 0;
	int offsetY = 0;
	private Color background = UiResources.getNamedColor("documentBackground");
	private boolean showGrid = true;
	int gridSize = 50;
	final FieldOverlay companyDataSelector = new ElementSuggestions(this, "formCompanyDataFormSelection", 40, 20, 1);
	final FieldOverlay partnerSelector = new ParamSuggestions(this, "formPartnerSelection", 30, 10, 2);
	final FieldOverlay sectionCleaner = new SkipFieldRule("formSectionCleaner", 50, 40, -1);
	private boolean editing;

	protected final void saveAttachment(FormNode node){
		// Bit 0x20 marks objects that may carry a file. applyFullStyle sets the same bit (32) and
		// clears the file name when it is on.
		if((node.getFlags() & 0x20L)==0L){
			AppUtils.showError((Component)context.getFormatting(),"Ehhez az objektumhoz nem rendelhet\u0151 \u00e1llom\u00e1ny!");
			return;
		}
		if(node.getFileName()==null){
			AppUtils.showError((Component)context.getFormatting(),"Ehhez az objektumhoz nincs \u00e1llom\u00e1ny rendelve!");
			return;
		}
		JFileChooser chooser = new FileChooser(AppStart.getSession().getWorkspace().getDefaultDirectory());
		chooser.setApproveButtonText("V\u00e1laszt");
		chooser.setDialogTitle("Dokumentumba bet\u00f6ltend\u0151 \u00e1llom\u00e1ny kiv\u00e1laszt\u00e1sa");
		// The last used directory is stored with a trailing separator. Without a stored value the
		// chooser starts at the root of C:.
		String path = AppUtils.readTextFromDataDir("attach_save_path.dat");
		chooser.setCurrentDirectory(path==null||path.length()==0 ? new File("c:"+File.separatorChar) : new File(path));
		while(true){
		  if(chooser.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
  			if(chooser.getSelectedFile()!=null){
  			  String dir = chooser.getSelectedFile().getParent();
  				if(dir.charAt(dir.length() - 1) != File.separatorChar){
  					dir += File.separator;
  				}
  				AppUtils.writeTextToDataDir(dir, "attach_save_path.dat");
  			}
  			path = chooser.getSelectedFile().getPath();
        File output = new File(path);
        if(output.exists()){
          // Answer 1 shows the chooser again, 2 cancels the save, and anything else overwrites.
          int answer = AppUtils.confirmWith(this, "A kiv\u00e1lasztott \u00e1llom\u00e1ny ("+path+") m\u00e1r l\u00e9tezik!\nK\u00edv\u00e1nja fel\u00fcl\u00edrni?", "L\u00e9tez\u0151 f\u00e1jl", 1);
          if(answer==1) continue;
          else if(answer==2) return;
          else break;
        }else break;
		  }else return;
    }
		if(AppUtils.writeTextFile(node.getFileName(), "", path)){
			AppUtils.showInfoMessage(context.getFormatting(), "Az \u00e1llom\u00e1ny ment\u00e9se sikeresen megt\u00f6rt\u00e9nt.\nA mentett \u00e1llom\u00e1ny neve: "+path);
		}else AppUtils.showError((Component)context.getFormatting(), "Az \u00e1llom\u00e1ny ment\u00e9se k\u00f6zben hiba l\u00e9pett fel!\nA mentett \u00e1llom\u00e1ny neve: "+path);
	}

	private void applyItemDefaults(FormNode item){
		ImagePropertiesDialog dialog = new ImagePropertiesDialog(TemplateCatalog.getParentFrame(), context.getFormatting());
		dialog.setValues(item);
		dialog.setVisible(true);
		if(ImagePropertiesDialog.isAccepted()){
			item.setLabel(ImagePropertiesDialog.getObjectName());
			// New image data replaces the rows, so the list holds exactly one entry.
			if(ImagePropertiesDialog.getImageData()!=null){
				if(item.getRows()==null) item.setRows(new Vector());
				item.getRows().clear();
				item.getRows().add(ImagePropertiesDialog.getImageData());
			}
			// Bit 0 is original size and bit 1 is keep size, stored in lineIndex. Both ticked give
			// 3.
			int flags = 0;
			if(ImagePropertiesDialog.isOriginalSize()) flags++;
			if(ImagePropertiesDialog.isKeepSize()) flags+=2;
			item.setLineIndex((short)flags);
			redraw(false);
			context.getFormatting().setChanged(true);
			context.getColumnDef().repaint();
		}
	}

	/**
	 * Returns -2 when nothing on the active page is selected and -1 when selected items differ in
	 * type. Otherwise it returns the common node type.
	 */
	public final byte selectedKind(){
		byte type = (byte)-2;
		for(int i = 0; i< items.size(); i++){
			FormNode item = (FormNode)items.get(i);
			if(item.getPageNumber()==context.getFormatting().getActivePage()){
				if(item.isHidden()){
					if(type==((byte)-2)||type==item.getNodeType()){
						type = item.getNodeType();
					}else return (byte)-1;
				}
			}
		}
		return type;
	}

	/**
	 * Returns the first selected item on the active page in list order, or null.
	 */
	private FormNode firstSelected(){
		for(int i = 0; i< items.size(); i++){
			FormNode item = (FormNode)items.get(i);
			if(item.getPageNumber()==context.getFormatting().getActivePage()){
				if(item.isHidden()){
					return item;
				}
			}
		}
		return null;
	}

	public final void editSelected(){
		FormNode obj;
		byte kind;
		if(!editor.isSingleSelection()){
			kind = selectedKind();
			// With nothing selected, the general item editor opens instead.
			if(kind==((byte)-2)){
				ItemEditor itemEditor = new ItemEditor(TemplateCatalog.getParentFrame(), context);
				itemEditor.setVisible(true);
				return;
			}else if(kind==((byte)-1)){
				AppUtils.showError((Component)this, "Csak azonos t\u00edpus\u00fa objektumok jellemz\u0151-\ninek be\u00e1ll\u00edt\u00e1sa t\u00f6rt\u00e9nhet egyid\u0151ben!");
				return;
			}
			obj = firstSelected();
			if(obj==null) return;
		}else{
			obj = editor.getSingleSelection();
			kind = obj.getNodeType();
		}
		if(kind==((byte)-1)) AppUtils.showError((Component)this, "Nincs kijel\u00f6lve szerkeszthet\u0151 objektum!");
		if(kind==7 || kind==50){
		  if(obj.getNodeType()==50){
  			FormWindow window = new FormWindow(TemplateCatalog.getParentFrame(), context.getFormatting(), obj);
  			window.setVisible(true);
  			if(window.getResult()!=null){
  			  obj.setLabel(window.getResult().getName());
  			  obj.setLabel(window.getResult().getTitle());
  			  obj.setLabelPattern(window.getResult().getPattern());
  			  obj.setFlag(8L, window.getResult().isFlagged());
  			  obj.setLocked(window.getResult().getOption());
  			}
		  }else{
  		  CompanyInfo companyEditor = new CompanyInfo(TemplateCatalog.getParentFrame(), context.getFormatting());
  			companyEditor.setValues(obj);
  			companyEditor.setVisible(true);
  			if(CompanyInfo.isConfirmed()) applySelectionChanges();
		  }
		}else if(kind==8){
  		ImagePropertiesDialog dialog = new ImagePropertiesDialog(TemplateCatalog.getParentFrame(), context.getFormatting());
  		dialog.setValues(obj);
  		dialog.setVisible(true);
  		if(ImagePropertiesDialog.isAccepted()){
  			obj.setLabel(ImagePropertiesDialog.getObjectName());
  			if(ImagePropertiesDialog.getImageData()!=null){
  				if(obj.getRows()==null) obj.setRows(new Vector());
  				obj.getRows().clear();
  				obj.getRows().add(ImagePropertiesDialog.getImageData());
  			}
  			int flags = 0;
  			if(ImagePropertiesDialog.isOriginalSize()) flags++;
  			if(ImagePropertiesDialog.isKeepSize()) flags+=2;
  			obj.setLineIndex((short)flags);
  			redraw(false);
  			context.getFormatting().setChanged(true);
  			context.getColumnDef().repaint();
  		}
  }else{
		DefaultStyles stylesDialog = new DefaultStyles(TemplateCatalog.getParentFrame(), context.getFormatting(), kind);
		stylesDialog.setValues(obj);
		stylesDialog.setVisible(true);
		if(DefaultStyles.isApplied()) applySelectionChanges();
	}
}

	/**
	 * With several items selected, every item is passed to applyStyle, which skips those off the
	 * active page or not selected.
	 */
	private void applySelectionChanges(){
		if(editor.isSingleSelection()){
			applyStyle(editor.getSingleSelection());
		}else for(FormNode obj : (Vector<FormNode>)items){
			applyStyle(obj);
		}
		context.getFormatting().setChanged(true);
		redraw(false);
		repaint();
		context.getColumnDef().repaint();
	}

	private void applyStyle(FormNode item){
		if(item.getPageNumber()!=context.getFormatting().getActivePage()) return;
		if(!item.isHidden()) return;
		if(item.getNodeType()==1 || item.getNodeType()==2 || item.getNodeType()==3){
			item.setLabel(DefaultStyles.getDefaultLabel());
			addItem(item);
		}
		if(item.getNodeType()==4 || item.getNodeType()==6){
			item.setLabel(DefaultStyles.getDefaultLabel());
			applyFullStyle(item);
		}
		if(item.getNodeType()==7){
			item.setLabel(DefaultStyles.getDefaultLabel());
			editShape(item, false);
		}
	}

	private void addItem(FormNode item){
		item.setLabelPattern(DefaultStyles.getDefaultLabelPattern());
		// Rebuilding the colour from RGB drops any alpha from the default.
		item.setTextColor(new Color(DefaultStyles.getDefaultFontColor().getRed(), DefaultStyles.getDefaultFontColor().getGreen(), DefaultStyles.getDefaultFontColor().getBlue()));
		item.setWrapped(DefaultStyles.getDefaultWrapped());
		item.updateStroke(zoom);
	}

	public final Stroke createStroke(FormNode item){
		// The stroke is one tenth of a millimetre wide. Its dash pattern follows textAlign and the
		// zoom rounded to a whole number.
		return new BasicStroke(PaperSize.tenthsMmToPx(1),BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER, 1f, FormNode.makeDashArray(item.getTextAlign(), Math.round(zoom)), 0);
	}

	private void applyFullStyle(FormNode item){
		item.setFontStyle(DefaultStyles.getDefaultFontStyle());
		item.setFontSize(DefaultStyles.getDefaultFontSize());
		item.setPaddingBottom(DefaultStyles.getDefaultPaddingBottom());
		item.setPaddingLeft(DefaultStyles.getDefaultPaddingLeft());
		item.setPaddingTop(DefaultStyles.getDefaultPaddingTop());
		item.setPaddingRight(DefaultStyles.getDefaultPaddingRight());
		item.setLineHeight(DefaultStyles.getDefaultLineHeight());
		if(item.getNodeType()==4){
			item.setFlag(1L, DefaultStyles.getDefaultFlag1());
		}
		item.setAlignment(DefaultStyles.getDefaultAlignment());
		item.setTextColor(new Color(DefaultStyles.getDefaultTextColor().getRed(), DefaultStyles.getDefaultTextColor().getGreen(), DefaultStyles.getDefaultTextColor().getBlue()));
		item.setWrapped(DefaultStyles.getDefaultWrapMode());
		// Attachment and input settings apply only to type 6. Type 4 takes only flag 1.
		if(item.getNodeType()==6){
			item.setFlag(4L, DefaultStyles.getDefaultFlag4());
			item.setFlag(32L, DefaultStyles.getDefaultFlag32());
			if(DefaultStyles.getDefaultFlag32()){
				item.setFileName(null);
				item.setText("(nincs csatolt \u00e1llom\u00e1ny)");
			}else item.setText("");
			item.setEndX(DefaultStyles.getDefaultEndX());
			item.setAdjustable(DefaultStyles.getDefaultAdjustable());
			item.setPattern(DefaultStyles.getDefaultPattern());
			item.setHintFontStyle(DefaultStyles.getDefaultHintFontStyle());
			item.setReadOnly(DefaultStyles.getDefaultReadOnly());
			item.setInputText(DefaultStyles.getDefaultInputText());
			item.setWriteProtected(DefaultStyles.getDefaultLocked());
			item.setFontFamily(DefaultStyles.getDefaultFontFamily());
			item.setFontName(DefaultStyles.getDefaultFontName());
			item.setLabel(DefaultStyles.getDefaultLabel());
			item.setLabel(DefaultStyles.getDefaultName());
			item.setFlag(16L ,DefaultStyles.getDefaultFlag16());
			item.setMinHeight(DefaultStyles.getDefaultMinHeight());
		}
		// The stroke is rebuilt last so it reflects the new settings at the current zoom.
		item.updateStroke(zoom);
	}

	@Override
    public final void paint(Graphics g){
        Graphics2D g2 = (Graphics2D)g;
		// The snapshot is drawn first, then super.paint, so child components draw over it.
		g2.drawImage(snapshot, identityOp, 0, 0);
		super.paint(g2);
	}

	// Moves the selected items on the active page so their edges line up with the nearest guide within 30 units.
final void snapToGuides(){
		if(!showGrid) return;
		int bestDX = Integer.MAX_VALUE, bestDY = Integer.MAX_VALUE;
		for(int i = 0;i<items.size();i++){
			FormNode item = (FormNode)items.get(i);
			if(!item.isHidden()) continue;
			if(item.getPageNumber()!=context.getFormatting().getActivePage()) continue;
			for(int g = 0;g<gridX.length;g++){
				if(gridX[g]==0) continue;
				// gridX entries are matched against vertical edges (startY/endY) and gridY against
				// horizontal ones. A zero entry marks an unused slot, and only distances strictly
				// under 30 count.
				if(Math.abs(gridX[g] - item.getStartY()) < 30){
					int delta = gridX[g] - item.getStartY();
					if(Math.abs(delta) < Math.abs(bestDY)) bestDY = delta;
				}
				if(Math.abs(gridX[g] - item.getEndY()) < 30){
					int delta = gridX[g] - item.getEndY();
					if(Math.abs(delta) < Math.abs(bestDY)) bestDY = delta;
				}
			}
			for(int g = 0;g<gridY.length;g++){
				if(gridY[g]==0) continue;
				if(Math.abs(gridY[g] - item.getStartX()) < 30){
					int delta = gridY[g] - item.getStartX();
					if(Math.abs(delta) < Math.abs(bestDX)) bestDX = delta;
				}
				if(Math.abs(gridY[g] - item.getEndX()) < 30){
					int delta = gridY[g] - item.getEndX();
					if(Math.abs(delta) < Math.abs(bestDX)) bestDX = delta;
				}
			}
		}
		// One shared delta per axis moves every selected item, so a group keeps its layout. E.g. a
		// guide at 200 with edges at 185 and 210 gives deltas 15 and -10, and all items shift by
		// -10. MAX_VALUE means nothing was in range on that axis.
		if(bestDX!=Integer.MAX_VALUE){
			for(int i = 0;i<items.size();i++){
				FormNode item = (FormNode)items.get(i);
				if(!item.isHidden()) continue;
				if(item.getPageNumber()!=context.getFormatting().getActivePage()) continue;
				item.setStartX(item.getStartX() + bestDX);
				item.setEndX(item.getEndX() + bestDX);
			}
		}
		if(bestDY!=Integer.MAX_VALUE){
			for(int i = 0;i<items.size();i++){
				FormNode item = (FormNode)items.get(i);
				if(!item.isHidden()) continue;
				if(item.getPageNumber()!=context.getFormatting().getActivePage()) continue;
				item.setStartY(item.getStartY() + bestDY);
				item.setEndY(item.getEndY() + bestDY);
			}
		}
	}

	/**
	 * x and y are in tenths of a millimetre. The search runs in millimetres and the result is
	 * scaled back. With gridSize 50 the step is 5 mm, so (123, 47) snaps to (100, 50). When
	 * snapToGrid is off the result stays (0,0), and on a zero-sized page it becomes (-1,-1). Every
	 * grid point is scanned.
	 */
	private Point nearestGridPoint(float x, float y){
		Point result = new Point();
		float min = Float.MAX_VALUE;
		float px = x/10.0f;
		float py = y/10.0f;
		if(snapToGrid){
			float gx = -1, gy = -1;
			float step = gridSize / 10.0f;
			float right = context.getFieldOrder().getWidthMm();
			float bottom = context.getFieldOrder().getHeightMm();
			for(float y1 = 0;y1 < right;y1 += step)
				for(float x1 = 0;x1 < bottom;x1 += step){
					float d = (float)Point2D.distance(px, py, y1, x1);
					if(d < min){
						min = d;
						gx = 10.0f * y1;
						gy = 10.0f * x1;
					}
				}
			result.setLocation(gx, gy);
		}
		return result;
	}

	// Draws the grid dots that fall inside the visible area.
	private void applyViewTransform(Graphics2D g2){
		// Integer division: gridSize 55 gives a step of 5, and a gridSize below 10 gives 0, which
		// never advances the loops.
		float step = gridSize / 10;
		// The visible area is expressed in unzoomed page units so dots outside it can be skipped
		// before drawing.
		final float height = getHeight() / zoom;
		final float width = getWidth() / zoom;
		final float offX = -offsetX / zoom;
		final float offY = -offsetY / zoom;
		g2.setColor(Color.gray);
		Line2D.Float line = new Line2D.Float();
		for(float y = 0;y < context.getFieldOrder().getWidthMm();y += step){
			for(float x = 0;x < context.getFieldOrder().getHeightMm();x += step){
				float xp, yp;
				xp = (float)PaperSize.tenthsMmToPx((int)(10 * y));
				yp = (float)PaperSize.tenthsMmToPx((int)(10 * x));
				if(!(xp < offX || xp > (width + offX) || yp < offY || yp > (height + offY))){
					line.setLine(xp, yp, xp, yp);
					g2.draw(line);
				}
			}
		}
    }

	public final void setLocked(boolean locked){
		this.locked = locked;
	}

/**
 * Overlays are drawn first, then the page layer, then their delete buttons, so the buttons stay on
 * top of layer content. forceDialogs is passed to createGraphics as its erase flag.
 */
public final void redraw(boolean forceDialogs){
		final Graphics2D g2 = createGraphics(forceDialogs);
		companyDataSelector.draw(g2);
		partnerSelector.draw(g2);
		sectionCleaner.draw(g2);
		paintLayer(g2, null, false, context.getFormatting().getActivePage (), false, true);
		companyDataSelector.drawDeleteButton(g2);
		partnerSelector.drawDeleteButton(g2);
		sectionCleaner.drawDeleteButton(g2);
    // Non-draft forms get a cyan frame and a filled corner triangle, draft forms a black frame.
    if(!context.getFormatting().isDraft()){
      g2.setColor(Color.CYAN);
    }else g2.setColor(Color.BLACK);
    if(context.getFieldOrder()!=null){
      // The frame sits one pixel outside the page so it does not cover page content.
      g2.drawRect(-1,-1,Math.round(context.getFieldOrder().getWidthPx())+1,Math.round(context.getFieldOrder().getHeightPx())+1);
    }
    if(!context.getFormatting().isDraft()){
      final GeneralPath path = new GeneralPath();
      path.reset();
      path.moveTo(0,0);
      path.lineTo(30, 0);
      path.lineTo(0, 30);
      path.closePath();
      g2.fill(path);
      g2.setColor(Color.BLACK);
      g2.draw(path);
    }
		g2.setColor(Color.BLACK);
		// Reverses the scale and translate applied in createGraphics.
		g2.scale(1.0f / zoom, 1.0f / zoom);
		g2.translate(-offsetX - 5, -offsetY - 5);
	}

	public final void repaintAll(){
		// The buffer is reallocated only when the component size has changed. Otherwise drawing
		// reuses it.
		if(snapshot==null||snapshot.getWidth()!=getWidth()||snapshot.getHeight()!=getHeight()){
            snapshot = new BufferedImage(Math.max(getWidth(),0), Math.max(getHeight(),0), BufferedImage.TYPE_INT_RGB);
      }
      createGraphics(true);
      redraw(true);
      repaint();
      positionSuggestionList();
      sizeSuggestionList();
    }

    private void ensureBuffer(){
      if(snapshot==null||snapshot.getWidth()!=getWidth()||snapshot.getHeight()!=getHeight()){
            snapshot = new BufferedImage(Math.max(getWidth(),0), Math.max(getHeight(),0), BufferedImage.TYPE_INT_RGB);
      }
      createGraphics(true);
    }
    
	/**
	 * When erase is true the whole component is cleared in device space before the transform. The
	 * page area is then cleared in the document background, offset by offsetX/offsetY plus a
	 * 5-pixel margin and scaled by zoom.
	 */
	private Graphics2D createGraphics(boolean erase){
		final Graphics2D g2 = snapshot.createGraphics();
		if(erase){
			g2.setBackground(UiResources.getNamedColor("formFramePanelBackground"));
			g2.clearRect(0,0,getWidth(), getHeight());
		}
		g2.translate(offsetX + 5, offsetY + 5);
		g2.scale(zoom, zoom);
	    g2.setColor(Color.black);
    	if(context.getFieldOrder()!=null){
    	    g2.setBackground(background);
    	    int width = Math.round(context.getFieldOrder().getWidthPx()),
    	    height = Math.round(context.getFieldOrder().getHeightPx());
    	    g2.clearRect(0,0,width, height);
			// outdated forms get a crossed-out watermark
			if(context.isReady()){
        // The watermark tint is picked to stay faint against black or white backgrounds. Other
        // backgrounds use the default pink.
        Color color = new Color(248,215,218);
        if(Color.BLACK.equals(background)){
          color = new Color(45,5,5);
        }else if(Color.WHITE.equals(background)){
          color = new Color(255,235,238);
        }
        g2.setColor(color);
        Stroke stroke = g2.getStroke();
        g2.setStroke(new BasicStroke(30));
        g2.drawLine(50,50,width-50,height-50);
        g2.drawLine(width-50,50,50,height-50);
        g2.setStroke(stroke);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        g2.setColor(color);
        g2.setFont(new Font("Verdana",Font.PLAIN,30));
        // The text is centred horizontally with its baseline 40 units below the page top.
        g2.drawString("Elavult nyomtatv\u00e1ny",(width-g2.getFontMetrics(g2.getFont()).stringWidth("Elavult nyomtatv\u00e1ny"))/2,40);
      }
    	}
    	return g2;
	}
  
}
