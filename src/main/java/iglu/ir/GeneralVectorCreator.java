package iglu.ir;

import iglu.util.Debug;

import java.io.Serializable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * GeneralVectorCreator - creates a Term Vector using a user-specified 
 * global and local term weighting scheme
 *
 * This class deals with things like top N terms, and local and global
 * term weights
 *
 * User needs to set the global and local weights.
 * Training documents will be needed in order to get term frequencies and such.
 * Due to things like TopN terms, this class changes its data
 * structure and recomputes internal data when something changes.  To minimize
 * computations, it recomputes only when the data is needed.  For instance, if you
 * add a document, new global weights are not computed until getVector is 
 * called.  This class uses a status flag to handle this
 */
public class GeneralVectorCreator extends TrainableVectorCreator implements Serializable
{
    // datastructures for global weighting schemes
    private TermVector documentFrequency;
    private TermVector globalFrequency;
    private TermVector globalWeight;
    private TermVector validIndexingTerms;
    private double highestRank=-1;
    private int _RECOMPUTE=0;
    private int _OKAY=1;
    private int _NEWENTROPY=2;
    private int _NEWNORMALIZED=3;
    private int dataStatus=_RECOMPUTE;
    private int numDocs=0;
    private int highestDocFreq;
    private int highestTermFreq;

    public GeneralVectorCreator()
    {
	documentFrequency=new TermVector();
	globalFrequency=new TermVector();
	globalWeight=new TermVector();
    }

    public GeneralVectorCreator(int localWeight,int globalWeight)
    {
	documentFrequency=new TermVector();
	globalFrequency=new TermVector();
	this.globalWeight=new TermVector();
	localWeightScheme=localWeight;
	globalWeightScheme=globalWeight;
    }
    
    public GeneralVectorCreator(TermVector globalFreq,TermVector docFreq,
			     int totalDocuments)
    {
	globalWeight=new TermVector();
	globalFrequency=globalFreq;
	documentFrequency=docFreq;
	numDocs=totalDocuments;
    }

    public void setLimitTopN(int newRank)
    {
	this.highestRank=newRank;
	dataStatus=_RECOMPUTE;
    }

    /**
     * add a document
     */
    public void addDoc(Document d)
    {
	String c=d.getIndexibleContent();
	TermVector temp=new TermVector();
	
	StringTokenizer st=new StringTokenizer(c);
	while (st.hasMoreTokens())
	{
	    String term=st.nextToken();
	    temp.put(term,temp.get(term)+1);
	}
	
	addDoc(temp);
	dataStatus=_RECOMPUTE;
    }
    
    /**
     * add a document
     */
    public void addDoc(TermVector freqVec)
    {
	// keep track of the max term freq
	TermVector temp=new TermVector();

	Iterator termIt=freqVec.termIterator();
	while (termIt.hasNext())
	{
	    String term=(String)termIt.next();
	    if (highestTermFreq < (int)freqVec.get(term))
		highestTermFreq=(int)freqVec.get(term);

	    temp.put(term,1);
	}

	// do this in bulk
	documentFrequency.putAll(temp);
	globalFrequency.putAll(freqVec);

	numDocs++;
	dataStatus=_RECOMPUTE;
    }

    public void addDocSet(DocumentSet ds)
    {
	Iterator i=ds.iterator();
	while (i.hasNext()) addDoc((Document)i.next());
	dataStatus=_RECOMPUTE;
    }
    public String toString()
    {
	StringBuffer sb=new StringBuffer();
	sb.append("General VectorCreator\n");
	sb.append("Local weights="+localNames[localWeightScheme]+"\n");
	sb.append("Global weights="+globalNames[globalWeightScheme]+"\n");
	return sb.toString();
    }

