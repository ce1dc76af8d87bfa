package iglu.ir;

import iglu.util.Debug;
import iglu.util.ValueSortedMap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A RAM-based implementation of a search engine.
 * <p>
 * Once one assigns a docData-docVector pair the level of similarity
 * is based solely off the docVector's values.  Many assumptions are
 * made about positive values and such along the way.
 * <p>
 * NOTE: the metric used must have a specific form.  Right now,
 * this is assumed to be the dot product.
 */

public class RAMSearchEngine implements SearchEngine, Serializable
{
    
    /** 
     * This is just a general name and description for your search engine
     * that can be set by users
     */
    private String description = "A RAM-based SearchEngine";
    /** 
     * This is just a general name and description for your search engine
     * that can be set by users
     */
    private String name = "RAM Engine";
    /** 
     * Specify the metric by which inter-document similarity is judged.
     */
    private String metricName = "Cosine Similarity";


    /** 
     * This is the key data structure.  It relates document ids to actual
     * data values. This map provides a binding of document IDs to document 
     * data.
     */
    private HashMap idDataMap = new HashMap();

    /** 
     * This is the key data structure.  It relates document ids to 
     * term vectors. This map gives the vector for each document 
     * ID.
     */
    private HashMap idVectorMap = new HashMap();

    /* Accessors and mutators for description. */
    public String getDescription() { return description; }
    public void setDescription(String description) 
    { this.description = description; }

    /* Accessors and mutators for name. */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    /** Get metric name */
    public String getMetricName() { return metricName; }

    /** 
     * Calculates the similarity between two term vectors.   
     *  This makes very general assumptions about the value
     *  of the dot product, namely that it can never be
     *  negative, and 1.0 suggests total similarity.
     * 
	 * @param vector1 a termVector
     * @param vector2 another termVector
     * @return the value of the metric applied to the two vectors
     */

    public double getSimilarityScore( TermVector vector1,
                                      TermVector vector2 )
    {

        Debug.dassert( (vector1 != null) && (vector2 != null) );
        double result = 0.0;
        Iterator it = vector1.termIterator();
        while( it.hasNext() )
        {
            String thisTerm = (String) it.next();
            result = result + vector1.get( thisTerm ) * vector2.get( thisTerm );
        }
        return result;
    }

    /** Determines when two RAMSearchEngine objects are equal. */
    public boolean equals( Object o )
    {
        if( !(o instanceof RAMSearchEngine) )
            return false;
        if( this.hashCode() == o.hashCode() )
            return true;
        return false;
    }

    /** 
     * Specifies the hash code for this SearchEngine.  Used by the Map 
     * class when including it as a key.
     */
    public int hashCode()
    {
        return idDataMap.hashCode() + idVectorMap.hashCode()
            + this.metricName.hashCode();
    }

    /** Simple method for finding out how many documents are in this engine. */
    public int size()
    {
        return this.idDataMap.size();
    }

    /** Get a name for the search engine... */
    public String toString()
    {
        return this.name + ", " + this.size() + " documents";
    }

    /**
     * Add a document. Just puts stuff into  memory. 
     *
     * This throws an exception when the id or vector is missing or
     * the id is already present.
     */
    public void addDocument( Serializable docId, Serializable docData,
                             TermVector docVector )
        throws SearchEngineException
    {

        if( (docId == null) || (docVector == null)
            || this.idDataMap.containsKey(docId) )
        {
            throw new SearchEngineException("invalid document " + docId);
        }

        // if we got this far, all is well
        this.idDataMap.put( docId, docData );
        this.idVectorMap.put( docId, docVector );
    }

    /** Associate a new Vector to the document
     * @param docId identifier for the document
     * @param docVector Vector to associate
     */
    public void setVector(Serializable docId, TermVector docVector)
    {
	idVectorMap.put( docId, docVector );
    }

    /**
     * Return a vector associated with this docId.
     * @param docId identifier for the document
     * @return the document vector or null
     */
    public TermVector getVector(Serializable docId)
    {
        return (TermVector) idVectorMap.get(docId);
    }

