/*
 * Checks polka Swing components without a window. A PLineGraph is painted into an image and its
 * red pixels are counted where the data should fall. A question panel's layout and radio choices
 * are read back, and a DATE text field is given a short, a full and an empty date.
 */
package iglu.polka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.Test;

public class PolkaTest {

  /**
   * Sizing the graph to 101 by 101 makes pixels 0 to 100 span each axis. Only pixels exactly
   * Color.red are counted, and both corners are included.
   */
  private static int redPixels(PLineGraph graph, int x0, int y0, int x1, int y1) {
    graph.setSize(101, 101);
    BufferedImage image = new BufferedImage(101, 101, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    graph.paint(g);
    g.dispose();
    int count = 0;
    for (int x = x0; x <= x1; x++)
      for (int y = y0; y <= y1; y++)
        if (image.getRGB(x, y) == Color.red.getRGB())
          count++;
    return count;
  }

  @Test
  public void lineGraphDrawsItsPointsScaledToItsSize() {
    // With x from 0 to 10 and y from 0 to 1, point (5, 0.5) lands near pixel (50, 50) and (10,
    // 0.5) at the right edge. An empty graph paints no red.
    PLineGraph graph = new PLineGraph(0, 10, 0, 1);
    assertEquals(0, redPixels(graph, 0, 0, 100, 100));
    GraphData2D data = new GraphData2D();
    data.addPoint(0, 1);
    data.addPoint(5, 0.5);
    data.addPoint(10, 0.5);
    graph.addLine(data);
    assertTrue(redPixels(graph, 48, 48, 52, 52) > 0);
    assertTrue(redPixels(graph, 98, 48, 100, 52) > 0);
    // The line right of x 5 stays at height 0.5, so the top right region holds no red.
    assertEquals(0, redPixels(graph, 60, 0, 100, 45));
  }

  @Test
  public void questionPanelShowsEachQuestionWithItsButtons() {
    PRangeRadioButton[] answers = {new PRangeRadioButton("None", "Much", 6),
                                   new PRangeRadioButton("Bad", "Good", 3)};
    // Labels and answer groups alternate, with two components per question.
    PQuestionPanel panel = new PQuestionPanel(new String[] {"First?", "Second?"}, answers);
    assertEquals(4, panel.getComponentCount());
    assertEquals("First?", ((JLabel) panel.getComponent(0)).getText());
    assertSame(answers[0], panel.getComponent(1));
    assertEquals("Second?", ((JLabel) panel.getComponent(2)).getText());
    assertSame(answers[1], panel.getComponent(3));

    ((JRadioButton) answers[1].getComponent(5)).doClick();
    assertEquals(3, answers[1].getChoice());
    assertEquals(0, answers[0].getChoice());
    answers[1].reset();
    assertEquals(0, answers[1].getChoice());
    assertFalse(((JRadioButton) answers[1].getComponent(5)).isSelected());
  }

  @Test
  public void dateFieldCompletesShortDatesAndFallsBackToItsDefault() {
    PTextField field = new PTextField(10);
    field.setType(PTextField.DATE);
    // A month and day given without a year are completed with the current year.
    field.setText("0704");
    assertEquals("07/04/" + new GregorianCalendar().get(Calendar.YEAR), field.getText());
    field.setText("12/25/1998");
    assertEquals("12/25/1998", field.getText());
    field.setDefaultText("none");
    field.setText("");
    assertEquals("none", field.getText());
  }
}
