package iglu.util;

import java.util.LinkedList;

/**
 * A general purpose stack implementation. Reports the
 * elements pushed, popped and peeked through Debug.debugOut.
 */
public class Stack {
  
  private LinkedList data;
  
  public Stack() {
    data = new LinkedList();
  }
  
  /**
   * Push the given object onto the stack.
   */
  public void push(Object o) {
    data.addFirst(o);
    Debug.debugOut("Stack", "Push: " + o.toString());
  }
  
  /**
   * Pop the topmost element of the stack.
   */
  public Object pop() {
    if (data.size() == 0) {
      throw(new RuntimeException("Attempt to pop an empty stack"));
    }
    Object o = data.removeFirst();
    Debug.debugOut("Stack", "Pop: " + o.toString());
    return (o);
  }
  
  /**
   * Inspect the topmost element of the stack without popping it off.
   */
  public Object peek() {
    if (data.size() == 0) {
      throw(new RuntimeException("Attempt to peek an empty stack"));
    }
    Object o = data.getFirst();
    Debug.debugOut("Stack", "Peek: " + o.toString());
    return (o);
  }
  
  /**
   * Retuns the current stack size.
   */
  public int size() {
    return (data.size());
  }
}
