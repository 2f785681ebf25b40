/*
 * Holds a url, an enabled flag and a background color, built from values or from a JDOM element.
 * It also hosts applyRules, a static routine that reacts to an edited form field by filling,
 * clearing, inserting or removing related fields through the editor canvas. The TEÁOR
 * activity-name rule runs on every call. The other rules run only when explicit is true.
 */
package app.util;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

import app.drawing.CharEntry;
import app.drawing.InlineEditor;
import app.drawing.FormEditorPanel;
import app.drawing.Paragraph;
import app.form.catalog.TemplateCatalog;
import app.form.model.FormNode;

public class LinkStyle {
	
	private boolean enabled = false;
	private String url = null;;
	private Color color = null;
	
	public LinkStyle(String url, boolean enabled, Color bgcolor) {
		this.url = url;
		this.enabled = enabled;
		this.color = bgcolor;
	}
	
	public LinkStyle(org.jdom.Element el) {
		this.url = el.getAttributeValue("url", (String) null);
		// enabled defaults to true when the attribute is absent; any value other than exactly
		// "true" (case-sensitive) disables it.
		this.enabled = "true".equals(el.getAttributeValue("enabled", "true"));
		String colorValue = el.getAttributeValue("bgcolor", (String) null);
		// Color.decode accepts forms such as "#FF0000" or "0xFF0000" and throws
		// NumberFormatException for text it cannot parse.
		color = colorValue == null ? null : Color.decode(colorValue);
	}
	
	/**
	 * @return Returns the url.
	 */
	public final String getUrl() {
		return url;
	}
	
	/**
	 * @return Returns the enabled.
	 */
	public final boolean isEnabled() {
		return enabled;
	}
	
	/**
	 * @return Returns the color.
	 */
	public final Color getColor() {
		return color;
	}
	
