package iglu.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * This class is useful for converting a string representation of a date
 * into relevant fields including day, month, year.
 * Note the class currently supports the following date formats:
 * mmddyy, mmddyyyy
 * m/d/yy, mm/dd/yyyy
 * yyyy-mm-dd  Note this is the common jdbc form of dates
 *
 * values can be retrieved by calendarParser.method()
 * 
 */
public class CalendarParser {

    int month;
    int date;
    int year;
    String dateString = null;

    /** 
     * construct the CalendarParser object and
     * its method can be accesed
     */
    public CalendarParser(String nDateString) {
	dateString = nDateString.trim();

	if (dateString.indexOf("/") >= 0) 
	    parseAmerDate();
	else if (dateString.indexOf("-") >= 0)
	    parseSqlDate();
	else if (dateString.length() == 6 || dateString.length() == 8)
	    parseNumberDate();
	else 
	    throw new InvalidDateFormatException("Cannot Identify date format");

    }

    ///////////////////// Main Retreival Methods ///////////////////////////
    public int month() {return month;}

    public int date() {return date;}

    public int year() {return year;}


    ///////////////////////////////////////////////////////////////////

    /**
     * This method parse for American style dates
     * (m)m/(d)d/yy ; (m)m/(d)d/ccyy
     **/
    protected void parseAmerDate() {
	StringTokenizer st = new StringTokenizer(dateString, "/");

	try {
	    month = Integer.decode(dropLeadZero(st.nextToken())).intValue();
	    date = Integer.decode(dropLeadZero(st.nextToken())).intValue();
	    year = Integer.decode(dropLeadZero(st.nextToken())).intValue();
	    
	    if (year < 100) { // year is yy format
		// place it in the current century
	        GregorianCalendar gc = new GregorianCalendar();
		int thisYear = gc.get(Calendar.YEAR);
		year += (thisYear - thisYear %100);
	    }
	}
	catch (Exception e) { throw new InvalidDateFormatException(e.toString()); }
    }

    /** This method parse for date's like 2000-01-01 commonly used for 
     * the YYYY-MM-DD format used to represent date's in jdbc
     */
    protected void parseSqlDate() {
	StringTokenizer st = new StringTokenizer(dateString, "-");

	try {
	    year = Integer.decode(st.nextToken()).intValue();
	    month = Integer.decode(dropLeadZero(st.nextToken())).intValue();
	    date = Integer.decode(dropLeadZero(st.nextToken())).intValue();
	}
	catch (Exception e) { throw new InvalidDateFormatException(e.toString()); }
    }

    /**
     * This method parse for strings represented as numbers like
     * 122001 or 12022001
     * mmddccyy ; mmddyy
     **/
    protected void parseNumberDate() {
	try {
	    // this is a special hack to take care of the wacko fact that
	    // the jdk handles strings that begin with zero as octal numbers
	    month = Integer.decode(dropLeadZero(dateString.substring(0,2))).intValue();
	    date = Integer.decode(dropLeadZero(dateString.substring(2,4))).intValue();
	    year = realYear(Integer.decode(dropLeadZero(dateString.substring(4))).intValue());
	}
	catch (Exception e) { throw new InvalidDateFormatException(e.toString()); }
    }

    /** 
     * note that this is needed to take care of the fact that the
     * jdk handles strings that begin with zero as octal numbers
     * See Integer.decode(String) in the docs for decode formats
     */
    protected String dropLeadZero(String s) {
	if (s.indexOf("0") == 0) {
	    return s.substring(1);
	}
	return s;
    }

    /**
     * takes a 2 or 4 digit year
     * and returns a 4 digit year
     * decides the century based on the current year
     */
    protected int realYear(int year) {
	if (year > 99) return year;
	
	// get our current abs year in 4 digits
        GregorianCalendar gc = new GregorianCalendar();
	int thisYear = gc.get(Calendar.YEAR);

	// check for current century & previous & next century
	int nextCentury = year + (thisYear + 100 - (thisYear + 100)%100);
	int thisCentury = year + (thisYear - thisYear%100);
	int lastCentury = year + (thisYear - 100 - (thisYear - 100)%100);
	// favor back in history
	if ( ( (thisYear - thisCentury) < 70) 
	     && ( (thisYear - thisCentury) >= 0) ) return thisCentury;
	else if (  (thisCentury - thisYear) <= 30 
		   && (thisCentury - thisYear) > 0 ) return thisCentury;
	// otherwise switch between last century and next based
	// on the minimum
	else if ( (nextCentury - thisYear) < 70 ) return nextCentury;
	else return lastCentury;

    }

    //////////////////// Exception & Testing Methods ////////////////////////////
    public class InvalidDateFormatException extends RuntimeException {
	public InvalidDateFormatException() {super();}
	public InvalidDateFormatException(String s) {super(s);}
    }


    public static void main (String argv[]) {
	CalendarParser cp = new CalendarParser(argv[0]);
	System.out.println("----- Date Info -----");
	System.out.println("Month=" + cp.month());
	System.out.println("Date=" + cp.date());
	System.out.println("Year=" + cp.year());

    }


}
