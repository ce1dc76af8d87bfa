package iglu.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;

/**
 * Convenient routines for reading and writing files and standard input.
 */
public class IOTools {

  /** standard input, shared by every readLine call */
  private static BufferedReader stdin = null;

  private IOTools() {
    // Prevents instantiating this class.
  }

  public static boolean fileExists(String filename) {
    return new File(filename).exists();
  }

  public static BufferedReader getFileReader(File file)
  throws FileNotFoundException {
    return new BufferedReader(new FileReader(file));
  }

  public static BufferedReader getFileReader(String filename)
  throws FileNotFoundException {
    return getFileReader(new File(filename));
  }

  /**
   * A reader that turns every character other than printable ASCII,
   * tabs and line breaks into a space, so any file can be read as text.
   */
  public static BufferedReader getWashingFileReader(File file)
  throws FileNotFoundException {
    return new BufferedReader(new FilterReader(new FileReader(file)) {
      public int read() throws IOException {
        int c = super.read();
        return (c == -1) ? c : wash((char) c);
      }
      public int read(char[] buf, int off, int len) throws IOException {
        int n = super.read(buf, off, len);
        for (int i = off; i < off + n; i++) {
          buf[i] = wash(buf[i]);
        }
        return n;
      }
    });
  }

  private static char wash(char c) {
    if ((c >= ' ' && c <= '~') || c == '\t' || c == '\n' || c == '\r') {
      return c;
    }
    return ' ';
  }

  public static PrintWriter getFileWriter(File file) {
    try {
      return new PrintWriter(file);
    } catch (FileNotFoundException e) {
      throw new RuntimeException("Cannot write " + file + ": " + e);
    }
  }

  /**
   * @return everything the reader holds, which is then closed
   */
  public static String slurp(Reader reader) throws IOException {
    StringBuffer sb = new StringBuffer();
    char[] buf = new char[8192];
    int n = reader.read(buf);
    while (n != -1) {
      sb.append(buf, 0, n);
      n = reader.read(buf);
    }
    reader.close();
    return sb.toString();
  }

  /**
   * @return the next line of standard input, or null at its end
   */
  public static String readLine() {
    if (stdin == null) {
      stdin = new BufferedReader(new InputStreamReader(System.in));
    }
    try {
      return stdin.readLine();
    } catch (IOException e) {
      Debug.reportError("Cannot read standard input: " + e);
      return null;
    }
  }
}
