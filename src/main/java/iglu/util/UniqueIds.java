package iglu.util;

/**
 * Generates unique ids for an object (or some other entity) based on a minimal
 * state value for that object instance.  The object is responsible for needing to
 * store the state.
 */
public class UniqueIds {
  private int counter;

  public UniqueIds() {
    counter = 0;
  }

  public String nextId() {
    counter++;
    return(String.valueOf(counter));
  }
}
