/*
 * Runs an HTTP proxy on port 9000 of the local host address and prints the URL of each GET request
 * it handles. main builds this URLServerThread subclass with an anonymous ClientCreator whose
 * CreateClient wraps a client socket in a myURLHandler. That handler overrides the WebHandler hook
 * doneWithNetworkAccess to print the URL and log the client's commands. The server runs on its own
 * thread until a byte arrives on standard input, and then the process exits.
 */
package iglu.examples;

import iglu.net.ClientCreator;
import iglu.net.ClientHandler;
import iglu.net.PortServer;
import iglu.net.URLServerThread;
import iglu.net.WebHandler;
import iglu.util.Debug;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** A program that opens a proxy port at 9000.  Any HTTP client can be
    run through this port and the URL will be printed to the console.<p>

    Design Patterns:  template method (subclasses & inherits from
    URLServerThread).<p>
*/

public class ProxyServerExample extends URLServerThread {
  /** constructor equivelant to URLServerThread constructor */
  public ProxyServerExample(InetAddress addr, Integer port, 
                            ClientCreator ncc) {
    super(addr, port, ncc);
  }

  /** This class is responsible for the subclassing of the web server
      portion of this server.  In particular, it prints out the URL
      and lets all the web transactions happen without showing any of
      the GUI stuff.<p>

      Design Patterns:  template method (subclasses & inherits from WebHandler)*/
  public static class myURLHandler extends WebHandler {    
    /** simply calls the super's constructor */
    public myURLHandler(Socket client, PortServer ms) throws IOException {
      super(client, ms);
    }
    /** Prints out the URL for GET commands, in all cases prints out
        the commands that were sent */
    public void doneWithNetworkAccess() {
      // request type 1 is a GET
      if (requestType() == 1)
        System.out.println("URL = " + requestedURL);
      // The commands are logged for every request type, not only for GET.
      Debug.debugOut("ProxyServerExample", clientCommands);
    }
  }
  
  /** Starts the server, program terminates upon hitting CR */

  public static void main(String[] argv) {
    try {
      ProxyServerExample pse = 
        new ProxyServerExample(InetAddress.getLocalHost(),new Integer(9000),
                               new ClientCreator() {
                                 public ClientHandler CreateClient(Socket client,
                                                                   PortServer ms) throws IOException {
                                   return new myURLHandler(client, ms);
                                 }
                               });
      pse.start();
      System.out.println("Proxy started on port 9000.  Press <ENTER> to terminate");
      System.in.read();
      // The exit ends the whole process, server thread included.
      System.exit(0);
    } catch (Exception e) {
      System.err.println("Error creating proxy: "+e);
      // Any failure while creating or starting the server is printed, and the process still exits
      // with status 0. One such failure is an UnknownHostException when the local host name does
      // not resolve.
      System.exit(0);
    }
  }
}
