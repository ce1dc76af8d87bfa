package iglu.polka;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;

/**
 * A line graph: its axes, and each added series as a line through its
 * points, scaled from the given ranges into the component's size.
 */
public class PLineGraph extends JComponent {

    double minX, maxX, minY, maxY;
    LinkedList lines = new LinkedList();  // of GraphData2D

    public PLineGraph(double minX, double maxX, double minY, double maxY) {
	this.minX = minX;
	this.maxX = maxX;
	this.minY = minY;
	this.maxY = maxY;
    }

    public void addLine(GraphData2D line) {
	lines.add(line);
	repaint();
    }

    protected void paintComponent(Graphics g) {
	int width = getWidth() - 1;
	int height = getHeight() - 1;
	g.setColor(Color.black);
	g.drawLine(0, 0, 0, height);
	g.drawLine(0, height, width, height);

	g.setColor(Color.red);
	Iterator i = lines.iterator();
	while (i.hasNext()) {
	    Point2D last = null;
	    Iterator p = ((GraphData2D) i.next()).points.iterator();
	    while (p.hasNext()) {
		Point2D point = (Point2D) p.next();
		if (last != null) {
		    g.drawLine(scale(last.getX(), minX, maxX, 0, width),
			       scale(last.getY(), minY, maxY, height, 0),
			       scale(point.getX(), minX, maxX, 0, width),
			       scale(point.getY(), minY, maxY, height, 0));
		}
		last = point;
	    }
	}
    }

    /** maps v from the range min..max onto the pixels from..to */
    private int scale(double v, double min, double max, int from, int to) {
	return (int) Math.round(from + (v - min) / (max - min) * (to - from));
    }
}
