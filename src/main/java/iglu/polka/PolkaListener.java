/*
 * Abstract callback that stores an event type code, such as DOUBLE_CLICK, for subclasses that
 * implement onEvent.
 */
package iglu.polka;

public abstract class PolkaListener {

    /** 
     * Standard event types
     */
    public static final int DOUBLE_CLICK = 1;
    
    protected int event_type;
    
    public PolkaListener(int event_type) {
	this.event_type = event_type;
    }


    abstract public void onEvent();

}
