package iglu.util;

/**
 * Receives each VSMEvent through its single doEvent callback.
 */
public interface VSMEventListener {
    public void doEvent(VSMEvent event);
    
}
