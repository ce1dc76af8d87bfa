/*
 * Keeps a list whose elements live in an ObjectPager; the list itself holds only the ids that
 * store returns, and each read passes an id back through retrieve. Adding stores the element and
 * inserts its id, while removing and clearing also delete the id from the pager. setPager copies
 * the elements into another pager, and serialization writes the elements themselves rather than
 * ids. The list methods are synchronized on this object, but the returned iterator's methods are
 * not.
 */
package iglu.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class PagedLinkedList implements Serializable {
    /**
     * Defaults to an in-memory pager; ids holds the pager's ids in list order, one per element.
     */
    ObjectPager pager=new RAMObjectPager();
    LinkedList ids = new LinkedList();
    public PagedLinkedList () {}

    public PagedLinkedList (ObjectPager pager) {
        this.pager = pager;
    }

    /**
     * Re-stores each element in the new pager in list order, and swaps both fields only after the
     * copy, so reads still go through the old pager while copying.
     */
    public synchronized void setPager (ObjectPager pager) {
        LinkedList nIds = new LinkedList();
        Iterator i = ids.listIterator();
        while (i.hasNext()) {
            nIds.add(pager.store(this.pager.retrieve(i.next())));
        }
        ids = nIds;
        this.pager = pager;
    }




    public synchronized void add (int index, Object element) {
        ids.add(index, pager.store(element));
    }

    public synchronized boolean add (Object o) {
        return ids.add(pager.store(o));
    }

    public synchronized void addAll (Collection c) {
        Iterator i = c.iterator();
        while (i.hasNext()) {
            ids.add(pager.store(i.next()));
        }
    }

    /**
     * position advances per element so c keeps its order: index 2 with [x, y] puts x at 2 and y at
     * 3.
     */
    public synchronized void addAll (int index, Collection c) {
        int position = index;
        Iterator i = c.iterator();
        while (i.hasNext()) {            
            ids.add(position, pager.store(i.next()));
            position++;
        }
    }

    public synchronized void addFirst (Object o) {
        ids.addFirst(pager.store(o));
    }

    public synchronized void addLast (Object o) {
        ids.addLast(pager.store(o));
    }

    public synchronized void clear () {
        Iterator i = ids.listIterator();
        while (i.hasNext()) {
            pager.delete(i.next());
        }
        ids.clear();
    }

    public synchronized Object get (int index) {
        return pager.retrieve(ids.get(index));
    }

    public synchronized Object getFirst () {
        return pager.retrieve(ids.getFirst());
    }

    public synchronized Object getLast () {
        return pager.retrieve(ids.getLast());
    }

   

    public synchronized Iterator iterator () {
        return new CLIterator(); //Cursor Less Iterator
    }

    public synchronized Object remove (int index) {
        // Retrieve comes before delete so the element can still be returned.
        Object o = pager.retrieve(ids.get(index));
        pager.delete(ids.remove(index));
        return o;
    }

    public synchronized Object removeFirst () {
        Object o = pager.retrieve(ids.getFirst());
        pager.delete(ids.removeFirst());
        return o;
    }

    public synchronized Object removeLast () {
        Object o = pager.retrieve(ids.getLast());
        pager.delete(ids.removeLast());
        return o;
    }

    /**
     * The old id is deleted first and the new element's id takes the same slot.
     */
    public synchronized void set (int index, Object element) {
        Object o = ids.get(index);
        pager.delete(o);
        ids.set(index, pager.store(element));
    }

   

    public synchronized int size () {
        return ids.size();
    }

    private class CLIterator implements Iterator {
        /**
         * Walks ids directly, so a list change during iteration makes the next call throw
         * ConcurrentModificationException; each next retrieves its element only when called.
         */
        Iterator i = ids.listIterator();

        public boolean hasNext () {
            return i.hasNext();
        }

        public Object next () throws NoSuchElementException {
            return pager.retrieve(i.next());
        }

        public void remove () throws UnsupportedOperationException,
        IllegalStateException {
            throw new UnsupportedOperationException("Not Supported");
        }
    }
    /**
     * Writes the count and then each element, not its id, so the stream carries no pager state.
     */
    private void writeObject (ObjectOutputStream out) throws IOException {
        out.writeInt(ids.size());
        Iterator i = ids.listIterator();
        while (i.hasNext()) {
            Object o = pager.retrieve(i.next());
            out.writeObject(o);
        }
        out.flush();
    }
    
    private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Always rebuilds with a fresh RAMObjectPager, whatever pager was in use when written,
        // re-storing elements in the order read.
        this.pager = new RAMObjectPager();
        this.ids = new LinkedList();
        int size = in.readInt();
        for (int i=0;i<size;i++) {
            Object o = in.readObject();
            ids.add(pager.store(o));
        }
    }
}
