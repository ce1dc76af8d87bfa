/*
 * Pairs an object with a value and orders pairs by value from largest to smallest, breaking ties
 * by the object, so a TreeSet of pairs keeps the highest value first, as main shows.
 */
package iglu.util;

import java.io.Serializable;
import java.util.TreeSet;

public class ObjectValuePair implements Serializable, Comparable
{
  private Object object;
  private Object value;


  public ObjectValuePair(Object object, Object value)
  {
    this.object = object;
    this.value = value;
  }

  public ObjectValuePair(Object object, double value)
  {
    this( object, new Double( value ) );
  }

  public Object getObject()
  {
    return object;
  }

  public Object getValue()
  {
    return value;
  }

  public void setValue(Object value)
  {
    this.value = value;
  }

  public int compareTo(Object obj)
  {
    if (!(obj instanceof ObjectValuePair)) {
      throw new ClassCastException(obj + " is not an ObjectValuePair");
    }

    return compareTo((ObjectValuePair)obj);
  }

  public int compareTo(ObjectValuePair obj)
  {
    int result = 0;
    Object otherVal = obj.getValue();
    Object otherObj = obj.getObject();

    if ( (value instanceof Comparable) && (otherVal instanceof Comparable)) {
      try {
        // Negating reverses natural order: for values 5.0 and 3.0 Double returns positive, negated
        // to negative, so 5.0 sorts first.
        result = - ((Comparable)value).compareTo(otherVal);
      } catch (ClassCastException e) {
        // Values of incompatible types count as a tie and fall through to comparing the objects.
        result = 0;
      }
    }

    if (result == 0) {
      try {
        // If the object is not Comparable, this cast throws ClassCastException, which is caught
        // below.
        result = ((Comparable)object).compareTo(otherObj);
      } catch (ClassCastException e) {
        // The objects can't be directly compared. Compare their string values.
        String thisString = toString();
        // Compares the whole "<object,value>" strings.
        result = thisString.compareTo(obj.toString());
      }
    }

    return result;
  }

  public String toString()
  {
    return "<" + object + "," + value + ">";
  }

  public static void main(String[] args)
  {
    TreeSet testTree = new TreeSet();

    ObjectValuePair a = new ObjectValuePair("hello", 5.0);
    testTree.add(a);

    ObjectValuePair b = new ObjectValuePair("there", 3.0);
    testTree.add(b);

    ObjectValuePair c = new ObjectValuePair("and", -4.0);
    testTree.add(c);

    ObjectValuePair d = new ObjectValuePair("astuff", new TreeSet());
    testTree.add(d);

    System.out.println("a is " + a);
    System.out.println("b is " + b);

    System.out.println(testTree.toString());
  }
}
