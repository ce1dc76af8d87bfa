package iglu.ir;

/** Thrown when a search engine cannot do what it was asked. */

public class SearchEngineException extends Exception {
  public SearchEngineException(String s) {
    super(s);
  }
}
