/*
 * Keeps an SQL query and its connection, runs the query into the scrollable result set that the
 * parent table model reads, and reruns it on demand. Each path calls executeSQL before
 * figureNumRows, since the row count is read from the new result set. The public re-query methods
 * then notify listeners.
 */
package iglu.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.event.TableModelEvent;

/** This class tries to do everything for the user
*/

public class SQLTableModel extends JDBCTableModel {
  protected String sqlStatement = null;
  protected Connection sqlConnection = null;


  /**
   * Runs nothing; rs stays null until a query is set through newQuery.
   */
  public SQLTableModel(Connection sqlc) {
    sqlConnection = sqlc;
  };


  public SQLTableModel(String sqls, Connection sqlc) {
    sqlStatement = sqls;
    sqlConnection = sqlc;
    executeSQL();
    showAllCols();
    figureNumRows();
  };


  public SQLTableModel(String sqls, Connection sqlc, int[] ncols) {
    sqlStatement = sqls;
    sqlConnection = sqlc;
    executeSQL();
    // The given columns are set after the query, as they need no result-set metadata.
    colsToDisplay = ncols;
    figureNumRows();
  };


  public void reQuery() {
    executeSQL();
    figureNumRows();
    // A plain change event keeps the current columns. The newQuery methods send a HEADER_ROW event
    // instead, signalling a structure change so the table rebuilds its columns.
    fireTableChanged(new TableModelEvent(this));
  };

  public void newQuery(String nsql, boolean recalcCols) {
    sqlStatement = nsql;
    executeSQL();
    if (recalcCols)
      showAllCols();
    figureNumRows();
    fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
  };

  public void newQuery(String nsql, int[] ncols) {
    sqlStatement = nsql;
    colsToDisplay = ncols;
    executeSQL();
    figureNumRows();
    fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
  };

  protected void executeSQL() {
    try {
      // Closing the previous statement also closes its result set before rs is replaced. If the
      // new query then fails, rs stays null and figureNumRows reports 0 rows.
      if (rs != null)
        rs.getStatement().close();
      rs = null;
      Statement st = sqlConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                  ResultSet.CONCUR_READ_ONLY);
      rs = st.executeQuery(sqlStatement);
    } catch (Exception e) {
      System.err.println("Error executing sql: " + e.getMessage());
    };
  };

  protected void showAllCols() {
    try {
      colsToDisplay = new int[rs.getMetaData().getColumnCount()];
      for (int i = 0; i < rs.getMetaData().getColumnCount(); i++)
        colsToDisplay[i] = i + 1;
    } catch (Exception e) {
      System.err.println("Error calculating columns: " + e.getMessage());
    };
  };



  public String getSql() {
    return sqlStatement;
  };
};
