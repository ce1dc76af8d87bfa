package iglu.ir;

import java.util.Iterator;

/** This interface describes methods for a given set of documents.

      Design Pattern:  None

    @see Document */

public interface DocumentSet
{
  /** Return the document with meta data i from this set.  Note that a
      list is not assumed.  The document that is returned may have
      filters applied to it.  See setFilters. */
  public Document getDoc(int i);
  /** place filters on this document set.  The document set will take
      care of applying these filters to the given document when it is
      returned.  */  
  public void setFilters(DocumentFilter[] filters);
  /** gets the meta data associated with the document.  (This may be a
      URL for a HTML page that is transformed into the Document d)*/
  public Object getDocMeta(int i);
  /** returns an iterator over all documents in this set */
  public Iterator iterator();
  /** get the number of documents in this set.  returns how many
      documents are in the iterator. */
  public int size();
}
