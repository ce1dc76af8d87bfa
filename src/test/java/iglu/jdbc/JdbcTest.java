/*
 * Integration tests that share one PostgreSQL connection. connect drops and recreates two tables,
 * country and city, fills them with France (two cities), Italy (one) and Peru (none), and commits.
 * The checks below depend on exactly these rows, so they must stay unchanged. Tests cover the
 * key-value store, the single-value and row-count helpers, and how a failed statement affects
 * pending work. They also cover the Swing table, combo box and cascading list models built on
 * queries, and the text login.
 */
package iglu.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iglu.polka.PAbstractCascadingColumn;
import iglu.polka.PCascadingColumnPanel;
import iglu.util.CommandLineParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against the PostgreSQL server named by the settings IGLU_DB_URL,
 * IGLU_DB_USER and IGLU_DB_PASSWORD (system properties or environment
 * variables), by default the iglu_test database on localhost that
 * .ci/run makes.
 */
public class JdbcTest {
  /**
   * Opened once for the class in connect and closed in close, so any state one test leaves behind
   * is seen by the next.
   */
  private static Connection db;

  /**
   * A system property wins, then the environment variable, then the default; with neither set,
   * setting("IGLU_DB_USER", "iglu") gives "iglu".
   */
  private static String setting(String name, String otherwise) {
    String env = System.getenv(name);
    return System.getProperty(name, env != null ? env : otherwise);
  }

  private static final String URL = setting("IGLU_DB_URL", "jdbc:postgresql://localhost:5432/iglu_test");
  private static final String USER = setting("IGLU_DB_USER", "iglu");
  private static final String PASSWORD = setting("IGLU_DB_PASSWORD", "iglu");

  @BeforeClass
  public static void connect() throws Exception {
    db = JDBCUtils.makeConnection(URL, USER, PASSWORD);
    // A null connection stops the class, with the URL in the message.
    assertNotNull("no PostgreSQL server at " + URL, db);
    // city is dropped first because it references country.
    JDBCUtils.tryUpdate(db, "DROP TABLE IF EXISTS city");
    JDBCUtils.tryUpdate(db, "DROP TABLE IF EXISTS country");
    assertTrue(JDBCUtils.tryUpdate(db, "CREATE TABLE country (name Text PRIMARY KEY, people Integer)"));
    assertTrue(JDBCUtils.tryUpdate(db, "CREATE TABLE city (country Text REFERENCES country, name Text)"));
    PreparedStatement country = db.prepareStatement("INSERT INTO country VALUES (?, ?)");
    PreparedStatement city = db.prepareStatement("INSERT INTO city VALUES (?, ?)");
    // Each row holds a name, a population, then its cities; Peru's row has no cities, so the inner
    // loop is skipped.
    String[][] places = {{"France", "68", "Paris", "Lyon"}, {"Italy", "59", "Rome"}, {"Peru", "34"}};
    for (String[] place : places) {
      country.setString(1, place[0]);
      country.setInt(2, Integer.parseInt(place[1]));
      country.executeUpdate();
      for (int i = 2; i < place.length; i++) {
        city.setString(1, place[0]);
        city.setString(2, place[i]);
        city.executeUpdate();
      }
    }
    // Committed so the rows stay even when later tests roll back.
    assertTrue(JDBCUtils.doCommit(db));
  }

  @AfterClass
  public static void close() throws Exception {
    if (db != null)
      db.close();
  }

  @Test
  public void keyValueStoreKeepsAndCountsValues() {
    JDBCMisc store = new JDBCMisc(db, "iglu_misc", true);
    assertTrue(store.put("name", "O'Brien"));
    assertTrue(store.put("count", 5));
    assertTrue(store.put("ratio", 0.25));
    JDBCUtils.doCommit(db);
    assertTrue(store.put("name", "Smith"));
    assertEquals("Smith", store.get("name"));
    assertEquals(5, store.getInt("count"));
    assertEquals(0.25, store.getDouble("ratio"), 1e-9);
    assertEquals(0, store.getInt("missing"));

    // increment returns the value before it adds one. addIncrement does the same and starts a
    // missing key from 0.
    assertEquals(5, store.increment("count"));
    assertEquals(6, store.getInt("count"));
    assertEquals(0, store.addIncrement("visits"));
    assertEquals(1, store.addIncrement("visits"));
    assertEquals(2, store.getInt("visits"));
    JDBCUtils.doCommit(db);
  }

