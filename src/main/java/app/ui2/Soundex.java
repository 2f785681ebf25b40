/*
 * Character and word helpers: isSeparator tests a character against a fixed set, and the private
 * helpers build a four-character Soundex-style code, detect digits and capitalize.
 */
package app.ui2;

final class Soundex {
	public static final char SEPARATORS[] = {
		' ', '\t', '\n', '\r', '\f', '.', ',', ':',
		'-', '(', ')', '[', ']', '{', '}', '<',
		'>', '/', '|', '\\', '\'', '"'
	};
	
	public static boolean isSeparator(char target)
	{
		for (int n = 0; n < SEPARATORS.length; ++n)
			if (target == SEPARATORS[n])
				return true;
		return false;
	}
	
	/**
	 * target must be non-empty, since charAt(0) is read first; that character is kept without case
	 * change, and only lowercase consonants map to codes.
	 */
	private static String soundex(String target)
	{
		char buf[] = new char[4];
		buf[0] = target.charAt(0);
		buf[3] = buf[2] = buf[1] = '0';
		int last = '*', n = 0, pos = 1;
		for (int i = 1; i < target.length(); ++i)
		{
			// n holds a char code: 42 ('*') means no code, and 49 to 54 are the digits '1' to '6'
			// written into buf.
			n = 42;
			switch (target.charAt(i))
			{
			default:
				break;
				
			case 98: // 'b'
			case 102: // 'f'
			case 112: // 'p'
			case 118: // 'v'
				n = 49;
				break;
				
			case 99: // 'c'
			case 103: // 'g'
			case 106: // 'j'
			case 107: // 'k'
			case 113: // 'q'
			case 115: // 's'
			case 120: // 'x'
			case 122: // 'z'
				n = 50;
				break;
				
			case 100: // 'd'
			case 116: // 't'
				n = 51;
				break;
				
			case 108: // 'l'
				n = 52;
				break;
				
			case 109: // 'm'
			case 110: // 'n'
				n = 53;
				break;
				
			case 114: // 'r'
				n = 54;
				break;
			}
			// A code equal to the previous one becomes no code, so "abba" gives "a100", while the
			// vowel between the b's in "abab" resets last and gives "a110". "robert" traces to
			// "r163".
			if (n == last)
				n = 42;
			last = n;
			if (n == 42)
				continue;
			buf[pos] = (char) n;
			// Stops once three codes are written; shorter words keep the '0' padding.
			if (++pos > 3)
				break;
		}
		
		return new String(buf);
	}
	
	private static boolean hasDigit(String i)
	{
		// Starts at index 1, so a digit in the first character is not counted.
		for (int n = 1; n < i.length(); ++n)
		{
			char ch;
			if (Character.isDigit(ch = i.charAt(n)))
				return true;
		}
		return false;
	}
	
	private static String capitalize(String i)
	{
		// Throws on an empty string, as charAt(0) is read.
		return "" + Character.toUpperCase(i.charAt(0)) + i.substring(1);
	}
}
