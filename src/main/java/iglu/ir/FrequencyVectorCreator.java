package iglu.ir;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * FrequencyVectorCreator - creates a TermVector from a document in the 
 * simplest way, put each word with its count
 */
public class FrequencyVectorCreator extends AbstractVectorCreator implements Serializable 
{
    /**
     * get a term vector for a document
     */
    public TermVector getVector(Document d)
    {
	TermVector newKeywords=new TermVector();
	StringTokenizer st=new StringTokenizer(d.getIndexibleContent());
	while (st.hasMoreTokens())
	{
	    String thisWord=st.nextToken();
	    thisWord=thisWord.toLowerCase();
	    double score=newKeywords.get(thisWord);
	    newKeywords.put(thisWord,score+1);
	}
	cleanUp(newKeywords);
	return newKeywords;
    }
    
    /**
     * For testing.  Builds the frequency vector of a short string and
     * prints it out
     */
    public static void main(String args[])
    {
	ASCIIDocument doc=new ASCIIDocument("this is a test of this");
	
	
	FrequencyVectorCreator vc=new FrequencyVectorCreator();

	System.out.println(vc.getVector(doc));
    }
}
