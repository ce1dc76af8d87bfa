/*
 * Derives per-query and per-document answers from the table that a subclass supplies through
 * queryToDocMapping, plus the queries from allQueries. Row q of the table lists the relevant
 * document numbers for query q, and each method reads the table afresh on every call.
 */
package iglu.ir;

import java.util.Iterator;
import java.util.LinkedList;

/** This class implements an abstract IRPacket from methods that must
    be implemented.  The methods that can be derived given the
    abstract methods are defined here.

    Design Pattern:  template Method (handles parts of IRPacket).

    @see IRPacket */


public abstract class AbstractIRPacket implements IRPacket {

  /** gets the document numbers that match the given queryID.  num
      relevant documents will be returned, with at most getSize
      documents returned.  This is done by looking up the document
      numbers in the queryToDocs mapping (up to max).  */
  public int[] docsForQuery(int queryNum, int num) {
    int[][] qToDocs = queryToDocMapping();
    // Returns the first num entries of the row, or the whole row when it is shorter. A queryNum
    // outside the table throws ArrayIndexOutOfBoundsException.
    int[] answer = new int[Math.min(num, qToDocs[queryNum].length)];
    for (int i=0;i<answer.length; i++)
      answer[i] = qToDocs[queryNum][i];
    return(answer);
  }

  /** Gets a list of docNum-related documents which tells a search
      engine what documents the search engine should look at to reduce
      the number of documents it needs to look at before returning the
      im results.  Starting with a query list of all queries, it looks
      up in queryToDocs the docNum.  If docNum is located in any of
      these lists, the query is added to the query list.  Then, all
      the documents related to those queries are added to the next
      list.  All of the unique numbers are added to the list.  In this
      way, if the "relatedDocs" are fed into the search engine, all of
      the possitive documents will be searched plus possibly other
      stuff.  If a search engine can search faster for a certain point
      in the set (say, under category X), then this data set can be
      used to speed up the search for retrieval. */

  public int[] relatedDocs(int docNum) {
    int[][] qToDocs = queryToDocMapping();
    int[] q = new int[qToDocs.length];
    // find all queries that are ok
    int c = 0;
    // Collects in q every query whose row contains docNum, and c ends as the number of hits.
    for (int i=0; i<qToDocs.length;i++)
      for (int j=0; j<qToDocs[i].length;j++)
        if (qToDocs[i][j] == docNum) {
          q[c] = i;
          c++;
        }
    // put all docs into a list
    LinkedList l = new LinkedList();
    // Merges the rows of those queries, keeping first-seen order and dropping repeats. With rows
    // {1,2}, {3} and {2,4} and docNum 2, queries 0 and 2 match and the result is 1, 2, 4. A
    // document that is in no row gives an empty array.
    for (int i=0; i<c; i++)
      for (int j=0; j<qToDocs[q[i]].length; j++) {
        Integer n = new Integer(qToDocs[q[i]][j]);
        if (!l.contains(n))
          l.add(n);
      }
    int[] answer = new int[l.size()];
    for (int i=0; i<answer.length; i++)
      answer[i] = ((Integer)l.get(i)).intValue();
    return answer;
  }

  /** returns a list of all query strings */
  public String[] allQueryTerms() {
    TermVector[] tv = allQueries();
    TermVector answer = new TermVector();
    // answer serves only as a set of term names, so a term that appears in several queries is
    // listed once. The output follows the vector's term order.
    for (int i=0; i<tv.length; i++) {
      Iterator j = tv[i].termIterator();
      while (j.hasNext())
        answer.put(j.next().toString(), 1.0);
    }
    String[] a = new String[answer.size()];
    int c = 0;
    Iterator i = answer.termIterator();
    while (i.hasNext()) {
      a[c] = i.next().toString();
      c++;
    }
    return a;
  }

}
