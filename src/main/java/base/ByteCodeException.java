/*
 * Checked exception holding a byte code that starts as codeOne; five static byte constants run
 * from -120 to -116 in steps of one.
 */
package base;

public final class ByteCodeException extends Exception
{
	// Methods
	private byte           getCode()
	{ return code; }
	
	// Static data
	private static byte    codeOne   = -120;
	private static byte    codeTwo   = -119;
	private static byte    codeThree = -118;
	private static byte    codeFour  = -117;
	private static byte    codeFive  = -116;
	
	// Data
	private byte           code      = codeOne;
	
	// Constructors
	public                 ByteCodeException(byte code)
	{
		
	}
}
