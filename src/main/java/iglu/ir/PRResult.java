package iglu.ir;

import iglu.polka.GraphData2D;
import iglu.polka.PLineGraph;
import iglu.util.NumberUtils;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
   Store information about a Precision and Recall test, and return it
in various formats.
*/
public class PRResult implements Serializable {
    /** Number of relevant docs, number of docs in the collection, number of interpolated tests */
    public int numRelevant, numDocs, numInterp = 0;
    /** Query id. */
    Serializable qid = null;
    double precTotal = 0, recTotal = 0;
    /** The total number of words in this query and time it took to retrieve. */
    public double querySize = 0, queryTime = 0;
    /** Storage structures. */
    public TreeMap docOrder = new TreeMap(); // keyed off of docs
    public TreeMap precOrder = new TreeMap(); 
    public TreeMap recallOrder = new TreeMap();

    /** Doc list for doc-vs-precision measurements */
    static final double[] precList = {5, 10, 15, 20, 30, 100, 200, 500, 1000};

    /**
     * @param numRelevant total number of documents that match this query. 
     * @param numDocs total number of documents in the collection
     */
    public PRResult(int numRelevant, int numDocs, Serializable qid) { 
	this.qid = qid; 
	this.numRelevant = numRelevant; 
	this.numDocs = numDocs; }

    /** Add data about size and time taken for processing the query. */
    public void addMetaData(double size, double time) { 
	querySize = size; queryTime = time; }
    /**
     * Add one test to the results book.  PR pairs should be added
     * in increasing order of 'numDocs' data member.
     */
    public void addTest(PRPair prpair) {
	docOrder.put(new Double(prpair.numDocs), prpair);
	precOrder.put(new Double(prpair.precision), prpair);
	recallOrder.put(new Double(prpair.recall), prpair);
	if (!prpair.interpolated()) {
	    precTotal += prpair.precision;
	    recTotal += prpair.recall;
	} else {
	    ++numInterp;
	}
    }

    /**
     * Return the maximum precision with at least this many docs (or
     * more).  This uses the non-interpolated data, so it's
     * meaningless if the document recall level was never reached.
     */
    public double precAtNumDocs(double numDocs) {
	Iterator i = docOrder.keySet().iterator();
	double answer = 0;
	while(i.hasNext()){
	    PRPair t = (PRPair)docOrder.get(i.next());
	    if (!t.interpolated && t.numDocs >= numDocs && 
		t.precision > answer) {
		answer = t.precision;
	    }
	}
	return answer;
    }
    
    /**
     * What was the precision at this percentage of documents
     * recalled?  (Ties are taken to be the higher precision)
     */
    public double precAtRecall(double recall) {
	Iterator i = docOrder.keySet().iterator();
	double answer = 0;
	while(i.hasNext()){
	    PRPair t = (PRPair)docOrder.get(i.next());
	    if (!t.interpolated && t.recall >= recall && 
		t.precision > answer) {
		answer = t.precision;
	    }
	}
	return answer;
   }

