/*
 * Holds a document set, its queries and the query-to-document table exactly as given, and serves
 * them to the methods inherited from AbstractIRPacket.
 */
package iglu.ir;

import java.io.Serializable;

/** The default implementation of IRPacket that handles serializable
    and non-serializable sets (but will print warnings if
    non-serializable).

    Design Pattern:  template method inherits from AbstractIRPacket */

public class DefaultIRPacket extends AbstractIRPacket implements Serializable {
  
  /** The document set for this packet */
  private DocumentSet docs = null;
  /** the query lists for this packet */
  private TermVector[] queries = null;
  /** the maping between docs and queries for this packet */
  private int[][] qToDocs = null;

  /** Constructor that handles generic cases (and prints warnings if
      non-serializable for the case when the DocumentSet isn't
      serializable). */
  public DefaultIRPacket(DocumentSet d, TermVector[] q, int[][] mapping) {
    // Only a warning is printed and the packet is still built. Java serialization of the packet
    // would then fail on the non-serializable set.
    if (!(d instanceof Serializable))
      System.err.println("The document set is not serializable, so this " +
                         "IRPacket is no longer serializable");
    docs = d;
    queries = q;
    // The arrays are kept by reference, so later changes made by the caller show through.
    qToDocs = mapping;
  }

  /** constructor just for making the subclasses happy */
  public DefaultIRPacket() {
  }

  /** returns the document set.  */
  public DocumentSet documentSet() {
    return docs;
  }

  /** returns the queries as Term Vectors */
  public TermVector[] allQueries() {
    return queries;
  }

  /** returns the relevant documents for each query. */
  public int[][] queryToDocMapping() {
    return qToDocs;
  }
}
