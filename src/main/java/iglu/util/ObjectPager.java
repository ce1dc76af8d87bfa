package iglu.util;

import java.util.Iterator;

/** 
   Stores Objects and returns ids for Objects.  These ids can then be used to re-retrieve the objects,
   possibly from an external resource.  Each object is guaranteed to have a unique id.
*/

public interface ObjectPager
{
  public Object store( Object o );
  public Object retrieve( Object id );
  public void update( Object o, Object id );
  public void delete( Object id );
  /** NOTE: if the store synchronizes access, then the iterator may be synchronized as well */
  public Iterator iterator();
}
