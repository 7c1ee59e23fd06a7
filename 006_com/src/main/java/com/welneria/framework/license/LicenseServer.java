package com.welneria.framework.license;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * A client for a floating-license server.
 */
public abstract class LicenseServer
{
   /**
    * All codes are negative; LicenseInfo treats RESULT_OK or any positive value as success.
    */
   public static final int RESULT_OK = -1;
   public static final int RESULT_EXPIRED = -2;
   public static final int RESULT_BAD_FORMAT = -3;
   public static final int RESULT_UNKNOWN_HOST = -4;
   public static final int RESULT_IO_ERROR = -5;
   public static final int RESULT_REJECTED = -6;
   public static final int RESULT_ERROR = -7;

   private static final int DEFAULT_PORT = 11862;

   private static ServerConnection connection;
   private static String lastError = "";
   private static String lastMessage = "";
   
   /**
    * Connects to the given license server and checks out a copy of
    * the license.
    *
    * @param ip The IP address of the server. May not be null
    * @param port The port number on which the server listens (if
    *    negative, defaults to the default port).
    * @param maxLicenses As known by the server, the maximum number
    *    of licenses that can be checked out by this client.
    * @param callback An implementation of the ServerDisconnectListener
    *    that will be notified when the network connection is unexpectedly
    *    broken.
    * @return negative numbers to indicate errors (RESULT_UNKNOWN_HOST);
    *    if the server rejects the request, more details are available via
    *    getLastError().  Otherwise, returns RESULT_OK.
    */
   public static int connect(String ip, int port, int maxLicenses,
      ServerDisconnectListener callback)
   {      
      // An existing connection is reused only for the same host string and the same port value, so
      // -1 and an explicit default port do not match. Reuse returns without contacting the server
      // and leaves lastMessage unchanged.
      if (connection != null && connection.getHost().equals(ip) && 
         connection.getPort() == port)
      {
         return RESULT_OK;
      }

      try
      {
         // lastError is reset for each attempt; lastMessage keeps its old value if the attempt
         // fails.
         lastError = "";
         InetAddress address = InetAddress.getByName(ip);
         Socket socket = new Socket(address, port < 0 ? DEFAULT_PORT : port);
         DataInputStream in = new DataInputStream(socket.getInputStream());
         DataOutputStream out = new DataOutputStream(socket.getOutputStream());
         // Protocol: the client sends an int, and the server answers with a boolean and then a UTF
         // string holding a message on success or the reason on rejection.
         out.writeInt(maxLicenses);
         
         //Read a boolean to indicate if the request succeeded
         boolean ok = in.readBoolean();
         if (ok)
         {
            //Read a string containing a message from the server
            lastMessage = in.readUTF();
         }
         else
         {
            //Read a string indicating the reason for failure
            lastError = in.readUTF();
            return RESULT_REJECTED;
         }
         
         // The previous connection is closed only after the new request succeeds, so a rejected
         // attempt keeps the old one.
         if (connection != null)
         {
            connection.close();
            connection = null;
         }
         
         // Without a callback, no pinging thread starts and connection stays null, so the next
         // connect sends a fresh request.
         if (callback != null)
         {
            connection = new ServerConnection(socket, out, callback, ip, 
               port);
            connection.start();
         }

         return RESULT_OK;
      }
      catch (UnknownHostException ex)
      {
         return RESULT_UNKNOWN_HOST;
      }
      catch (IllegalArgumentException ex)
      {
         // Socket throws this for an out-of-range port; it is reported as RESULT_UNKNOWN_HOST.
         return RESULT_UNKNOWN_HOST;
      }
      catch (IOException ex)
      {
         return RESULT_IO_ERROR;
      }
   }
 
   /**
    * Returns the reason given by the server for the last rejection.
    */
   public static String getLastError()
   {
      return lastError;
   }

   public static String getLastMessage()
   {
      return lastMessage;
   }

   /**
    * Disconnects this client from the server.
    */
   public static void disconnect()
   {
      if (connection != null)
      {
         connection.close();
         connection = null;
      }
   }

   /**
    * Returns the part of the given string before the first
    * occurrence of the pound character.
    */
   protected static String stripPort(String key)
   {
      int pos = key.indexOf('#');
      return pos > -1 ? key.substring(0, pos) : key;
   }

   /**
    * Returns the substring of the given string after the 
    * first occurrence of the pound character or null if there is none
    */
   protected static String extractAfterHash(String key)
   {
      int pos = key.indexOf('#');
      return pos > -1 ? key.substring(pos + 1) : null;
   }

