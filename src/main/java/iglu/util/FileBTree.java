package iglu.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

/**
 * A FileBTree is a B-Tree data structure stored in a file.  The keys and values
 * are stored as byte arrays.  This class provides convenience functions to 
 * allow storing and retrieving Java Serializable Objects and longs and Strings
 * as well.
 *
 * The FileBTree keeps a cache of its nodes in memory backed by a file on
 * disk.  It supposes you only have one application instance accessing a
 * btree at once.
 * 
 * Nothing is guaranteed about overall file consistency if a process
 * terminates without closing() the file.  The file will be labeled as
 * in an UNSAFE state.
 *
 * This is a simple implementation of the B-tree algorithm described in 
 * Introduction to Algorithms.
 */

public class FileBTree
{
	//The locations in the file of the metadata
	public static final long NODESIZE_LOC    = 0L;
	public static final long KEYSIZE_LOC     = 4L;
	public static final long FSTATUSFLAGS_LOC= 8L;
	public static final long T_LOC           = 16L;
	public static final long ROOTPTR_LOC     = 20L;
	public static final long NUMRECORDS_LOC  = 28L;
	public static final long FIRSTNODE_LOC   = 200L;
	
	//FStatusflags
	public static final long F_SAFE         =1L;
	
	//Flags for B Tree nodes
	//B_VALID marks a valid node
	public static final long B_VALID        =1L;
	public static final long B_SAFE         =2L;
	//B_ISLEAF means that the node has no children
	public static final long B_ISLEAF       =4L;

	//Flags for Btree indices
	public static final long I_VALID        =1L;

	protected String filename;
	
	
	protected RandomAccessFile file=null;

	/**
	 * Value is used to determine how many children to use *
	 **/
	protected int t=5;
	/**
	 * Maximum number of keys each node can hold.
	 * this is set to 2*t-1 for Btree definition *
	 **/
	protected int nodeSize=2*t-1;
	/**
	 * Size of keys.  Must be the same for all entries in the table *
	 **/
	protected int keySize=20;
	
	/**
	 * Status flags of the file header *
	 **/
	protected long statusBits=0;
	/**
	 * Number of inserted records.  Deleting a record decrements it *
	 **/
	protected long numRecords = 0;
	/**
	 * Pointer within the the file to the root of the tree *
	 **/
	protected long rootPointer = FIRSTNODE_LOC;
	protected HashMap nodes=new HashMap();

	/**  The constructor creates a new bTree or opens an existing one in the 
	 * file "filename"+".bt".
 	 *
	 *   @param filename to open.  A ".bt" extension will be appended to the
	 * name
	 *   @param t The degree of the B-tree; each node holds up to 2*t-1 keys.
	 *   @param keySize The size of keys in bytes.
	 */
	public FileBTree(String filename, int t,  int keySize){
		super();
		this.filename=filename;
		this.t=t;
		this.nodeSize=2*t-1;
		this.keySize=keySize;
		if (IOTools.fileExists(filename+".bt"))openFile();
		else createFile();
	}


	/**
	 * Use this constructor to open an existing file.
	 * It uses the values stored in the file for the keySize, BTree degree
	 * and file layout.
	 */
	public FileBTree(String filename){
		super();
		this.filename=filename;
		if (!IOTools.fileExists(filename+".bt"))createFile();
		else openFile();	
	}
	/**
	 * Closes the file.  If you alter a Serializable object without 
	 * inserting it again, your changes will not be reflected in the 
	 * FileBTree, since values are stored in serialized form.
	 *
	 */
	public void close(){
		if (file==null)return;
		try{
			//update statusFlags, numRecords, rootPointer,
			file.seek(FSTATUSFLAGS_LOC);
			file.writeLong(statusBits&~F_SAFE);
			file.seek(NUMRECORDS_LOC);
			file.writeLong(numRecords);
			file.seek(ROOTPTR_LOC);
			file.writeLong(rootPointer);
			flushNodes();
			//mark the file safe again
			file.seek(FSTATUSFLAGS_LOC);
			file.writeLong(statusBits|F_SAFE);
			file.close();
			file=null;
		}catch(Exception e){
			System.err.println("Error closing file: "+e);
		}
	}
	
	/**
	 * Returns an iterator over the values in this B-tree.
	 * The iterator keeps the current path from the root on a stack.
	 * 
	 */
	public Iterator valueIterator(){
		return new ValueIterator();
	}
	
