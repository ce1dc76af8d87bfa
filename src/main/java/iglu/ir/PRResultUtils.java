package iglu.ir;

import iglu.util.NumberUtils;

/** Extra utilities for a PRResult */
public class PRResultUtils {

    /** Document-vs-precision list */
    public static final double[] precList = 
    {5, 10, 15, 20, 30, 100, 200, 250, 300, 350, 500, 1000};

    private PRResultUtils(){}
    
    /** 
     * Convenient function.  Return the average of all the precisions
     * for a set of PRResults at the recall points of
     * (0, .1, .2 .. .9, 1.0)   Returns an array of these precisions.
     */
    public static double[] rpAverages(PRResult[] rsts) {
	double[] answer = new double[11];
	int c = 0;
	for (double i=0; c<answer.length; i += 0.1) {
	    answer[c] = 0;
	    for (int j=0; j<rsts.length; ++j) {
		double r = rsts[j].precAtRecall(i);
		answer[c] += r;
	    }
	    ++c;
	}

	for( int i = 0; i < answer.length; i++ )
	    answer[i] /= rsts.length;

	return answer;
    }


    /** 
     * Convenient function.  Return the average of all the precisions
     * for a set of PRResults at the document points given by precList.
     * Returns an array of these precisions - precAtNumDocs averages.
     */
    public static double[] dpAverages(PRResult[] rsts) {
	double[] answer = new double[precList.length];
	int c = 0;
	for (int i=0; i<answer.length; ++i) {
	    answer[c] = 0;
	    for (int j=0; j<rsts.length; ++j) {
		double r = rsts[j].precAtNumDocs(precList[i]);
		answer[c] += r;
	    }
	    ++c;
	}

	for( int i = 0; i < answer.length; i++ )
	    answer[i] /= rsts.length;

	return answer;
    }

    /**
     * Get a summary of the Precision-Recall and Document-Precision
     * level averages.
     */
    public static String summary(PRResult[] rsts){
	double[] rpa = rpAverages(rsts), dpa = dpAverages(rsts);
	StringBuffer sb = new StringBuffer();
	sb.append("#Recall -- Precision Averages\n");
	for(int i=0; i<rpa.length; ++i)
	    sb.append(NumberUtils.round(0.1*i,2)+"\t"
		      +NumberUtils.round(rpa[i],4)+"\n");
	sb.append("\n");
	sb.append("#Number of documents -- Precision Averages\n");
	for(int i=0; i<dpa.length; ++i)
	    sb.append(NumberUtils.round(precList[i],2)+"\t"
		      +NumberUtils.round(dpa[i],4)+"\n");
	sb.append("\n");
	return sb.toString();
    }

    /**
     * Get the last good PR pair
     */
    public static PRPair lastPRPair(PRResult rst){
	if(rst.docOrder.size()<1)
	    return null;
	PRPair prp = (PRPair)rst.docOrder.get(rst.docOrder.lastKey());
	if(prp.numDocs>0.001)
	    return prp;

	return null;
    }

}
