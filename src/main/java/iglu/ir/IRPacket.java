package iglu.ir;

/** A test collection: a set of documents, a set of queries, and for
    each query the numbers of the documents that are relevant to it.

    Design Pattern:  None

    @see AbstractIRPacket */

public interface IRPacket {
  /** returns the document set */
  public DocumentSet documentSet();
  /** returns the queries as term vectors */
  public TermVector[] allQueries();
  /** returns, for each query, the numbers of its relevant documents */
  public int[][] queryToDocMapping();
}