	private class ValueIterator implements Iterator{
		Stack nodeStack=new Stack();
		Stack placeStack=new Stack();
		Object o;
		public ValueIterator(){
			Node n=getNode(getRootPointer());
			nodeStack.push(n);
			placeStack.push(new Integer(0));
			while((n.numKeys>0) && ((n.statusBits&B_VALID)!=0)
				  && (n.indices[0].nodePtr!=-1)){
				n=getNode(n.indices[0].nodePtr);
				nodeStack.push(n);
				placeStack.push(new Integer(0));
				
			}
			if ((n.indices[0].statusBits&I_VALID)!=0){
				o=bytesToObj(readValueFromFile(n.indices[0].valuePtr));
			}else findNext();
			
		}

		public boolean hasNext(){
			if (o!=null)return true;
			return false;
		}
		public Object next()throws NoSuchElementException{
			Object current=o;
			findNext();
			return current;
		}

		private void findNext(){
			if (nodeStack.size()==0){
				o=null;
				return;
			}
			Node n=(Node)nodeStack.peek();
			int i=((Integer)placeStack.pop()).intValue();
			i++;
			if (i<=n.numKeys){
				//get getNode and push on stack
				if ((n.indices[i].nodePtr!=-1)){
					placeStack.push(new Integer(i));
					nodeStack.push(getNode(n.indices[i].nodePtr));
					placeStack.push(new Integer(-1));
					findNext();
					return;
				}else if ((i<n.numKeys) && (n.indices[i].valuePtr!=-1)
						  && ((n.indices[i].statusBits&I_VALID)!=0)){
					//return value
					o=bytesToObj(getValue(n.indices[i].valuePtr));
					//increment the index on the stack
					placeStack.push(new Integer(i));
					return;
				}else{placeStack.push(new Integer(i));findNext();return;}
			}
			//Can't increment.  Bump up the stack
			else{
				nodeStack.pop();
				if (nodeStack.size()==0){
					o=null;
					return;
				}else{
					n=(Node)nodeStack.peek();
					i=((Integer)placeStack.peek()).intValue();
					if ((i<n.numKeys) && (n.indices[i].valuePtr!=-1)
						&& ((n.indices[i].statusBits&I_VALID)!=0)){
						o=bytesToObj(getValue(n.indices[i].valuePtr));
						//return value
					}
					else findNext();
				}
					
			}
		}

		public void remove()throws UnsupportedOperationException{
			throw new UnsupportedOperationException("Remove Not Supported");
		}
	}

	/**
	 * Writes dirty cached nodes to file and marks the clean ones safe.
	 */
	protected void flushNodes(){
		Iterator i=nodes.values().iterator();
		while(i.hasNext()){
			Node n=(Node)i.next();
			if (n.dirty){
				writeNodeToFile(n, true);
			}
			else writeNodeStatusSafe(n);
		}
	}
	/**
	 * prints a summary info on the BTree *
	 **/
	public String toString(){
		if (file==null) return "No opened";
		StringBuffer sb=new StringBuffer();
		sb.append("FileBTree: \n");
		sb.append("\tFilename="+filename+"\n");
		sb.append("\tt="+t+"\n");
		sb.append("\tIndices per node: "+nodeSize+"\n");
		sb.append("\tKeySize: "+keySize+"\n");
		sb.append("\tF_SAFE="+(statusBits&F_SAFE)+"\n");
		sb.append("\troot at="+rootPointer);
		return sb.toString();
	}
	/**
	 * Creates the empty BTree file *
	 **/
	protected void createFile(){
		try{
			//erase if file exists
			File f=new File(filename+".bt");
			f.delete();
			file= new RandomAccessFile(filename+".bt", "rw");
			file.setLength(FIRSTNODE_LOC);
			file.seek(NODESIZE_LOC);
			file.writeInt(nodeSize);
			file.seek(KEYSIZE_LOC);
			file.writeInt(keySize);
			file.seek(FSTATUSFLAGS_LOC);
			file.writeLong(statusBits|F_SAFE);
			file.seek(T_LOC);
			file.writeInt(t);
			file.seek(ROOTPTR_LOC);
			file.writeLong(rootPointer);
			file.seek(NUMRECORDS_LOC);
			file.writeLong(numRecords);

			//write the initial node
			Node n=new Node();
			n.fileLoc=FIRSTNODE_LOC;
			writeNodeToFile(n, true);
		}catch(Exception e){

			System.err.println("Error creating file: "+e);
			e.printStackTrace();
			throw new RuntimeException("Error creating file: "+e);
		}
	}
	