	public static void applyRules(FormNode field, InlineEditor tool, boolean explicit) {
		// For a type-7 TEÁOR field, the target node is the parent if its label contains
		// tevékenység, else the grandparent if its label does, else nothing.
		if (field.getNodeType() == 7 && 
				field.getLabel() != null && field.getLabel().startsWith("TEÁOR") &&
				field.getParent() != null) {
			FormNode stNode = field.getParent();
			if (!stNode.getLabel().toLowerCase().contains("tevékenység")) {
				if (stNode.getParent() != null && stNode.getParent().getLabel().toLowerCase().contains(
						"tevékenység")) {
					stNode = stNode.getParent();
				}
				else {
					stNode = null;
				}
			}
			if (stNode != null) {
				// The target node needs exactly two children. The one labelled Tevékenységi kör
				// neve is overwritten only when explicit or still empty.
				if (stNode.getChildren().size() == 2) {
					FormNode nameNode = null;
					for (Iterator it = stNode.getChildren().iterator(); it.hasNext();) {
						FormNode formField = (FormNode)it.next();
						if (formField.getLabel().startsWith("Tevékenységi kör neve")) {
							nameNode = formField;
							break;
						}
					}
					if (nameNode != null && (explicit || nameNode.isEmpty())) {
						String teor = field.getInputText();
						// Only the first four characters form the lookup key; "62011" becomes
						// "6201".
						if (teor.length() > 4) {
							teor = teor.substring(0, 4);
						}
						
						// retrieve name of activity
						String name = TemplateCatalog.describeActivity(teor);
						
						// A result containing # blanks the name field and is offered through
						// showSuggestions; otherwise the name is written and suggestions are
						// cleared with "".
						if (name.contains("#")) {
							nameNode.setText("");
							tool.getEditor().getCanvas().showSuggestions(nameNode, name);
						}
						else {
							// Strips the literal markers "(2003)" and "(2008)" from the name.
							name = name.replaceAll("\\(200[38]\\)", "");
							nameNode.setText(name);
							
							tool.getEditor().getCanvas().showSuggestions(nameNode, "");
							
							if (name.length() > 0) {
								// After a successful lookup, a leading space in the code becomes
								// 0, so " 123" turns into "0123"; input shorter than two
								// characters is left unchanged.
								if (field.getInputText().length() >= 2 && 
										field.getInputText().charAt(0) == ' ') {
									field.setInputText("0" + field.getInputText().substring(1));
								}
							}
						}
					}
				}
			}
		}
		
		if (!explicit) {
			return;
		}
		
		// A type-4 field with flag 1 inside a parent with flag 8 clears every other selectable
		// sibling.
		if (field.getNodeType() == 4 && field.hasFlag(1L) &&
				field.getParent() != null && field.getParent().hasFlag(8L)) {
			for (int i = 0; i < field.getParent().getChildren().size(); i++) {
				FormNode check = (FormNode)field.getParent().getChildren().get(i);
				if (check != field && 
						FormEditorPanel.canSelect(check)) {
					tool.getEditor().getCanvas().clearItem(check);
				}
			}
		}
		
		// The same sibling clearing applies to type-7 fields whose pattern is the single letter C
		// or D.
		if (field.getNodeType() == 7 && field.getPattern() != null && 
				field.getPattern().length() == 1 && 
				(field.getPattern().charAt(0) == 'C' || field.getPattern().charAt(0) == 'D') && 
				field.getParent() != null && field.getParent().hasFlag(8L)) {
			for (int i = 0; i < field.getParent().getChildren().size(); i++) {
				FormNode check = (FormNode)field.getParent().getChildren().get(i);
				if (check != field && 
						FormEditorPanel.canSelect(check)) {
					tool.getEditor().getCanvas().clearItem(check);
				}
			}
		}
		
		// A C or D field labelled Folytatás inserts an item when its text is exactly X and removes
		// it otherwise.
		if (field.getNodeType() == 7 && field.getLabel() != null && field.getPattern() != null &&
				(field.getPattern().equals("C") || field.getPattern().equals("D")) &&
				field.getLabel().startsWith("Folytatás")) {
			if (field.getInputText().equals("X")) {
				tool.getEditor().getCanvas().insertItem(field, true);
			}
			else {
				tool.getEditor().getCanvas().removeItem(field);
			}
		}
		
		// Under a CIM parent with exactly two children, the other child is picked by index: idx 0
		// gives child 1, and idx 1 gives child 0.
		if (field.getLabel() != null && field.getParent() != null && 
				field.getLabel().startsWith("IRSZAM") && field.getParent().getLabel().startsWith("CIM") &&
				field.getParent().getChildren().size() == 2) {
			int idx = field.getParent().getChildren().indexOf(field);
			FormNode before = null;
			if (idx == 0) {
				before = (FormNode)field.getParent().getChildren().get(1);
			}
			if (idx == 1) {
				before = (FormNode)field.getParent().getChildren().get(0);
			}
			// The describeCodes result fills the VAROS sibling when it contains no #; otherwise
			// the sibling is blanked and the result is offered as suggestions.
			if (before.getLabel().startsWith("VAROS")) {
				String city = TemplateCatalog.describeCodes(field.getInputText());
				
				if (city.indexOf("#") < 0) {
					before.setText(city);
					tool.getEditor().getCanvas().showSuggestions(before, "");
				}
				else {
					before.setText("");
					tool.getEditor().getCanvas().showSuggestions(before, city);
				}
			}
		}
		
		if (field.getLabel() != null && field.getParent() != null && 
				field.getLabel().startsWith("VAROS") && field.getParent().getLabel().startsWith("CIM") &&
				field.getParent().getChildren().size() == 2) {
			int idx = field.getParent().getChildren().indexOf(field);
			FormNode before = null;
			if (idx == 0) {
				before = (FormNode)field.getParent().getChildren().get(1);
			}
			if (idx == 1) {
				before = (FormNode)field.getParent().getChildren().get(0);
			}
			// Editing the VAROS field runs no lookup; it only clears the suggestions on its IRSZAM
			// sibling.
			if (before.getLabel().startsWith("IRSZAM")) {
				tool.getEditor().getCanvas().showSuggestions(before, "");
			}
		}
		
	}
	
	@SuppressWarnings("unused")
	private static String joinText(Vector row) {
		String text = "";
		Paragraph r = (Paragraph)row.get(0);
		for (int i = 0; i < r.getChars().size(); i++) {
			CharEntry e = (CharEntry)r.getChars().get(i);
			text += e.getChar();
		}
		return text;
	}
	
	public LinkStyle() {
	}
	
}
