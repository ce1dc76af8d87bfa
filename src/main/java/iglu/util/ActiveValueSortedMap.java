package iglu.util;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ActiveValueSortedMap extends ValueSortedMap {

    private LinkedList eventListeners    = new LinkedList();
    
    
    public ActiveValueSortedMap() {
	super();
    }
    public ActiveValueSortedMap(Map map) {
	super(map);
    }
    
    public void addVSMEventListener(VSMEventListener el) {
	eventListeners.add(el);
    }
    

    public void fireEvent(VSMEvent e) {
	Iterator i = eventListeners.iterator();
	while (i.hasNext()) {
	    VSMEventListener el = (VSMEventListener)i.next();
	    el.doEvent(e);
	}	
    }
    
    // These are the real active methods for this class
    public Object put(Object key, Object value) {
	Object o =  super.put(key, value);
	fireEvent(new VSMEvent(VSMEvent.PUT, new ObjectValuePair(key, value)));
	return o;
    }

    public Object remove(Object key) {
	Object value =  super.remove(key);

	fireEvent(new VSMEvent(VSMEvent.REMOVE, new ObjectValuePair(key, value)));
	return value;
    }

    // this is a blending of remove and put, firing a single update event
    public Object update(Object key, Object value) {
	super.remove(key);
	super.put(key, value);
	fireEvent(new VSMEvent(VSMEvent.UPDATE, new ObjectValuePair(key, value)));
	return value;
    }

    public Object update(Object key, double value) { return this.update(key, new Double(value)); }

    // fires one event for the whole map after the superclass putAll
    public void putAll (Map t) {
	super.putAll(t);
	fireEvent(new VSMEvent(VSMEvent.PUTALL, new ObjectValuePair(t, null)));
    }

    public void clear() {
	super.clear();
	fireEvent(new VSMEvent(VSMEvent.CLEAR, null));
    }

}
