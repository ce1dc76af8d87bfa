package iglu.ir;

import iglu.util.ObjectPager;
import iglu.util.PagedLinkedList;
import iglu.util.RAMObjectPager;

import java.io.Serializable;
import java.util.Iterator;

/**
 * A DocumentSet containing a PagedLinkedList of Document objects and
 * object metadata. Usually documents are kept with integers.
 */
public class PagedDocumentSet implements EditableDocumentSet, Serializable {
    
    PagedLinkedList docs;
    PagedLinkedList metaData;
    /** The unfiltered indexable content of each document. */
    PagedLinkedList contents;

    /** Filters to apply to documents when they are handed out. */
    DocumentFilter[] filters;

    /**
     * Create a DocumentSet with a PagedLinkedList to store objects.
     *
     * The pager is a RAMObjectPager, there are no filters
     */
    public PagedDocumentSet(){
	RAMObjectPager pager = new RAMObjectPager();
        docs=new PagedLinkedList(pager);
        metaData = new PagedLinkedList(pager);
        contents = new PagedLinkedList(pager);
    }

    /**
     * Create a DocumentSet with a PagedLinkedList to store objects,
     *   using the given pager.
     */
    public PagedDocumentSet(ObjectPager pager){
        docs=new PagedLinkedList(pager);
        metaData = new PagedLinkedList(pager);
        contents = new PagedLinkedList(pager);
    }

    public void setFilters(DocumentFilter[] filters) {
	this.filters = filters;
    }

    /** Switch pagers! */
    public void setPager(ObjectPager pager){
        docs.setPager(pager);
        metaData.setPager(pager);
        contents.setPager(pager);
    }

    /**
     * Add a document, with a default metaData object of "No MetaData given"
     *
     * @return The key of this document
     */
    public int addDoc(Document d){
        return addDoc(d,"No MetaData given");
    }

    /**
     * Add a document with its metadata to this set.  This will add a
     * duplicate document if one exists!
     */
    public int addDoc(Document d, Object metaData){
        docs.add(d);
        this.metaData.add(metaData);
        contents.add(d.getIndexibleContent());

        // Must return index of new document.
        return docs.size()-1;
    }

    /**
     * Retrieve a document
     */
    public Document getDoc(int docNum){
        Document d=(Document)docs.get(docNum);
	// Add any filters as necessary for the app
	if (this.filters != null) {
	    d.setIndexibleContent((String)contents.get(docNum));
	    for (int i=0; i<filters.length; ++i) {
		if (filters[i] != null) {
		    filters[i].applyFilter(d);
		}
	    }
	    return d;
	}
        return d;
    }

    /** 
     * Return the metadata object stored with a document.
     */
    public Object getDocMeta(int docNum){
        return metaData.get(docNum);
    }

    /**
     * For reading over the PagedLinkedList.
     */
    public Iterator iterator(){
        return docs.iterator();
    }

    /** How many?*/
    public int size(){
        return docs.size();
    }

}