  @Test
  public void sqlHelpersReadFirstValuesAndCountRows() throws Exception {
    assertEquals("France", JDBCUtils.firstSqlString(db, "SELECT name FROM country ORDER BY name"));
    assertEquals(Integer.valueOf(161), JDBCUtils.firstSqlInt(db, "SELECT sum(people) FROM country"));
    // No row gives null, and an update on a missing table returns false.
    assertNull(JDBCUtils.firstSqlString(db, "SELECT name FROM country WHERE people < 0"));
    assertFalse(JDBCUtils.tryUpdate(db, "UPDATE nowhere SET x = 1"));

    ResultSet rs = JDBCUtils.doSQL(db, "SELECT name FROM country ORDER BY name");
    // numRows counts all three rows without moving the cursor, so the next row after it is still
    // Italy.
    assertEquals(3, JDBCUtils.numRows(rs));
    assertTrue(rs.next());
    assertEquals("France", rs.getString(1));
    assertTrue(rs.next());
    assertEquals(3, JDBCUtils.numRows(rs));
    assertEquals("Italy", rs.getString(1));
  }

  @Test
  public void aFailedStatementUndoesOnlyItself() {
    JDBCMisc store = new JDBCMisc(db, "kv_city", true);
    assertTrue(store.put("colour", "blue"));
    JDBCUtils.doCommit(db);
    assertTrue(store.put("city", "Lima"));
    assertTrue(store.put("river", "Rimac"));
    assertTrue(store.put("colour", "red"));
    // Inserting a key that is already present fails, and a query on a missing table gives null.
    // Neither is expected to undo the three uncommitted puts, as the count of 3 and the values
    // read after the commit show.
    assertFalse(JDBCUtils.tryUpdate(db, "INSERT INTO kv_city VALUES ('city', 'Cusco')"));
    assertNull(JDBCUtils.firstSqlInt(db, "SELECT count(*) FROM misspelt"));
    assertEquals(Integer.valueOf(3), JDBCUtils.firstSqlInt(db, "SELECT count(*) FROM kv_city"));
    JDBCUtils.doCommit(db);
    assertEquals("Lima", store.get("city"));
    assertEquals("Rimac", store.get("river"));
    assertEquals("red", store.get("colour"));
  }

  @Test
  public void tableModelShowsTheRowsOfItsQuery() throws Exception {
    // Ordered by people, the rows are Peru 34, Italy 59, France 68, and the numbers come back as
    // Integer.
    SQLTableModel model = new SQLTableModel("SELECT name, people FROM country ORDER BY people", db);
    JTable table = new JTable(model);
    assertEquals(3, table.getRowCount());
    assertEquals(2, table.getColumnCount());
    assertEquals("people", table.getColumnName(1));
    assertEquals("Peru", table.getValueAt(0, 0));
    assertEquals(68, table.getValueAt(2, 1));
    assertEquals("Italy", table.getValueAt(1, 0));

    // The listener from setBookmark records the selected row. getBookmarkString counts columns
    // from 1, so column 1 is name.
    table.getSelectionModel().addListSelectionListener(model.setBookmark());
    table.setRowSelectionInterval(1, 1);
    assertEquals("Italy", model.getBookmarkString(1));

    ResultSet shown = model.rs();
    // newQuery closes the previous result set, and the table takes the row and column counts of
    // the new query; Paris sorts after Lyon.
    model.newQuery("SELECT name FROM city WHERE country = 'France' ORDER BY name", true);
    assertTrue(shown.isClosed());
    assertEquals(2, table.getRowCount());
    assertEquals(1, table.getColumnCount());
    assertEquals("Paris", table.getValueAt(1, 0));

    model.newQuery("SELECT name FROM nowhere", true);
    // The rollback clears what the failed query left on the shared connection before later tests
    // use it, and the model shows no rows.
    db.rollback();
    assertEquals(0, table.getRowCount());
  }

