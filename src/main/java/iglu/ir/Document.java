/*
 * Declares what a searchable document offers: full content for display, indexable content for
 * counting that filters may replace, a stylized rendering, and word counts taken from the
 * indexable content. The style constants are the values passed to getStylizedText.
 */
package iglu.ir;

/** A Document represents an document that a search engine can search
    from or results can be returned. This could be a real document, a
    hyperlink, or a snippet of some ascii tagged stuff that takes more
    than just text to define.

    Design Pattern:  None
    @see DefaultDocumentSet
  */

public interface Document {
  /** definition of a way to stylize certain fonts. */
  public final static int STYLE_ITALIC=0;
  /**
   * Font styles use small values, and the importance levels start at 10. ASCIIDocument returns an
   * empty string whatever style is asked for.
   */
  public final static int STYLE_BOLD=1;
  /** definition of some importance */
  public final static int STYLE_EMPHSIZED=10;
  public final static int STYLE_DEEMPHASIZED=11;

  /** Gets the contents that would typically be seen by an end user.
     This may be stuff such as HTML and other useless tags that
     disturb the word counts. */
  public String getFullContent();

  /** Gets the stripped down version of the "interesting" content.
      This would be the stuff that makes the document readable for a
      user.  In the case of an HTML page, it would get the ascii part
      of the page, ignoring tags that don't matter.  For some other
      uses, it could be the part that you would like indexed by some
      search engine.  A search engine may return the low level
      document and then jump to where the matched words are located in
      the getFullContent version of the document.  This also affects
      per document information (such as number of occurances per word,
      etc.). */
  public String getIndexibleContent();

  /** This sets the indexible content.  This allows the document
      contents to be reset.  This may happen for instance if the
      document is filtered (for stemming, etc.).  */
  public void setIndexibleContent(String s);

  /** gets a stylized version of the document.  This should be the
      content indexible content but with special symbols to indicate
      the given style ("word*" for stemmed documents, "*WORD*" for
      strong, "_word_" for under line, etc). */
  public String getStylizedText(int style);

  /** gets the number of times the given term appears in the indexible
      content of this document. */
  public int numOccurs(String w);

  /** get the number of words of indexible content in this document. */
  public int numWords();

  /** get the number of unique words in this documents indexible
      content */
  public int numUniqueWords();
}
