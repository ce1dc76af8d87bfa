package iglu.net;

import java.net.InetAddress;

/** The PortServer for web traffic: each client is served by the
    WebHandler that its ClientCreator makes.

    Design Patterns:  template method (subclass it with a
    ClientCreator of WebHandler subclasses).
    @see WebHandler */

public class URLServerThread extends PortServer {
  public URLServerThread(InetAddress addr, Integer port, ClientCreator ncc) {
    super(addr, port, ncc);
  }
}
