/*
 * Checks a name field for words written in capitals and for disallowed characters. After the base
 * check, each run of two or more uppercase letters, accented ones included, optionally followed by
 * a dot or whitespace, is passed to AppUtil.toInteger, and a result of 0 rejects the value with
 * the uppercase error. The whole value must then match the allowed-characters pattern, whose first
 * character class excludes the space, so a value starting with a space or holding any other
 * character fails with the allowed-characters message.
 */
package app.form.rules;

import app.AppUtil;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StreetNameRule extends FieldType implements Cloneable {
  private static final StreetNameRule INSTANCE = new StreetNameRule();
  private static final Pattern UPPER_CASE_WORD_PATTERN = Pattern
			.compile("(([A-ZÁÉÍÓÚÖÜŐŰ]{2,})([\\.\\s]?))");

  private static final Pattern ALLOWED_CHARACTERS_PATTERN = Pattern
      .compile("[0-9A-Za-zÁÉÍÓÖŐÚÜŰáéíóöőúüű!\\\"&\'><\\(\\)\\*\\/+\\./,:;@\\?#$%=\\[\\]_\\{\\|\\}\\^~§äÄß-]"
    		  + "[ 0-9A-Za-zÁÉÍÓÖŐÚÜŰáéíóöőúüű!\\\"&\'><\\(\\)\\*\\/+\\./,:;@\\?#$%=\\[\\]_\\{\\|\\}\\^~§äÄß-]*");
  
  private static final String ALLOWED_CHARACTERS_MESSAGE = "A szöveg első karaktere nem lehet szóköz és az alábbi karakterek megengedettek: " 
      + "a-z, A-Z, 0-9, írásjelek, {, }, [, ], @, ?, #, $, %, =";
  
  private StreetNameRule() {
    this.setTypeName("{KozteruletSzemelyNev}");
    this.setErrorMessage("A név valószínűleg hibásan, nagybetűkkel van megadva.");
  }

  public static StreetNameRule getInstance() {
    return INSTANCE;
  }

  public final boolean check(InputElement inputElement, Map map) {
    if (!(super.check(inputElement, map))) {
      return false;
    }
    String normalizedValue = inputElement.getFormField().getNormalizedValue();
    Matcher uppercaseMatcher = UPPER_CASE_WORD_PATTERN.matcher(normalizedValue);
    // find(n) restarts the search at n, and n moves to the end of each match, so runs are visited
    // left to right without overlap.
    for (int n = 0; uppercaseMatcher.find(n); n = uppercaseMatcher.end()) {
      String suffix = uppercaseMatcher.group(3);
      String numberWord = uppercaseMatcher.group(2);
      if (suffix.length() < 0) {
        map.put(inputElement, this.getErrorMessage());
        return false;
      }
      if ((AppUtil.toInteger(numberWord)) == 0) {
        map.put(inputElement, this.getErrorMessage());
        return false;
      }
    }
    Matcher allowedCharactersMatcher = StreetNameRule.ALLOWED_CHARACTERS_PATTERN.matcher(normalizedValue);
    if(!allowedCharactersMatcher.matches()) {
      map.put(inputElement, StreetNameRule.ALLOWED_CHARACTERS_MESSAGE);
      return false;
    }
    return true;
  }

}
