package iglu.util;

/**
 * Convenient routines for dealing with numbers.
 */
public class NumberUtils {

  private NumberUtils() {
    // Prevents instantiating this class.
  }

  /**
   * @return the value rounded to the given number of decimal places
   */
  public static double round(double value, int places) {
    double scale = Math.pow(10, places);
    return Math.round(value * scale) / scale;
  }
}
