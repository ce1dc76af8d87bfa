package iglu.polka;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * One list of a PCascadingColumnPanel.  What it shows may depend on
 * the selections of the columns before it; subclasses fill it.
 */
public abstract class PAbstractCascadingColumn extends JList {

    /** this column's place in its panel, from 0 */
    protected int colNum;
    /** the panel this column is in */
    protected PCascadingColumnPanel colSet;

    public PAbstractCascadingColumn(int colNum, PCascadingColumnPanel p) {
	this.colNum = colNum;
	colSet = p;
	setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /** fill the list anew */
    public abstract void refreshList();

    /** 
     * the selection changed in column issuing
     */
    public abstract void resetList(int issuing);
}
