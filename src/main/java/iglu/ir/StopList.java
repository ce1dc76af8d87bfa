package iglu.ir;

import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

/** A document filter that removes common English words, in any case,
    from the indexible content of a document.

    Design Pattern:  none.
    @see DropLittleWords */

public class StopList implements DocumentFilter {
  /** the words that are removed, in lower case */
  HashSet words = new HashSet(Arrays.asList(new String[] {
    "a", "about", "after", "all", "also", "am", "an", "and", "any", "are",
    "as", "at", "be", "because", "been", "but", "by", "can", "could", "did",
    "do", "does", "for", "from", "had", "has", "have", "he", "her", "his",
    "how", "i", "if", "in", "into", "is", "it", "its", "me", "more", "my",
    "no", "not", "of", "on", "or", "our", "she", "so", "some", "than",
    "that", "the", "their", "them", "then", "there", "these", "they",
    "this", "to", "up", "was", "we", "were", "what", "when", "which",
    "who", "will", "with", "would", "you", "your"}));

  /** removes the stop words and resets the document's content */
  public void applyFilter(Document d) {
    StringTokenizer st = new StringTokenizer(d.getIndexibleContent());
    StringBuffer sb = new StringBuffer();
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      if (!words.contains(s.toLowerCase())) {
        if (sb.length() > 0)
          sb.append(" ");
        sb.append(s);
      }
    }
    d.setIndexibleContent(sb.toString());
  }
}
