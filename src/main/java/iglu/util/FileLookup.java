package iglu.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

// this will read in a file and convert auxiliary tables
// from File to Hash table, for quick lookup.

public class FileLookup {
    private HashMap table;

    public FileLookup(String filename) {
	this(new File(filename)); //use one true constructor
    }

    public FileLookup(File file) {
	table = new HashMap();
	try {
	    BufferedReader lookFile = IOTools.getFileReader(file);

	    //read in file to table
	    String[] item;
	    for (String line = lookFile.readLine(); line != null; line = lookFile.readLine()) {
		item =StringTools.split(line,"|");
		if (item.length > 1)
		    table.put(item[0], item[1]);    
	    }
	    lookFile.close();

	} catch (IOException e) {
	    Debug.reportError("cannot read table from "+file.toString()+"\n" + e);
	}

    }

    public String lookup(String key) {
	//look up value in hash table
	String result = (String) table.get(key);
	if (result == null) result = "";
	return result;
    }
    
    public static void main(String[] args) {
	String filename;
	if (args.length > 0) 
	    filename = args[0];
	else {
	    System.out.print("Name of lookup file to use: ");
	    filename = IOTools.readLine();
	}
	FileLookup theFile = new FileLookup(filename);
	System.out.print("Key to lookup: ");
	String key = IOTools.readLine();
	System.out.println("value is " + theFile.lookup(key));
    }

}
