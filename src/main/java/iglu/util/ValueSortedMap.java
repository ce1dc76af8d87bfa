package iglu.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class ValueSortedMap extends AbstractMap implements Serializable, Cloneable {
    protected HashMap storedItems;  // this is where we store things
    protected Vector forwardSortedVector = null;  // if filled on demand forwards, orders by value
    protected Vector reverseSortedVector = null;  // if filled on demand in reverse, orders by value

    public static final ValueSortedMap EMPTY = new ValueSortedMap();  // useful constant to have
    
    public ValueSortedMap () {
        storedItems = new HashMap ();
    }

    public ValueSortedMap (Map map) {
        storedItems = new HashMap (map);
    }
    
    public int size () {
        return storedItems.size();
    }

    public boolean isEmpty () {
        return storedItems.isEmpty();
    }

    public Set entrySet () {
        return storedItems.entrySet();
    }

    public boolean containsKey (Object key) {
        return storedItems.containsKey(key);
    }
    
    public Object get (Object key) {
        return storedItems.get(key);
    }

    //
    //* returns the value associated with the key as a double
    //* returns 0 if the value was not found (including not
    //* being a number)
    //
    public double getDouble (Object key) {
        double result = 0.0;
        Object keyVal = get(key);
        if ((keyVal != null) && (keyVal instanceof Number)) {
            result = ((Number)keyVal).doubleValue();
        }
        return result;
    }

    public Object put(Object key, Object value) {
        clearSorts();
        return storedItems.put(key, value);
    }

    public Object put (Object key, double value) {
        clearSorts();
        return put(key, new Double(value));
    }

    public Object remove (Object key) {
        clearSorts();
        Object value = get(key);
        storedItems.remove(key);
        return value;
    }

    public void putAll(Map map) {
        clearSorts();
        storedItems.putAll(map);
    }

    //
    //* shortens this map to 'numItems' elements by throwing out
    //* everything that does not make it into the top numItems
    //
    public void truncateTo (int numItems) {
        Debug.dassert(numItems > 0);
        HashSet removeItems = new HashSet();
        Iterator myIt = keyIterator();
        int itemsSeen = 0;
        while (myIt.hasNext() && (itemsSeen < numItems)) {
            myIt.next(); itemsSeen++;
        }
        while (myIt.hasNext()) {
            removeItems.add(myIt.next());
        }
        subtract(removeItems);
    }
    
    //
    //* mutates THIS to remove stuff in <subItems>
    //
    public void subtract (Set subItems) {
        clearSorts();
        Iterator itemIt = subItems.iterator();
        while (itemIt.hasNext()) {
            Object theItem = itemIt.next();
            storedItems.remove(theItem);
        }
    }

    public void clear () {
        clearSorts();
        storedItems.clear();
    }

    private void clearSorts () {
        forwardSortedVector = null;
        reverseSortedVector = null;
    }
    
    public Set keySet() {
        return storedItems.keySet();
    }

    public Iterator iterator() {
        return storedItems.entrySet().iterator();
    }

    //
    //* iterates over keys, sorted by the values they map to
    //
    public Iterator keyIterator () {
        if (forwardSortedVector != null) {
            return forwardSortedVector.iterator();
        }
        Iterator storedIt = storedItems.entrySet().iterator();
        TreeSet sortedSet = new TreeSet();
        forwardSortedVector = new Vector();
        while (storedIt.hasNext()) {
            Map.Entry thisItem = (Map.Entry)storedIt.next();
            sortedSet.add(new ObjectValuePair(thisItem.getKey(),
                                              thisItem.getValue()));
        }
        Iterator treeIt = sortedSet.iterator();
        while (treeIt.hasNext()) {
            ObjectValuePair thisPair = (ObjectValuePair)treeIt.next();
            forwardSortedVector.add(thisPair.getObject());
        }
        return forwardSortedVector.iterator();
    }

    //
    //* iterates over keys, sorted by the values they map to
    //* in reverse order
    //
    public Iterator reverseKeyIterator () {
        if (reverseSortedVector != null) {
            return reverseSortedVector.iterator();
        }
        Iterator storedIt = storedItems.entrySet().iterator();
        TreeSet sortedSet = new TreeSet();
        reverseSortedVector = new Vector();
        while (storedIt.hasNext()) {
            Map.Entry thisItem = (Map.Entry)storedIt.next();
            sortedSet.add(new ObjectValuePair(thisItem.getKey(),
                                              thisItem.getValue()));
        }
        Iterator treeIt = sortedSet.iterator();
        while (treeIt.hasNext()) {
            ObjectValuePair thisPair = (ObjectValuePair)treeIt.next();
            reverseSortedVector.insertElementAt(thisPair.getObject(), 0);
        }
        return reverseSortedVector.iterator();
    }

    public String toString () {
        String result = "[";
        Iterator allEntries = keyIterator();
        while (allEntries.hasNext()) {
            Object thisItem = allEntries.next();
            result += "<" + thisItem + "," + get(thisItem) + ">";
            if (allEntries.hasNext()) {
                result += ",";
            }
        }
        result += "]";
        return result;
    }
    
    //
    //* turn this into a vector of unit length
    //* does not care if values are Double or Integer
    //
    public void normalize () {
        double squaredWeightSum = 0.0;
        Iterator allEntries = keyIterator();
        while (allEntries.hasNext()) {
            Object thisItem = allEntries.next();
            squaredWeightSum += getDouble(thisItem) * getDouble(thisItem);
        }
        double vectorLength = Math.sqrt(squaredWeightSum);
        allEntries = keyIterator();
        while (allEntries.hasNext()) {
            Object thisItem = allEntries.next();
            put(thisItem, getDouble(thisItem) / vectorLength);
        }
    }

    //
    //* scales all values in this map by n
    //* maps to getDouble() -- so nonnumbers are 0
    //
    public void scaleBy (double n) {
        Iterator itemIt = keyIterator();
        while (itemIt.hasNext()) {
            Object thisItem = itemIt.next();
            put(thisItem, getDouble(thisItem) * n);
        }
    }    

    //
    //* tweaks all values on this map so that they
    //* range from size down to 1, following the sort order
    //
    public void linearlyScale () {
        int currScore = storedItems.size();
        Iterator itemIt = keyIterator();
        while (itemIt.hasNext()) {
            Object thisItem = itemIt.next();
            put(thisItem, currScore);
            currScore--;
        }
    }

    //
    //* returns the rank order of an element in 1..n
    //* or -1 if there is no such element (starts counting
    //* from 1, top item is 1)
    //
    public int rankOrder (Object key) {
        if (!containsKey(key)) {
            return -1;
        }
        int count = 0;
        Iterator i = keyIterator();
        while (i.hasNext()) {
            count++;
            if (i.next().equals(key)) {
                return count;
            }
        }
        // should never get here
        Debug.dassert(false);
        return -1;
    }
    
    public Object clone () {
        return new ValueSortedMap(this);
    }

    public static void test () {
        //
        // first -- simple operations
        //
        ValueSortedMap map = new ValueSortedMap();
        map.put("hello", 5.0);
        map.put("there", new Double(3.0));
        map.put("and", 2.6);
        map.put("stuff", new Integer(5));

        // ordering in the map is with stuff BEFORE there!!
        // since <stuff,5> sorts before <there,3.0> -- outwardly,
        // items with equal vals are in a random order
        Debug.dassert(map.toString().equals("[<hello,5.0>,<stuff,5>,<there,3.0>,<and,2.6>]"),
                      "bad map");
        String keys = map.keySet().toString();
        Debug.dassert(StringTools.contains(keys, "hello"), "no hello");
        Debug.dassert(StringTools.contains(keys, "and"), "no and");
        Debug.dassert(StringTools.contains(keys, "there"), "no there");
        Debug.dassert(StringTools.contains(keys, "stuff"), "no stuff");
        Debug.dassert(map.containsKey("hello"), "not reporting hello");
        Debug.dassert(!map.containsKey("snarf"), "reporting snarf");
        Debug.dassert(map.containsKey("stuff"), "not reporting stuff");
        Debug.dassert(map.getDouble("hello") == 5.0);
        Debug.dassert(map.get("snarf") == null);
        Debug.dassert(map.get("stuff").equals(new Integer(5)));

        // normalization check
        double hVal;
        map.normalize();
        hVal = map.getDouble("hello");
        Debug.dassert((hVal > 0.616) && (hVal < 0.617));

        // put in a second map and then do putAll
        ValueSortedMap map2 = new ValueSortedMap();
        map2.put("another", 3.0);
        map2.put("test", 4.0);
        map2.put("there", 4.0);
        map2.normalize();

        map.putAll(map2);
        hVal = map.getDouble("test");
        Debug.dassert((hVal > 0.624) && (hVal < 0.625));

        // now rescale by rank
        map.linearlyScale();
        Debug.dassert(map.getDouble("hello") == 4.0);

        // scale
        map.scaleBy(10.0);
        Debug.dassert(map.getDouble("hello") == 40.0);

        // truncate
        map.truncateTo(3);
        Debug.dassert(map.size() == 3);
        Debug.dassert(map.containsKey("hello"));
        Debug.dassert(!map.containsKey("stuff"));

    }
    
    public static void main(String[] args) {
        test();
    }
    
}
