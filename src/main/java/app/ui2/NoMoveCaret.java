package app.ui2;

import javax.swing.text.DefaultCaret;
import javax.swing.text.Position;

/**
 * Caret whose biased setDot and moveDot do nothing, so the caret and the selection stay where they
 * are.
 */
final class NoMoveCaret extends DefaultCaret
{
	/**
	 * Initializes a new instance of the {@link NoMoveCaret} class.
	 * 
	 * @param loader
	 */
	NoMoveCaret(ReaderLoader loader)
	{
	}
	
	// Methods overriding base class members
	@Override
	public final void    moveDot(int dot, Position.Bias bias)
	{
		// DO NOTHING
	}
	@Override
	public final void    setDot(int dot, Position.Bias bias)
	{
		// DO NOTHING
	}
	
	// Data
	private ReaderLoader owner;
}
