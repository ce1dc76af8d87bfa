/*
 * Uses a two-column table as a persistent label-to-value store, with LABEL as the primary key and
 * every value kept as text. put first tries an INSERT and, when that fails (for instance because
 * the label already exists), falls back to update. increment and addIncrement read the number
 * through getInt and write it back with update or put. Reads return a default instead of throwing:
 * an empty String from get, and 0 from getInt and getDouble, when the label is absent or the query
 * fails. Writes go through JDBCUtils.tryUpdate, so a failure is logged and returned as false
 * rather than thrown.
 */
package iglu.jdbc;

import iglu.util.Debug;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Miscellaneous stuff to use a database as a
 * persistence engine
 */


public class JDBCMisc {
  private Connection db;
  private String tblName;

  public JDBCMisc(Connection dba, String tableName, boolean create) {
    db = dba; tblName = tableName;
    // When create is set, the table is dropped and recreated empty. A failing drop, such as when
    // there is no table yet, only makes tryUpdate return false, and each step is committed on its
    // own.
    if (create) {
      JDBCUtils.tryUpdate(db,
        "drop table " + tblName);
      JDBCUtils.doCommit(db);
      JDBCUtils.tryUpdate(db, "CREATE TABLE " + tblName + "(LABEL Text PRIMARY KEY, VALUE Text)");
      JDBCUtils.doCommit(db);
    };
  };

  //  doubles single quotes so a value can be placed inside an SQL string literal
  private static String escape(String s) {
    return s == null ? null : s.replace("'", "''");
  }

  public boolean put(String kWord, String value) {
    boolean success;
    success = JDBCUtils.tryUpdate(db, "INSERT INTO " + tblName + " VALUES " +
    		"('" + escape(kWord) + "', '" + escape(value) + "')");
    if (!success)
      success = update(kWord, value);
    return success;
  };

  public boolean put(String kWord, int value) {
    return put(kWord, Integer.toString(value));
  };

  public boolean put(String kWord, double value) {
    return put(kWord, Double.toString(value));
  };

  public boolean update(String kWord, String value) {
    return JDBCUtils.tryUpdate(db, "UPDATE " + tblName + " SET VALUE='" + escape(value) + "' where " +
                          "LABEL='" + escape(kWord) + "'");
  };

  /**
   * Returns the value before the increment. An absent label reads as 0, and its update then
   * matches no row.
   */
  public int increment(String kWord) {
    int result =  getInt(kWord);
    update(kWord, Integer.toString(result + 1));
    return result;
  };

  public String get(String kWord) {
    String result = new String();
    try (Statement st = db.createStatement()) {
      ResultSet rs =  st.executeQuery("SELECT * FROM " + tblName +
                                      " WHERE LABEL='" + escape(kWord) + "'");
      // With no matching row, next returns false and getString throws, so the caught exception
      // leaves result as the empty String.
      rs.next();
      result = rs.getString("VALUE");
    } catch (Exception e) {
      Debug.reportError("JDBCMisc", "Can't retrieve " + kWord + ": " + e.getMessage());
    }
    return result;
  };

  /**
   * Labels whose value is 0 or below, including absent ones, end up at 1. An absent label reads 0,
   * put inserts "1", and the method returns 0. A stored 0 makes the insert fail on the key, so put
   * updates it to 1 instead.
   */
  public int addIncrement(String kWord) {
    int result =  getInt(kWord);
    if (result > 0)
      update(kWord, Integer.toString(result + 1));
    else
      put(kWord, "1");
    return result;
  }

  public double getDouble(String kWord) {
    double result = 0.0;
    try (Statement st = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                           ResultSet.CONCUR_READ_ONLY)) {
      ResultSet rs = st.executeQuery("SELECT * FROM " + tblName +
                                      " WHERE LABEL='" + escape(kWord) + "'");
      // numRows counts the rows and restores the cursor to before the first row, so the next call
      // reaches the first match.
      if (JDBCUtils.numRows(rs) > 0) {
        rs.next();
        result = rs.getDouble("VALUE");
      }
    } catch (SQLException e) {
        Debug.reportError("JDBCMisc", e.toString());
    }
    return result;
  }


  public int getInt(String kWord) {
    int result = 0;
    try (Statement st = db.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                           ResultSet.CONCUR_READ_ONLY)) {
      ResultSet rs = st.executeQuery("SELECT * FROM " + tblName +
        " WHERE LABEL='" + escape(kWord) + "'");
      if (JDBCUtils.numRows(rs) > 0) {
        rs.next();
        result = rs.getInt("VALUE");
      };
      } catch (SQLException e) {
      Debug.reportError("JDBCMisc", e.toString());
    };
    return result;
  };
};
