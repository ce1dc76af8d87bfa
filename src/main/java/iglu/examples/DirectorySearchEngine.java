/*
 * Indexes every readable file under a directory tree and prints the files that match a query. main
 * takes the directory from the first argument or from a prompt, always reads the query from
 * standard input, and hands both to doSearch. doSearch walks the tree twice through processFiles
 * and indexFile. The first walk only feeds each stop-listed document to the TF-IDF vector creator.
 * The second turns each document into a vector and stores it in the RAM search engine under its
 * canonical path, after which the engine scores the query and printResults writes each path with
 * its score.
 */
package iglu.examples;

import iglu.ir.ASCIIDocument;
import iglu.ir.RAMSearchEngine;
import iglu.ir.SearchEngineException;
import iglu.ir.StopList;
import iglu.ir.TFIDFVectorCreator;
import iglu.ir.TermVector;
import iglu.util.Debug;
import iglu.util.IOTools;
import iglu.util.ValueSortedMap;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/** This class implements a search engine that can use a RAM based
    search engine to index all of the ascii files on a disk and
    return the relavent documents.  Given a directory name, this
    program will walk the directory tree and add all the files to the
    search engine.<p>

    Note that it can take up a fair amount of RAM to store all the
    different files in the search engine.  Either increase the RAM
    available or cut back the number of search terms.<p>

    Design Patterns:  not much here.<p>

    @see iglu.ir.RAMSearchEngine */

public class DirectorySearchEngine {
  /** the search engine */
  private RAMSearchEngine engine = null;
  /** the thing to make the vectors */
  private TFIDFVectorCreator vecMaker = null;
  /** the returned docs */
  private ValueSortedMap searchResults = null;
  /** the stop list */
  private StopList stopList = null;

  /** The constructor sets up the vector creator, the search engine
      and the stop list.  */
  public DirectorySearchEngine() {
    vecMaker = new TFIDFVectorCreator();
    // Every vector this creator makes is normalized. The same instance keeps the collection
    // statistics gathered in the first pass, so one creator must serve both passes.
    vecMaker.setNormalize(true);
    // Make search engine, but no stemmer
    engine = new RAMSearchEngine();
    stopList = new StopList();
  }

  /** Add all the documents, then return the results of the query */
  public void doSearch(File directory, TermVector query) {
    // TF-IDF weights depend on how many documents contain each term, so every file must be counted
    // before any vector is built. In a single pass, early files would be weighted with partial
    // counts. Each file is therefore read from disk twice.
    processFiles(directory, true);
    processFiles(directory, false);
    ValueSortedMap results = engine.retrieveDocuments(query, 0);
    printResults(query, results);
  }

  /** process file given a file and whether or not it's being indexed
      right now.  if it's a directory, it recurses. */
  private void processFiles(File file, boolean indexing) {
    if (file.isDirectory()) {
      File[] allFiles = file.listFiles();
      // listFiles returns null for directories that can't be read
      if (allFiles == null)
        return;
      for (int i = 0; i < allFiles.length; i++)
        processFiles(allFiles[i], indexing);
    } else if (file.isFile()) {
      // A path that is neither a directory nor a regular file, such as a name that does not exist,
      // is skipped without any message.
      indexFile(file, indexing);
    }
  }

  /** reads the file as ascii and adds to the search engine */
  private void indexFile(File file, boolean indexing) {
    try {
      // The canonical path is the engine key, so one file reached through different relative paths
      // is stored under a single name.
      String name = file.getCanonicalPath();
      String contents = IOTools.slurp(IOTools.getWashingFileReader(file));
      ASCIIDocument theDoc = new ASCIIDocument(contents);
      // The stop list runs in both passes so that the statistics and the stored vectors see the
      // same terms.
      stopList.applyFilter(theDoc);
      if (indexing) {
        Debug.debugOut("INDEX", "indexing " + name);
        vecMaker.addDoc(theDoc);
      }
      else {
        Debug.debugOut("INDEX", "adding " + name);
        engine.addDocument(name, "", vecMaker.getVector(theDoc));
      }
    } catch (IOException e) {
      // A file that cannot be read or added is logged and skipped, and the walk goes on with the
      // rest.
      Debug.debugOut("Error reading " + file.toString());
    } catch (SearchEngineException e) {
      Debug.debugOut("Error adding " + file.toString() + " to search engine");
    }
  }
  
  /** print the results of a search */
  private void printResults(TermVector query, ValueSortedMap results) {
    System.out.println("\nFiles matching " + query + " are:");
    Iterator docIt = results.keyIterator();
    while (docIt.hasNext()) {
      String thisDoc = (String)docIt.next();
      System.out.println("   " + thisDoc + " (" + results.getDouble(thisDoc) +
                         ")");
    }
  }

  /** launch the program in interactive mode if no args, batch mode if given
      arg list. */
  public static void main(String[] args) {
    String dirname = "";
    if (args.length == 0) {
      System.out.print("What directory would you like to search? ");
      dirname = IOTools.readLine();
    } else {
      dirname = args[0];
    }
    System.out.print("Query? ");
    String query = IOTools.readLine();
    System.out.println("processing...");
    DirectorySearchEngine en = new DirectorySearchEngine();
    en.doSearch(new File(dirname), new TermVector(query));
  }
}
