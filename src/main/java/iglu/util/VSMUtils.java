package iglu.util;

import java.util.Iterator;

public class VSMUtils {

  private VSMUtils() {
    //Inhibit instantiation
  }

  /**
   * Returns up to the specified number of elements from the VSM
   * in an ASCII table.
   * @param n to display
   * @return the ascii table as a string
   */
  public static String tableString(int n, ValueSortedMap vsm) {
    StringBuffer output = new StringBuffer();
    output.append("------------------------------------------------------\n");
    output.append("|     Key         |              Value                \n");
    output.append("|-----------------------------------------------------\n");
    Iterator i = vsm.keyIterator();
    while (i.hasNext() & n>0) {
      Object key = i.next();
      Object value = vsm.get(key);
      output.append("|"+key.toString());
      for (int c=0;c<17-key.toString().length();c++) {
        output.append(" ");
      }
      output.append("|"+value.toString() + "\n");
      n--;
    }
    output.append("------------------------------------------------------\n");
    return(output.toString());
  }

}
