/*
 * Runs the demo and self-test main methods of the retrieval classes and compares what they print.
 * Most run in this JVM through Programs.capture. FileSearchEngine runs separately through
 * Programs.run on one temporary folder, so each run sees the files left by the runs before it.
 * Other tests drive PrecisionRecall against an engine indexed ahead of time, check PRResult text
 * and Swing tabs, and check that the FileSearchEngine document count holds after reopening.
 */
package iglu.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import iglu.Programs;
import iglu.polka.PLineGraph;

import java.awt.Container;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IrProgramsTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  @Test
  public void generalVectorCreatorPassesEveryWeightTest() throws Exception {
    String out = Programs.capture(() -> GeneralVectorCreator.main(new String[0]));
    // The -1 limit keeps trailing empty pieces, so the piece count minus one is the number of
    // "passed", even when the output ends with it.
    assertEquals(out, 11, out.split("passed", -1).length - 1);
    assertFalse(out, out.contains("Failed") || out.contains("Error"));
  }

  @Test
  public void ramSearchEngineSelfTestHolds() throws Exception {
    // A self-test that holds prints nothing.
    assertEquals("", Programs.capture(() -> RAMSearchEngine.main(new String[0])));
  }

  @Test
  public void precisionRecallReportsItsQuery() throws Exception {
    String out = Programs.capture(() -> PrecisionRecall.main(new String[0]));
    assertTrue(out, out.contains("Done\nQueryid:\t0\n    Relevant:\t2\n"));
    assertTrue(out, out.contains("Average precision (non-interpolated)\n    \t\t1.0\n"));
    assertTrue(out, out.endsWith("Actual Results\n"
                                 + "1 docs:\tprecision 1.0\trecall 0.5\n"
                                 + "2 docs:\tprecision 1.0\trecall 1.0\n\n"));

    // an engine indexed beforehand: testDocs makes its own vectors of the documents
    DefaultDocumentSet docs = new DefaultDocumentSet();
    RAMSearchEngine engine = new RAMSearchEngine();
    String[] texts = {"red apple", "green apple", "blue sky"};
    for (int i = 0; i < texts.length; i++) {
      docs.addDoc(new ASCIIDocument(texts[i]));
      // The engine ids 0 to 2 are Longs matching the indexes in the document set.
      engine.addDocument(Long.valueOf(i), "", new TermVector(texts[i]));
    }
    PrecisionRecall indexed = new PrecisionRecall(engine, new DefaultIRPacket(
        docs, new TermVector[] {new TermVector("apple")}, new int[][] {{0, 1}}));
    indexed.setNoisy(false);
    // Precision 1.0 at recall 1.0 means both "apple" documents rank ahead of "blue sky".
    assertEquals(1.0, indexed.testDocs(new int[] {0})[0].precAtRecall(1.0), 1e-9);
  }

  @Test
  public void prResultReportsAndGraphsEachResult() {
    PRResult v = new PRResult(200, 300, "v");
    v.addTest(new PRPair(false, 200, .5, 1.0));
    PRResult r = new PRResult(200, 300, "R");
    r.addTest(new PRPair(false, 100, 1.0, .2));
    r.addTest(new PRPair(false, 200, .75, 1.0));
    // No pair of R has recall 0.3, yet 0.75 is reported there, which is the precision of its pair
    // at recall 1.0.
    assertTrue(r.toString(), r.toString().contains("    at 0.2\t1.0\n    at 0.3\t0.75\n"));
    assertTrue(r.toString(), r.toString().contains("at 100.0 docs:\t1.0\n    at 200.0 docs:\t0.75\n"));

    // Each result gets one tab, titled with its name, holding two panels; each panel is a label
    // followed by a PLineGraph.
    JTabbedPane tabs = PRResult.toTabbedPane(new PRResult[] {v, r});
    assertEquals(2, tabs.getTabCount());
    assertEquals("v", tabs.getTitleAt(0));
    assertEquals("R", tabs.getTitleAt(1));
    Container pane = (Container) tabs.getComponentAt(1);
    assertEquals(2, pane.getComponentCount());
    for (int i = 0; i < 2; i++)
      assertTrue(((Container) pane.getComponent(i)).getComponent(1) instanceof PLineGraph);
    assertEquals("Num Docs vs Precision",
                 ((JLabel) ((Container) pane.getComponent(1)).getComponent(0)).getText());
  }

  @Test
  public void documentAndVectorDemosPrintTheirResults() throws Exception {
    assertEquals("this is a test of this\nthis is a test of this\n",
                 Programs.capture(() -> ASCIIDocument.main(new String[0])));
    // Terms are listed by weight, with ties in alphabetical order.
    assertEquals("[<this,2.0>,<a,1.0>,<is,1.0>,<of,1.0>,<test,1.0>]\n",
                 Programs.capture(() -> FrequencyVectorCreator.main(new String[0])));
    // Each pair of adjacent words is one phrase, and "test of" appears twice.
    assertEquals("[<test of,2.0>,<a test,1.0>,<is a,1.0>,<of it,1.0>,<of this,1.0>,<this is,1.0>,"
                 + "<this test,1.0>]\n",
                 Programs.capture(() -> PhraseFrequencyVectorCreator.main(new String[0])));
  }

  @Test
  public void fileSearchEngineKeepsDocumentsBetweenRuns() throws Exception {
    String[] modes = {"init", "add", "check", "retrieve", "delete"};
    String[] out = new String[modes.length];
    // Each mode is a separate run in the same folder, so the order matters: init and add must come
    // before check, retrieve and delete.
    for (int i = 0; i < modes.length; i++)
      out[i] = Programs.run(dir.getRoot(), "", "iglu.ir.FileSearchEngine", modes[i]);
    assertEquals("", out[0] + out[1]);
    assertEquals("Document 1\nDocument 2\nDocument 3\n", out[2]);
    // Hits are listed from the highest score down.
    assertEquals("Result of search on [<alpha,3.0>,<beta,2.0>,<gamma,1.0>]\n"
                 + "(java.lang.Long)1 - 1.0\n"
                 + "(java.lang.Long)3 - 0.9285714285714286\n"
                 + "(java.lang.Long)2 - 0.3779644730092272\n"
                 + "Result of search on: [<zeta,1.0>]\n"
                 + "(java.lang.Long)2 - 0.7071067811865475\n", out[3]);
    // Document 2 reads as null both before and after the separator.
    assertTrue(out[4], out[4].endsWith("Document 1\nnull\nDocument 3\n----------\n"
                                       + "Document 1\nnull\nDocument 3\n"));
    String after = Programs.run(dir.getRoot(), "", "iglu.ir.FileSearchEngine", "retrieve");
    // A fresh run after delete finds nothing for zeta, which only document 2 matched, so the
    // deletion was kept on disk.
    assertTrue(after, after.endsWith("Result of search on: [<zeta,1.0>]\n"));
  }

  @Test
  public void fileSearchEngineCountsEachDocumentOnce() {
    String name = new File(dir.getRoot(), "count").getPath();
    FileSearchEngine engine = new FileSearchEngine(name);
    for (String id : new String[] {"d1", "d2", "d3"})
      engine.addDocument(id, id, new TermVector("alpha " + id));
    // Replacing the vector of d1 and re-adding d2 must not add documents, and deleting d3 leaves
    // two.
    engine.setVector("d1", new TermVector("beta"));
    engine.addDocument("d2", "d2", new TermVector("gamma"));
    engine.delete("d3");
    assertEquals(2, engine.getNumDocuments());
    engine.close();
    // Reopening the same name after close reads the same count.
    assertEquals(2, new FileSearchEngine(name).getNumDocuments());
  }
}
