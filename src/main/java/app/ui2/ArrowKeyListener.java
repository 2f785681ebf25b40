package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

final class ArrowKeyListener extends KeyAdapter {
	private JComboBox combo;
	private LawSearchFrame owner;
	
	ArrowKeyListener(LawSearchFrame owner, JComboBox combo)
	{
		this.owner = owner;
		this.combo = combo;
	}
	@Override
	public final void keyPressed(KeyEvent event)
	{
		// Up and Down move the owner's selection instead and are consumed so the combo
		// ignores them.
		if (owner.isComboAcceptable(combo))
		{
			int keyCode;
			if ((keyCode = event.getKeyCode()) == KeyEvent.VK_UP)
			{
				owner.moveSelection(true);
				event.consume();
			}
			else
				if (keyCode == KeyEvent.VK_DOWN)
				{
					owner.moveSelection(false);
					event.consume();
				}
		}
	}
}
