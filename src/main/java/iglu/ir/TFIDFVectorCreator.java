package iglu.ir;

/** Weights each term of a document by its frequency in the document
    times its inverse document frequency in the documents added.

    Design Pattern:  none (a GeneralVectorCreator with fixed weights). */

public class TFIDFVectorCreator extends GeneralVectorCreator {
  public TFIDFVectorCreator() {
    super(TERMFREQUENCY, IDF);
  }
}
