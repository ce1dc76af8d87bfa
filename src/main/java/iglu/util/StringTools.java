package iglu.util;

import java.util.regex.Pattern;

/**
 * Convenient routines for dealing with strings.
 */
public class StringTools {

  private StringTools() {
    // Prevents instantiating this class.
  }

  /**
   * @return the string with every character that is not a letter, a
   * digit or white space turned into a space
   */
  public static String removeDelimiters(String s) {
    StringBuffer sb = new StringBuffer(s);
    for (int i = 0; i < sb.length(); i++) {
      char c = sb.charAt(i);
      if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c)) {
        sb.setCharAt(i, ' ');
      }
    }
    return sb.toString();
  }

  public static boolean contains(String s, String part) {
    return s.indexOf(part) >= 0;
  }

  /**
   * Split on every occurrence of the literal delimiter.
   */
  public static String[] split(String s, String delimiter) {
    return s.split(Pattern.quote(delimiter), -1);
  }
}