  @Test
  public void comboBoxModelListsItemsAndReadsTheSelectedRow() {
    // Shown columns are given counting from 1 and joined with " | ", and ordering by name puts
    // Italy second.
    SQLComboBoxModel model = new SQLComboBoxModel("SELECT name, people FROM country ORDER BY name", db,
                                                  new int[] {1, 2});
    assertEquals(3, model.getSize());
    assertEquals("Italy | 59", model.getElementAt(1).toString());
    JComboBox box = new JComboBox(model);
    box.setSelectedIndex(2);
    assertEquals(2, box.getSelectedIndex());
    // getSelectedString reads one column of the selected row as text, here Peru and its 34.
    assertEquals("Peru", model.getSelectedString(1));
    assertEquals("34", model.getSelectedString(2));
  }

  @Test
  public void cascadingPanelFillsEachListFromTheSelectionsBeforeIt() {
    // Each %%n%% is replaced by the selection in column n. The third query also tests %%1%%, so,
    // as the checks below show, it lists nothing until a city is picked.
    PCascadingColumnPanel panel = SQLCascadingColumn.getCCPanel(db, new String[] {
        "SELECT name FROM country ORDER BY name",
        "SELECT name FROM city WHERE country = '%%0%%' ORDER BY name",
        "SELECT people FROM country WHERE name = '%%0%%' AND '%%1%%' <> ''"});
    PAbstractCascadingColumn[] columns = new PAbstractCascadingColumn[3];
    for (int i = 0; i < 3; i++)
      columns[i] = (PAbstractCascadingColumn) ((JScrollPane) panel.getComponent(i)).getViewport().getView();
    assertEquals(3, columns[0].getModel().getSize());
    // The city list stays empty until a country is chosen.
    assertEquals(0, columns[1].getModel().getSize());

    // Choosing France lists Lyon and Paris, but the population list waits for a city.
    columns[0].setSelectedIndex(0);
    ListModel cities = columns[1].getModel();
    assertEquals(2, cities.getSize());
    assertEquals("Lyon", cities.getElementAt(0).toString());
    assertEquals(0, columns[2].getModel().getSize());

    // Picking Paris fills the last list with the 68 of France.
    columns[1].setSelectedIndex(1);
    assertEquals("Paris", panel.getSelectedItem(1).toString());
    assertEquals("68", columns[2].getModel().getElementAt(0).toString());

    // Changing the country refills the cities with Rome, clears the city choice and empties the
    // last list again.
    columns[0].setSelectedIndex(1);
    assertEquals("Rome", columns[1].getModel().getElementAt(0).toString());
    assertNull(panel.getSelectedItem(1));
    assertEquals(0, columns[2].getModel().getSize());
  }

  @Test
  public void textLoginPromptsAndConnects() throws Exception {
    // The real streams are put back in finally, so a failed login cannot leave other tests reading
    // the script.
    InputStream in = System.in;
    PrintStream out = System.out;
    ByteArrayOutputStream prompts = new ByteArrayOutputStream();
    // Scripted answers, one per line, with the real password on the third line; the -P value must
    // never appear in the prompts.
    System.setIn(new ByteArrayInputStream(("\n\n" + PASSWORD + "\n\n").getBytes()));
    System.setOut(new PrintStream(prompts));
    Connection login;
    try {
      login = Login.doTextLogin(new CommandLineParser(new String[] {"-D", "org.postgresql.Driver",
                                                                    "-U", URL, "-N", USER, "-P", "stale-secret"}, '-', false),
                                false, "");
    } finally {
      System.setIn(in);
      System.setOut(out);
    }
    assertFalse(prompts.toString().contains("stale-secret"));
    assertNotNull(login);
    assertEquals("Peru", JDBCUtils.firstSqlString(login, "SELECT name FROM country WHERE people = 34"));
    login.close();
  }
}
