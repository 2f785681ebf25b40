/*
 * Declares ten private static byte values from 112 to 121. With no accessors, they cannot be read
 * outside this class.
 */
package app.database;

public final class ReservedByteConstants
{
	private static byte TYPE_S = 115;
	private static byte TYPE_R = 114;
	private static byte TYPE_Q = 113;
	private static byte TYPE_T = 116;
	private static byte TYPE_U = 117;
	private static byte TYPE_P = 112;
	private static byte TYPE_V = 118;
	private static byte TYPE_W = 119;
	private static byte TYPE_X = 120;
	private static byte TYPE_Y = 121;
}