    // need to recompute data (normalization factors etc about docs)
    // only call this as needed, so as to save computation time
    // results may not always be consistent (ie if you add docs while running)
    private void reComputeInternalData()
    {
	switch (globalWeightScheme)
	    {
	    case NONE:
		globalWeight=documentFrequency;
		break;
		
	    case ENTROPY:
		if (dataStatus != _NEWENTROPY) 
		    throw new RuntimeException("Error! Entropy data no longer correct. Use setEntropyGlobalWeights(DocumentSet) to compute and then do not change the TermVector");
		break;
		
	    case IDF:
		// inverse document freq = log2(N/docFreq)
		
		globalWeight=new TermVector();
		Iterator i=documentFrequency.termIterator();
		while (i.hasNext()) 
		    {
			String term=i.next().toString();
			double docFreq=documentFrequency.get(term);
			globalWeight.put(term,Math.log(numDocs/docFreq)/Math.log(2));
		    }
		break;
		
	    case GFIDF:
		globalWeight=new TermVector();
		i=documentFrequency.termIterator();
		while (i.hasNext()) 
		    {
			String term=i.next().toString();
			globalWeight.put(term,globalFrequency.get(term)/documentFrequency.get(term));
		    }
		break;
		
	    case NORMAL:
		if (dataStatus != _NEWNORMALIZED) 
		    throw new RuntimeException("Error! Normalized data no longer correct. Use setNormalizedGlobalWeights(DocumentSet) to compute and then do not change the TermVector");
		break;
		
	    case PROBABILISTICINVERSE:
		// inverse document freq = log2((N-docFreq)/docFreq)
		globalWeight=new TermVector();
		i=globalFrequency.termIterator();
		while (i.hasNext()) 
		    {
			String term=i.next().toString();
			double d=documentFrequency.get(term);
			globalWeight.put(term,(((numDocs-d)/d)==0)?0:Math.log((numDocs-d)/d)/Math.log(2));
		    }
		
		break;
		
	    default:
		throw new RuntimeException("Error: no global weight set"); 
	    }
	
	// only valid indexing terms are terms in the top N
	validIndexingTerms=(highestRank>0)?documentFrequency.topN((int)highestRank):documentFrequency;
	Iterator i=validIndexingTerms.termIterator();
	if (i.hasNext())
	    highestDocFreq=(int)validIndexingTerms.get(i.next().toString());
	
	// data is okay again
	dataStatus=_OKAY;
    }

    public void setNumDocs(int n)
    {
	numDocs=n;
	dataStatus=_RECOMPUTE;
    }
    public int getNumDocs()
    {
	if (dataStatus != _OKAY) reComputeInternalData();
	return numDocs;
    }

    /**
     * returns the weighted term vector of a document
     */
    public TermVector getVector(Document d)
    {
	if (dataStatus != _OKAY) reComputeInternalData();
	
	return getVector(termCounts(d),d.getIndexibleContent().length());
    }

    /**
     * counts the words of a document's indexable content, as they are
     */
    private static TermVector termCounts(Document d)
    {
	TermVector temp=new TermVector();
	StringTokenizer st=new StringTokenizer(d.getIndexibleContent());
	while (st.hasMoreTokens()) {
	    String s=st.nextToken();
	    temp.put(s,1+temp.get(s));	
	}
	return temp;
    }

    /**
     * this is the logic to take a document and use all of the information
     * you have about words to make a term vector
     */
    public TermVector getVector(TermVector freqVec,int docLength)
    {
	if (dataStatus != _OKAY) reComputeInternalData();

	Debug.dassert(numDocs>0,
		      "GeneralVectorCreater must have documents added");

	TermVector temp=new TermVector();
	
	Iterator i=freqVec.termIterator();
	while (i.hasNext())
	{
	    String term=(String)i.next();
	    
	    // if it is not a valid word, continue
	    if (validIndexingTerms.get(term)<0.001) continue;
	    
	    double termFreq=freqVec.get(term);
	    // get local weight
	    double lw=0;
	    double gw=1;
	    switch (localWeightScheme)
	    {
		case BINARY:
		    lw=1;
		    break;
		    
		case LOGARITHMIC:
		    lw=(Math.log(1+termFreq))/Math.log(2);
		    break;
		    
		case AUGMENTEDNORMALIZED:
		    lw=((termFreq>0?1:0)+termFreq/highestTermFreq)/2;
		    break;
		    
		case TERMFREQUENCY:
		    lw=termFreq;
		    break;
		    
		default:
		    throw new RuntimeException("Error: no local weight set"); 
	    }
	    gw=(globalWeightScheme==NONE)?1:globalWeight.get(term);
	    temp.put(term,gw*lw);
	}
	cleanUp(temp);
	return temp;
    }
    
