package iglu.ir;

/** Documents that return themselves can use this interface to be able
    to filter the content to lower case, stem, stop list, etc. */

public interface DocumentFilter {
  /** applies the filter to the given document */
  public void applyFilter(Document d);
}
