package iglu.polka;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * This class allows one to evaluate a question such as
 * How much did you enjoy ...?
 * with selectable bubbles from a low value to a high value
 */
public class PRangeRadioButton extends JPanel {

    ButtonGroup bg = new ButtonGroup();
    JRadioButton [] theButtons = null;

    int chosenValue = 0; // no choice is zero

    /** construct a question with low to high values 
     * low and high are the labels on the beginning and ending
     * of the range; highValue is the max value
     */
    public PRangeRadioButton(String low, String high, int highValue) {
	setLayout(new GridLayout(2,highValue));

	// display the low of the value
	JLabel lowLabel = new JLabel(low);
	lowLabel.setHorizontalAlignment(SwingConstants.CENTER);
	lowLabel.setPreferredSize(new Dimension(70,20));


	add(lowLabel);
	// fill up blanks
	for (int i = 1; i < highValue - 1; i++) {
	    add( new JPanel());
	}
	JLabel highLabel = new JLabel(high);
	highLabel.setHorizontalAlignment(SwingConstants.CENTER);
	add(highLabel);
	
	theButtons = new JRadioButton[highValue];

	for (int i = 1; i <= highValue; i++) {
	    theButtons[i-1] = new JRadioButton(String.valueOf(i));
	    theButtons[i-1].addActionListener(new RadioListener());
	    bg.add(theButtons[i-1]);

	    theButtons[i-1].setActionCommand(String.valueOf(i));


	    theButtons[i-1].setVerticalTextPosition(SwingConstants.BOTTOM);
	    theButtons[i-1].setHorizontalTextPosition(SwingConstants.CENTER);
	    theButtons[i-1].setHorizontalAlignment(SwingConstants.CENTER);
	    
	    add(theButtons[i-1]);
	}
    }

    private class RadioListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
	    chosenValue = Integer.valueOf(e.getActionCommand()).intValue();
	}       
    }

    public int getChoice() {
	return chosenValue;
    }

    /** reset all radio buttons */
    public void reset() {
	bg.clearSelection();
	chosenValue = 0;
    }

    public static void main(String[] argv) {
	String [] questions = { "How much you enjoy school.", 
		    "How much you enjoy programming in Java.",
		    "How good is tapioca pudding."};

	PRangeRadioButton[] buttons = { new PRangeRadioButton("None", "Much", 6),
					new PRangeRadioButton("None","Much", 6),
					new PRangeRadioButton("Terrible", "Delicious", 3)};

	PQuestionPanel qp = new PQuestionPanel(questions, buttons);

	JOptionPane pane = new JOptionPane(qp, 
					   JOptionPane.PLAIN_MESSAGE,
					   JOptionPane.YES_NO_OPTION);

	JDialog dialog = pane.createDialog(null,"RadioButton Example");
	dialog.show();
	System.exit(0);
    }

}
