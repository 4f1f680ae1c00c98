/*
 * Loads station and loop-to-station records from two whitespace-separated files at construction,
 * keeps the newest volume and occupancy per loop through setLoopData, and on each writeToFEP
 * formats the whole network into one text message sent over a fresh socket.
 */
package dorrivan.model;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Network
{
  private static Logger NetworkLogger = Logger.getLogger("dorrivan");
  private final String fepHost;
  private final int fepPort;
  // station id -> "line drop", in LDS order
  private final Map<String, String> stations = new LinkedHashMap<>();
  // station id -> its loop ids, in loop-file order
  private final Map<String, List<String>> stationLoops = new HashMap<>();
  // loop id -> "volume occupancy" from the latest exchange data
  private final Map<String, String> loopData = new HashMap<>();

  public Network(File ldsFile, File loopFile, String fepHost, int fepPort)
  {
    this.fepHost = fepHost;
    this.fepPort = fepPort;
    for (String[] f : read(ldsFile))
      stations.put(f[0], f[1] + " " + f[2]);
    for (String[] f : read(loopFile))
      stationLoops.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[0]);
  }

  private static List<String[]> read(File file)
  {
    try
    {
      List<String[]> records = new ArrayList<>();
      for (String line : Files.readAllLines(file.toPath()))
        records.add(line.trim().split("\\s+"));
      return records;
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  public void setLoopData(String loopId, int volume, double occupancy)
  {
    // A later value for the same loop overwrites the earlier one; volume 12 and occupancy 0.08 are
    // stored as "12 0.08".
    loopData.put(loopId, volume + " " + occupancy);
  }

  public void writeToFEP()
  {
    StringBuilder message = new StringBuilder();
    for (Map.Entry<String, String> station : stations.entrySet())
    {
      // Each line is 'line drop stationId' followed by one 'loopId volume occupancy' triple per
      // loop; a loop without data writes "0 0.0", and a station without loops ends after its id.
      message.append(station.getValue()).append(' ').append(station.getKey());
      for (String loop : stationLoops.getOrDefault(station.getKey(), List.of()))
        message.append(' ').append(loop).append(' ').append(loopData.getOrDefault(loop, "0 0.0"));
      message.append('\n');
    }
    // The message is complete before connecting, and closing the socket after one write ends the
    // stream for the receiver.
    try (Socket socket = new Socket(fepHost, fepPort))
    {
      socket.getOutputStream().write(message.toString().getBytes(StandardCharsets.UTF_8));
    }
    catch (IOException e)
    {
      NetworkLogger.logp(Level.WARNING, "Network", "writeToFEP", "Cannot write to the FEP at " + fepHost + ":" + fepPort, e);
    }
  }
}
