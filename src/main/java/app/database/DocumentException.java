/*
 * Checked exception that carries only a message, with no cause.
 */
package app.database;

public final class DocumentException extends Exception
{
	public DocumentException(String message)
	{
		super(message);
	}
}