	/**
	 * Read in the metadata from an existing file *
	 **/
	protected void openFile(){
		try{
			file= new RandomAccessFile(filename+".bt", "rw");
			file.seek(NODESIZE_LOC);

			nodeSize=file.readInt();
			file.seek(KEYSIZE_LOC);
			keySize=file.readInt();
			file.seek(FSTATUSFLAGS_LOC);

			statusBits=file.readLong();
			file.seek(T_LOC);
			t=file.readInt();
			file.seek(ROOTPTR_LOC);
			rootPointer=file.readLong();
			file.seek(NUMRECORDS_LOC);
			numRecords=file.readLong();
			if ((statusBits&F_SAFE)==0) System.err.println("WARNING: File"
									+ " not in safe state");
		}catch(Exception e){
			throw new RuntimeException("Error opening file: "+e);
		}
		
	}

	public long getRootPointer(){
		return rootPointer;
	}

	public long getNumRecords(){
		return numRecords;
	}

	public byte[] lookup(byte[] key){
		return lookup(sizeKey(key), rootPointer);
	}
	public byte[] lookup(long key){
		if (keySize<8)throw new RuntimeException("Error keysize too small for long");
		return lookup(longToBytes(key), rootPointer);
	}
	public byte[] lookup(String key){
		byte[] bKey=new byte[keySize];
		byte[] keyBytes=key.getBytes();
		for (int i=0;i<bKey.length;i++) if (i<key.length()) bKey[i]=keyBytes[i];else bKey[i]=32;
		return lookup(bKey, rootPointer);
		
	}
	
	public byte[] lookup(Serializable key){
		if (key instanceof String) return lookup((String)key);
		if (key instanceof Long) return lookup(((Long) key).longValue());
		if (key instanceof byte[]) return lookup((byte[]) key);
		return lookup(objectToBytes(key));
	}
	/**
	 * 
	 * Converts the values to a Serializable object
	 * 
	 * 
	 */
	public Serializable lookupObject(byte[] key){
		return bytesToObj(lookup(key));
	}
	public Serializable lookupObject(long key){
		if (keySize<8)throw new RuntimeException("Error keysize too smal for long");
		return bytesToObj(lookup(longToBytes(key), rootPointer));
	}
	public Serializable lookupObject(String key){
		byte[] bKey=new byte[keySize];
		byte[] keyBytes=key.getBytes();
		for (int i=0;i<bKey.length;i++) if (i<key.length()) bKey[i]=keyBytes[i];else bKey[i]=32;
		return bytesToObj(lookup(bKey, rootPointer));
		
	}
	
	public Serializable lookupObject(Serializable key){
		if (key instanceof String) return bytesToObj(lookup((String)key));
		if (key instanceof Long) return bytesToObj(lookup(((Long) key).longValue()));
		if (key instanceof byte[]) return bytesToObj(lookup((byte[]) key));
		return bytesToObj(lookup(objectToBytes(key)));
	}
	/**
	 * returns the value for the key or null. *
	 **/
	protected byte[] lookup(byte[] key, long nodePtr){
		Node n=getNode(nodePtr);
		int i=0;
		while((i<n.numKeys)
				  && (compBytes(key, n.indices[i].key)>0))i++;
		if ((i<n.numKeys)
			&& (compBytes(key, n.indices[i].key)==0)){
			if ((n.indices[i].statusBits&I_VALID)==I_VALID){
				return getValue(n.indices[i].valuePtr);
			}
			else return null;
		}
		if ( n.indices[i].nodePtr==-1) return null;
		return lookup(key,n.indices[i].nodePtr);
	}
	
