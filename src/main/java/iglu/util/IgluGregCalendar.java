/*
 * Subclasses GregorianCalendar with constructors that pass their arguments straight to the
 * superclass, and adds one method that formats the date as month/day/year.
 */
package iglu.util;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class IgluGregCalendar extends GregorianCalendar
{
  public IgluGregCalendar() {}

  public IgluGregCalendar( int year, int month, int date )
  {
    super(year,month,date);
  }

  public IgluGregCalendar( int year, int month, int date, int hour, int minute )
  {
    super(year,month,date,hour,minute);
  }

  public IgluGregCalendar( int year, int month, int date, int hour, int minute, int second )
  {
    super(year,month,date,hour,minute,second);
  }

  public IgluGregCalendar(Locale aLocale)
  {
    super(aLocale);
  }

  public IgluGregCalendar(TimeZone zone)
  {
    super(zone);
  }

  public IgluGregCalendar(TimeZone zone, Locale aLocale)
  {
    super(zone,aLocale);
  }

  /** @return a string of numbers of the form 12/25/1998 */
  public String amerDate()
  {
    // Calendar months count from zero, so one is added: December 25, 1998 has MONTH 11 and prints
    // as 12/25/1998; fields are not zero-padded, so January 5 gives 1/5/....
    return ""+(get(MONTH)+1)+"/"+(get(DATE))+"/"+get(YEAR);
  }
}
