package iglu.util;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

//
//* used for showing a ValueSortedMap in a JTable
//* accepts a ValueSortedMap via constructor (plus other params)
//* makes a linked list of the map sorted by the value, with Double
//* values rounded to the desired precision
//* this is displayed in a JTable after it's built
//
//* currently assumes all keys are Strings; non-Double values are
//* shown as they are
//
public class ValueSortedMapTableModel extends AbstractTableModel {
    int precision = 2;  // how many digits to display on the right of the decimal
    LinkedList ll = new LinkedList();  // the rows, as ObjectValuePairs in sorted order
    boolean reverse = false;  // set to true to reverse the sort order
    ValueSortedMap tv = null;  // the ValueSortedMap being displayed

    public ValueSortedMapTableModel (ValueSortedMap tv) {
	this.tv = tv; loadLinkedList (tv);
    }

    public ValueSortedMapTableModel (ValueSortedMap tv, boolean reverse) {
	this.tv = tv; this.reverse = reverse; loadLinkedList (tv);
    }

    public ValueSortedMapTableModel (ValueSortedMap tv, int precision, boolean reverse) {
	this.tv = tv; this.precision = precision;
	this.reverse = reverse; loadLinkedList (tv);
    }

    public ValueSortedMapTableModel (ValueSortedMap tv, int precision) {
	this.tv = tv; this.precision = precision; loadLinkedList (tv);
    }

    private void loadLinkedList (ValueSortedMap tv) {
        Iterator i = tv.keyIterator();
	while (i.hasNext ()) {
	  String s = (String) i.next ();
	  Object o = tv.get (s);
	  if (o instanceof Double) {
	      Double v = new Double (Math.rint ((((Double) o).doubleValue ()) * Math.pow (10, precision)) / Math.pow (10, precision));
	      ll.add (new ObjectValuePair (s, v));
	    } else ll.add (new ObjectValuePair (s, o));
	}
    }

    //
    //* implementation of methods defined in TableModel interface
    //
    public int getRowCount () { return ll.size (); }
    public int getColumnCount () { return 2; }
    public String getColumnName (int colNum) {
	switch (colNum) {
	case 0: return "Term";
	case 1: return "Value";
	default:
	    throw new RuntimeException ("Error: invalid column number: " + colNum);
	}
    }
    public Object getValueAt (int row, int column) {
	ObjectValuePair ovp = (ObjectValuePair) ll.get (reverse ? (getRowCount () - 1 - row) : row);
	if (column == 0) { return ovp.getObject (); }
	else if (column == 1) { return ovp.getValue (); }
	else return null;
    }

    public void fireTableDataChanged () {
	ll = new LinkedList ();
	loadLinkedList (tv);
	super.fireTableDataChanged ();
    }
}
