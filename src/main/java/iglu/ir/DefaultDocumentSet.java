/*
 * Keeps documents, their metadata and their unfiltered indexable content in parallel lists, so
 * document number i indexes all three, and applies the configured filters to that content when a
 * document is fetched through getDoc.
 */
package iglu.ir;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/** this class implements a document set that can be editted including
    the ability to put stemmers and stop list filters in this class
    itself.

    Design Patterns: none.*/

public class DefaultDocumentSet implements EditableDocumentSet, Serializable {
  LinkedList docs = new LinkedList();
  LinkedList metaData = new LinkedList();
  LinkedList contents = new LinkedList();
  DocumentFilter[] filters;

  /** add a document to the document set and return the document number*/
  public int addDoc(Document d) {
    return addDoc(d, "No MetaData given");
  }

  /** adds a document to the document set with associated meta data
      and returns the document number*/
  public int addDoc(Document d, Object metaData) {
    docs.add(d);
    this.metaData.add(metaData);
    contents.add(d.getIndexibleContent());
    // The number is the list position, so numbers start at 0 and count up in order of addition.
    return docs.size()-1;
  }

  /** return the document with meta data i from this set */
  public Document getDoc(int i) {
    // An index outside 0 to size-1 throws IndexOutOfBoundsException from the list. The lookup
    // walks the linked list, so its cost grows with i.
    Document d = (Document) docs.get(i);
    if (filters != null) {
      // Filters run on every call and are handed the stored object itself, not a copy, so its
      // unfiltered content is put back first.
      d.setIndexibleContent((String) contents.get(i));
      for (int j=0;j<filters.length;j++)
        filters[j].applyFilter(d);
      return d;
    } else
      return d;
  }

  /** a way for the doc to have filters applied to it.  This includes
      stemming, stop lists, html to ascii, etc. */
  public void setFilters(DocumentFilter[] filters) {
    this.filters = filters;
  }

  /** return the meta data for document i (isn't filtered) */
  public Object getDocMeta(int i) {
    return metaData.get(i);
  }

  /** return an iterator over all the documents in this set */
  public Iterator iterator() {
    // Iterates the stored documents without applying any filter.
    return docs.listIterator();
  }

  /** get the number of documents in this set */
  public int size() {
    return docs.size();
  }
}
