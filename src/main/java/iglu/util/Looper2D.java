package iglu.util;

import java.awt.Point;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** A general looping framework. */

public class Looper2D
     implements Iterator
{
  /** iterate over all rows first, then cols.  Coordinate indexed from 0. */
  public static final int ROWORDER = 0;
  
  /** iterate over all cols first, then rows.  Coordinate indexed from 0. */
  public static final int COLORDER = 1;
  
  protected int rows, cols;
  protected int order;
  protected int curRow = 0, curCol = 0;

  public Looper2D( int numRows, int numCols, int order )
  {
    this.rows = numRows;
    this.cols = numCols;
    this.order = order;
  }
  
  public Looper2D( int numRows, int numCols )
  {
    this.rows = numRows;
    this.cols = numCols;
    this.order = ROWORDER;
  }

  public boolean hasNext()
  {
    if ( curRow < rows &&
         curCol < cols ) return true;
    else                 return false;
  }
  
  /** Returns the current (row,col) position as a Point and advances. */
  public Object next()
     throws NoSuchElementException
  {
    // advance
    if ( !hasNext() )
      throw new NoSuchElementException( "Beyond end of array" );
    Point current = new Point(curRow,curCol);
    switch ( order ) {
      case ROWORDER:
        curCol++;
        if ( curCol == cols ) {
          curCol = 0;
          curRow++;
        }
        break; // end of row order
      case COLORDER:
        curRow++;
        if ( curRow == rows ) {
          curRow = 0;
          curCol++;
        }
        break; // end of col order
    }
    
    return current;
  }
  
  public int row()
  {
    return curRow;
  }
  
  public int col()
  {
    return curCol;
  }
  
  public void remove()
    throws UnsupportedOperationException
  {
    throw new UnsupportedOperationException();
  }
  
  public static void main( String[] argv )
  {
    Looper2D looper = new Looper2D( 5, 5, ROWORDER );
    while ( looper.hasNext() ) {
      System.out.println("("+looper.row()+","+looper.col()+")");
      looper.next();
    }
  }

}
