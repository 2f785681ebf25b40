package jComponents;

import javax.swing.UIManager;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.ColorUIResource;

import app.license.UiResources;

//	implements JButton with multi-line capability using html
public final class MultiLineButton extends ToolTipButton
{
	//	the clean string
	private String text;
	
	//	create with multi-line text
	public MultiLineButton(String s)
	{
		// Newlines become <br/> inside html so Swing renders several lines. The text field keeps
		// the converted body without the html wrapper, so it can be rewrapped later.
		super("<html>"+s.replaceAll("\\n","<br/>")+"</html>");
		text = s.replaceAll("\\n","<br/>");
	}
	
	//	set text properly according to enablement
	public final void setEnabled(boolean b)
	{
		// When disabled and a disabled text color is defined, the body is wrapped in a div colored
		// with that color in hex.
		String sTagTop, sTagBot;
		//	disabled text color
		ColorUIResource disabled = (ColorUIResource)UIManager.get("Button.disabledText");
		
		//	flag disabled text override
		sTagTop = (disabled != null && !b) ? "<div color=\""+UiResources.toHtmlColor(disabled)+"\">" : "";
		//	flag disabled text override
		sTagBot = (disabled != null && !b) ? "</div>" : "";

		//	set text in line
		super.setText("<html>"+sTagTop+text+sTagBot+"</html>");
		super.setEnabled(b);
	}
	
	//	set text
	public final void setText(String s)
	{
		//	set text for components according to disablement status
		this.text = s.replaceAll("\\n", "<br/>");
		// Goes through setEnabled so the markup is rebuilt for the current enabled state.
		this.setEnabled(this.isEnabled());
	}
	
	//	reset html state on update
	public final void setUI(ButtonUI ui)
	{ this.setEnabled(this.isEnabled());super.setUI(ui); }
	
	/**
	 * The markup is rebuilt before the UI is installed, so the current disabled color is picked
	 * up.
	 */
	public final void updateUI()
	{ this.setEnabled(this.isEnabled());super.updateUI(); }
}
