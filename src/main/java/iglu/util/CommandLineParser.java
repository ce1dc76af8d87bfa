package iglu.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is used to parse options fed into the command line of
 * a program. It is up to the programmer to implement and use the
 * functionality.
 */



public class CommandLineParser {

    private HashMap params=new HashMap();
    private LinkedList extras = new LinkedList();


    /** 
     * Note this constructor will load the arguments from a file
     * if loadFile is set and the first argument starts with @.
     */
    public CommandLineParser(String argv[], char optionMarker, boolean loadFile) {

	if (argv.length == 0) return;
	String[] args = null;
	if (loadFile && argv[0].startsWith("@")) {
	    args = loadStringsFromFile(argv[0].substring(1));
	}
	else
	    args = argv;


	parseStrings(args, optionMarker, new LinkedList());
    }


    /** 
     * This constructor takes a set of switches that do not take an
     * argument and will be parsed correctly.
     * Note this constructor will accept an argv that is a string
     * of the command line parameters if the string is started with
     * @. Thus file "newopts.txt" contains a list of options in many
     * lines that could follow standard command line like
     * @newopts.txt <RETURN>
     * All lines in file will be scanned and tokenized as
     * if they were expected from the command line.
     */
    public CommandLineParser(String argv[], char optionMarker, 
			     boolean loadFile, String[] switches) {

	LinkedList ll = new LinkedList();

	for (int i = 0; i < switches.length; i++)
	    ll.add(switches[i]);

	if (argv.length == 0) return;
	String[] args = null;

	if (loadFile && argv[0].startsWith("@")) {
	    args = loadStringsFromFile(argv[0].substring(1));
	}
	else
	    args = argv;


	parseStrings(args, optionMarker, ll);
    }

    /**
     * Loads a text file, and tokenizes all the strings to be passed into
     * the parseStrings method
     */
    protected String[] loadStringsFromFile(String fileName) {
	LinkedList ll = new LinkedList();
	String[] args = null;

	try {
	    File f = new File(fileName);
	    BufferedReader br = new BufferedReader(new FileReader(f));
	    
	    String aLine = br.readLine();

	    while (aLine != null) {
		StringTokenizer st = new StringTokenizer(aLine, " ");
		while (st.hasMoreTokens())
		    ll.add(st.nextToken());
		aLine = br.readLine();
	    }
	    br.close();
	}
	catch (Exception e) {
	    System.err.println("Error reading file: " + e);
	    System.exit(1);
	}

	// now convert the string list to a string array
	args = new String[ll.size()];
	
	for (int i = 0; i < ll.size(); i++)
	    args[i] = ll.get(i).toString();

	return args;
    }

    /** the actual parser of the strings */
    protected void parseStrings(String[] args, 
				char optionMarker, LinkedList switches) {

	for (int i = 0; i < args.length; i++) {
	    if (args[i].indexOf(optionMarker) == 0 ) { // an option
		// a switch, or an option not followed by a value
		if (switches.contains(args[i]) || 
		    !  ( (i+1) < args.length &&args[i+1].indexOf(optionMarker) != 0) ) {
		    params.put(args[i], new Boolean(true));
		}
		else {
		    params.put(args[i], args[i+1]);
		    i++;
		}
	    } // end if
	    else { // ..else add it to extras
		extras.add(args[i]);
	    } // end else

	} // end for
    } // end method


    /**
     * return an array of the non-recogonized command line values
     */
    public String[] getExtras() {
	Object[] ext = extras.toArray();
	String[] result = new String[ext.length];
	for (int i = 0; i < ext.length; i++) 
	    result[i] = (String)ext[i];  // assume a string
	return result;
    }


    /**
     * make sure an option exists
     */
    public boolean optionExists(String option) {
	if (params.get(option) != null)
	    return true;
	return false;
    }

    /**
     * get the value associated with an option key
     * will return null is unset option requested
     */
    public String getOptionValue(String option) {
	if (optionExists(option))
	    return params.get(option).toString();
	return null;
    }

    /** returns the Key Set */
    public Set optionSet() {
	return params.keySet();
    }

    public Iterator extrasIterator() {
	return extras.iterator();
    }

    //////////////////// Main Testing and User Methods /////////////////////
    public static void main (String argv[]) {
	CommandLineParser clp = new CommandLineParser(argv, '-', true, 
						      new String[] {"-q", "-r", "-s"});

	System.out.println("--------------- Options -------------");
	String value;
	Iterator i = clp.optionSet().iterator();
	while (i.hasNext()) {
	    Object o = i.next();
	    value = clp.getOptionValue(o.toString());
	    System.out.println(o.toString() + " = " + value);
	}

	System.out.println("--------------- Extras (iterator)----");
	Iterator extrasIter = clp.extrasIterator();
	while (extrasIter.hasNext()) 
	    System.out.println(extrasIter.next().toString());

	System.out.println("--------------- Extras (plain)-------");
	Object [] ext = clp.getExtras();
	for (int index = 0; index < ext.length; index++) 
	    System.out.println(ext[index]);
    }
}
