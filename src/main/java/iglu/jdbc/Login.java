/*
 * Builds a database Connection from four settings kept in static fields: user name, password,
 * driver class name and JDBC URL. Command-line options -N, -U, -P and -D fill them first. Then
 * either a modal Swing dialog (doLogin) or console prompts (doTextLogin) let the user edit them,
 * and connect loads the driver class and opens the connection. Because the settings are static,
 * values entered in one call remain as defaults for the next. Failures in these paths return null
 * rather than throwing.
 */
package iglu.jdbc;

import iglu.polka.PTextField;
import iglu.util.CommandLineParser;
import iglu.util.Debug;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class Login {
  public static PTextField fUsername;
  public static String sUsername = new String();
  protected static JPasswordField fPassword;
  public static String sPassword = new String();
  protected static PTextField fUrl;
  public static String sUrl = new String();
  protected static PTextField fDriver;
  public static String sDriver = new String();
  /**
   * Only options present on the command line overwrite a setting, so earlier values survive when
   * an option is missing.
   */
  private static void sortOutArgs(CommandLineParser clp) {
    if (clp.optionExists("-N"))
      sUsername = clp.getOptionValue("-N");
    if (clp.optionExists("-U"))
      sUrl = clp.getOptionValue("-U");
    if (clp.optionExists("-P"))
      sPassword = clp.getOptionValue("-P");
    if (clp.optionExists("-D"))
      sDriver = clp.getOptionValue("-D");
  };


  /**
  *  Create the components.
  */
  private static Component createPane() {
    //Create the components.
    fUsername = new PTextField(null, null, 15);
    // Fields are prefilled from the current settings, so the dialog shows command-line or earlier
    // values.
    fUsername.setText(sUsername);
    fPassword = new JPasswordField(null, null, 15);
    fPassword.setText(sPassword);
    fUrl = new PTextField(null, null, 15);
    fUrl.setText(sUrl);
    fDriver = new PTextField(null, null, 15);
    fDriver.setText(sDriver);
    JLabel Lusername = new JLabel("Username");
    JLabel Lpassword = new JLabel("Password");
    JLabel Lurl = new JLabel("Database URL");
    JLabel Ldriver = new JLabel("Database Driver");

    //Lay out the content.
    JPanel pane = new JPanel();
    pane.setBorder(BorderFactory.createEtchedBorder());
    // Five rows of two cells hold four label-and-field pairs, leaving the last row empty.
    pane.setLayout(new GridLayout(5,2));
    pane.add(Lusername);
    pane.add(fUsername);
    pane.add(Lpassword);
    pane.add(fPassword);
    pane.add(Ldriver);
    pane.add(fDriver);
    pane.add(Lurl);
    pane.add(fUrl);
    return pane;
  };

  private static Connection connect() {
    //  It's time to connect
    Debug.debugOut("Login", "In connect()");
    Debug.debugOut("Login", "Setting driver to: " + sDriver.trim());
    try {
      // The driver class is loaded by name so it can register with DriverManager before
      // getConnection. An unknown name ends the attempt with null. Name, URL and user are trimmed,
      // while the password is passed as entered.
      Class.forName(sDriver.trim());
    } catch (Exception e) {
      System.out.println("Error setting driver: " + e.getMessage());
      return null;
    };
    Debug.debugOut("Login", "Driver set");
    Debug.debugOut("Login", "Connecting to Database URL = " + sUrl.trim());
    try {
      return DriverManager.getConnection(sUrl.trim(),
                                    sUsername.trim(),
                                    String.valueOf(sPassword));
    } catch (Exception e) {
      System.out.println("Error connecting: " + e.getMessage());
      return null;
    }
  };

  public static Connection doLogin(CommandLineParser clp, boolean showDialog,
                            String welcomeString) {
    Debug.debugOut("Login", "In doLogin");
    sortOutArgs(clp);
    Debug.debugOut("Login", "Sorted command line arguments");
    if (showDialog) {
      Debug.debugOut("Login", "Showing Dialog");
      JOptionPane pane = new JOptionPane(createPane(), JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
      JDialog dialog = pane.createDialog(null, welcomeString);
      // show blocks until the modal dialog closes, so the fields read below hold the user's final
      // input.
      dialog.show();
      Object selectedValue = pane.getValue();
      // Fields are copied back even when the user cancels, so edited values stay in the static
      // settings.
      sUsername = fUsername.getText();
      sPassword = new String(fPassword.getPassword());
      sUrl = fUrl.getText();
      sDriver = fDriver.getText();
      // Closing the window leaves no chosen value, which the null check treats like Cancel.
      if (selectedValue != null && ((Integer)selectedValue).intValue() == JOptionPane.OK_OPTION)
        return connect();
      else
        return null;
    } else
      return connect();
  };

  public static Connection doTextLogin(CommandLineParser clp, boolean showDialog,
                            String welcomeString) {
    try {
      sortOutArgs(clp);
      BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
      System.out.print("Username [" + sUsername + "]: ");
      String temp = r.readLine();
      // An empty reply keeps the bracketed default. At end of input, readLine gives null, the
      // length call throws, and the catch below turns that into a null result.
      if (temp.length() > 0)
        sUsername = temp;
      System.out.print("Url [" + sUrl + "]: ");
      temp = r.readLine();
      if (temp.length() > 0)
        sUrl = temp;
      // An existing password is shown only as asterisks.
      System.out.print("Password [" + (sPassword.length() > 0 ? "********" : "") + "]: ");
      temp = r.readLine();
      if (temp.length() > 0)
        sPassword = temp;
      System.out.print("Driver [" + sDriver + "]: ");
      temp = r.readLine();
      if (temp.length() > 0)
        sDriver = temp;
      return connect();
    } catch (Exception e) {
      System.err.println("Error connecting: " + e);
    }
    return null;
  }
};
