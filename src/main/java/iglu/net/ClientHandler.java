package iglu.net;

import java.net.Socket;

/** Serves one client of a PortServer on its own thread, which the
    server starts.  Subclasses serve the client in run().

    Design Patterns:  template method.
    @see WebHandler */

public abstract class ClientHandler extends Thread {
  /** the client's socket */
  protected Socket client;
  /** the server that accepted the client */
  protected PortServer server;

  public ClientHandler(Socket client, PortServer ms) {
    this.client = client;
    this.server = ms;
  }
}
