package iglu.ir;

/** Similar to a document set, but this document set allows for new
    documents to be added. */

public interface EditableDocumentSet extends DocumentSet {
  /** add a document to the document set and return the document number*/
  public int addDoc(Document d);
  /** adds a document to the document set with associated meta data
      and returns the document number*/
  public int addDoc(Document d, Object metaData);
}
