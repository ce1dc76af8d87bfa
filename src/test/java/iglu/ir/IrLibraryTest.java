/*
 * Checks the retrieval library on small hand-built inputs whose results can be worked out by hand.
 * It covers filtered document sets, both in RAM and behind a pager, and a packet of queries with
 * its relevance table. It also covers precision and recall averages, the vector creators and term
 * vector arithmetic. The only state the tests share is the temporary folder rule, which gives each
 * test a fresh directory for pager files.
 */
package iglu.ir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import iglu.util.FileBTree;
import iglu.util.FileObjectPager;
import iglu.util.RAMObjectPager;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IrLibraryTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private static final double E = 1e-9;

  @Test
  public void documentSetsApplyTheirFilters() throws Exception {
    // With both filters, the stop list removes "The", "and", "THE", "in" and "it", and
    // DropLittleWords(2) removes "ox", as the StopList-only result below shows. Punctuation is
    // dropped as well.
    DocumentFilter[] filters = {new StopList(), new DropLittleWords(2)};
    DefaultDocumentSet plain = new DefaultDocumentSet();
    plain.setFilters(filters);
    assertEquals(0, plain.addDoc(new ASCIIDocument("The cat, and THE dog: ox both in it!")));
    assertEquals("cat dog both", plain.getDoc(0).getIndexibleContent());
    assertEquals(3, plain.getDoc(0).numWords());
    assertEquals("The cat, and THE dog: ox both in it!", plain.getDoc(0).getFullContent());
    // Filters are applied when content is read, so changing them changes the document already
    // stored.
    plain.setFilters(new DocumentFilter[] {new StopList()});
    assertEquals("cat dog ox both", plain.getDoc(0).getIndexibleContent());

    // Four documents go through a file pager, then the pager is swapped for a RAM pager; the reads
    // below expect the documents and their metadata to survive the swap.
    PagedDocumentSet paged = new PagedDocumentSet(
        new FileObjectPager(new File(dir.getRoot(), "pages").getPath(), 2));
    for (int i = 0; i < 4; i++)
      assertEquals(i, paged.addDoc(new ASCIIDocument("the " + i + " document number"), "meta" + i));
    paged.setPager(new RAMObjectPager());
    paged.setFilters(filters);
    assertEquals(4, paged.size());
    // From "the 2 document number", the stop list drops "the" and DropLittleWords(2) drops "2".
    assertEquals("document number", paged.getDoc(2).getIndexibleContent());
    paged.setFilters(new DocumentFilter[] {new StopList()});
    assertEquals("2 document number", paged.getDoc(2).getIndexibleContent());
    assertEquals("meta3", paged.getDocMeta(3));
  }

  @Test
  public void irPacketAnswersFromItsTable() {
    TermVector q1 = new TermVector("red blue"), q2 = new TermVector("blue green"), q3 = new TermVector();
    // Row i of the table lists the documents relevant to query i.
    DefaultIRPacket packet = new DefaultIRPacket(new DefaultDocumentSet(), new TermVector[] {q1, q2, q3},
                                                 new int[][] {{1, 2}, {3}, {2, 4}});
    // Document 2 is in rows 0 and 2, so the answer is the union of {1,2} and {2,4}, sorted and
    // with 2 only once. A document in no row gives an empty array.
    assertArrayEquals(new int[] {1, 2, 4}, packet.relatedDocs(2));
    assertArrayEquals(new int[0], packet.relatedDocs(9));
    // The second argument caps the count: row 0 cut to one entry gives {1}, while asking row 1 for
    // five entries returns its single one.
    assertArrayEquals(new int[] {1}, packet.docsForQuery(0, 1));
    assertArrayEquals(new int[] {3}, packet.docsForQuery(1, 5));
    String[] terms = packet.allQueryTerms();
    Arrays.sort(terms);
    assertArrayEquals(new String[] {"blue", "green", "red"}, terms);
  }

  @Test
  public void prSummariesAverageTheResults() {
    PRResult a = new PRResult(2, 10, "a");
    // The PRPair arguments are a flag, a document count, precision and recall.
    a.addTest(new PRPair(false, 5, 0.4, 1.0));
    PRResult b = new PRResult(2, 10, "b");
    b.addTest(new PRPair(false, 5, 0.2, 0.5));
    b.addTest(new PRPair(false, 10, 0.2, 1.0));
    PRResult[] both = {a, b};

    // There are eleven recall levels, 0.0 to 1.0. At recall 0.5, a contributes 0.4 from its pair
    // at recall 1.0 and b contributes 0.2, averaging 0.3; at 1.0 it is again (0.4 + 0.2) / 2.
    double[] rp = PRResultUtils.rpAverages(both);
    assertEquals(11, rp.length);
    assertEquals(0.3, rp[5], E);
    assertEquals(0.3, rp[10], E);
    assertArrayEquals(rp, PRResult.rpAverages(Arrays.asList(both)), E);
    // of two pairs with one recall, the one with fewer documents has the higher precision
    PRResult tie = new PRResult(5, 12, "tie");
    tie.addTest(new PRPair(false, 3, 2 / 3.0, 0.4));
    tie.addTest(new PRPair(false, 5, 0.4, 0.4));
    // Index 4 is recall 0.4, and the expected 2/3 is the higher precision, neither 0.4 nor their
    // mean.
    assertEquals(2 / 3.0, PRResultUtils.rpAverages(new PRResult[] {tie})[4], E);
    // At 5 documents the average is (0.4 + 0.2) / 2 = 0.3. At 10 documents only b has a pair, so
    // it is (0 + 0.2) / 2 = 0.1. Neither result has a pair for index 2.
    double[] dp = PRResultUtils.dpAverages(both);
    assertEquals(0.3, dp[0], E);
    assertEquals(0.1, dp[1], E);
    assertEquals(0.0, dp[2], E);
    String summary = PRResultUtils.summary(both);
    assertTrue(summary, summary.startsWith("#Recall -- Precision Averages\n0.0\t0.3\n"));
    assertTrue(summary, summary.contains("#Number of documents -- Precision Averages\n5.0\t0.3\n10.0\t0.1\n"));

    assertEquals(10, PRResultUtils.lastPRPair(b).numDocs);
    assertNull(PRResultUtils.lastPRPair(new PRResult(1, 1, "none")));
  }

  @Test
  public void vectorCreatorsCleanUpTheirVectors() {
    Document doc = new ASCIIDocument("a a a b b c d");
    FrequencyVectorCreator vc = new FrequencyVectorCreator();
    vc.setDictionary(new TermVector("a b c"));
    assertEquals(new TermVector("a a a b b c"), vc.getVector(doc));
    // Only the two heaviest terms stay: a with 3 and b with 2.
    vc.setMaxSize(2);
    assertEquals(new TermVector("a a a b b"), vc.getVector(doc));
    // Linear scaling turns the counts 3 and 2 into 2 and 1.
    vc.setLinearlyScale(true);
    assertEquals(new TermVector("a a b"), vc.getVector(doc));
    // Normalizing divides (2, 1) by its length, sqrt(5).
    vc.setNormalize(true);
    TermVector unit = vc.getVector(doc);
    assertEquals(2 / Math.sqrt(5), unit.get("a"), E);
    assertEquals(1 / Math.sqrt(5), unit.get("b"), E);

    TFIDFVectorCreator tfidf = new TFIDFVectorCreator();
    tfidf.addDoc(new ASCIIDocument("common rare rare"));
    tfidf.addDoc(new ASCIIDocument("common other"));
    // "rare" has count 2 and appears in one of the two documents, which gives the weight 2.0.
    TermVector v = tfidf.getVector(new ASCIIDocument("common rare rare unseen"));
    // common is in every document and unseen in none: neither gets a weight
    assertEquals(1, v.size());
    assertEquals(2.0, v.get("rare"), E);

    DefaultDocumentSet pies = new DefaultDocumentSet();
    for (String text : new String[] {"Apple pie", "apple tart", "Cherry pie"})
      pies.addDoc(new ASCIIDocument(text));
    GeneralVectorCreator entropy = new GeneralVectorCreator(GeneralVectorCreator.BINARY, GeneralVectorCreator.ENTROPY);
    // Each creator gets its global weights from the set through the setter that matches its global
    // scheme. All four pairings of local and global weights give "Apple" in "Apple pie" the weight
    // 1.0.
    entropy.setEntropyGlobalWeights(pies);
    assertEquals(1.0, entropy.getVector(new ASCIIDocument("Apple pie")).get("Apple"), E);
    GeneralVectorCreator normal = new GeneralVectorCreator(GeneralVectorCreator.BINARY, GeneralVectorCreator.NORMAL);
    normal.setNormalizedGlobalWeights(pies);
    assertEquals(1.0, normal.getVector(new ASCIIDocument("Apple pie")).get("Apple"), E);
    GeneralVectorCreator augmented = new GeneralVectorCreator(GeneralVectorCreator.AUGMENTEDNORMALIZED, GeneralVectorCreator.NORMAL);
    augmented.setNormalizedGlobalWeights(pies);
    assertEquals(1.0, augmented.getVector(new ASCIIDocument("Apple pie")).get("Apple"), E);
    augmented = new GeneralVectorCreator(GeneralVectorCreator.AUGMENTEDNORMALIZED, GeneralVectorCreator.ENTROPY);
    augmented.setEntropyGlobalWeights(pies);
    assertEquals(1.0, augmented.getVector(new ASCIIDocument("Apple pie")).get("Apple"), E);
  }

  @Test
  public void termVectorsAddCompareAndSurviveStorage() {
    TermVector tv = new TermVector("x y y");
    // Setting a weight to zero removes the term, so the vector equals "y y".
    tv.put("x", 0);
    assertEquals(new TermVector("y y"), tv);
    // putAll adds weights: y becomes 2 + 1 = 3, and z is new at 1.
    tv.putAll(new TermVector("y z"));
    assertEquals(3.0, tv.get("y"), E);
    assertEquals(1.0, tv.get("z"), E);
    Iterator i = tv.termIterator();
    assertEquals(List.of("y", "z"), List.of(i.next(), i.next()));
    assertEquals(new TermVector("y y y"), tv.topN(1));
    // Subtracting brings z to 0, which drops it just as put did.
    tv.subtract(new TermVector("z"));
    assertEquals(new TermVector("y y y"), tv);

    // Vectors on the same single term have cosine 1, and against an empty vector the expected
    // result is 0.
    assertEquals(1.0, tv.cosineSim(new TermVector("y")), E);
    assertEquals(0.0, tv.cosineSim(new TermVector()), E);
    // (1,1)·(1,0) / (sqrt(2)·1) = 1/sqrt(2) = sqrt(0.5).
    assertEquals(Math.sqrt(0.5), new TermVector("a b").cosineSim(new TermVector("a")), E);
    TermVector copy = (TermVector) tv.clone();
    copy.put("w", 1);
    assertEquals(new TermVector("y y y"), tv);
    assertEquals(tv, FileBTree.bytesToObj(FileBTree.objectToBytes(tv)));
  }
}
