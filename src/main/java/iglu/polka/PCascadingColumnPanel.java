package iglu.polka;

import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows lists side by side.  When the selection changes in one list,
 * every list after it is reset.
 */
public class PCascadingColumnPanel extends JPanel {

    PAbstractCascadingColumn[] columns = new PAbstractCascadingColumn[0];

    public PCascadingColumnPanel() {
	setLayout(new GridLayout(1, 0));
    }

    /** add the columns and fill them */
    public void setColumns(PAbstractCascadingColumn[] newColumns) {
	columns = newColumns;
	for (int i = 0; i < columns.length; i++) {
	    final int issuing = i;
	    columns[i].addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
			if (!e.getValueIsAdjusting()) {
			    for (int j = issuing + 1; j < columns.length; j++)
				columns[j].resetList(issuing);
			}
		    }
		});
	    add(new JScrollPane(columns[i]));
	    columns[i].refreshList();
	}
    }

    /** @return the selected item of the column, or null */
    public Object getSelectedItem(int column) {
	return columns[column].getSelectedValue();
    }
}