	/**
	 *  Delete a record from the table.  Note that this only marks the
	 *  entry as invalid.  It still stays in the tree and is not really 
	 *  deleted.  Data saved with these values will not be reclaimed.
	 */
	public boolean delete(String key){
		byte[] bKey=new byte[keySize];
		byte[] keyBytes=key.getBytes();
		for (int i=0;i<bKey.length;i++) if (i<key.length()) bKey[i]=keyBytes[i];else bKey[i]=32;
		return delete(bKey, rootPointer);
	}
	public boolean delete(Long key){
		return delete(key.longValue());
	}
	public boolean delete(long key){
		if (keySize<8)throw new RuntimeException("Error keysize too small for long");
		return delete(longToBytes(key), rootPointer);
	}
	public boolean delete(byte[] key){
		return delete(sizeKey(key), rootPointer);
	}
	public boolean delete(Serializable key){
		if (key instanceof String) return delete((String)key);
		if (key instanceof Long) return delete(((Long) key).longValue());
		if (key instanceof byte[]) return delete((byte[]) key);
		return delete(objectToBytes(key));
	}
	protected boolean delete(byte[] key, long nodePtr){
		Node n=getNode(nodePtr);
		int i=0;
		while((i<n.numKeys)
				  && (compBytes(key, n.indices[i].key)>0))i++;
		if ((i<n.numKeys)
			&& (compBytes(key, n.indices[i].key)==0)){
			if ((n.indices[i].statusBits&I_VALID)==I_VALID){
				n.indices[i].statusBits-=I_VALID;
				n.dirty=true;
				numRecords--;
				return true;
			}else return false;
		}
		if ( n.indices[i].nodePtr==-1) return false;
		return delete(key,n.indices[i].nodePtr);
	}
	
	
	/**
	 * creates a new node at the end of the file and caches it. *
	 **/
	protected Node getNewNode(){
		Node n=createNewNodeFromFile();
		nodes.put(new Long(n.fileLoc), n);
		return n;
	}
	protected Node createNewNodeFromFile(){
		try{
			Node n= new Node();
			n.fileLoc=file.length();
			writeNodeToFile(n, false);
			return n;
		}catch(Exception e){System.err.println("Error creating node: "+e);}
		return null;
	}
	protected void writeNodeToFile(Node n, boolean safe){
		try{
			if (!safe){
				file.seek(FSTATUSFLAGS_LOC);
				file.writeLong(statusBits&~F_SAFE);
			}
			file.seek(n.fileLoc);
			file.writeLong(safe?(n.statusBits|B_SAFE):(n.statusBits&~B_SAFE));
			file.writeInt(n.numKeys);
			for (int i=0;i<n.indices.length;i++){
				Entry e=n.indices[i];
				file.writeLong(e.statusBits);
				file.write(e.key);
				file.writeLong(e.valuePtr);
				file.writeLong(e.nodePtr);
			}
			n.dirty=false;
			
		}catch(Exception e){
			System.err.println("Error writing node: "+e);
		}
	}
	
	protected void writeNodeStatusSafe(Node n){
		try{
			file.seek(n.fileLoc);
			file.writeLong(n.statusBits|B_SAFE);
		}catch(Exception e){
			System.err.println("Error writing writeNodeStatusSafe: "+e);
		}
	}
	/**
	 * Returns a node at the pointer from file *
	 **/
	protected Node getNode(long ptr){
		Node n=(Node)nodes.get(new Long(ptr));
		if (n!=null)return n;
		n=readNodeFromFile(ptr);
		nodes.put(new Long(ptr), n);
		return n;
	}
	/**
	 * This method returns a Node pointed to by the file at the pointer 
	 * location.
	 **/
	protected Node readNodeFromFile(long ptr){
		try{
			file.seek(ptr);
			Node n=new Node();
			n.fileLoc=ptr;
			n.statusBits=file.readLong();
			n.numKeys=file.readInt();
			if ((n.statusBits&B_SAFE)==0){
				System.err.println("WARNING: Block at "+ptr+" is not safe");
			}
			for (int i=0;i<n.indices.length;i++){
				n.indices[i].statusBits=file.readLong();
				file.read(n.indices[i].key);
				n.indices[i].valuePtr=file.readLong();
				n.indices[i].nodePtr=file.readLong();
			}
			file.seek(ptr);
			file.writeLong(n.statusBits);
			return n;
		}catch(Exception e){System.err.println("Error reading node "+ptr+": "
											   +e);}
		return null;
		
	}
	
