/*
 * Reads an exchange file and hands each 'loopId volume occupancy' line to the shared Network,
 * which keeps the latest values per loop; bad lines and an unreadable file are only logged, so one
 * bad line never stops the rest.
 */
package dorrivan;

import dorrivan.model.Network;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExchangeReader
{
  private static Logger ExchangeLogger = Logger.getLogger("dorrivan");
  private final Network network;

  public ExchangeReader(Network network)
  {
    this.network = network;
  }

  public void parse(String exchangeFileName)
  {
    try
    {
      for (String line : Files.readAllLines(Paths.get(exchangeFileName)))
      {
        String[] f = line.trim().split("\\s+");
        try
        {
          // A wrong field count reuses the bad-number exception, so both cases log one warning and
          // skip the line; a blank line splits to one empty field and lands here too.
          if (f.length != 3)
            throw new NumberFormatException();
          network.setLoopData(f[0], Integer.parseInt(f[1]), Double.parseDouble(f[2]));
        }
        catch (NumberFormatException e)
        {
          ExchangeLogger.logp(Level.WARNING, "ExchangeReader", "parse", "Not 'loopId volume occupancy': " + line);
        }
      }
    }
    catch (IOException e)
    {
      ExchangeLogger.logp(Level.WARNING, "ExchangeReader", "parse", "Cannot read exchange file " + exchangeFileName, e);
    }
  }
}
