/*
 * Runs DorriVan on a daemon thread with a copied config whose FEPWriterPort points at a local
 * server socket, then checks the text arriving on the first connection.
 */
package dorrivan;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import org.junit.Test;

public class DorriVanTest
{
  @Test(timeout = 20000)
  public void writesNetworkStateWithExchangeDataToFEP() throws Exception
  {
    // Port 0 lets the system choose a free port.
    try (ServerSocket fep = new ServerSocket(0))
    {
      Properties properties = new Properties();
      properties.load(new FileInputStream("atms_driver_config.properties"));
      properties.setProperty("FEPWriterPort", String.valueOf(fep.getLocalPort()));
      File config = File.createTempFile("dorrivan", ".properties");
      config.deleteOnExit();
      properties.store(new FileOutputStream(config), null);
      Thread driver = new Thread(new DorriVan(config.getPath()));
      driver.setDaemon(true);
      driver.start();
      try (Socket socket = fep.accept())
      {
        // readAllBytes returns only once the sender closes its socket, so this compares one whole
        // message in writeToFEP's layout.
        assertEquals("32 1 1210831 1210832 12 0.08 1210833 20 0.15\n32 2 1210841 1210842 0 0.0\n",
                     new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
      }
    }
  }
}
