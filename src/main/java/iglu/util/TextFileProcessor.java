package iglu.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * To use:
 *o create a class that extends TextFileProcessor
 *o override processLine
 *o call doPass
 *
 * <p>You might also:
 *o override finalizePass
 *o caLL println
 */
public class TextFileProcessor {
  
  private BufferedReader theReader = null;
  private PrintWriter output = null;
  private int linesRead = 0;
  
  public TextFileProcessor(String inputFile, String outputFile)
  throws FileNotFoundException {
    this(new File(inputFile), new File(outputFile));
  }
  
  public TextFileProcessor(File inputFile, File outputFile)
  throws FileNotFoundException {
    setInput(inputFile);
    setOutput(outputFile);
  }
  
  public void setInput(String filename)
  throws FileNotFoundException {
    setInput(new File(filename));
  }
  
  public void setInput(File theFile)
  throws FileNotFoundException {
    theReader = IOTools.getWashingFileReader(theFile);
  }
  
  public void setOutput(String filename) {
    setOutput(new File(filename));
  }
  
  public void setOutput(File theFile) {
    output = IOTools.getFileWriter(theFile);
  }
  
  
  /**
   * Processes every line of the input, then calls finalizePass.
   */
  public final void doPass() {
    String thisLine = nextLine();
    while (thisLine != null) {
      processLine(thisLine);
      thisLine = nextLine();
    }
    
    finalizePass();
  }
  
  
  /**
   * Read the next line.  IOExceptions are reported,
   * and the program exits.
   * @return the next line of the file.  If we have reached the
   * end of the file, it returns null.
   */
  public final String nextLine() {
    String result = null;
    
    try {
      result = theReader.readLine();
      
      ++linesRead;
    }
    catch (IOException e) {
      Debug.reportError("IOException: " + e);
      System.exit(1);
    }
    
    return result;
  }
  
  
  /**
   * @return the number of successful reads made by nextLine,
   * including the one that reached the end of the file.
   */
  public int getLinesRead() { return linesRead; }
  
  public void println(String line) {
    output.println(line);
  }
  
  
  /**
   * First public override opportunity.
   * Admittedly, in most cases this'll be a pretty silly
   * call chain:
   *
   *  nextLine -> processLine -> println
   *
   * but it will help you get started quickly.
   */
  public void processLine(String lineOfText) {
    println(lineOfText);
  }
  
  
  /**
   * Second public overriding opportunity.
   * Feel free to close any streams and clean up.
   */
  public void finalizePass() {
    try {
      theReader.close();
      output.close();
      System.out.println();
    }
    catch (IOException e) {
    }
    
  }
  
  
}
