/*
 * Splits a string into tokens at any of several delimiter strings, recording each piece up front
 * as a start and end range into the original string. nextToken then returns those substrings in
 * order. Delimiters become tokens themselves only when returnTags is set. Matching can run on
 * uppercased copies, while tokens keep the original text.
 */
package iglu.util;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A very simple tokenizer for parsing through chunks of text which are marked
 * by delimters where the delimiters can be of arbitrary length.
 */
public class TagTokenizer implements Enumeration {
  
  /**
   * Ranges are filled once by breakEmUp; index is the position of the next range nextToken hands
   * out.
   */
  private LinkedList ranges; // of type Range
  private int index;
  private String original;
  
  public TagTokenizer(String str, String[] delim) {
    ranges = new LinkedList();
    index = 0;
    original = str;
    breakEmUp(str, delim, false, true);
  }
  
  public TagTokenizer(String str, String[] delim, boolean returnTags) {
    ranges = new LinkedList();
    index = 0;
    original = str;
    breakEmUp(str, delim, returnTags, true);
  }
  
  public TagTokenizer(String str, String[] delim, boolean returnTags, boolean caseSensitive) {
    ranges = new LinkedList();
    index = 0;
    original = str;
    breakEmUp(str, delim, returnTags, caseSensitive);
  }
  
  
  private void breakEmUp(String str, String[] delim, boolean returnTags, boolean caseSensitive) {
    int strIndex = 0;
    int closest;
    int whichTag;
    int loc;
    String localStr;
    String[] localDelim;
    
    // A null string yields no ranges, so countTokens is 0.
    if (str == null) {
      return;
    }
    
    // convert to uppercase when matching case-insensitively
    if (caseSensitive) {
      localStr = str;
    }
    else {
      localStr = str.toUpperCase();
    }
    
    localDelim = new String[delim.length];
    for (int i=0; i < delim.length; ++i) {
      if (caseSensitive) {
        localDelim[i] = delim[i];
      }
      else {
        localDelim[i] = delim[i].toUpperCase();
      }
    }
    
    // find all tags
    while (strIndex < str.length()) {
      // If no delimiter remains, closest stays at the string end, so the rest becomes a last text
      // range and the loop ends.
      closest = str.length();
      whichTag = -1;
      
      /*
       * * Find earliest occurrence.
       */
      for (int i=0; i < delim.length; ++i) {
        loc = localStr.indexOf(localDelim[i], strIndex);
        // The strict < means that when two delimiters start at the same place, the one earlier in
        // delim wins.
        if ((loc > -1) &&
            (loc < closest)) {
          closest= loc;
          whichTag = i;
        }
      }
      
      
      /*
       * * Don't add text which is zero length.
       */
      if(strIndex != closest)     {
        // Example: "a<b>c" with {"<b>", "</b>"} gives range (0,1) for "a", skips from 1 to 4 over
        // the tag, then adds (4,5) for "c".
        ranges.add(new Range(strIndex, closest));
      }
      
      /*
       * * Increment current index.
       */
      strIndex = closest;
      
      if (whichTag != -1) {
        /*
         * * Token range is valid add it.
         */
        if (returnTags) {
          // With returnTags the delimiter text is its own token, placed between the surrounding
          // text tokens.
          ranges.add(new Range(closest, closest+delim[whichTag].length()));
        }
        
        /*
         * * Increment current index.
         */
        strIndex += delim[whichTag].length();
      }
    }
  }
  
  public int countTokens() {
    return (ranges.size());
  }
  
  public boolean hasMoreElements() {
    return (hasMoreTokens());
  }
  
  public boolean hasMoreTokens() {
    if (index < ranges.size()) {
      return (true);
    }
    return (false);
  }
  
  public String nextToken() {
    if (index >= ranges.size()) {
      throw (new NoSuchElementException("No more tokens"));
    }
    
    Range r = (Range) ranges.get(index);
    ++index;
    
    // The substring comes from the original, so case-insensitive matching still returns text in
    // its original case.
    return(original.substring(r.start, r.end));
  }
  
  public Object nextElement() {
    return (nextToken());
  }
  
  
  private static class Range {
    public int start;
    public int end;
    
    public Range(int start, int end) {
      this.start = start;
      this.end = end;
    }
  }
  
  public static void  main(String[] argv)
  {
    String testStr = "<b>this is bold text</b>this is not<b>more bold text</b>";
    TagTokenizer tt = new TagTokenizer(testStr, new String[] {"<b>", "</b>"});
    
    while (tt.hasMoreTokens()) {
      System.out.println(tt.nextToken());
    }
    
    System.exit(0);
  }
}
