/*
 * Stores documents in three disk BTrees. One holds each document's term vector and another,
 * optionally, its data, both under a caller-chosen id; the third is an inverted index from each
 * term to a LinkedList of ids. addDocument and delete edit inverted lists through the invEntries
 * cache. flushInvEntries writes small lists after enough additions, and flushAll, run by
 * retrieveDocuments and close, writes the rest so the file index is complete. retrieveDocuments
 * gathers ids from the lists of the query's terms and scores each by cosine similarity with its
 * stored vector.
 */
package iglu.ir;

import iglu.util.Debug;
import iglu.util.FileBTree;
import iglu.util.NotImplementedException;
import iglu.util.ValueSortedMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

/** An implementation of a SearchEngine that keeps its data in BTree
    files, with an in-memory cache of inverted index entries that are
    written to disk lazily.<p>

    Note that the document id provided will be the key used to
    reference the other data (vectors & for the query).  Thus, the
    document keys should be unique.<p>

    A BTree is used to rapidly fetch TermVectors (as serialized
    objects) for a given Document ID.  In addition, it is used to
    store lists which when looked-up associate a term with all the
    document IDs that contain this term.  This allows rapid searches
    for documents required.<p>

    Design Patterns:  none.<p>

    @see iglu.util.FileBTree
    @see iglu.ir.SearchEngine
 */
public class FileSearchEngine implements SearchEngine {
  /** the inverted index: the document IDs for each term */
  public FileBTree invIndex = null;
  /** stores all the TermVectors for a documentID */
  public FileBTree vectorFile = null;
  /** stores all the documents */
  public FileBTree documentFile = null;
  /** length of a term in the search engine */
  public static final int termLength = 10;
  /** length of a key in the search engine */
  public static final int keyLength = 200;
  /** cache of inverted index entries not yet written to disk */
  HashMap invEntries = new HashMap();
  /* The number of documents added since the last write */
  int numDocs = 0;
  /** whether the document data is stored in a file as well */
  boolean keepDocs = true;

  /** Initializes this search engine to use -vectors, -invIndex, etc
      for the actual files */
  public FileSearchEngine(String fname) {
    // File names come from fname plus a suffix, so engines built with the same fname share data,
    // as the modes of main do with test1.
    invIndex = new FileBTree(fname+"-invIndex", termLength, termLength);
    vectorFile = new FileBTree(fname+"-vectors", termLength, keyLength);
    documentFile = new FileBTree(fname+"-docs", termLength, keyLength);
  }

  /** Initializes this search engine with documents optionally off
      disk (keepDocs=false) */
  public FileSearchEngine(String fname, boolean keepDocs) {
    this.keepDocs = keepDocs;
    invIndex = new FileBTree(fname+"-invIndex", termLength, termLength);
    vectorFile = new FileBTree(fname+"-vectors", termLength, keyLength);
    // With keepDocs false no -docs file is opened, which is why every use of documentFile is
    // guarded by keepDocs.
    if (keepDocs)
      documentFile = new FileBTree(fname+"-docs", termLength, keyLength);
  }

  /** Gets the number of documents that are in the collection */
  public long getNumDocuments() {
    // Counts records in the vector file, so documents stored without data still count.
    return vectorFile.getNumRecords();
  }

  /** add an entry to the search engine.  The document id is added to
      the inverted index list of each term within that document. */
  public void addDocument(Serializable docId, Serializable docData,
                          TermVector docVector) {
    // numDocs counts additions since the last lazy flush.
    numDocs++;
    Iterator i = docVector.termIterator();
    while (i.hasNext()) {
      boolean wasThere = false;
      String t = i.next().toString();
      // Terms are cut to termLength characters here and in retrieveDocuments and delete, so the
      // keys always match. "international" and "internationalize" both become "internatio" and
      // share one list.
      if (t.length() > termLength)
        t = t.substring(0,termLength);
      // The cache is checked before the file because a cached list may hold ids not yet written. A
      // list read from disk or newly made is put into the cache. A cached list is changed in place
      // and needs no put.
      LinkedList l = (LinkedList) invEntries.get(t);
      if (l == null) {
        l = (LinkedList) invIndex.lookupObject(t);
        if (l == null)
          l = new LinkedList();
      } else
        wasThere = true;
      // Removing before adding keeps a single copy of the id per list. This matters when the same
      // id is added again, or when two terms of one vector truncate to the same key.
      l.remove(docId);
      l.add(docId);
      if (wasThere == false)
        invEntries.put(t, l);
    }
    vectorFile.insert(docId, docVector);
    if (keepDocs)
      documentFile.insert(docId, docData);
    // The vector and the data are written at once; only the inverted lists wait in the cache.
    flushInvEntries();
  }

