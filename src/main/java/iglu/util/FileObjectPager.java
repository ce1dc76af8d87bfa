package iglu.util;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/** Returns ids for objects.  These ids can then be used to re-retrieve the objects. */

public class FileObjectPager implements ObjectPager
{
  RandomAccessFile raf;
  
  LinkedList loaded = new LinkedList();   // this list should be synchronized with accesses.
  LinkedList accesses = new LinkedList();
  HashMap diskLocations = new HashMap();
  LinkedList freeSpace = new LinkedList();
  int numInRam;
  int nextId  = 0;
  int numWrites = 0;
  int numReads = 0;
  
  public FileObjectPager( String fileName, int numInRam )
  {
    try {
      File f = new File( fileName );  // will overwrite the file
      if ( f.exists() )
        f.delete();
      f.deleteOnExit();
      raf = new RandomAccessFile( f, "rw" );
      
      // seek to zero, write anything, flush, and seek to beginning again.
      // this duplicates a bit of code here so that the constructor initializes the handle,
      // even if the file has data.
      if (raf.length() < 1) {
        ObjectOutputStream oos = new ObjectOutputStream( new RAFOutputStream(raf));
        oos.writeObject( "FileObjectPager" );
        oos.flush();
        oos.close();
      }
      raf.seek( 0L );
    } catch ( Exception e ) {
      System.err.println( "Could not create cache: "+e );
      throw new RuntimeException( "Could not create cache: "+e );
    }
    
    this.numInRam = numInRam;
  }
  
  public FileObjectPager( RandomAccessFile raf, int numInRam )
  {
    this.raf = raf;
    try { 
      // seek to zero, write anything, flush, and seek to beginning again.
      if (raf.length() < 1) {
        ObjectOutputStream oos = new ObjectOutputStream( new RAFOutputStream(raf));
        oos.writeObject( "FileObjectPager" );
        oos.flush();
        oos.close();
      }
      raf.seek( 0L );
    } catch (Exception e) {
      System.err.println( "ObjectPager error (constructor): "+e );
    }
    this.numInRam = numInRam;
  }
  
  synchronized public void setReclaimSpace( boolean reclaim )
  {
    throw new RuntimeException( "FileObjectPager cannot current reclaim space.  Go ahead and implement this :)" );
  }
  
  synchronized public void compress()
  {
    throw new RuntimeException( "Not implemented yet.  Go ahead and do it!" );
  }

  synchronized public Object store( Object o )
  {
    loaded.addFirst( o );
    Integer i = new Integer( nextId );
    nextId++;
    accesses.addFirst( i );
    if ( loaded.size() > numInRam )
      writeLastObject();
    return i;
  }
  
  synchronized public void update( Object o, Object id )
  {
    // Ensure the parameter is an Integer
    if ( !(id instanceof Integer) ) {
      throw new RuntimeException( "AAAGGGHHHH - only update with Integers")	;
    }
    
    diskLocations.remove(id);
    int place = accesses.indexOf( id );
    if ( place == -1 ) {
      accesses.addFirst( id );
      loaded.addFirst( o );
    } else { // it's already in RAM - just change the value
      loaded.set( place, o );
    }
    if ( loaded.size() > numInRam )
      writeLastObject();
  }
  
  synchronized public Object retrieve( Object id )
  {
    int location = accesses.indexOf( id );
    if ( location >= 0 ) {  // stuff in memory
      Object o = loaded.remove( location );
      accesses.remove( location );
      loaded.addFirst( o );
      accesses.addFirst( id );
      return o;
    }
    
    // else loading from disk
    return loadFromDisk( id );
  }

  synchronized public void delete( Object id )
  {
    Long location = (Long) diskLocations.remove( id ); // doesn't actually remove from disk, just from index
    if ( location != null ) {
      freeSpace.addLast( location );
    }

    int place = accesses.indexOf( id ); // might be in ram too
    if ( place != -1 ) {
      accesses.remove( place );
      loaded.remove( place );
    }
  }

  private synchronized void writeLastObject()
  {
    int numToDrop = Math.max( 1, numInRam/2 );
    for ( int i=0; i<numToDrop; ++i ) // we'll do n/2 units of work (at least one), when that limit is hit
    {
      Object id = accesses.removeLast();
      Object o = loaded.removeLast();
      if ( diskLocations.get( id ) != null ) // then it's already on disk, as after a read back
      {
        continue;
      }

      // Append to the end of the file.
      try {
          raf.seek( raf.length() ); // go to the end of the file
          diskLocations.put( id, new Long( raf.getFilePointer() ) ); // put it where we are
          ObjectOutputStream oos = new ObjectOutputStream( new RAFOutputStream(raf) );
          oos.writeObject( o );
          oos.flush();
          oos.close();
      } catch (Exception e) {
        System.err.println( "ObjectPager error (writeLastObject): "+e );
        // keep it in RAM, as it is not on disk
        diskLocations.remove( id );
        accesses.addLast( id );
        loaded.addLast( o );
        return;
      }
    }
  }
  
  private synchronized Object loadFromDisk( Object id )
  {
    Long location = (Long) diskLocations.get( id );
    if ( location == null ) {
      return null;
    }
    
    // need to read!
    Object o = null;
    try {
      raf.seek( location.longValue() );
      ObjectInputStream ois = new ObjectInputStream( new RAFInputStream(raf) );
      o = ois.readObject();
    } catch (Exception e) {
      System.err.println( "ObjectPager error (loadFromDisk): "+e );
    }

    if ( o != null ) {
      accesses.addFirst( id );
      loaded.addFirst( o );
    }
    
    if ( loaded.size() > numInRam )
      writeLastObject();
  
    return o; // may be null
  }

  public String status()
  {
    StringBuffer sb = new StringBuffer();
    sb.append( "\nStatus:" );
    sb.append( "loaded size=" + loaded.size() + "\n" );
    sb.append( "accesses size=" + accesses.size() + "\n" );
    sb.append( "diskLocations size=" + diskLocations.size() + "\n" );
    sb.append( "freeSpace size=" + freeSpace.size() + "\n" );
    return sb.toString();
  }

  /** @return an Iterator over ids (Integer objects) for successively accessed (up to now) objects.  Can be used to
      synchronize with loaded list.
  */
  synchronized public Iterator iterator()
  {
    return accesses.iterator();
  }
  
  public static void main( String[] argv )
  {
    Debug.setLevel( new String[]{"FileObjectPager"} );
    if (argv.length != 1) {
      System.err.println( "usage: java iglu.util.FileObjectPager filename" );
      System.exit( 0 );
    }
    
    FileObjectPager fc = new FileObjectPager( argv[0], 3 );

    Object[] ids = new Object[10];
    for ( int i = 0; i<10; ++i )
      ids[i] = fc.store( new Integer(i) );
    System.out.println("\n\nObjectPager has " + fc.accesses.size() + " items in RAM\n\n");
    
    for ( int i = 0; i < 10; ++i ) {
      Object o = fc.retrieve( ids[i] );
      System.out.println("id=" + ids[i] + ", object=" + o.toString() );
    }
    System.out.println("\n\nObjectPager has " + fc.accesses.size() + " items in RAM\n\n");
    
    for ( int i = 0; i < 10; ++i ) {
      fc.update( new Integer( (i+1)*10 ), ids[i] );
    }
    
    for ( int i = 0; i < 10; ++i ) {
      Object o = fc.retrieve( ids[i] );
      System.out.println("id=" + ids[i] + ", object=" + o.toString() );
    }
    
  }

}
