package iglu.ir;

import iglu.util.ValueSortedMap;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/** A sparse vector of term weights.  A term that is not in the
    vector has the weight 0, and a term given the weight 0 is left
    out.  Terms are iterated by descending weight.

    Design Pattern:  none (a ValueSortedMap of terms to Doubles).

    @see iglu.util.ValueSortedMap */

public class TermVector extends ValueSortedMap {

  /** an empty vector */
  public TermVector() {
  }

  /** a vector of the counts of the whitespace-separated words of the
      text */
  public TermVector(String text) {
    StringTokenizer st = new StringTokenizer(text);
    while (st.hasMoreTokens()) {
      String s = st.nextToken();
      put(s, get(s) + 1);
    }
  }

  /** returns the weight of the term, 0 if it isn't in the vector */
  public double get(String term) {
    return getDouble(term);
  }

  /** sets the weight of the term; the weight 0 removes it */
  public Object put(Object term, double weight) {
    if (weight == 0)
      return remove(term);
    return super.put(term, weight);
  }

  /** returns an iterator over the terms, by descending weight */
  public Iterator termIterator() {
    return keyIterator();
  }

  /** adds the weights of the other vector to these, term by term */
  public void putAll(Map map) {
    Iterator i = map.keySet().iterator();
    while (i.hasNext()) {
      Object term = i.next();
      put(term, getDouble(term) + ((Number) map.get(term)).doubleValue());
    }
  }

  /** removes the terms of the other vector from this one */
  public void subtract(TermVector tv) {
    subtract(tv.keySet());
  }

  /** returns a vector of the n terms with the highest weights */
  public TermVector topN(int n) {
    TermVector answer = (TermVector) clone();
    answer.truncateTo(n);
    return answer;
  }

  /** returns the cosine of the angle between the two vectors, 0 when
      either is empty */
  public double cosineSim(TermVector tv) {
    if (isEmpty() || tv.isEmpty())
      return 0;
    double dot = 0, length = 0, otherLength = 0;
    Iterator i = termIterator();
    while (i.hasNext()) {
      Object term = i.next();
      dot += getDouble(term) * tv.getDouble(term);
      length += getDouble(term) * getDouble(term);
    }
    i = tv.termIterator();
    while (i.hasNext()) {
      Object term = i.next();
      otherLength += tv.getDouble(term) * tv.getDouble(term);
    }
    return dot / Math.sqrt(length * otherLength);
  }

  /** returns a copy of this vector */
  public Object clone() {
    TermVector answer = new TermVector();
    answer.storedItems.putAll(storedItems);
    return answer;
  }
}
