package iglu.ir;

/** A vector creator that learns about the collection (such as how many
    documents hold each term) from the documents added to it before it
    makes vectors.

    Design Pattern:  Template Method (extends AbstractVectorCreator). */

public abstract class TrainableVectorCreator extends AbstractVectorCreator {
  /** trains the vector creator with the document */
  public abstract void addDoc(Document d);
}
