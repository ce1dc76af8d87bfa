package iglu.net;

import iglu.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** A server thread that listens on an address and port, and starts the
    handler that its ClientCreator makes for each client it accepts.

    Design Patterns:  none.
    @see ClientCreator */

public class PortServer extends Thread {
  /** the listening socket */
  protected ServerSocket serverSocket;
  /** makes the handler of each client */
  protected ClientCreator creator;

  /** binds the address and port; a RuntimeException tells why it
      cannot */
  public PortServer(InetAddress addr, Integer port, ClientCreator ncc) {
    creator = ncc;
    try {
      serverSocket = new ServerSocket(port.intValue(), 50, addr);
    } catch (IOException e) {
      throw new RuntimeException("Cannot listen on " + addr + ":" + port +
                                 ": " + e);
    }
  }

  /** accepts clients until the listening socket is closed */
  public void run() {
    while (!serverSocket.isClosed()) {
      try {
        Socket client = serverSocket.accept();
        try {
          creator.CreateClient(client, this).start();
        } catch (IOException e) {
          Debug.debugOut("PortServer", "Cannot serve client: " + e);
          client.close();
        }
      } catch (IOException e) {
        Debug.debugOut("PortServer", "Error accepting: " + e);
      }
    }
  }
}
