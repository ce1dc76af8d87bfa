/*
 * Starts an origin HTTP server on loopback that answers with the method, URI and body it received,
 * then a ProxyServerExample on a free port. Its handlers push "requestType URL" into a queue once
 * done. Each test sends a raw request to the proxy and checks both the relayed answer and the
 * queued entry.
 */
package iglu.examples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProxyServerExampleTest {
  private final InetAddress loopback = InetAddress.getLoopbackAddress();
  private HttpServer origin;
  private int proxyPort;
  /** the URL and request type each handler saw when it was done */
  private final BlockingQueue<String> seen = new ArrayBlockingQueue<>(10);

  @Before
  public void start() throws Exception {
    origin = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
    origin.createContext("/", exchange -> {
      byte[] body = ("you asked " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " with "
                     + new String(exchange.getRequestBody().readAllBytes())).getBytes();
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    origin.start();

    // Asks for a port that was free a moment ago by binding port 0 and releasing it.
    proxyPort = freePort();
    ProxyServerExample proxy = new ProxyServerExample(loopback, proxyPort, (client, ms) ->
        new ProxyServerExample.myURLHandler(client, ms) {
          public void doneWithNetworkAccess() {
            super.doneWithNetworkAccess();
            seen.add(requestType() + " " + requestedURL);
          }
        });
    // A daemon thread, so the accepting loop does not keep the JVM alive after the tests end.
    proxy.setDaemon(true);
    proxy.start();
  }

  @After
  public void stop() {
    origin.stop(0);
  }

  private static int freePort() throws Exception {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  private String ask(String request) throws Exception {
    try (Socket s = new Socket(loopback, proxyPort)) {
      OutputStream out = s.getOutputStream();
      out.write(request.getBytes());
      out.flush();
      InputStream in = s.getInputStream();
      // Reading to the end works only because the connection is closed once the answer has been
      // relayed.
      return new String(in.readAllBytes());
    }
  }

  @Test
  public void servesPagesThroughTheProxyAndSeesEachUrl() throws Exception {
    String url = "http://" + loopback.getHostAddress() + ":" + origin.getAddress().getPort() + "/some/page?q=1";
    // Sent with an absolute URL and a Proxy-Connection header; a GET has no body, so the origin's
    // answer ends with "with ".
    String answer = ask("GET " + url + " HTTP/1.1\r\nHost: x\r\nProxy-Connection: keep-alive\r\n\r\n");
    assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK\r\n"));
    assertTrue(answer, answer.endsWith("\r\n\r\nyou asked GET /some/page?q=1 with "));
    // The entry is queued only after the client socket closes, so the test waits up to five
    // seconds; "1" is the expected type for GET.
    assertEquals("1 " + url, seen.poll(5, TimeUnit.SECONDS));

    // Content-Length 7 matches the seven bytes of "a=1&b=2", which must reach the origin intact.
    answer = ask("POST " + url + " HTTP/1.1\r\nHost: x\r\nContent-Length: 7\r\n\r\na=1&b=2");
    assertTrue(answer, answer.endsWith("you asked POST /some/page?q=1 with a=1&b=2"));
    assertEquals("2 " + url, seen.poll(5, TimeUnit.SECONDS));
  }

  @Test
  public void answersAnErrorForAnUnreachableOrigin() throws Exception {
    // Nothing listens on the freed port, so the connection to the origin fails.
    String url = "http://" + loopback.getHostAddress() + ":" + freePort() + "/";
    String answer = ask("GET " + url + " HTTP/1.1\r\nHost: x\r\n\r\n");
    assertTrue(answer, answer.startsWith("HTTP/1.0 502 Bad Gateway\r\n"));
    // The handler still records the request after answering with an error.
    assertEquals("1 " + url, seen.poll(5, TimeUnit.SECONDS));
  }
}
