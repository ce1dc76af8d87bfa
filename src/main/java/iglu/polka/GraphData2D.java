package iglu.polka;

import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * A series of (x,y) points, in the order they were added, to be drawn
 * by a PLineGraph.
 */
public class GraphData2D {

    /** the points, as Point2D.Double */
    LinkedList points = new LinkedList();

    public void addPoint(double x, double y) {
	points.add(new Point2D.Double(x, y));
    }
}
