/*
 * Offers static helpers that union or intersect two sets without changing either, read a set from
 * a file one line per element, and write a set out one element per line. test checks union and
 * intersection on two small TreeSets.
 */
package iglu.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * A collection of convenient routines for dealing with sets.
 */
public class SetTools {

  private SetTools() {
    // Prevents instantiating this class.
  }
  
  /**
   * Return the union. Doesn't change arguments. 
   * Assumes the same kind of set. Assumes only one kind of type is present.
   */
  public static Set union(Set first, Set second) {
    Set result = null;
    
    if ((first == null) ||
        (second == null)) {
      throw(new NullPointerException("Can't union null sets."));
    }

    // Cloning first keeps its kind, so a TreeSet in gives a sorted TreeSet back; any other first
    // argument is cast to HashSet.
    if (first instanceof TreeSet) {
      result = (Set) ((TreeSet)first).clone();
    }
    else {
      result = (Set) ((HashSet)first).clone();
    }
    result.addAll(second);

    return (result);
  }
  
  public static Set intersection(Set first, Set second) {
    Set result = null;

    if ((first == null) ||
        (second == null)) {
      throw(new NullPointerException("Can't intersect null sets."));
    }
    if (first instanceof TreeSet) {
      result = (Set) ((TreeSet)first).clone();
    }
    else {
      result = (Set) ((HashSet)first).clone();
    }
    // retainAll keeps only the elements of first that are also in second: {f, g, t, y} with {b, f,
    // t} gives {f, t}.
    result.retainAll(second);

    return (result);
  }
  
  /**
   * Expects a set in a one element per line format.
   */
  public static Set importSet(File file) throws FileNotFoundException {
    BufferedReader reader = IOTools.getFileReader(file);
    Set result = new HashSet();

    // The reader is closed on leaving this block; on an IOException the error is reported and the
    // lines read so far are still returned.
    try (reader) {
    	String line = reader.readLine();
    	while (line != null) {
	  result.add(line);
	  line = reader.readLine();
	}
    }
    catch (IOException e) {
      Debug.reportError("Cannot read " + file + ", " + e);
    }

    return (result);
  }

  public static void exportToFile(Set s, File file) {
    // Each element is written with its toString via println, then the writer is closed.
    PrintWriter writer = IOTools.getFileWriter(file);

    Iterator sIt = s.iterator();
    while (sIt.hasNext()) {
      writer.println(sIt.next());
    }

    writer.close();
  }
  
  public static void test() {
    TreeSet a = new TreeSet();
    TreeSet b = new TreeSet();
    TreeSet c = null;
    
    a.add("g");
    a.add("t");
    a.add("y");
    a.add("f");
    
    b.add("b");
    b.add("t");
    b.add("f");
    
    c = (TreeSet)union(a, b);
    Debug.dassert(c.contains("g"));
    Debug.dassert(c.contains("b"));
    
    c = (TreeSet)intersection(a, b);
    Debug.dassert(c.contains("t"));
    Debug.dassert(c.contains("f"));
    Debug.dassert(!c.contains("g"));
    
  }
  
  public static void main(String[] args) {
    test();
  }
}