   /**
    * Returns true if the given "checksum" is indeed the result of
    * adding up all the character codes in the given string and
    * calculating the modulo of that number to each of modFactor1-3.
    */
   protected static boolean checksumMatches(String checksum, String s, 
      int modFactor1, int modFactor2, int modFactor3)
   {
      char[] b = s.toCharArray();
      int val = 0;
      
      for (int i=0; i<b.length; i++)
         val += b[i];
         
      // Example: "AB" sums to 131; with factors 10, 7 and 3 the expected string is "152".
      // Remainders are not padded, so its length varies.
      String expectedCheck = String.valueOf(val % modFactor1) +
         String.valueOf(val % modFactor2) +
         String.valueOf(val % modFactor3);
         
      return checksum.equals(expectedCheck);
   }

   /**
    * Returns the number of days until the given license will
    * expire.
    */
   protected static int daysUntilExpiry(String s)
   {
      // Expects exactly four dashes, with "year.month.day" between the second and third dash.
      if (countDashes(s) != 4)
         return RESULT_BAD_FORMAT;

      Date future = parseExpiryDate(s);
      Date now = new java.util.Date();

      // A past date gives RESULT_EXPIRED, which is negative and so distinct from any day count.
      if (now.compareTo(future) > 0)
         return RESULT_EXPIRED;

      // Integer division rounds down, so less than a full day left gives 0.
      int days = (int) ((future.getTime() - now.getTime()) / (1000 * 60 * 60 * 24));
      return days;
   }

   private static Date parseExpiryDate(String s)
   {
      int pos = s.indexOf('-', s.indexOf('-') + 1) + 1;
      int pos2 = s.indexOf('.', pos);
      int year = Integer.parseInt(s.substring(pos, pos2));
      pos = pos2 + 1;
      pos2 = s.indexOf('.', pos);
      int month = Integer.parseInt(s.substring(pos, pos2));
      pos = pos2 + 1;
      pos2 = s.indexOf('-', pos);
      int day = Integer.parseInt(s.substring(pos, pos2));

      Calendar c = Calendar.getInstance();
      // Calendar months are zero-based. Noon is used as the time of day on the expiry date.
      c.set(year, month - 1, day, 12, 0);
      return c.getTime();
   }

   protected static int countDashes(String s)
   {
      int pos = s.indexOf('-');
      int count = 0;

      while (pos > -1)
      {
         ++count;
         pos = s.indexOf('-', pos + 1);
      }

      return count;
   }

   /**
    * A thread that pings the license server every second and notifies
    * the listener when the connection breaks.
    */
   private static class ServerConnection extends Thread
   {
      private Socket socket;
      private DataOutputStream stream;
      private ServerDisconnectListener listener;
      private String host;
      private int port;
      private boolean stopped = false;
      
      public ServerConnection(Socket socket, DataOutputStream stream,
         ServerDisconnectListener listener, String host, int port)
      {
         this.socket = socket;
         this.stream = stream;
         this.listener = listener;
         this.host = host;
         this.port = port;
         setPriority(MAX_PRIORITY);
      }
      
      public void run()
      {
         while (true)
         {
            try
            {
               // An interrupt only cuts the wait short; the loop ends only through stopped.
               Thread.sleep(1000);
            }
            catch (InterruptedException ex)
            {
            }

            if (stopped)
               return;

            pingServer();
         }
      }
      
      public String getHost()
      {
         return host;
      }
      
      public int getPort()
      {
         return port;
      }
      
      /**
       * Disconnects from the server and prevents future
       * pings.
       */
      public synchronized void close()
      {
         // The server reads true as a disconnect and false as a ping.
         stopped = true;
         try
         {
            stream.writeBoolean(true);
            socket.close();
         }
         catch (IOException ex)
         {
         }
      }
      
      /**
       * Synchronized with close so a ping and the disconnect flag never interleave on the stream.
       */
      private synchronized void pingServer()
      {
         try
         {
            stream.writeBoolean(false);
         }
         catch (Exception ex)
         {
            // Clearing the static connection makes the next connect send a fresh request. The
            // listener is notified on the event dispatch thread.
            close();
            connection = null;
            SwingUtilities.invokeLater(new Runnable()
               {
                  public void run()
                  {
                     listener.onDisconnected();
                  }
               });
         }
      }
   }

   /**
    * Interface to implement in order to be notified when the
    * connection to the server is broken unexpectedly.
    */
   public interface ServerDisconnectListener
   {
      void onDisconnected();
   }
}
