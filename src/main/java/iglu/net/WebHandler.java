package iglu.net;

import iglu.util.Debug;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.StringTokenizer;

/** Serves one client as an HTTP proxy: reads its request, forwards it
    to the origin server named by the requested URL, relays the whole
    answer back, closes both sockets and then calls
    doneWithNetworkAccess(), which subclasses override to look at the
    request.

    Design Patterns:  template method (doneWithNetworkAccess).
    @see URLServerThread */

public class WebHandler extends ClientHandler {
  /** the HTTP methods; requestType() is the place in this list, from 1 */
  private static final String[] METHODS = {"GET", "POST", "HEAD", "PUT",
                                          "DELETE", "OPTIONS", "TRACE",
                                          "PATCH"};
  /** the request line and headers sent by the client */
  protected String clientCommands = "";
  /** the absolute URL the client asked for */
  protected String requestedURL = null;
  /** the HTTP method of the request */
  protected String method = null;
  /** what the client sends */
  protected InputStream fromClient;
  /** what is sent to the client */
  protected OutputStream toClient;

  public WebHandler(Socket client, PortServer ms) throws IOException {
    super(client, ms);
    fromClient = new BufferedInputStream(client.getInputStream());
    toClient = client.getOutputStream();
  }

  /** returns the request's method: 1 for GET, 2 for POST, 3 for HEAD,
      and so on through METHODS; 0 for any other */
  public int requestType() {
    for (int i = 0; i < METHODS.length; i++)
      if (METHODS[i].equals(method))
        return i + 1;
    return 0;
  }

  /** called when the request has been served and both sockets are
      closed */
  public void doneWithNetworkAccess() {
  }

  public void run() {
    try {
      serve();
    } catch (IOException e) {
      Debug.debugOut("WebHandler", "Error serving " + requestedURL + ": " + e);
    } finally {
      try {
        client.close();
      } catch (IOException e) {
        Debug.debugOut("WebHandler", "Error closing client: " + e);
      }
      doneWithNetworkAccess();
    }
  }

  /** forwards the request and relays the answer */
  protected void serve() throws IOException {
    String requestLine = readLine(fromClient);
    StringTokenizer st = new StringTokenizer(requestLine);
    if (st.countTokens() != 3) {
      answerError("400 Bad Request", "Cannot read request: " + requestLine);
      return;
    }
    method = st.nextToken();
    requestedURL = st.nextToken();
    String version = st.nextToken();

    // The headers go to the origin as they came, except that the
    // origin is asked to close the connection after its answer.
    StringBuffer commands = new StringBuffer(requestLine + "\r\n");
    StringBuffer headers = new StringBuffer();
    long bodyLength = 0;
    for (String line = readLine(fromClient); line.length() > 0;
         line = readLine(fromClient)) {
      commands.append(line + "\r\n");
      String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
      String value = line.substring(line.indexOf(':') + 1).trim();
      if (name.equalsIgnoreCase("Content-Length"))
        bodyLength = Long.parseLong(value);
      if (!name.equalsIgnoreCase("Connection") &&
          !name.equalsIgnoreCase("Proxy-Connection") &&
          !name.equalsIgnoreCase("Keep-Alive"))
        headers.append(line + "\r\n");
    }
    clientCommands = commands.toString();

    Socket origin;
    String path;
    try {
      URL url = new URL(requestedURL);
      path = (url.getFile().length() > 0) ? url.getFile() : "/";
      origin = new Socket(url.getHost(), (url.getPort() == -1) ?
                          url.getDefaultPort() : url.getPort());
    } catch (IOException e) {
      answerError("502 Bad Gateway", "Cannot reach " + requestedURL + ": " + e);
      return;
    }
    try {
      OutputStream toOrigin = origin.getOutputStream();
      toOrigin.write((method + " " + path + " " + version + "\r\n" + headers +
                      "Connection: close\r\n\r\n").getBytes("ISO-8859-1"));
      copy(fromClient, toOrigin, bodyLength);
      toOrigin.flush();
      copy(origin.getInputStream(), toClient, -1);
      toClient.flush();
    } finally {
      origin.close();
    }
  }

  /** sends the client an error answer */
  protected void answerError(String status, String message)
    throws IOException {
    toClient.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\n" +
                    "Connection: close\r\n\r\n" + message + "\r\n")
                   .getBytes("ISO-8859-1"));
    toClient.flush();
  }

  /** copies length bytes, or everything up to the end when length is
      -1 */
  private static void copy(InputStream in, OutputStream out, long length)
    throws IOException {
    byte[] buf = new byte[8192];
    while (length != 0) {
      int n = in.read(buf, 0, (int) ((length < 0) ? buf.length :
                                     Math.min(length, buf.length)));
      if (n == -1)
        return;
      out.write(buf, 0, n);
      if (length > 0)
        length -= n;
    }
  }

  /** reads a line ended by CRLF or LF, without its end */
  private static String readLine(InputStream in) throws IOException {
    ByteArrayOutputStream line = new ByteArrayOutputStream();
    int c = in.read();
    while (c != -1 && c != '\n') {
      if (c != '\r')
        line.write(c);
      c = in.read();
    }
    return line.toString("ISO-8859-1");
  }
}
