package iglu.net;

import java.io.IOException;
import java.net.Socket;

/** Makes the handler that serves one client of a PortServer.

    Design Patterns:  Factory Method.
    @see PortServer */

public interface ClientCreator {
  /** returns a handler for the client socket accepted by ms */
  public ClientHandler CreateClient(Socket client, PortServer ms)
    throws IOException;
}
