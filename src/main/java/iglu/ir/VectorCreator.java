package iglu.ir;

/** Turns a document into a term vector.

    Design Pattern:  Strategy (search engines and tests take any
    VectorCreator).

    @see AbstractVectorCreator */

public interface VectorCreator {
  /** returns the term vector of the document */
  public TermVector getVector(Document d);
}
