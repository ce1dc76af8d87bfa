package iglu.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes a RandomAccessFile at its current position.  Closing the
 * stream leaves the file open.
 */
public class RAFOutputStream extends OutputStream {
  private RandomAccessFile raf;

  public RAFOutputStream(RandomAccessFile raf) {
    this.raf = raf;
  }

  public void write(int b) throws IOException {
    raf.write(b);
  }
}