	protected byte[] getValue(long ptr){
		return readValueFromFile(ptr);
	}
	/**
	 * Returns the value located at ptr in the file
	 */
	protected byte[] readValueFromFile(long ptr){
		try{
			file.seek(ptr);
			int size=file.readInt();
			byte[] answer=new byte[size];
			file.read(answer, 0, answer.length);
			return answer;
		}catch(Exception e ){
			System.err.println("Error reading value: "+e);
		}
		return null;
	}
	
	/**
	 * Write a value to the next free location in the file, and return that
	 * pointer in the file.
	 */
	protected long writeValue( byte[] value){
		try{
			long ptr=file.length();
			writeValue(ptr, value);
			return ptr;
		}catch (Exception e){
			throw new RuntimeException("Error writing value: "+e);
		}
	}

	/**
	 * Writes the value to a known position in the file
	 * overwrites any previous value
	 *
	 */
	protected void writeValue(long ptr, byte[] value){
		writeValueToFile(ptr, value);
	}
	
	protected void writeValueToFile(long ptr, byte[] value){
		try{
			file.seek(ptr);
			file.writeInt(value.length);
			file.write(value);
		}catch(Exception e ){
			throw new RuntimeException("Error writing value: "+e);
		}

		
	}


	/**
	 * Splits the full child y of x at index i, moving the middle key of y
	 * into x.
	 *
	 */
	protected void splitChild(Node x, int i, Node y){
		Node z=getNewNode();
		//z is a leaf exactly when y is
		z.statusBits=(z.statusBits & (~B_ISLEAF))| (y.statusBits&B_ISLEAF);
		z.numKeys=t-1;
		for (int j=0;j<t-1;j++){
			z.indices[j].key=y.indices[j+t].key;
			z.indices[j].valuePtr=y.indices[j+t].valuePtr;
			z.indices[j].statusBits=y.indices[j+t].statusBits;
		}

		if ((y.statusBits&B_ISLEAF)==0)
			for (int j=0;j<t;j++) z.indices[j].nodePtr=y.indices[j+t].nodePtr;

		y.numKeys=t-1;
		//shift pointers up and point x at z
		for(int j=x.numKeys; j>=i+1;j--){
			x.indices[j+1].nodePtr=x.indices[j].nodePtr;
		}
		x.indices[i+1].nodePtr=z.fileLoc;

		//shift keys up and insert the middle y key
		for (int j=x.numKeys-1;j>=i;j--){
			x.indices[j+1].key=x.indices[j].key;
			x.indices[j+1].valuePtr=x.indices[j].valuePtr;
			x.indices[j+1].statusBits=x.indices[j].statusBits;
		}
		x.indices[i].key=y.indices[t-1].key;
		x.indices[i].valuePtr=y.indices[t-1].valuePtr;
		x.indices[i].statusBits=y.indices[t-1].statusBits;
		x.numKeys++;
		//mark all three nodes for writing
		x.dirty=true;
		y.dirty=true;
		z.dirty=true;

	}


