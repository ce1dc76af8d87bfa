package iglu.polka;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows a list of questions, each above its row of range buttons.
 */
public class PQuestionPanel extends JPanel {

    public PQuestionPanel(String[] questions, PRangeRadioButton[] answers) {
	setLayout(new GridLayout(0, 1));
	for (int i = 0; i < questions.length; i++) {
	    add(new JLabel(questions[i]));
	    add(answers[i]);
	}
    }
}