    /** 
     * Return a textual summary of the data.   For Document-vs-Precision,
     * only the first levels have been set.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("Queryid:\t" + qid + "\n");
	sb.append("    Relevant:\t" + numRelevant + "\n");
	sb.append("Interpolated Recall - Precision Averages:\n");
	for (double d = 0; d <= 1.0; d+=0.1) {
	    double p = precAtRecall(d);
	    sb.append("    at " + NumberUtils.round(d,2) + 
		      "\t" + NumberUtils.round(p,4) + "\n");
	}
	sb.append("Average precision (non-interpolated)\n");
	sb.append("    \t\t" + 
		  (precTotal / (docOrder.size() - numInterp)) + "\n");
	sb.append("Precision (interpolated)\n");
	for (int i=0; i<precList.length; ++i) {
	    double p = precAtNumDocs(precList[i]);
	    sb.append("    at " + NumberUtils.round(precList[i],0) + 
			   " docs:\t" + NumberUtils.round(p,4) + "\n");
	}

	// this is the last bit.  Don't indent it
	sb.append(realResults());
	return sb.toString();
    }

    /** Show both DvsP and Precision/Recall graphs in a panel for display */
    public JPanel toPane() {

	// Setup precision vs recall
	GraphData2D pvsr = new GraphData2D();
	PLineGraph pvsrG = new PLineGraph(0,1.0,0,1.0);
	pvsrG.setPreferredSize(new Dimension(200,200));
	for (double d = 0; d <= 1.0; d+=0.1) {
	    pvsr.addPoint(d, precAtRecall(d));
	}
	pvsrG.addLine(pvsr);
	JPanel top = new JPanel();
	top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
	top.add(new JLabel("Recall vs Precision"));
	top.add(pvsrG);

	// Setup num Docs vs precison.
	GraphData2D dvsr = new GraphData2D();
	PLineGraph dvsrG = new PLineGraph(0,precList[precList.length-1],0,1.0);
	dvsrG.setPreferredSize(new Dimension(200,200));
	for (int i=0; i<precList.length; ++i) {
	    dvsr.addPoint(precList[i], precAtNumDocs(precList[i]));
	}
	dvsrG.addLine(dvsr);
	JPanel bottom = new JPanel();
	bottom.setLayout(new BoxLayout(bottom, BoxLayout.Y_AXIS));
	bottom.add(new JLabel("Num Docs vs Precision"));
	bottom.add(dvsrG);

	// Add 'em up.
	JPanel panel = new JPanel();
	panel.setLayout(new GridLayout(2,1));
	panel.add(top);
	panel.add(bottom);
	return panel;
    }

    /** Show a bunch of PRResults in a tabbed pane for easy viewing. */
    public static JTabbedPane toTabbedPane(PRResult[] rs) {
	JTabbedPane tabber = new JTabbedPane();
	for (int i=0; i<rs.length; ++i) {
	    tabber.addTab((rs[i].qid != null) ? 
			  rs[i].qid.toString() : "Unknown",
			  rs[i].toPane());
	}
	return tabber;
    }


    /** 
     * Convenient function.  Return the average of all the precisions
     * for a set of PRResults at the recall points of
     * (0, .1, .2 .. .9, 1.0) zero-indexed.         Returns an array of
     * these precisions.
     */
    public static double[] rpAverages(Collection results) {
	return rpAverages((PRResult[])results.toArray(new PRResult[0]));
    }

    /** 
     * Convenient function.  Return the average of all the precisions
     * for a set of PRResults at the recall points of
     * (0, .1, .2 .. .9, 1.0)   Returns an array of these precisions.
     */
    public static double[] rpAverages(PRResult[] rsts) {
	double[] answer = new double[11];
	int c = 0;
	for (double i=0; i<=1.0;i+=0.1) {
	    answer[c] = 0;
	    for (int j=0; j<rsts.length; ++j) {
		double r = rsts[j].precAtRecall(i);
		answer[c] += r / rsts.length;
	    }
	    ++c;
	}
	return answer;
    }

    /** Return a string with the actual query results */
    public String realResults() {
	StringBuffer sb = new StringBuffer("Actual Results\n");
	Iterator i = docOrder.keySet().iterator();
	while(i.hasNext()) {
	    sb.append(docOrder.get(i.next()).toString() + "\n");
	}
	return sb.toString();
    }

    public static void main(String argv[]) {
	// Basic test case?
	PRResult[] prs = new PRResult[2];
	prs[0] = new PRResult(200, 300, "v");
	prs[0].addTest(new PRPair(false, 200, .5, 1.0));
	prs[1] = new PRResult(200, 300, "R");
	prs[1].addTest(new PRPair(false, 100, 1.0, .2));
	prs[1].addTest(new PRPair(false, 200, .75, 1.0));
	System.out.println(prs[0].toString());
	System.out.println(prs[1].toString());
	JOptionPane.showMessageDialog(null, toTabbedPane(prs));
	System.exit(0);
    }

}
