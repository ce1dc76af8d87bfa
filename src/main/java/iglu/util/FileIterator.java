package iglu.util;

import java.io.BufferedReader;
import java.io.File;
import java.util.Iterator;

/**
 * This class assumes that the file will have a blank line 
 * between adjacent objects before reading in, or EOF will
 * suffice.  Otherwise, this class will not return the expected
 * results.
 */

public class FileIterator implements Iterator {
	
	private BufferedReader br = null;
	private int sep;
	private String nextLine = null;
	
	/* The separating types */
	public static final int BLANKLINE = 0;
	public static final int EOL = 1;
	
	public FileIterator(File file, int separater) {
		try {
			br = IOTools.getFileReader(file);
			nextLine = br.readLine();
		}
		catch (Exception e) {throw new RuntimeException("Cannot read file");}
		sep = separater;
	}

	public FileIterator(String filename, int separater) {
		try {
			br = IOTools.getFileReader(filename);
			nextLine = br.readLine();
		}
		catch (Exception e) {throw new RuntimeException("Cannot read file");}
		sep = separater;
	}
	
	public boolean hasNext() {
		try {
			if (br.ready() || nextLine != null)
				return true;
			else
				return false;
		}
		catch (Exception e) {throw new RuntimeException(e.toString());}
	}
	
	public Object next() {
		StringBuffer sb = new StringBuffer();
		try {
			if (br.ready() == false) {
				String answer = nextLine;
				nextLine = null;
				return answer;
			}
			else if (sep == EOL) {
				String answer = nextLine;
				if (br.ready()) nextLine = br.readLine();
				return answer;
			}
			else {
				while (nextLine.trim().length() == 0)
					nextLine = br.readLine();
				while (nextLine != null && nextLine.trim().length() > 0) {
					sb.append(nextLine);
					nextLine = br.readLine();
				}
				// Must get rid of blanklines by find next nonblankline.
				while (nextLine != null && nextLine.trim().length() == 0)
					nextLine = br.readLine();
				return sb.toString();
			}
		}
		catch (Exception e)
		{ throw new RuntimeException("Error getting next(): "+e);}
	}

	/**
	 * Remove isn't supported in this version.
	 */
	public void remove() throws UnsupportedOperationException {
		
		throw new UnsupportedOperationException("Not supported");
	}
	
	public static void main(String[] argv) {
		FileIterator fi = new FileIterator(argv[0], BLANKLINE);
		int i = 0;
		while (fi.hasNext()) {
			System.out.println(fi.next().toString());
			System.out.println("-----------");
			i++;
		}
		System.out.println("num docs="+i);
	}
}
