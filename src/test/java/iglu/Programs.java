package iglu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the toolkit's programs for the tests, the way a user starts them.
 */
public class Programs {

  public interface Main {
    void run() throws Exception;
  }

  /** The exit status of the last program that run started */
  public static int exitValue;

  /**
   * Runs java with the test class path and the given arguments in dir,
   * with input on standard input, and keeps its exit status in exitValue.
   * @return what the program printed on standard output and error
   */
  public static String run(File dir, String input, String... args) throws Exception {
    List<String> command = new ArrayList<>(Arrays.asList(
        System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
        "-cp", System.getProperty("java.class.path")));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
    try (OutputStream in = p.getOutputStream()) {
      in.write(input.getBytes());
    }
    String output = new String(p.getInputStream().readAllBytes());
    exitValue = p.waitFor();
    return output;
  }

  /**
   * Runs code in this JVM.
   * @return what it printed on standard output and error
   */
  public static String capture(Main main) throws Exception {
    PrintStream out = System.out, err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream both = new PrintStream(printed, true);
    System.setOut(both);
    System.setErr(both);
    try {
      main.run();
    } finally {
      System.setOut(out);
      System.setErr(err);
    }
    return printed.toString();
  }
}
