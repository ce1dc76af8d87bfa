/*
 * Runs a query on a scrollable, read-only statement and hands the result set to the parent
 * combo-box model, whose row movement needs backward scrolling.
 */
package iglu.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class SQLComboBoxModel extends JDBCComboBoxModel{
  protected String sqlStatement = null;
  protected Connection sqlConnection = null;


  public SQLComboBoxModel(String nsqlStatement, Connection ndbConn, int[] ndisplayCols) {
    sqlStatement = nsqlStatement;
    sqlConnection = ndbConn;
    displayCols = ndisplayCols;
    // executeSQL must run before figureSize. If the query fails, rs stays null and figureSize
    // falls back to a size of 0.
    executeSQL();
    figureSize();
  };


  protected void executeSQL() {
    try {
      Statement st = sqlConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                  ResultSet.CONCUR_READ_ONLY);
      rs = st.executeQuery(sqlStatement);
    } catch (Exception e) {
      System.err.println("Error executing sql: " + e.getMessage());
    };
  };

  /** The result
  */

  public ResultSet rs() {
    return rs;
  };

};
