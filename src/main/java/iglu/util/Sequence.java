package iglu.util;

/**
 * A simple sequence generator, gives unique Long id's
 * on repeated calls to getNext.
 */
public class Sequence {
    private long current;

    public Sequence() {
        current = 0L;
    }

    public Sequence(int n) {
        current = n;
    }

    public Long getNext() {
        return new Long(current++);
    }
}