    /**
     * Get the document data associated with this docId. This may be 
     * a serialized document or a key for a database lookup.
     * @param docId identifier for the document
     * @return a Serializable object or null
     */
    public Serializable getDocData(Serializable docId)
    {
        return (Serializable) this.idDataMap.get(docId);
    }

    /**
     * Set the document data associated with this docId. This may 
     * be a serialized document or a key for a database lookup.
     * @param docId identifier for the document
     * @param docData a Serializable object
     */
    public void setDocData(Serializable docId , Serializable docData)
    {
        this.idDataMap.put(docId, docData);
    }

    /**
     * <p> Returns a list of documents with term vectors
     * that are similar to the parameter termvector, sorted by
     * rank order.
     * </p><p>
     * @param vector What you're looking for
     * @param numSimilar How many you want
     * @return A list of documents with at least numSimilar documents, even
     *         if this list needs to have some ties.  numSimilar
     *         may be 0, in which case all comparable documents are returned.
     */
    public ValueSortedMap retrieveDocuments( TermVector vector,
                                             int numSimilar )
    {
        ValueSortedMap results = new ValueSortedMap();

        // score every document; only positive scores are kept
        Iterator docIt = this.idVectorMap.keySet().iterator();
        while( docIt.hasNext() )
        {
            Object thisItem = docIt.next();
            TermVector thisVec = (TermVector)this.idVectorMap.get( thisItem );
            double similarity = this.getSimilarityScore( vector, thisVec );
            if( similarity > 0.000 )
                results.put( thisItem,  similarity );
        }

        // keep only the requested number of results
        if( numSimilar > 0 )
        {
            results.truncateTo( numSimilar );
        }

        return results;
    }

    /** Check to see if a document exists in the search engine, by doc id. */
    public boolean docExists(Serializable docId)
    {
        return this.idDataMap.containsKey(docId);
    }

    /**
     * Return an iterator over the docIds.
     * @return an iterator of Object references
     */
    public Iterator iterator()
    {
        return this.idDataMap.keySet().iterator();
    }

    /** run a test */
    public static void test()
    {
        RAMSearchEngine se = new RAMSearchEngine();

        // a little frequency test
        String doc1 = "bill buys burgers";
        String doc2 = "bob bugs bill";
        String doc3 = "bugs bugs elmer";
        Debug.dassert(se.getSimilarityScore( new TermVector(doc2),
                                             new TermVector(doc1) ) == 1.0 );

        // now add these in
        try
        {
            se.addDocument( "1", doc1 , new TermVector(doc1) );
            se.addDocument( "2", doc2 , new TermVector(doc2) );
            se.addDocument( "3", doc3 , new TermVector(doc3) );
        }
        catch( SearchEngineException e )
        {
            Debug.reportError( e.toString() );
        }

        // check out our retrieval functions
        Debug.dassert( ((String)se.getDocData("2")).equals(doc2),
                       "doc2 not added correctly" );
        Debug.dassert( se.getVector("1").equals(new TermVector(doc1)), 
		       "doc1 has wrong vector" );

        // try a lookup
        ValueSortedMap result = se.retrieveDocuments(new TermVector("elmer bugs"), 0);
        Debug.dassert( result.containsKey("2"), "elmer bugs didn't return 2" );
        Debug.dassert( result.containsKey("3"), "elmer bugs didn't return 3" );
        Debug.dassert( !result.containsKey("1"), "elmer bugs returned 1" );
        Debug.dassert( result.rankOrder("2") == 2, "elmer wrong order" );

        // try it again
        result = se.retrieveDocuments(new TermVector("bob bugs"), 0);
        Debug.dassert( result.containsKey("2"), "bob didn't return 2" );
        Debug.dassert( result.containsKey("3"), "bob didn't return 3" );
        Debug.dassert( !result.containsKey("1"), "bob returned 1" );
        Debug.dassert( result.rankOrder("3") == 2, "bob wrong order" );

    }

    /** Test case */
    public static void main( String[] args )
    {
        RAMSearchEngine.test();
    }


}
