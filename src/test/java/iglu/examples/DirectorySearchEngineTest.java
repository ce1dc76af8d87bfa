/*
 * Runs the directory search program as a separate process in a temporary folder, feeding the
 * folder's path and the query "fox" on standard input, and checks the printed header and the order
 * of the three matching files, including a binary one.
 */
package iglu.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import iglu.Programs;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectorySearchEngineTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void listsTheMatchingFilesBestFirst() throws Exception {
    File root = dir.getRoot();
    Files.writeString(dir.newFile("best.txt").toPath(), "The fox saw another fox by the fox den.");
    Files.writeString(dir.newFile("other.txt").toPath(), "A lazy cat sleeps all day.");
    dir.newFolder("sub");
    Files.writeString(new File(root, "sub/some.txt").toPath(), "A fox, a hound and many other animals.");
    Files.write(new File(root, "sub/data.bin").toPath(), new byte[] {'f', 'o', 'x', 0, 1, (byte) 0xff});

    String out = Programs.run(root, root.getPath() + "\nfox\n", "iglu.examples.DirectorySearchEngine");
    String[] lines = out.split("\n");
    // Six lines are expected in all; the whole output is the failure message, so a mismatch shows
    // what was printed.
    assertEquals(out, 6, lines.length);
    // Both prompts and "processing..." share one line because the two answers arrive through
    // standard input and are never echoed.
    assertEquals("What directory would you like to search? Query? processing...", lines[0]);
    assertEquals("Files matching [<fox,1.0>] are:", lines[2]);
    // The listed paths are compared against the canonical form of the folder, not the path as
    // given.
    String path = root.getCanonicalPath();
    assertTrue(out, lines[3].startsWith("   " + path + "/sub/data.bin ("));
    assertTrue(out, lines[4].startsWith("   " + path + "/best.txt ("));
    assertTrue(out, lines[5].startsWith("   " + path + "/sub/some.txt ("));
  }
}
