package iglu.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a RandomAccessFile from its current position.  Closing the
 * stream leaves the file open.
 */
public class RAFInputStream extends InputStream {
  private RandomAccessFile raf;

  public RAFInputStream(RandomAccessFile raf) {
    this.raf = raf;
  }

  public int read() throws IOException {
    return raf.read();
  }
}
