package iglu.ir;

import iglu.util.NumberUtils;

import java.io.Serializable;

/** The precision and recall after a number of documents were
    returned, as measured or as interpolated.

    @see PRResult */

public class PRPair implements Serializable {
  /** whether this pair was interpolated rather than measured */
  public boolean interpolated;
  /** the number of documents returned */
  public int numDocs;
  public double precision, recall;

  public PRPair(boolean interpolated, int numDocs, double precision,
                double recall) {
    this.interpolated = interpolated;
    this.numDocs = numDocs;
    this.precision = precision;
    this.recall = recall;
  }

  public boolean interpolated() {
    return interpolated;
  }

  public String toString() {
    return numDocs + " docs:\tprecision " +
      NumberUtils.round(precision, 4) + "\trecall " +
      NumberUtils.round(recall, 4) + (interpolated ? "\t(interpolated)" : "");
  }
}
