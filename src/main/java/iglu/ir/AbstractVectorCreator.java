/*
 * Applies the post-processing shared by vector creators: dictionary filtering, truncation, linear
 * scaling and normalization. Each step is switched on by its setter and run by subclasses through
 * cleanUp on a candidate vector.
 */
package iglu.ir;

/** Implements most of the VectorCreator like things with a few
    helpers.  In particular,

    <UL>
    <LI>dropping words not in a dictionary
    <LI>linearly scaling term vectors
    <LI>normalizing term vectors
    <LI>trunkating sets to a number of terms
    </UL>

    Subclasses of this class need to handle the actual word counting
    and term vector creation.

    Design Pattern:  Template Method (implements parts of the
    VectorCreator interface). */

public abstract class AbstractVectorCreator implements VectorCreator {

  private TermVector dictionary = null;
  private boolean linearlyScale = false;
  private boolean normalize = false;
  /**
   * -1 means no size limit.
   */
  private int maxSize = -1;

  public void setDictionary(TermVector dict) {
    dictionary = dict;
  }

  public void setLinearlyScale(boolean scale) {
    linearlyScale = scale;
  }

  public void setNormalize(boolean normalize) {
    this.normalize = normalize;
  }

  public void setMaxSize(int n) {
    maxSize = n;
  }

  /**
   * Steps run in a fixed order. Terms are filtered and truncated before any scaling, and
   * normalization comes last so that no later step alters the normalized vector. The candidate is
   * changed in place.
   */
  protected void cleanUp(TermVector candidate) {
    if (dictionary != null) {
      TermVector remWords = (TermVector) candidate.clone();
      remWords.subtract(dictionary);
      candidate.subtract(remWords);
    }
    if (maxSize != -1)
      candidate.truncateTo(maxSize);
    if (linearlyScale)
      candidate.linearlyScale();
    if (normalize)
      candidate.normalize();
  }
}
