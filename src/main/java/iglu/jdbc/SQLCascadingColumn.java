package iglu.jdbc;

import iglu.polka.PAbstractCascadingColumn;
import iglu.polka.PCascadingColumnPanel;
import iglu.util.TagTokenizer;

import java.sql.Connection;

import javax.swing.DefaultListModel;

/**
 * Make a cascading combo box where each item in the box reflects
 * a value from the database.
 */



public class SQLCascadingColumn extends PAbstractCascadingColumn {
  String sql;
  Connection db;
  SQLComboBoxModel listModel;



  public SQLCascadingColumn(int colNum, PCascadingColumnPanel p, Connection db, String sql) {
    super(colNum, p);
    this.db = db;
    this.sql = sql;
    listModel = null;
  };


  public void refreshList() {
    String s = getSQL();
    if (s == null) {
      setModel(new DefaultListModel());
      return;
    };
    listModel = new SQLComboBoxModel(s, db, new int[] {1});
    setModel(listModel);
  };

  /**
  * @param issuing What column is this selection occuring in?
  */
  public void resetList(int issuing) {
    if (colNum < issuing) {
      setModel(new DefaultListModel());
    } else {
      refreshList();
    };
  };


  /**
  * Return SQL for this combo box, with each %%n%% replaced by the
  * selected item of column n (single quotes doubled, as inside an SQL
  * string literal).
  */
  protected String getSQL() {
    StringBuffer sb = new StringBuffer();
    if (colNum == 0) {
      return sql;
    };
    //  Add the values of the non-issuing columns.
    TagTokenizer tags = new TagTokenizer(sql, new String[] { "%%" }, true);
    boolean insideTag = false;
    while (tags.hasMoreTokens()) {
      String s = tags.nextToken();
      if (s.equals("%%")) {
        insideTag = !insideTag;
        continue;
      };
      if (insideTag) {
        Object o = colSet.getSelectedItem(Integer.decode(s).intValue());
        if (o == null) {
          //  can't get SQL string, we got a null somewhere
          return null;
        } else {
          s = o.toString().replace("'", "''");
        }
      };
      sb.append(s);
    };
    return sb.toString();
  };

  /**
   *  Make a ready-made JPanel filled with SQLCascadingColumn's
   */

  public static PCascadingColumnPanel getCCPanel(Connection db, String[] sql) {
    PCascadingColumnPanel panel = new PCascadingColumnPanel();
    SQLCascadingColumn[] x = new SQLCascadingColumn[sql.length];
    for (int i = 0; i < sql.length; i++) {
      x[i] = new SQLCascadingColumn(i, panel, db, sql[i]);
    };
    panel.setColumns(x);
    return panel;
  }

};
