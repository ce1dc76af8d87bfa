package iglu.util;

/**
 * Use to indicate that the current class does not implement a desired method.
 * <p>Using this class provides a safe way for implementing an abstract class 
 * with a stub method; that way, you don't forget to implement it later.  
 * This is a subclass of RuntimeException because it means something is completely
 * wrong.
 */

public class NotImplementedException
     extends RuntimeException
{ 
  public NotImplementedException()	   { }
  public NotImplementedException( String s ) { super(s); }
}
