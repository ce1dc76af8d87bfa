package iglu.jdbc;

import iglu.util.Debug;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

/**
* Super-simplified ways to interact with the database
*
* Essentially these utility functions fall into two classes:
*
* 1. Creating a connection to the database
*
* 2. Executing SQL statements
*/

public class JDBCUtils {
  public static void loadPGSQLDriver() {
    try {
     Class.forName("org.postgresql.Driver");
    } catch (Exception e) {
      Debug.debugOut("JDBCUtils", "Cannot load PGSQL driver: " + e);
    }
  };


  public static Connection makeConnection(String url, String name, String password) {
    Debug.debugOut("JDBCUtils", "in makeConnection");
    Connection result = null;
    Debug.debugOut("JDBCUtils", "Driver Set. Connecting to database: " + url);
    try {
      result = DriverManager.getConnection(url, name, password);
      result.setAutoCommit(false);
    } catch (Exception e) {
      Debug.reportError("JDBCUtils", "Error connecting: " + e);
      return null;
    };
    Debug.debugOut("JDBCUtils", "Connected");
    return result;
  };

  /**
  *  Execute some SQL
  *  @param db can be obtained from makeConnection
  *  @param sqlQuery SQL to execute
  * @returns result set of query
  */
  public static ResultSet doSQL(Connection db, String sqlQuery) {
    Savepoint sp = null;
    try {
      sp = savepoint(db);
      Statement st = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                        ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = st.executeQuery(sqlQuery);
      release(db, sp);
      return rs;
    } catch (Exception e) {
      Debug.debugOut("JDBCUtils", "Error executing: " + sqlQuery +
                                   " -- " + e);
      undo(db, sp);
      return null;
    }
  };

  /**
  *  Show us the string returned by a query, if it connects
  *  @returns the first string in the result-set of a query, or null
  */

  public static String firstSqlString(Connection db, String sqlQuery) {
    ResultSet rs;
    try {
      rs = doSQL(db, sqlQuery);
      if (rs == null)
        return null;
      try (Statement st = rs.getStatement()) {
        if (!rs.next())
          return null;
        return rs.getString(1);
      }
    } catch (Exception e) {
      Debug.debugOut("JDBCUtils", "Error getting string:" + sqlQuery + ": " + e);
      return null;
    }
  };

  /**
  *  Give us the first Integer returned by a query
  *  @returns the first Integer in the result-set of a query, or null
  */

  public static Integer firstSqlInt(Connection db, String sqlQuery) {
    ResultSet rs;
    try {
      rs = doSQL(db, sqlQuery);
      if (rs == null)
        return null;
      try (Statement st = rs.getStatement()) {
        if (!rs.next())
          return null;
        return new Integer(rs.getInt(1));
      }
    } catch (Exception e) {
      Debug.debugOut("JDBCUtils", "Error getting Integer:" + sqlQuery + ": " + e);
      return null;
    }
  };

  /**
  * Update some SQL, only logging a debug message on failure
  */
  public static boolean tryUpdate(Connection db, String sqlQuery) {
    Savepoint sp = null;
    try {
      sp = savepoint(db);
      try (Statement st = db.createStatement()) {
        st.executeUpdate(sqlQuery);
      }
      release(db, sp);
      return true;
    } catch (Exception e) {
      Debug.debugOut("JDBCUtils", "Error updating: " + sqlQuery +
                                   " -- " + e);
      undo(db, sp);
      return false;
    }
  };

  /**
  *  A savepoint before a statement, so that its failure undoes only itself;
  *  null when auto-commit is on, as there is nothing to undo
  */
  private static Savepoint savepoint(Connection db) throws SQLException {
    return db.getAutoCommit() ? null : db.setSavepoint();
  };

  private static void release(Connection db, Savepoint sp) throws SQLException {
    if (sp != null)
      db.releaseSavepoint(sp);
  };

  /**
  *  Undo what was done since the savepoint sp, when there is one
  */
  private static void undo(Connection db, Savepoint sp) {
    try {
      if (sp != null)
        db.rollback(sp);
    } catch (Exception e) {
      Debug.reportError("JDBCUtils", "Error rolling back: " + e);
    }
  };

  public static boolean doCommit(Connection db) {
    try {
      db.commit();
      return true;
    } catch (Exception e) {
      Debug.reportError("JDBCUtils", "Error committing: "+e);
      return false;
    }
  };

  /**
  *  Count the rows of a result set, restoring the cursor position afterwards.
  *  This only works if rs is scrollable.
  */


  public static int numRows(ResultSet rs) {
    int pos = 0;
    try {
      if (rs.isBeforeFirst())
        pos = -1;
      if (rs.isAfterLast())
        pos = -2;
      if (pos == 0)
        pos = rs.getRow();
      rs.last();
      int answer = rs.getRow();
      switch (pos) {
        case 0:
        case -1: rs.beforeFirst();break;
        case -2: rs.afterLast();break;
        default: rs.absolute(pos);
      };
      return answer;
    } catch (Exception e) {
    Debug.reportError("JDBCUtils", "Error in numRows: "+ e.toString());
      return -1;
    }
  };



};
