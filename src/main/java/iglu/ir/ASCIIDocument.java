/*
 * Wraps a plain text string as a Document whose indexable content is that string with delimiters
 * removed by StringTools, and which has no stylized form.
 */
package iglu.ir;

import iglu.util.StringTools;

import java.io.Serializable;

/** This class implements an Document for a String of ascii text.  The
    string passed in is assumed to be all of the documents' text
    completely with tags and other extra text.  Thus, the
    "getIndexibleContent" is set to the text of the document with
    delimiters removed.
    Therefore, the default string passed in will be the contents used.

    It has a main method that builds a document from a fixed string and
    prints out the document and indexible contents.

    Design Pattern:  Template Method (inherits from AbstractDocument).

    @see java.lang.String
*/

public class ASCIIDocument extends AbstractDocument implements Serializable {

  /** constructor takes a string. */
  public ASCIIDocument(String s) {
    // The full content is set first and the indexable content second. Setting the indexable
    // content also clears the cached term counts in AbstractDocument.
    setFullContent(s);
    setIndexibleContent(StringTools.removeDelimiters(s));
  }

  /** rebuilds the indexible content from the full content if it isn't set */
  public String getIndexibleContent() {
    String s = super.getIndexibleContent();
    // A filter may reset the indexable content to null. It is then rebuilt from the full content,
    // which filters cannot reach through the Document interface.
    if (s == null) {
      setIndexibleContent(StringTools.removeDelimiters(getFullContent()));
      s = super.getIndexibleContent();
    }
    return s;
  }

  /** ascii documents don't have any style.  return an empty string
     (rather than the full document string). */
  public String getStylizedText(int style) {
    // Returns an empty string for every style value.
    return new String();
  }

  /** test the class: build a document from a fixed string and print
      the full content and the indexible content. */
  public static void main(String[] args) {
    ASCIIDocument doc = new ASCIIDocument("this is a test of this");
    System.out.println(doc);
    System.out.println(doc.getIndexibleContent());
  }
}