	public void insert(byte[] key, byte[] value){
		insert(rootPointer, key, value);
	}
	public void insert( long key, byte[] value){
		if (keySize<8)throw new RuntimeException("Error: Cannot insert long.  Keys must be at least 8 bytes");
		insert(rootPointer, longToBytes(key), value);
	}
	public void insert( String key, byte[] value){
		if (keySize<key.length())System.err.println("Warning: truncating string to fit key");
		
		byte[] bKey=new byte[keySize];
		byte[] keyBytes=key.getBytes();
		for (int i=0;i<bKey.length;i++) if (i<key.length()) bKey[i]=keyBytes[i];else bKey[i]=32;
		insert(rootPointer, bKey, value);
	}
	public void insert( Serializable key, byte[] value){
		if (key instanceof String){ insert((String) key, value);return;}
		if (key instanceof Long){ insert(((Long) key).longValue(), value);return;}
		if (key instanceof byte[]){ insert((byte[])key, value);return;}
		insert(objectToBytes(key),value);
	}
	
	
	public void insert(byte[] key, Serializable value){
		try{
			insert(key, objectToBytes(value));
		}catch(Exception e){
			throw new RuntimeException("Error in insert: "+e);
		}
	}
	public void insert(long key, Serializable value){
		insert(key, objectToBytes(value));
	}
	public void insert(String key, Serializable value){try{insert(key, objectToBytes(value));
	} catch(Exception e){throw new RuntimeException("Error in insert: "+e);}}
	public void insert(Serializable key, Serializable value){
		if (key instanceof String){ insert((String) key, value);return;}
		if (key instanceof Long){ insert(((Long) key).longValue(), value);return;}
		if (key instanceof byte[]){ insert((byte[])key, value);return;}
		insert(objectToBytes(key),value);
	}
	/**
	 * Inserts the key and value into the tree.  If the root is full,
	 * it is split first and a new root is created.
	 *
	 */
	protected void insert(long nodePtr, byte[] key, byte[] value){
		key=sizeKey(key);
		Node r=getNode(nodePtr);
		if (r.numKeys==2*t-1){
			Node s=getNewNode();
			rootPointer=s.fileLoc;
			s.numKeys=0;
			s.statusBits=s.statusBits&(~B_ISLEAF);
			s.indices[0].nodePtr=r.fileLoc;
			splitChild(s,0, r);
			insertNonfull(s,key,value);
		}else insertNonfull(r,key,value);
	}
	protected void insertNonfull(Node x, byte[] key, byte[] value){
		int i=x.numKeys-1;
		//If x is a leaf
		if ((x.statusBits&B_ISLEAF)!=0){//leaf
			
			//find if this key is already there
			while(i>=0){
				if (compBytes(key, x.indices[i].key)==0){
					updateEntry(x, i, value);
					return;
				}
				i--;
			}

			long valuePtr=writeValue(value);
			i=x.numKeys-1;
			while((i>=0) && (compBytes(key, x.indices[i].key)<0)){
				x.indices[i+1].key= x.indices[i].key;
				x.indices[i+1].valuePtr= x.indices[i].valuePtr;
				x.indices[i+1].statusBits= x.indices[i].statusBits;
				i--;
			}
			x.indices[i+1].key= key;
			x.indices[i+1].valuePtr= valuePtr;
			x.indices[i+1].statusBits= I_VALID;
			x.numKeys++;
			numRecords++;
			x.dirty=true; 
		}else{
			//find the index of the child who ought to receive the new value
			while((i>=0) && (compBytes(key,x.indices[i].key)<0))i--;
			if ((i>=0) && (compBytes(key, x.indices[i].key)==0)){
				updateEntry(x, i, value);
				return;	
			}
			i++;
			Node n=getNode(x.indices[i].nodePtr);
			if (n.numKeys==2*t-1){
				splitChild(x, i, n);
				//the middle key moved up may be the key to update
				if (compBytes(key, x.indices[i].key)==0){
					updateEntry(x, i, value);
					return;
				}
				if (compBytes(key, x.indices[i].key)>0)i++;
			}
			x.dirty=true;
			n=getNode(x.indices[i].nodePtr);
			insertNonfull(n, key, value);
		}
	}
	/**
	 * Writes a new value for entry i of x and makes it valid.  A key
	 * that had been deleted is counted again.
	 */
	protected void updateEntry(Node x, int i, byte[] value){
		x.indices[i].valuePtr=writeValue(value);
		if ((x.indices[i].statusBits&I_VALID)==0) numRecords++;
		x.indices[i].statusBits=I_VALID;
		x.dirty=true;
	}
	protected void finalize() throws IOException{
		if (file!=null) close();
	}

	public static int compBytes(byte[] a, byte[] b){
		int i=0;
		while((i<a.length) && (a[i]==b[i]))i++;
		if (i==a.length) return 0;
		return a[i]- b[i];
	}
	protected byte[] longToBytes(long l){
		byte[] answer=new byte[keySize];
		for (int i=7;i>=0;i--){
			answer[i]=(byte)((l>>(8*i))&0x00FF);
		}
		return answer;
	}
	
	public static Serializable bytesToObj(byte[] b){
		if (b==null) return null;
		try{
			InputStream is=new ByteArrayInputStream(b);
			ObjectInputStream ois=new ObjectInputStream(is);
			Object o=ois.readObject();
			ois.close();
			return (Serializable)o;
		}catch(Exception e){throw new RuntimeException("Error: "+e);}
	}
	
	public byte[] sizeKey(byte[] key){
		byte[] answer=new byte[keySize];
		for (int i=0; i<key.length && i<answer.length;i++) answer[i]=key[i];
		return answer;
	}

