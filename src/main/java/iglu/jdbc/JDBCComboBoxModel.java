/*
 * Presents the rows of a scrollable ResultSet as combo-box entries. Each entry's text joins the
 * chosen columns with " | ", and each entry remembers its 1-based row number. figureSize moves the
 * cursor to the last row once to count the rows. getElementAt and getSelectedString later move
 * that same cursor back to the row they need, so the result set must allow backward scrolling. The
 * selection is kept as a ListItem, which lets getSelectedString reread any column of the chosen
 * row.
 */
package iglu.jdbc;

import java.sql.ResultSet;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class JDBCComboBoxModel extends AbstractListModel implements ComboBoxModel{

  protected ResultSet rs;
  protected int[] displayCols;
  protected int size;
  protected ListItem selectedItem = null;
  
  public static class ListItem {
    public int index = -1;
    public String itemString = null;
    public ListItem(int nindex,String nis) {
      itemString = nis;
      index = nindex;
    }
    public String toString() {
      return itemString;
    }
    /** Items of the same row are equal, so a JComboBox can select one */
    public boolean equals(Object o) {
      return (o instanceof ListItem) && ((ListItem)o).index == index;
    }
    public int hashCode() {
      return index;
    }

  }


  public JDBCComboBoxModel() {
  };

  public JDBCComboBoxModel(ResultSet nrs, int[] ndisplayCols) {
    rs = nrs;
    displayCols = ndisplayCols;
    figureSize();
  };
  
  
  public Object getElementAt(int index) {
    try {
      // Moves by the difference from the current row. For example, asking for index 2 while on row
      // 5 moves by -2 to row 3, which is the list index plus one.
      rs.relative(index + 1 - rs.getRow());
      StringBuffer ns = new StringBuffer();
      for (int i = 0; i < displayCols.length; i++) {
        ns.append(rs.getString(displayCols[i]));
        if (i != (displayCols.length - 1)) {
          ns.append(" | ");
        };
      };

      // The row number, not the list index, becomes the item's identity, so equals matches a
      // freshly built item for the same row.
      return new ListItem(rs.getRow(), ns.toString());
    } catch (Exception e) {
      System.err.println("Error getting element: " + e.getMessage());
      return null;
    }
  };

  public int getSize() {
    return size;
  };

  public void setSelectedItem(Object anItem) {
    selectedItem = (ListItem)anItem;
  };

  public Object getSelectedItem() {
    return selectedItem;
  };
  /**
  *   This is a shortcut method for getting the value of a column in the
  *   selected row
  */
  public String getSelectedString(int colnum) {
    System.out.println("col=" + colnum + ", row=" + selectedItem);
    if ((selectedItem == null) || (colnum < 1)) {
      return null;
    } else {
    try {
      // The stored row number is 1-based, like JDBC rows, so absolute lands on the selected row
      // directly.
      rs.absolute(selectedItem.index);
      return rs.getString(colnum);
    } catch (Exception e) {
      System.err.println("Error getting element: " + e.getMessage());
      return null;
    }
    }
  };


  protected void figureSize() {
    try {
      if (rs.last())
        size = rs.getRow();
      else
        size = 0;
    } catch (Exception e) {
      System.err.println("Error figuring size: " + e.getMessage());
      size = 0;
    };
  };




}
