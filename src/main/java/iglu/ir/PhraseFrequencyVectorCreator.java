package iglu.ir;

import java.util.StringTokenizer;

/**
 * Counts the bigram phrases of a document, skipping repeated
 * adjacent words.
 */
public class PhraseFrequencyVectorCreator extends AbstractVectorCreator {


    /** Return a completed vector */
    public TermVector getVector(Document d){

	// Go thru the doc, noting number of bigrams
	TermVector newKeywords = new TermVector();
	StringTokenizer st = new StringTokenizer(d.getIndexibleContent());

	// Get the first word.
	String word1 = "the";
	if (st.hasMoreTokens()) {
	    word1 = st.nextToken();
	    word1 = word1.toLowerCase();
	}
	while (st.hasMoreTokens()){

	    // Count the next word
	    String word2 = st.nextToken();
	    word2 = word2.toLowerCase();

	    if (word2.equals(word1)) {
		// repeated word: skip it
	    } else {
		String thisBigram = word1 + " " + word2;
		double score = newKeywords.get(thisBigram);
		newKeywords.put(thisBigram, score+1);
		word1 = word2;
	    }
        }

	// Get the final keywords.
	cleanUp(newKeywords);
	return newKeywords;
    }


    public static void main(String argv[]) {
	ASCIIDocument doc = new ASCIIDocument("this is a test of this test of it");
	PhraseFrequencyVectorCreator vc = new PhraseFrequencyVectorCreator();
	System.out.println(vc.getVector(doc));
    }

}
