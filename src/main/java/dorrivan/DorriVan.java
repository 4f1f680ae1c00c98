/*
 * Loads a properties file named by the DORRIVAN_PROPERTIES system property, builds a Network from
 * the LDS and loop files and the FEP host and port, and hands it to an ExchangeReader. A separate
 * thread then repeatedly parses the exchange file and calls writeToFEP on the network, pausing ten
 * seconds between passes. Setup failures end the process with status -1.
 */
package dorrivan;

import dorrivan.model.Network;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DorriVan implements Runnable
{
  private static Logger DorriVanLogger = Logger.getLogger("dorrivan");
  private static final String CONFIG_FILE_NAME =  "atms_driver_config.properties";
  private Properties DorriVanProperties;
  
  private final Network network;
  
  /**
   * Pause between passes in milliseconds, so 10000 gives ten seconds.
   */
  private static final int SLEEP_TIME = 10000;
  
  private ExchangeReader exchangeReader;
  /**
   * Maps each setting to its key in the properties file.
   */
  private enum PROPERTIES 
  {
    LDS_FILE_NAME("LDSFileName"),
    LOOP_FILE_NAME("LoopFileName"),
    NETWORK_FILE_NAME("NetworkFileName"),
    EXCHANGE_FILE_NAME("ExchangeFileName"),
    FEP_WRITER_HOST("FEPWriterHost"),
    FEP_WRITER_PORT("FEPWriterPort");
    
    public String name;
    
    PROPERTIES (String n)
    {
      name = n;
    }
  };
  
  @Override
  public void run()
  {
    // The loop never exits; an interrupt only cuts the current sleep short.
    while(true)
    {
      // The file name is looked up again on every pass.
      exchangeReader.parse(DorriVanProperties.getProperty(PROPERTIES.EXCHANGE_FILE_NAME.name));
      network.writeToFEP();
      try 
      {
        Thread.sleep(SLEEP_TIME);
      } 
      catch (InterruptedException e) {}
    }
  }
  
  public DorriVan (String propertiesFile)
  {
    // Properties must be loaded before the lookups below read them.
    if (!verifyProperties(propertiesFile))
      System.exit(-1);
    
    // A missing LDS or loop key passes null to File, and a missing or non-numeric port fails
    // parseInt; either exception reaches main, which logs it and exits.
    network = new Network(new File(DorriVanProperties.getProperty(PROPERTIES.LDS_FILE_NAME.name)),
                          new File(DorriVanProperties.getProperty(PROPERTIES.LOOP_FILE_NAME.name)),
                          DorriVanProperties.getProperty(PROPERTIES.FEP_WRITER_HOST.name),
                          Integer.parseInt(DorriVanProperties.getProperty(PROPERTIES.FEP_WRITER_PORT.name)));
    
    exchangeReader = new ExchangeReader(network);
  }
  
  private boolean verifyProperties(String propertiesFile)
  {
      try (FileInputStream in = new FileInputStream(propertiesFile))
      {
          DorriVanProperties = new Properties();
          DorriVanProperties.load(in);
      }
      catch (Exception e)
      {
          DorriVanLogger.logp(Level.SEVERE, "DorriVan", "Constructor", "Exception in reading properties file.", e);
          return false;
      }
      
      return true;
  }
  
  public static void main(String[] args) 
  {
    try
    {
      if (System.getProperty("DORRIVAN_PROPERTIES") == null)
        throw new Exception("DORRIVAN_PROPERTIES system property not defined.");
      
      // Main returns once the polling thread starts.
      new Thread(new DorriVan(System.getProperty("DORRIVAN_PROPERTIES"))).start();
    }
    catch (Exception e)
    {
      DorriVanLogger.logp(Level.SEVERE, "DorriVan", "Main", "Error occured initializing application", e);
      System.exit(-1);
    }
  }
}