  /** this will go through all the inv entries and see which should be
      committed to disk.  This is done in a lazy fashion, every 100
      document additions.  At the moment, only term entries with fewer
      than 10 documents are committed to disk; larger ones are kept in
      memory until flushAll is called.  */
  private void flushInvEntries() {
    // Once more than 100 additions have happened since the last reset, the next call writes every
    // list holding fewer than 10 ids and drops it from the cache. Dropping goes through the
    // iterator, which avoids ConcurrentModificationException. Longer lists stay in memory until
    // flushAll.
    if (numDocs > 100) {
      numDocs = 0;
      Iterator i = invEntries.entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry m = (Map.Entry) i.next();
        LinkedList e = (LinkedList) m.getValue();
        String t = (String) m.getKey();
        if (e.size() < 10) {
          invIndex.insert(t, e);
          i.remove();
        }
      }
    }
  }
  
  /** Asks if the document is already in the search engine based on its
      key.
      @param docId The key to check
      @return if this document is already in the collection. */
  public boolean docExists(Serializable docId) {
    // Looks in the vector file, so it works whether or not document data is kept.
    if (vectorFile.lookup(docId) != null)
      return true;
    else
      return false;
  }

  /** Returns if o is the same search engine. Comparisons are done by
      comparing the pointers. */
  public boolean equals(Object o) {
    if (!(o instanceof FileSearchEngine))
      return false;
    // Only the same instance is equal; two engines on the same files are not.
    if (this == o)
      return true;
    else
      return false;
  }

  /** Gives a text description of the search engine.
      @return The description of this search engine. */
  public String getDescription() {
    return "A fast file-based search engine";
  }

  /** Each document has a key and some data.  This will return the
      document data for a given key.
      @param docId The key of the document to fetch
      @return the document data element */
  public Serializable getDocData(Serializable docId) {
    // Throws RuntimeException when document data is not kept.
    if (keepDocs)
      return documentFile.lookupObject(docId);
    else
      throw new RuntimeException("can't get doc data, keepDocs=false");
  }

  /** Gives the name of the distance metric.
      @return The name of the metric. */
  public String getMetricName() {
    return "Cosine Similarity";
  }

  /** Gives a short name of the search engine.
      @return The short name of the search engine. */
  public String getName() {
    return "Sample FileSearchEngine";
  }
  
  /** Gets the cosine similarity score of the two vectors. This method
      just calls the cosineSim method of the TermVector class.
      @param vector1 A vector to compare.
      @param vector2 Another vector to compare. 
      @return The numerical value of the similarity. */
  public double getSimilarityScore(TermVector vector1, TermVector vector2) {
    return vector1.cosineSim(vector2);
  }

  /** Returns the TermVector associated with the document key.
      @param docId The key corresponding so the document to fetch.
      @return The TermVector that represents that document. */
  public TermVector getVector(Serializable docId) {
    // delete treats a null result as an unknown id.
    return (TermVector) vectorFile.lookupObject(docId);
  }

  /** Not supported; always throws NotImplementedException. */
  public Iterator iterator() {
    throw new NotImplementedException();
  }

  /** Gives an iterator of all the values in the search engine. If
      keepDocs mode is turned off, a RuntimeException is thrown..
      @return An iterator of all values. */
  public Iterator docIterator() {
    // Iterates the stored document data values, not the ids.
    if (keepDocs == false)
      throw new RuntimeException("Not keeping docs");
    return documentFile.valueIterator();
  }

  /** Returns the documents keys from the collection that share a term
      with the given term vector, mapped to their cosine similarity.
      @param vector The vector to search for.
      @param numSimilar Not used; all matching documents are returned.
      @return A map from the keys of the matches to their scores. */
  public ValueSortedMap retrieveDocuments(TermVector vector, int numSimilar) {
    // The lookups below read only the file index, so cached lists must be written first or
    // recently added documents would be missed.
    flushAll();
    ValueSortedMap vsm = new ValueSortedMap();
    Iterator i = vector.termIterator();
    while (i.hasNext()) {
      String t = (String) i.next();
      if (t.length() > termLength)
        t = t.substring(0,termLength);
      LinkedList l = (LinkedList) invIndex.lookupObject(t);
      if (l != null) {
        Iterator j = l.listIterator();
        while (j.hasNext()) {
          Serializable id = (Serializable) j.next();
          // A document that shares several terms with the query is scored once. The score is the
          // cosine of the whole query against the whole stored vector. With the data from main,
          // the query alpha, beta, gamma reaches documents 1, 2 and 3 through beta, while zeta
          // reaches only document 2.
          if (vsm.containsKey(id) == false) {
            vsm.put(id,vector.cosineSim((TermVector)
                                         vectorFile.lookupObject(id)));
          }
        }
      }
    }
    return vsm;
  }
  
  /** Not supported; always throws NotImplementedException.
      @param description The description string of the search engine. */
  public void setDescription(String description) {
    throw new NotImplementedException();
  }

  /** Sets the document data for a given document id, if document
      data is being kept. */
  public void setDocData(Serializable docId, Serializable docData) {
    // Does nothing when document data is not kept.
    if (keepDocs)
      documentFile.insert(docId, docData);
  }

  /** Not supported; always throws NotImplementedException.
      @param name The short name of the search engine. */
  public void setName(String name) {
    throw new NotImplementedException();
  }
  
  /** Sets the vector for a given document id to the given TermVector.
      It overwrites the vector for that document if the vector
      already exists.  Note that the inverted index is not updated.
      @param docId The document to modify
      @param docVector The new vector to place in the file  */
  public void setVector(Serializable docId, TermVector docVector) {
    // Candidate selection in retrieveDocuments still goes through the old inverted lists, while
    // scoring uses this new vector.
    vectorFile.insert(docId, docVector);
  }

  /** Writes all cached inverted index entries to disk so that the
      inverted index and the vector file are in synch.  */
  protected void flushAll() {
    // Unlike flushInvEntries, this writes every cached list regardless of size and empties the
    // cache. numDocs is left as it is.
    Iterator i = invEntries.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry m = (Map.Entry) i.next();
      LinkedList e = (LinkedList) m.getValue();
      String t = (String) m.getKey();
      invIndex.insert(t, e);
      i.remove();
    }
  }

  /** delete entry from the search engine.  Just iterate through all
      words from this document's TermVector and dump this ID from the
      invIndex.*/
  public boolean delete(Serializable docId) {
    // Returns false for an id with no stored vector. Otherwise the vector's terms tell which
    // inverted lists hold the id.
    TermVector tv = getVector(docId);
    if (tv == null)
      return false;

    System.err.println("Deleting "+docId+" from inverted Index");
    Iterator i = tv.termIterator();
    while (i.hasNext()) {
      String t = i.next().toString();
      // terms are stored truncated, as in addDocument
      if (t.length() > termLength)
        t = t.substring(0,termLength);
      boolean wasthere = false;
      // Same cache-first lookup as addDocument. The id is matched by equals, so it must equal the
      // stored id; for example, new Long(2) matches a stored Long 2.
      LinkedList l = (LinkedList) invEntries.get(t);
      if (l == null) {
        l = (LinkedList) invIndex.lookupObject(t);
        if (l == null) {
          System.err.println("FileSearchEngine: Wierd, should have been there: "+
                             t);
          continue;
        }
      } else
        wasthere = true;
      l.remove(docId);
      if (wasthere == false)
        invEntries.put(t, l);
    }
    System.err.println("Deleting "+docId+" from vector file.");
    // The vector and data are removed at once, while a list emptied above stays in the index.
    vectorFile.delete(docId);
    if (keepDocs)
      documentFile.delete(docId);
    flushInvEntries();
    return true;
  }    

  /** This closes all of the inverted indexes */
  public void close() {
    flushAll();
    invIndex.close();
    vectorFile.close();
    if (keepDocs)
      documentFile.close();
  }

  /** auxilary method to turn a string into a term vector for testing */
  public static TermVector stringToTV(String s) {
    // Reads alternating term and value tokens split on commas, so "beta,1,zeta,1" gives {beta:1.0,
    // zeta:1.0}. An odd token count throws NoSuchElementException, and a value that is not a
    // number throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(s, ",");
    TermVector tv = new TermVector();
    while (st.hasMoreTokens()) {
      String term = st.nextToken();
      double value = Double.valueOf(st.nextToken()).doubleValue();
      tv.put(term, value);
    }
    return tv;
  }

  /** does the following:<UL>
      <LI>fse init  - creates a file search engine named test1
      <LI>fse add   - adds 3 documents (ID of 1,2,3) to test1 file search engine
      <LI>fse check - retrieves document data for instance 1,2 and 3
      <LI>fse retrieve - compares 2 search terms and print results
      <LI>fse delete - deletes document 2 and prints the document data
      </UL>*/
  public static void main(String[] argv) {
    Debug.setFatal();
    // Needs one argument naming the mode. Each mode reopens the test1 files, so init and then add
    // must run before check, retrieve or delete. The close at the end of each mode writes the
    // cached lists and closes the files.
    if (argv[0].equals("init")) {
      FileSearchEngine fse = new FileSearchEngine("test1");
      fse.close();
      System.exit(0);
    }
    if (argv[0].equals("add")) {
      Long[] docIds = new Long[] {new Long(1), new Long(2), new Long(3)};
      String[] docData = new String[] {"Document 1", "Document 2",
                                       "Document 3"};
      TermVector[] tv = new TermVector[] {
        stringToTV("alpha,3,beta,2,gamma,1"),
        stringToTV("beta,1,zeta,1"),
        stringToTV("alpha,3,beta,2,delta,1")
      };
      FileSearchEngine fse = new FileSearchEngine("test1");
      for (int i=0;i<docIds.length;i++) {
        try {
          // A failed addition is reported, and the loop goes on with the next document.
          fse.addDocument(docIds[i], docData[i], tv[i]);
        } catch (Exception e) {
          Debug.reportError("Error: "+e);
        }
      }
      fse.close();
      System.exit(0);
    }
    if (argv[0].equals("check")) {
      FileSearchEngine fse = new FileSearchEngine("test1");
      System.out.println(fse.getDocData(new Long(1)).toString());
      System.out.println(fse.getDocData(new Long(2)).toString());
      System.out.println(fse.getDocData(new Long(3)).toString());
      fse.close();
      System.exit(0);
    }
    if (argv[0].equals("retrieve")) {
      FileSearchEngine fse = new FileSearchEngine("test1");
      TermVector tv = stringToTV("alpha,3,beta,2,gamma,1");
      ValueSortedMap matches = fse.retrieveDocuments(tv, 5);
      System.out.println("Result of search on "+tv.toString());
      Iterator i = matches.keyIterator();
      while(i.hasNext())
      {
        Object id = i.next();
        
        // Prints the runtime class of each id as it is read back from the files.
        System.out.println("("+id.getClass().getName()+")"+id.toString()+" - "+matches.get(id));
      }
      tv = stringToTV("zeta,1");
      matches = fse.retrieveDocuments(tv, 5);
      System.out.println("Result of search on: "+tv.toString());
      Iterator i2 = matches.keyIterator();
      while(i2.hasNext())
      {
        Object id = i2.next();
        
        System.out.println("("+id.getClass().getName()+")"+id.toString()+" - "+matches.get(id));
      }     
      fse.close();
      System.exit(0);
    }
    if (argv[0].equals("delete")) {
      FileSearchEngine fse = new FileSearchEngine("test1");
      fse.delete(new Long(2));
      System.out.println(fse.getDocData(new Long(1)));
      System.out.println(fse.getDocData(new Long(2)));
      System.out.println(fse.getDocData(new Long(3)));
      fse.close();
      System.out.println("----------");
      // The engine is closed and reopened to show that the deletion reached the files.
      fse = new FileSearchEngine("test1");
      System.out.println(fse.getDocData(new Long(1)));
      System.out.println(fse.getDocData(new Long(2)));
      System.out.println(fse.getDocData(new Long(3)));
      fse.close();
      System.exit(0);
    }
  }
}
