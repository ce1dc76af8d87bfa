package iglu.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Debugging output, error reports and assertions for the toolkit.
 * Output of a category is only printed once that category has been
 * switched on with setLevel, so the classes that log on every call
 * stay silent by default.  Errors end the program after setFatal.
 */
public class Debug {

  /** the categories whose debugOut messages are printed */
  private static Set categories = new HashSet();
  /** whether reportError ends the program */
  private static boolean fatal = false;
  /** when tic was last called, in milliseconds */
  private static long ticTime = System.currentTimeMillis();

  private Debug() {
    // Prevents instantiating this class.
  }

  /**
   * Switch on the output of the given categories.
   */
  public static void setLevel(String[] newCategories) {
    categories = new HashSet(Arrays.asList(newCategories));
  }

  /**
   * From now on, an error report ends the program.
   */
  public static void setFatal() {
    fatal = true;
  }

  /**
   * Print a message to standard error if its category is switched on.
   */
  public static void debugOut(String category, String msg) {
    if (categories.contains(category)) {
      System.err.println(category + ": " + msg);
    }
  }

  /**
   * Print a message to standard error.
   */
  public static void debugOut(String msg) {
    System.err.println(msg);
  }

  /**
   * Print an error to standard error; ends the program after setFatal.
   */
  public static void reportError(String msg) {
    System.err.println("ERROR: " + msg);
    if (fatal) {
      System.exit(1);
    }
  }

  public static void reportError(String category, String msg) {
    reportError(category + ": " + msg);
  }

  /**
   * Report an error if the condition does not hold.
   */
  public static void dassert(boolean condition) {
    dassert(condition, "");
  }

  public static void dassert(boolean condition, String msg) {
    if (!condition) {
      reportError("failed assertion " + msg);
    }
  }

  /**
   * Start the clock read by toc.
   */
  public static void tic() {
    ticTime = System.currentTimeMillis();
  }

  /**
   * @return the seconds since tic was called
   */
  public static double toc() {
    return (System.currentTimeMillis() - ticTime) / 1000.0;
  }
}