    /**
     * Sets normalized global term weights: each term gets 1/sqrt of the sum
     * of its squared frequencies over the documents.
     * You must do this after you add all the documents.
     *
     * This method trains the vector creator (sets globalWeight) based on the
     * current document set.  Subsequent doc sets can be set, but they must
     * re-run this method.
     */
    
    public void setNormalizedGlobalWeights(DocumentSet d)
    {
	numDocs=d.size();
	highestTermFreq=0;
	documentFrequency=new TermVector();
	globalWeight=new TermVector();

	// one pass to sum the squared frequencies
	Iterator i=d.iterator();
	while (i.hasNext()) {
	    Document doc=(Document)i.next();
	    TermVector t=termCounts(doc);
	    Iterator j=t.termIterator();
	    while (j.hasNext())
	    {
		String term=(String)j.next();
		globalWeight.put(term,globalWeight.get(term) + t.get(term)*t.get(term));
		if (highestTermFreq < (int)t.get(term))
		    highestTermFreq=(int)t.get(term);
		// mark as seen in doc
		documentFrequency.put(term,documentFrequency.get(term)+1);
	    }
	}
	
	// reverse so you dont have to do division at query time
	TermVector temp=new TermVector();
	Iterator i1=globalWeight.termIterator();
	while (i1.hasNext())
	{
	    String t=(String)i1.next();
	    temp.put(t,1/Math.sqrt(globalWeight.get(t)));
	}
	globalWeight=temp;
	
	// only valid indexing terms are terms in the top N
	validIndexingTerms=(highestRank>0)?documentFrequency.topN((int)highestRank):documentFrequency;
	i1=validIndexingTerms.termIterator();
	if (i1.hasNext())
	    highestDocFreq=(int)validIndexingTerms.get(i1.next().toString());
	
	// data is okay again
	dataStatus=_NEWNORMALIZED;
    }

