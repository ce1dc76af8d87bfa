/*
 * Holds a document's full text and indexable text and answers word-count questions from a term
 * vector built lazily from the indexable text. numOccurs, numWords and numUniqueWords build that
 * vector on first use. setIndexibleContent discards it so the next call recounts the new text.
 * setFullContent leaves it alone because the counts never read the full text.
 */
package iglu.ir;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;

/** This class implements an abstract Document given the implementation 
    of the getStylizedText method.   

    Note that the full content is stored and the indexible content is
    stored as well.  The indexible content is the part of the content
    that is used for tasks such as words per document and words per
    term.

    Design Pattern:  Template Method (implements parts of Document)
    @see iglu.ir.Document
 */

public abstract class AbstractDocument implements Document,Serializable {

  /** the full content of this document */
  private String fullContent = null;
  /** the "indexible content" of the document.  This is used for such
      things as counting words, occurances of words, and words per
      term. */
  private String indexibleContent = null;
  /** the term vector for this document */
  private TermVector tv = null;
  /** the size of this document */
  private int size = 0;

  /** abstract method for getting the stylized text for this document */
  public abstract String getStylizedText(int style);

  /** returns the full content */
  public String getFullContent() {
    return fullContent;
  }

  /** returns the indexible content */
  public String getIndexibleContent() {
    return indexibleContent;
  }

  /** sets the indexible content */
  public void setIndexibleContent(String content) {
    indexibleContent = content;
    // Dropping the cached vector here is what keeps the counts in step after a filter rewrites the
    // content.
    tv = null;
  }
  
  /** sets the full content */
  public void setFullContent(String content) {
    fullContent = content;
  }


  /** returns the number of occurances of the given word in this document */
  public int numOccurs(String w) {
    if (tv == null)
      loadTermVector();
    return (int) tv.get(w);
  }

  /** returns the number of words in this document */
  public int numWords() {
    if (tv == null)
      loadTermVector();
    return size;
  }

  /** returns the number of unique words in this document */
  public int numUniqueWords() {
    if (tv == null)
      loadTermVector();
    return tv.size();
  }

  /** reads the indexible content and places the word count in a termvector */
  private void loadTermVector() {
    tv = new TermVector();
    size = 0;
    // getIndexibleContent is called through the subclass, so an override such as the rebuild in
    // ASCIIDocument is honored. Tokens are split on whitespace only, so punctuation stays attached
    // to words.
    StringTokenizer st = new StringTokenizer(getIndexibleContent());
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      tv.put(s, 1.0 + tv.get(s));
    }
    // size is the sum of all counts. For "a b a" the vector is {a:2, b:1}, so numWords gives 3 and
    // numUniqueWords gives 2.
    Iterator i = tv.termIterator();
    while (i.hasNext())
      size+=(int)tv.get(i.next().toString());
  }

  /** returns the complete contents of this document */
  public String toString() {
    return getFullContent();
  }

}
