/*
 * Scans a text for citation tokens made of digits and colons, one per nextCitation call, with
 * inputPos kept as a cursor between calls. For each citation, token builds the returned key and
 * mText builds the fuller form, which getFullText returns afterwards. A hyphenated token keeps
 * only its second half as the key. A token followed by ". §" may carry a parenthesised subsection,
 * which readSubsection adds as '#' plus its index. markPos holds the position the cursor goes back
 * to after a paragraph mark.
 */
package app.loader;

public final class CitationParser {
  private final char[] text;
  private int inputPos;
  private int markPos;

  private StringBuilder token = new StringBuilder();
  private StringBuilder mText = new StringBuilder();
  private String encoded;

  public CitationParser(String text) {
    this.text = text.toCharArray();
    inputPos = 0;
    markPos = -1;
  }

  /**
   * A token may start only at index 0 or right after a space, and only on a digit or colon, so
   * digits inside a word such as "x12" are skipped. When no start remains, both buffers are
   * cleared and null is returned, and encoded keeps the previous citation's full text.
   */
  public final String nextCitation() {
    // A soron következő hivatkozás tokenjét adja vissza, a teljes
    // szöveges alakja a getFullText() hívással kérhető le.
    do {
      // Kezdő token keresése
      // -------------------------------
      while (inputPos < text.length && (inputPos != 0 && text[inputPos-1] != ' ' || !isTokenChar(text[inputPos])))
        inputPos++;

      // Nincs több hivatkozás.
      if (inputPos == text.length) {
        clearMain();
        clearFull();

        return null;
      }

      // Aktuális token beolvasása
      // -------------------------------
      readToken();
      mText.append(token.toString());

      // Kötőjellel folytatódó token: a teljes szövegbe a kötőjel is
      // bekerül, a token a kötőjel utáni részből áll.
      // -------------------------------
      if (inputPos < text.length && text[inputPos] == '-') {
        mText.append("-");
        // Example: "12-14" ends with mText "12-14" and token "14".
        clearMain();

        // Kötőjel mellőzése
        // -------------------------------
        inputPos++;

        // Folytatás beolvasása
        // -------------------------------
        readToken();
        mText.append(token);
      }

      // Megvizsgáljuk, hogy a token ". §" (pont szóköz §) sorozattal
      // folytatódik-e.
      // -------------------------------
      if (matchesAt(". §")) {
        // Example: in "5. § (2)" the cursor moves from the '.' to the space after '§', and
        // findMarker then scans forward to the first '(' or '§'.
        inputPos += 3;
        markPos = inputPos;

        switch (findMarker()) {
          // On a further '§' nothing past this citation's own mark is consumed: the cursor returns
          // to markPos, and the next call scans from there.
          case PARAGRAPH:
          {
            // vissza oda, ahol a jelölés keresése kezdődött
            inputPos = markPos;
            break;
          }
          case INDENTION:
          {
            readSubsection(null);
            markPos = inputPos;
            break;
          }
          // With neither marker, findMarker has already moved the cursor to the end of the text,
          // so the next call returns null.
          default:
            break;
        }

        String result = token.toString();
        encoded = mText.toString();
        clearMain();
        clearFull();

        return result;
      }
    } while (inputPos + 1 != text.length || text[inputPos] != '.');

    // A szöveg végi pont átlépése
    inputPos++;
    // The loop exits here only when exactly one '.' is left after the last token, and that '.' is
    // stepped over; for example, "see 12." returns "12" with markPos at the end of the text.
    markPos = inputPos;
    String result = token.toString();
    encoded = mText.toString();
    clearMain();
    clearFull();

    return result;
  }

  private void skipWord() {
    while (inputPos < text.length && (inputPos != 0 && text[inputPos-1] != ' ' || !isTokenChar(text[inputPos])))
      inputPos++;
  }

  /**
   * Appends the run of digits and colons to token. A '/' followed by a letter adds that suffix, so
   * "5/a" reads as the key "5/a".
   */
  private void readToken() {
    char ch;

    while (inputPos < text.length && isTokenChar(ch = text[inputPos])) {
      token.append(ch);
      inputPos++;
    }

    // Perjellel hozzáfűzött betűjel (pl. 5/a) vizsgálata
    if (inputPos+1 < text.length && text[inputPos] == '/' && token.length() > 0) {
      inputPos++;
      if (Character.isLetter(ch = text[inputPos])) {
        token.append('/').append(ch);
        inputPos++;
      }
    }
  }

  private void clearMain() {
    token.setLength(0);
  }

  private void clearFull() {
    mText.setLength(0);
  }

  /**
   * False when the pattern would run past the end of the text; otherwise compares char by char at
   * the cursor without moving it.
   */
  private boolean matchesAt(String token) {
    if (inputPos + token.length() <= text.length) {
      for (int i=0; i<token.length(); i++) {
        if (text[inputPos+i] != token.charAt(i))
          return false;
      }
    }
    else
      return false;

    return true;
  }

  /**
   * Leaves inputPos on the first '(' or '§', or at the end of the text for NULL.
   */
  private MarkerKind findMarker() {
    int end = text.length;

    while (inputPos < end && text[inputPos] != '(' && text[inputPos] != '§')
      inputPos++;

    char ch = '\0';
    if (inputPos < end)
      ch = text[inputPos];

    MarkerKind markerKind;
    switch(ch) {
      case '(':
      {
        markerKind = MarkerKind.INDENTION;
        break;
      }
      case '§':
      {
        markerKind = MarkerKind.PARAGRAPH;
        break;
      }
      default:
        markerKind = MarkerKind.NULL;
        break;
    }

    return markerKind;
  }

  /**
   * Reads "(n)" at the cursor. When "-" follows, it recurses with n as term, so a range keeps both
   * ends: "(2)-(4)" adds "#4" to token and "#2-4" to mText. A missing index, a missing ')' or the
   * end of the text restores the cursor to this call's start and adds nothing.
   */
  private void readSubsection(String term) {
    int start = inputPos;
    int end = text.length;

    char ch = '\0';
    if (inputPos != end && text[inputPos] == '(') {
      // bekezdés indexének kinyerése
      // ------------------------------------
      inputPos++;

      StringBuilder index = new StringBuilder();

      while (inputPos < end && isTokenChar(ch = text[inputPos])) {
        index.append(ch);
        inputPos++;
      }

      // inputPos - 1 == start means no index character followed the '('.
      if (inputPos - 1 == start || inputPos >= end || text[inputPos] != ')') {
        inputPos = start;
        return;
      }
      else {
        inputPos++;
        if (inputPos < end && text[inputPos] == '-') {
          inputPos++;
          readSubsection(index.toString());
        }
        else {
          token.append('#');
          mText.append('#');

          if (term != null)
            mText.append(term).append("-");

          mText.append(index);
          token.append(index);
          return;
        }
      }
    }
  }

  /**
   * Holds the full text of the most recent citation that nextCitation returned non-null.
   */
  public final String getFullText() {
    return encoded;
  }

  private static boolean isTokenChar(char c) {
    return (Character.isDigit(c) || c == ':');
  }
}
