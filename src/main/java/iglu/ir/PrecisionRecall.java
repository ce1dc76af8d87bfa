package iglu.ir;

import iglu.util.Debug;
import iglu.util.NumberUtils;
import iglu.util.ValueSortedMap;

import java.io.Serializable;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * 
 * Executes query tests and returns a precision-recall analysis breakdown. 
 * Call testQuery(i) to test the i-th query in the query set.
 */
public class PrecisionRecall {

    /** Set by constructor, use protected functions to manipulate */
    IRPacket irPacket = null;
    /** If necessary */
    SearchEngine searchEngine;
    /** Set by users */
    VectorCreator vc;
    /** Are we going to talk too much? */
    boolean noisy = true;

    /**
     * @param index index documents into a RAMSearchEngine instance?
     */
    public PrecisionRecall(IRPacket irPacket, VectorCreator vc, 
			   boolean index) {
	this.searchEngine = new RAMSearchEngine();
	this.irPacket = irPacket;
	this.vc = vc;
	if (index) { loadSearchEngine(); }
    }


    /**
     * Create a PR test with an existing search engine.
     * @param index load up the SearchEngine
     */
    public PrecisionRecall(SearchEngine searchEngine, IRPacket irPacket,
			   VectorCreator vc, 
			   boolean index) {
	this.searchEngine = searchEngine;
	this.irPacket = irPacket;
	this.vc = vc;
	if (index) { loadSearchEngine(); }
    }

    /**
     * Create a PR test with an existing search engine that is already
     * indexed and a DocumentSet which may be large.
     */
    public PrecisionRecall(SearchEngine searchEngine, IRPacket irPacket) {
	this.searchEngine = searchEngine;
	this.irPacket = irPacket;
	// testDocs makes the documents into vectors of their word counts
	this.vc = new FrequencyVectorCreator();
	// no loading.  Expecting it to be alive and loaded.
    }

    /**
     * Index all the documents found in the irPacket .documentset
     */
    protected void loadSearchEngine() {
	DocumentSet docs = irPacket.documentSet();
	for (int i=0; i<docs.size(); ++i) {
	    try {
		searchEngine.addDocument(new Long(i), "No data stored ", 
					 vc.getVector(docs.getDoc(i)));
		if ((i%100) == 0 && this.noisy) {
		    System.err.println("Indexed " + i + " of " + docs.size());
		}
	    } catch (Exception e) {
		System.err.println("Error adding document: " + e);
		System.exit(-1);
	    }
	}
    }

    /** 
     * Test a single query from the QueryInfo set given in the constructor.
     * @param queryID zero-indexed query number
     */
    public PRResult testQuery(int queryID) {
	return  testVector(irPacket.allQueries()[queryID], 
			   irPacket.queryToDocMapping()[queryID],
			   new Integer(queryID));
    }

    
    /**
     * Test a single vector.
     * @param goodDocs the i-th doc number of the good docs in the searchEngine
     * @param qid the id of this query
     */
    protected PRResult testVector(TermVector v, int[] goodDocs, 
				  Serializable qid) {

	DocumentSet docs = irPacket.documentSet();

	// Get set up
	if (goodDocs.length == 0) {
	    return null;
	}
	PRResult answers = new PRResult(goodDocs.length, 
					docs.size(), qid);
	double nextGoal = 0.1;
	int step = docs.size();
	if (step > 25) { step /= 20; }
	if (this.noisy) {
	    System.err.println("Testing Query " + qid.toString()
			       + ": " + v.toString());
	    System.err.println("    Step size=" + step + ", requesting " +
			       docs.size());
	}

	// Testing time
	Debug.tic();
	ValueSortedMap vsm = searchEngine.retrieveDocuments(v, docs.size());
	answers.addMetaData(v.size(),Debug.toc());
	
	if (this.noisy) {
	    System.err.println("\tQuery with " + v.size() + " terms returned: "
			       + vsm.size() + " docs in " + Debug.toc()
			       + " seconds");
	}

	// Pick good answers
	int c = 0;
	int numGood = 0;
	Iterator i = vsm.keyIterator();
	while(i.hasNext()) {
	    long ret = ((Long)i.next()).longValue();

	    // Find a good doc?
	    for (int k=0; k<goodDocs.length; ++k) {
		if (ret == goodDocs[k]) {
		    ++numGood;
		    break;
		}
	    }

	    // Log every so many, every 5 for 50 times,
	    // or if we've passed a recall level
	    ++c;
	    double thisRecall = (float)numGood / (float)goodDocs.length;
	    if ((c > 0 && (c%step)==0) || thisRecall > nextGoal
		|| (c <= 50 && (c % 5) == 0)) {
		answers.addTest(new PRPair(false, c, 
					   (float)numGood/(float)c, 
					   thisRecall));
		if (thisRecall > nextGoal) { 
		    nextGoal = NumberUtils.round(thisRecall + 0.1, 1);
		}
	    }

	}

	// add the last one unless it's already in
	if (c > 0 && !answers.docOrder.containsKey(new Double(c))) {
	    answers.addTest(new PRPair(false, c, 
				       (float)numGood/(float)c,
				       (float)numGood/(float)goodDocs.length));
	}

	return answers;
    }

