/*
 * Holds objects in a HashMap under Integer ids from a counter starting at 0, so ids come out 0, 1,
 * 2 and so on and are not reused after delete; update overwrites the entry under a given id.
 */
package iglu.util;

import java.util.HashMap;
import java.util.Iterator;

public class RAMObjectPager implements ObjectPager {
    public HashMap map = new HashMap();
    int nextId = 0;

    public synchronized Object store (Object o) {
        Integer i = new Integer(nextId);
        nextId++;
        map.put(i, o);
        return i;
    }

    public synchronized Object retrieve (Object id) {
        // this has to return the stored object associated with id
        return map.get(id);
    }

    public synchronized void update (Object o, Object id) {

        map.put(id, o);
    }

    public synchronized void delete (Object id) {

        map.remove(id);
    }

    public synchronized Iterator iterator () {
        return map.keySet().iterator();
    }
}
