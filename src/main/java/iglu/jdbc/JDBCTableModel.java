package iglu.jdbc;

import java.sql.ResultSet;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class JDBCTableModel extends AbstractTableModel {
  ResultSet rs = null;
  int numRows;
  int[] colsToDisplay = null;
  /** To save the location.
   *
   */

  protected int bookmark = -1;
  protected int[] bm = {-1,-1};


  public JDBCTableModel(ResultSet nrs) {
    rs = nrs;
    try {
      colsToDisplay = new int[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < rs.getMetaData().getColumnCount(); i++)
        colsToDisplay[i] = i + 1;
    } catch (Exception e) {
      System.err.println("Error figuring columns: " + e.getMessage());
    };
    figureNumRows();
  };

  public JDBCTableModel(ResultSet nrs, int[] ncols) {
    rs = nrs;
    colsToDisplay = ncols;
    figureNumRows();
  };

  public JDBCTableModel() {
  };

  public int getRowCount() {
    return numRows;
  };
  public int getColumnCount() {
    try {
      return colsToDisplay.length;
    } catch (Exception e) {
    return 0;
    }
  };

  /**
  *  Do not count on the ResultSet being in a certain place; move relative
  *  to its current row to reach the requested one.
  */
  public Object getValueAt(int row, int column) {
    int tableRow = row + 1;
    try {
        rs.relative(tableRow - rs.getRow());
        return rs.getObject(colsToDisplay[column]);
    } catch (Exception e) {
      System.err.println("Error getting value: " + e.getMessage());
      return null;
    }
  };

  public String getColumnName(int columnIndex) {
    try {
      return rs.getMetaData().getColumnName(colsToDisplay[columnIndex]);
    } catch (Exception e) {
      return null;
    }
  };

  public int bookmark() {
    return bookmark;
  };

  /** A handy feature to pass a bookmark event
   *
   * @return a valueChanged listener that keeps the bookmark up to date
   */

  public ListSelectionListener setBookmark() {
    return new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          bm[0] = e.getFirstIndex() + 1;
          bm[1] = e.getLastIndex() + 1;
          //  set up bookmark
          if (bookmark == -1) {
            bookmark = bm[1];
          } else if (bookmark == bm[0]) {
            bookmark = bm[1];
          } else {
            bookmark = bm[0];
          };
        };
      };
    };
  };

  protected void figureNumRows() {
    try {
      if (rs.last())
        numRows = rs.getRow();
      else
        numRows = 0;
    } catch (Exception e) {
      numRows = 0;
    };
  };

  /**
  * This is a shortcut function to get the value from a bookmarked row
  * @param whichString the number of the string to get
  */

  public String getBookmarkString(int whichString) {
    if (bookmark == -1)
      return null;
    try {
      rs.relative(bookmark - rs.getRow());
      return rs.getString(whichString);
    } catch (Exception e) {
      System.err.println("Error getting bookmark: " + e.getMessage());
      return null;
    }
  };

  public void setColsToDisplay(int[] n) {
    colsToDisplay = n;
  }

  public ResultSet rs() {
    return rs;
  };
};