    /**
     * Set up entropy term weights.  You must do this after you add all the
     * documents
     *
     * This method trains the vector creator (sets globalWeight) based on the
     * current document set.  Subsequent doc sets can be set, but they must
     * re-run this method.
     */
    public void setEntropyGlobalWeights(DocumentSet d)
    {
	numDocs=d.size();
	highestTermFreq=0;
	documentFrequency=new TermVector();
	globalFrequency=new TermVector();

	// one pass to get global frequencies
	Iterator i=d.iterator();
	while (i.hasNext()) {
	    Document doc=(Document)i.next();
	    globalFrequency.putAll(termCounts(doc));
	}
	
	// now compute the entropies, and do doc frequencies while you're at it
	globalWeight=new TermVector();
	i=d.iterator();
	while (i.hasNext())
	{
	    Document doc=(Document)i.next();
	    TermVector thisDoc=termCounts(doc);
	    Iterator j=thisDoc.termIterator();
	    while (j.hasNext())
	    {
		// compute pij
		String t=j.next().toString();
		double pij=thisDoc.get(t)/globalFrequency.get(t);
		if (highestTermFreq < (int)thisDoc.get(t))
		    highestTermFreq=(int)thisDoc.get(t);
		globalWeight.put(t,globalWeight.get(t)+
				 pij*(Math.log(pij)/Math.log(2)));
		
		// word was seen in this document
		documentFrequency.put(t,documentFrequency.get(t)+1);
	    }
	}
	
	// globalWeight[i]=1+Sum/logN
	double denom=Math.log(numDocs)/Math.log(2);
	i=globalFrequency.termIterator();
	while (i.hasNext())
	{
	    String t=i.next().toString();
	    globalWeight.put(t,1+globalWeight.get(t)/denom);
	}
	
	// only valid indexing terms are terms in the top N
	validIndexingTerms=(highestRank>0)?documentFrequency.topN((int)highestRank):documentFrequency;
	i=validIndexingTerms.termIterator();
	if (i.hasNext())
	    highestDocFreq=(int)validIndexingTerms.get(i.next().toString());
	
	// data is okay again
	dataStatus=_NEWENTROPY;
    }

/**
     * some test cases for this class.  
     */
    public static void test()
    {
	ASCIIDocument doc1=new ASCIIDocument("one two two three three three six six");
	ASCIIDocument doc2=new ASCIIDocument("one two two three three three");
	ASCIIDocument doc3=new ASCIIDocument("one two two three three three four four four four six six six");
	ASCIIDocument testDoc=new ASCIIDocument("one two two three three three four four four four five six");

	// local weights
	double localAnswers[][]={{1,1,1,1,0,1},
				 {1,1.585,2,2.322,0,1},
				 {.625,.75,.875,1,0,.625},
				 {1,2,3,4,0,1}};
	
	// global weights
	double globalAnswers[][]={{1,1,1,1,0,1},
				  {0,0,0,1,0,.387},
				  {0,0,0,1.585,0,.585},
				  {1,2,3,4,0,2.5},
				  {.577,.289,.192,.25,0,.277},
				  {0,0,0,1,0,-1}};

	System.out.println("\n\n----------------------------");
	System.out.println("Doing local weight tests");
	for (int i=0;i<localNames.length;i++)
	{
	    boolean okay=true;
	    System.err.print("Testing local weight: "+localNames[i]+" . . . ");
	    GeneralVectorCreator vc=new GeneralVectorCreator(i,NONE);
	    vc.addDoc(doc1);
	    vc.addDoc(doc2);
	    vc.addDoc(doc3);

	    TermVector v=vc.getVector(testDoc);

	    double w=v.get("one");
	    if (Math.abs(w-localAnswers[i][0])>.002)
	    {
		System.out.print("\nFailed on 'one'.  Answer was "+w+" and should have been "+localAnswers[i][0]);
		okay=false;
	    }
	    w=v.get("two");
	    if (Math.abs(w-localAnswers[i][1])>.002)
	    {
		System.out.print("\nFailed on 'two'.  Answer was "+w+" and should have been "+localAnswers[i][1]);
		okay=false;
	    }
	    w=v.get("three");
	    if (Math.abs(w-localAnswers[i][2])>.002)
	    {
		System.out.print("\nFailed on 'three'.  Answer was "+w+" and should have been "+localAnswers[i][2]);
		okay=false;
	    }
	    w=v.get("four");
	    if (Math.abs(w-localAnswers[i][3])>.002)
	    {
		System.out.print("\nFailed on 'four'.  Answer was "+w+" and should have been "+localAnswers[i][3]);
		okay=false;
	    }
	    w=v.get("five");
	    if (Math.abs(w-localAnswers[i][4])>.002)
	    {
		System.out.print("\nFailed on 'five'.  Answer was "+w+" and should have been "+localAnswers[i][4]);
		okay=false;
	    }
	    w=v.get("six");
	    if (Math.abs(w-localAnswers[i][5])>.002)
	    {
		System.out.print("\nFailed on 'six'.  Answer was "+w+" and should have been "+localAnswers[i][5]);
		okay=false;
	    }
	    if (okay) System.out.println(" [passed]");
	    else System.out.println();
	}
	System.out.println("Local weight tests done");

	System.out.println("----------------------------");
	System.out.println("Doing global weight tests");
	for (int i=0;i<globalNames.length;i++)
	{
	    boolean okay=true;
	    System.err.print("Testing global weight: "+globalNames[i]+" . . . ");
	    
	    
	    GeneralVectorCreator vc=new GeneralVectorCreator(BINARY,i);
	    
	    switch (i)
	    {
	    case ENTROPY:{
		DefaultDocumentSet s=new DefaultDocumentSet();
		s.addDoc(doc1);
		s.addDoc(doc2);
		s.addDoc(doc3);

		vc.setEntropyGlobalWeights(s);
		break;
	    }
	    case NORMAL:{
		DefaultDocumentSet s=new DefaultDocumentSet();
		s.addDoc(doc1);
		s.addDoc(doc2);
		s.addDoc(doc3);

		vc.setNormalizedGlobalWeights(s);
		break;
	    }
	    default:
		vc.addDoc(doc1);
		vc.addDoc(doc2);
		vc.addDoc(doc3);
	    }

	    TermVector v=vc.getVector(testDoc);
	    
	    double w=v.get("one");
	    if (Math.abs(w-globalAnswers[i][0])>.002)
	    {
		System.out.print("\nFailed on 'one'.  Answer was "+w+" and should have been "+globalAnswers[i][0]);
		okay=false;
	    }
	    w=v.get("two");
	    if (Math.abs(w-globalAnswers[i][1])>.002)
	    {
		System.out.print("\nFailed on 'two'.  Answer was "+w+" and should have been "+globalAnswers[i][1]);
		okay=false;
	    }
	    w=v.get("three");
	    if (Math.abs(w-globalAnswers[i][2])>.002)
	    {
		System.out.print("\nFailed on 'three'.  Answer was "+w+" and should have been "+globalAnswers[i][2]);
		okay=false;
	    }
	    w=v.get("four");
	    if (Math.abs(w-globalAnswers[i][3])>.002)
	    {
		System.out.print("\nFailed on 'four'.  Answer was "+w+" and should have been "+globalAnswers[i][3]);
		okay=false;
	    }
	    w=v.get("five");
	    if (Math.abs(w-globalAnswers[i][4])>.002)
	    {
		System.out.print("\nFailed on 'five'.  Answer was "+w+" and should have been "+globalAnswers[i][4]);
		okay=false;
	    }
	    w=v.get("six");
	    if (Math.abs(w-globalAnswers[i][5])>.002)
	    {
		System.out.print("\nFailed on 'six'.  Answer was "+w+" and should have been "+globalAnswers[i][5]);
		okay=false;
	    }
	    if (okay) System.out.println(" [passed]");
	    else System.out.println();
	}
	System.out.println("global weight tests done");

	// limit top N test
	System.out.println("----------------------------");
	System.out.print("Testing High Ranked Documents . . . ");
	GeneralVectorCreator vc=new GeneralVectorCreator(BINARY,GeneralVectorCreator.IDF);
	vc.addDoc(doc1);
	vc.addDoc(doc2);
	vc.addDoc(doc3);
	vc.setLimitTopN(3);
	TermVector m=vc.getVector(testDoc);
	boolean ok=true;
	if (m.size()>0) 
	{
	    System.out.println("\nError.  Not working");
	    ok=false;
	}
	vc=new GeneralVectorCreator(BINARY,GeneralVectorCreator.IDF);
	vc.addDoc(doc1);
	vc.addDoc(doc2);
	vc.addDoc(doc3);
	vc.setLimitTopN(4);
	m=vc.getVector(testDoc);
	if (m.size()!=1 || Math.abs(m.get("six")-.585)>.002) {
	    System.err.println("\nError. Now working - 2");
	    ok=false;
	}
	if (ok) System.out.println("passed");
    }
    
    public static void main(String args[]) 
    { 
	test(); 
    }

    public static final int BINARY=0;
    public static final int LOGARITHMIC=1;
    public static final int AUGMENTEDNORMALIZED=2;
    public static final int TERMFREQUENCY=3;
    public static final String[] localNames={"binary","logarithmic","augmented normalized","term frequency"};

    public static final int NONE=0;
    public static final int ENTROPY=1;
    public static final int IDF=2;
    public static final int GFIDF=3;
    public static final int NORMAL=4;
    public static final int PROBABILISTICINVERSE=5;
    public static final String[] globalNames={"none","entropy","idf","gfidf","normal","probabilistic inverse"};

    // sort of dumb defaults.  Use the class constant names in your code for usability
    private int localWeightScheme=TERMFREQUENCY;
    private int globalWeightScheme=IDF;
}
