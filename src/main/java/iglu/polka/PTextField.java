package iglu.polka;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JTextField;
import javax.swing.text.Document;

/** 
 * This class can be used as a drop-in replacement for JTextField for
 * special requirements such as dates.
 */
public class PTextField extends JTextField {

    /**
     * Text types that control how the entered text is processed
     */
    public static final int NOTYPE = 0;
    public static final int DATE = 1;
    
    protected int textType=NOTYPE; // default
    protected String defaultText = "";   


    /** Constructor */
    public PTextField() { super(); onFocusHighlight();}
    
    /** Constructor */
    public PTextField(Document doc, String text, int columns) {
	super(doc, text, columns);
	onFocusHighlight();
    }

    /** Constructor */
    public PTextField(int columns) {
	super(columns);
	onFocusHighlight();
    }

    /** Constructor */
    public PTextField(String text) {
	super(text);
	onFocusHighlight();
    }

    /** Constructor */
    public PTextField(String text, int columns) {
	super(text, columns);
	onFocusHighlight();
    }
    
    public void setType(int newType) {
	textType = newType;
    }
    
    /** 
     * returns the text reformatted dependent on the type of the field.
     */
    public String getText() {
	return processText(super.getText());
    }

    protected void onFocusHighlight() {
	// select all text upon focus, reformat it when focus is lost
	this.addFocusListener (new FocusListener() {
		public void focusGained (FocusEvent e) {

		    if (! e.isTemporary()) {
			PTextField dtf = (PTextField) e.getComponent();
			dtf.selectAll();
		    }
		}
		public void focusLost (FocusEvent e) {
		    if (! e.isTemporary()) {
			PTextField dtf = (PTextField) e.getComponent();
			dtf.setText(processText(dtf.getText()));
		    }
		}
	    });
    }
    
    // process shorthand ways of typing certain data
    protected String processText(String rawText) {
	// check to see if they entered a new value
	// otherwise return the default value
	if (rawText.length() == 0) return defaultText;

	switch (textType) {
	case DATE:
	    return processDate(rawText);
	}
	return rawText;
    }



    /**
     * Convert "mmdd" to "mm/dd/yyyy" using the current year
     */
    protected String processDate(String rawText) {
	String processedText = rawText;
	if (rawText.length() == 4) {
	    processedText = rawText.substring(0,2) + "/"
		+ rawText.substring(2,4) + "/"
		+ (new GregorianCalendar()).get(Calendar.YEAR);
	}
	return processedText;
    }
    
    public class IrrelevantMethodCall extends RuntimeException {
	public IrrelevantMethodCall() {super();}
	public IrrelevantMethodCall(String s) {super(s);}
    }

    /**
     * Set the text that should be returned if there's no text
     * in the PTextField
     */
    public void setDefaultText(String d) {
	defaultText = d;
    }
    
}