    /** 
     * Test all the queries in the QueryInfo set given to the constructor.
     * Return the same number of PRResults
     */
    public PRResult[] testQueries() {
	TermVector[] queries = irPacket.allQueries();
	PRResult[] results = new PRResult[queries.length];
	for (int i=0; i<queries.length; ++i) {
	    results[i] = this.testQuery(i);
	}
	return results;
    }

    /**
     * Get all the documents and then related documents for each topic.
     * @param docNums the docs to measure
     */
    public PRResult[] testDocs(int[] docNums) {
	PRResult[] results = new PRResult[docNums.length];
	int[][] goodDocs = new int[docNums.length][];
	for (int h=0; h<docNums.length; ++h) {
	    goodDocs[h] = relatedDocs(docNums[h]);
	}

	// Now get some results
	for (int i=0; i<docNums.length; ++i) {
	    results[i] = testVector(this.vc.getVector(irPacket.documentSet()
						      .getDoc(docNums[i])),
				    goodDocs[i],
				    "Vector-" + i);
	}
	return results;
    }

    /** Get all the related docs of a particular docNum */
    public int[] relatedDocs(int docNum) {
	// Find the good documents
	int[][] qToDoc = irPacket.queryToDocMapping();
	TreeSet gd = new TreeSet();
	for (int i=0; i<qToDoc.length; ++i) {
	    for (int j=0; j<qToDoc[i].length; ++j) {
		if (qToDoc[i][j] == docNum) {
		    for (int k=0; k<qToDoc[i].length; ++k) {
			gd.add(new Integer(qToDoc[i][k]));
		    }
		    break;
		}
	    }
	}
	// Convert the TreeSet to an array
	int[] goodDocs = new int[gd.size()];
	int c = 0; Iterator i = gd.iterator();
	while(i.hasNext()) {
	    goodDocs[c] = ((Integer)i.next()).intValue();
	    ++c;
	}
	return goodDocs;
    }

    /** Set up noisy-ness for testing */
    public void setNoisy(boolean n) { this.noisy = n; }

    /** A basic test case */
    public static void main(String argv[]) {
	// Setup some documents
	ASCIIDocument[] docs = new ASCIIDocument[10];
	docs[0] = new ASCIIDocument("aa");
	docs[1] = new ASCIIDocument("bb");
	docs[2] = new ASCIIDocument("cc");
	docs[3] = new ASCIIDocument("dd");
	docs[4] = new ASCIIDocument("ee");
	docs[5] = new ASCIIDocument("ff");
	docs[6] = new ASCIIDocument("gg");
	docs[7] = new ASCIIDocument("hh");
	docs[8] = new ASCIIDocument("ii");
	docs[9] = new ASCIIDocument("jj");

	// Now set 'em to work
	DefaultDocumentSet docSet = new DefaultDocumentSet();
	for (int i=0; i<docs.length; ++i) {
	    docSet.addDoc(docs[i]);
	}

	// TFIDF for docs?
	TFIDFVectorCreator tfidf = new TFIDFVectorCreator();
	for (int i=0; i<docs.length; ++i) {
	    tfidf.addDoc(docs[i]);
	}

	// what will this return?
	TermVector[] queries = new TermVector[1];
	queries[0] = new TermVector();
	queries[0].put("aa", 1.0); queries[0].put("bb", 1.0); 
	int qToDoc[][] = new int[1][]; qToDoc[0] = new int[2]; qToDoc[0][1] = 1;

	// TEST! TEST! TEST!
	PrecisionRecall pr = 
	    new PrecisionRecall(new DefaultIRPacket(
	                                            docSet, queries, qToDoc
	                                            ), 
				tfidf, true);
	PRResult[] prs = pr.testQueries();
	System.out.println("Done");
	for (int i=0; i<prs.length; ++i) {
	    System.out.println(prs[i]);
	}
    }

}
