package iglu.ir;

import iglu.util.ValueSortedMap;

import java.io.Serializable;

/** A search engine keeps a term vector and some data for each
    document id, and returns the ids of the documents that are
    similar to a query vector.

    Design Pattern:  None

    @see RAMSearchEngine
    @see FileSearchEngine */

public interface SearchEngine {
  /** adds a document with its data and vector under the given id */
  public void addDocument(Serializable docId, Serializable docData,
                          TermVector docVector)
    throws SearchEngineException;

  /** returns the ids of the documents similar to the vector, mapped to
      their scores */
  public ValueSortedMap retrieveDocuments(TermVector vector, int numSimilar);
}