	/**
	 * converts a Serializable object to a byte array for insertion into the
	 * fileBTree.
	 */
	public static byte[] objectToBytes(Serializable o){
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			ObjectOutputStream oos= new ObjectOutputStream(baos);
			oos.writeObject(o);
			oos.flush();
			baos.flush();
			baos.close();
			oos.close();
			return baos.toByteArray();
		}catch (Exception e){
			Debug.reportError("Cannot convert to byte array: "+e);
		}
		return null;
		
	}


	/**
	 *  In-memory representation of a node of the tree.
	 */
	public class Node{
		public boolean dirty=false;
		public long fileLoc=-1; //-1 means a new node
		public int numKeys=0;
		public long statusBits=B_VALID|B_ISLEAF;
		public Entry[] indices; //contain keys and pointers to data
		public Node(){
			indices=new Entry[nodeSize+1];
			for (int i=0;i<=nodeSize;i++){
				indices[i]=new Entry();
			}
		}
		public String toString(){
			StringBuffer sb=new StringBuffer("[Node "+fileLoc+": ");
			sb.append("B_VALID="+((statusBits&B_VALID)!=0));
			sb.append(", B_SAFE="+((statusBits&B_SAFE)!=0));
			sb.append(", B_ISLEAF="+((statusBits&B_ISLEAF)!=0));
			sb.append(", numKeys="+numKeys);
			sb.append("\nEntries=\n");
			for(int i=0;i<indices.length;i++){
				sb.append(indices[i].toString()+"\n");
			}
			return sb.toString();
		}
	}
	public class Entry{
		public boolean dirty=false;
		public long statusBits=0;
		public byte[] key;
		public long valuePtr;
		public long nodePtr;
		public Entry(){
			key=new byte[keySize];
			valuePtr=-1;
			nodePtr=-1;
		}
		public String toString(){
			StringBuffer sb=new StringBuffer("[entry:");
			sb.append("key=: ");
			for (int i=0;i<key.length && i<5;i++) sb.append((i>0?",":"")+key[i]);
			sb.append(", valuePtr="+valuePtr);
			sb.append(", nodePtr="+nodePtr);
			sb.append(", I_VALID="+((statusBits&I_VALID)!=0));
			sb.append("]");
			return sb.toString();
		}
	}

	/**
	 * Demo 
	 */
	public static void main(String[] argv){
		System.out.println("--Creating file");
		new File("test1.bt").delete();
		FileBTree fb=new FileBTree("test1", 10, 8);
		System.out.println("--Creating test");
		int numValues=Integer.decode(argv[0]).intValue();
		Long[] values=new Long[numValues];
		for (int i=0;i<values.length;i++){
			values[i]=new Long(i);
		}
		Random random=new Random();
		
		for (int i=0;i<values.length-1;i++){
			int swapper=random.nextInt(numValues-i)+i;
			Long s=values[i];
			values[i]=values[swapper];
			values[swapper]=s;
		}

		System.out.println("--inserting values");
		for (int i=0;i<values.length;i++){
			fb.insert(values[i].longValue(), values[i]);
		}
		
		System.out.println("--Retrieving values");
		for (int i=0; i<values.length;i++){
			Long l=(Long)fb.lookupObject(values[i].longValue());
			if (l.longValue()!=values[i].longValue()){
				System.err.println("Error retrieving: "+values[i]+".\n\t Retrieved: "+ l+"instead");
				break;
			}
		}

		System.out.println(fb.toString());

		System.out.println("--Closing and reopening");
		fb.close();
		fb=new FileBTree("test1");
		System.out.println(fb.toString());
		System.out.println("--Retrieving values again");
		for (int i=0; i<values.length;i++){
			Long l=(Long)fb.lookupObject(values[i].longValue());
			if (l.longValue()!=values[i].longValue()){
				System.err.println("Error retrieving: "+values[i]+".\n\t Retrieved: "+ l+"instead");
				break;
			}
		}

		System.out.println("Testing Iterator");
		boolean[] found=new boolean[numValues];
		for (int i=0;i<found.length;i++) found[i]=false;
		Iterator i=fb.valueIterator();
		while (i.hasNext()){
			Long L=(Long)i.next();
			found[(int)L.longValue()]=true;
		}
		for (int j=0;j< found.length;j++){
			if (!found[j])System.out.println("Did not retrieve: "+j);
		}
	}
}
