/*
 * A DocumentFilter that rewrites a document's indexable content, keeping only whitespace-separated
 * words longer than a size limit, which is 4 unless another limit is given.
 */
package iglu.ir;

import java.util.StringTokenizer;

/** A document filter that is used to remove words of a certain length.  

    This is meant to eliminate
    words that are probably not interesting for the purposes of mining
    or that are to common to be worth counting.  It is NOT meant to be
    used as a substitute for a stop list.

    Design Pattern:  It maybe could be part of a singleton if someone
    were to use a huge number of these
*/
public class DropLittleWords implements DocumentFilter {
  /** max size of a word that is droped */
  int size = 4;
  /** constructor.  all words with size 4 or less is dropped.  */
  public DropLittleWords() {
  }

  /** constructor, words with size less than or equal to the specified
      size are dropped */
  public DropLittleWords(int maximumSize) {
    size = maximumSize;
  }

  /** drops any words that are small enough.  At the moment, this just fetches
      getIndexibleContent(), removes any words that are too small and
      then resets the document's content. */
  public void applyFilter(Document d) {
    String string = d.getIndexibleContent();
    StringTokenizer st = new StringTokenizer(string);
    StringBuffer sb = new StringBuffer();
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      // Only words strictly longer than size survive. With the default of 4, "the data" becomes
      // empty, while "network stack" keeps both words.
      if (s.length() > size)  {
        sb.append(s);
        if (st.hasMoreTokens())
          sb.append(" ");
      }
    }
    // Words are rejoined with single spaces, so runs of whitespace and line breaks are lost. The
    // full content is untouched.
    d.setIndexibleContent(sb.toString());
  }

}
