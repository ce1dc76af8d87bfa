/*
 * Runs the util package's demo and self-test programs and checks what they print. Programs.capture
 * calls a main method in this JVM and returns its output. Programs.run starts the named class with
 * the temporary folder and the given input text, after which the static Programs.exitValue is
 * checked. A few tests also drive Looper2D, CommandLineParser and TagTokenizer directly and
 * compare the results with the printed form.
 */
package iglu.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import iglu.Programs;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilProgramsTest {
  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so files from one test never
   * reach another.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Puts the text in a file of that name under the folder's root and returns the file, so a test
   * can pass its path to a program.
   */
  private File write(String name, String text) throws Exception {
    File f = new File(dir.getRoot(), name);
    Files.writeString(f.toPath(), text);
    return f;
  }

  @Test
  public void fileBTreeFindsEveryKeyAfterReopening() throws Exception {
    // The retrieval phase must lead straight into the iterator test, and none of the failure words
    // may appear anywhere in the output.
    String out = Programs.run(dir.getRoot(), "", "iglu.util.FileBTree", "500");
    assertTrue(out, out.contains("--Retrieving values again\nTesting Iterator\n"));
    assertFalse(out, out.contains("Error") || out.contains("Did not") || out.contains("Exception"));
  }

  @Test
  public void fileObjectPagerReadsBackStoredAndUpdatedObjects() throws Exception {
    File file = new File(dir.getRoot(), "pager");
    String out = Programs.capture(() -> FileObjectPager.main(new String[] {file.getPath()}));
    StringBuilder stored = new StringBuilder(), updated = new StringBuilder();
    for (int i = 0; i < 10; i++) {
      // Each object is first stored as its id and later replaced by (id+1)*10, so id 0 becomes 10
      // and id 9 becomes 100.
      stored.append("id=" + i + ", object=" + i + "\n");
      updated.append("id=" + i + ", object=" + (i + 1) * 10 + "\n");
    }
    // The stored listing must come right after the RAM-count line and two empty lines.
    assertTrue(out, out.contains("has 3 items in RAM\n\n\n" + stored));
    assertTrue(out, out.endsWith(updated.toString()));
    // The parent directory of this path does not exist, so the program must end with exit value 1.
    out = Programs.run(dir.getRoot(), "", "iglu.util.FileObjectPager", "no/such/pager");
    assertEquals(out, 1, Programs.exitValue);
  }

  @Test
  public void sortedMapSelfTestsHold() throws Exception {
    // An empty output means that no self-test check printed anything.
    assertEquals("", Programs.capture(() -> ValueSortedMap.main(new String[0])));
    String pairs = Programs.capture(() -> ObjectValuePair.main(new String[0]));
    assertTrue(pairs, pairs.endsWith("[<astuff,[]>, <hello,5.0>, <there,3.0>, <and,-4.0>]\n"));
  }

  @Test
  public void calendarParserReadsEachFormat() throws Exception {
    // Each row holds an input, then the expected month, day and year. Leading zeros are dropped,
    // and the two-digit years in "122001" and "3/4/05" must become 2001 and 2005.
    String[][] dates = {{"122001", "12", "20", "2001"}, {"07041999", "7", "4", "1999"},
                        {"3/4/05", "3", "4", "2005"}, {"2000-08-09", "8", "9", "2000"}};
    for (String[] d : dates) {
      String out = Programs.capture(() -> CalendarParser.main(new String[] {d[0]}));
      assertEquals(d[0], "----- Date Info -----\nMonth=" + d[1] + "\nDate=" + d[2] + "\nYear=" + d[3] + "\n", out);
    }
  }

  @Test
  public void commandLineParserSeparatesOptionsFromArguments() throws Exception {
    // The "@" prefix makes the parser read its arguments from this file.
    File opts = write("opts", "-U jdbc:x\n-s extra -N bob -v\n");
    String out = Programs.capture(() -> CommandLineParser.main(new String[] {"@" + opts.getPath()}));
    assertTrue(out, out.contains("-U = jdbc:x\n") && out.contains("-N = bob\n"));
    // -s is a switch and -v has no value after it: both are true, and "extra" stays an argument
    assertTrue(out, out.contains("-s = true\n") && out.contains("-v = true\n"));
    assertTrue(out, out.endsWith("(plain)-------\nextra\n"));

    // With '-' as the option prefix, "-x" takes "5", and "a" and "b" remain extras in their order.
    CommandLineParser plain = new CommandLineParser(new String[] {"a", "-x", "5", "b"}, '-', true);
    assertEquals("5", plain.getOptionValue("-x"));
    assertArrayEquals(new String[] {"a", "b"}, plain.getExtras());
    out = Programs.run(dir.getRoot(), "", "iglu.util.CommandLineParser", "@missing");
    assertEquals(out, 1, Programs.exitValue);
  }

  @Test
  public void fileIteratorReturnsEachRecordOnce() throws Exception {
    // Records are split by empty lines, and the lines of a record are joined with nothing between
    // them. A run of empty lines, or a trailing one, adds no empty record, so the count is 2.
    File records = write("records", "a\nb\n\n\nc\nd\n\n");
    String out = Programs.capture(() -> FileIterator.main(new String[] {records.getPath()}));
    assertEquals("ab\n-----------\ncd\n-----------\nnum docs=2\n", out);
  }

  @Test
  public void fileLookupAsksForTheFileAndTheKey() throws Exception {
    // The empty line and the line without a bar sit between the keys and must not stop the lookup
    // of "two".
    write("table", "one|1\n\nnothing\ntwo|zwei\n");
    String out = Programs.run(dir.getRoot(), "table\ntwo\n", "iglu.util.FileLookup");
    // Both prompts end without a newline, so the typed answers leave them on one output line.
    assertEquals("Name of lookup file to use: Key to lookup: value is zwei\n", out);
  }

  @Test
  public void looper2DVisitsTheGridInRowOrder() throws Exception {
    StringBuilder expected = new StringBuilder();
    for (int row = 0; row < 5; row++)
      for (int col = 0; col < 5; col++)
        expected.append("(" + row + "," + col + ")\n");
    assertEquals(expected.toString(), Programs.capture(() -> Looper2D.main(new String[0])));
    StringBuilder iterated = new StringBuilder();
    // The iterator yields Points whose x is the row and y the column, in the same row-major order
    // as the printed grid.
    for (Iterator i = new Looper2D(5, 5); i.hasNext(); ) {
      Point p = (Point) i.next();
      iterated.append("(" + p.x + "," + p.y + ")\n");
    }
    assertEquals(expected.toString(), iterated.toString());
  }

  @Test
  public void setToolsSelfTestHolds() throws Exception {
    assertEquals("", Programs.capture(() -> SetTools.main(new String[0])));
  }

  @Test
  public void tagTokenizerReturnsTheTextBetweenTags() {
    TagTokenizer tt = new TagTokenizer("<b>this is bold text</b>this is not<b>more bold text</b>",
                                       new String[] {"<b>", "</b>"});
    List<String> tokens = new ArrayList<>();
    while (tt.hasMoreTokens())
      tokens.add(tt.nextToken());
    // The tags themselves are never returned, and the leading "<b>" gives no empty first token.
    assertEquals(List.of("this is bold text", "this is not", "more bold text"), tokens);
  }
}
