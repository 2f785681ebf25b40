/*
 * Holds private byte codes zero through five and private key and separator strings for query
 * strings. Since every member is private, subclasses such as ClientVersionInfo and ItemBatch
 * inherit only the type, not these values.
 */
package app.search;

public class ClientConstants {
	private static byte CODE_ZERO = 0;
	private static byte CODE_ONE = 1;
	private static byte CODE_TWO = 2;
	private static byte CODE_THREE = 3;
	private static byte CODE_FOUR = 4;
	private static byte CODE_FIVE = 5;

	private static String CLIENT_VERSION_KEY = "clientversion";
	private static String TEST_KEY = "test";
	private static String VERSION_KEY = "ver";
	private static String PAIR_SEPARATOR = "&";
	private static String EQUALS_SIGN = "=";
	private static String LIST_SEPARATOR = ", ";

}
