package com.welneria.framework.license;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * A class to monitor a given set of license keys through
 * UDP multicasts, and to notify listeners when any of them
 * is found to be duplicated.
 */
public class LicenseMonitor
{
   /**
    * Only one MonitorThread exists; later calls reuse it and replace its names and listener.
    */
   private static MonitorThread monitor;

   /**
    * Monitors the usage of the given license name.  The listener
    * is notified when a conflict is found.
    */
   public static void monitor(String name, LicenseInUseListener l)
   {
      // Boolean.getBoolean is true only if the property equals "true", ignoring case.
      monitorAll(Collections.singleton(name), l, 
         Boolean.getBoolean("license.udp_loopback_enabled"));
   }

   /**
    * Monitors all the given license names and routes messages to
    * the given listener.  If monitoring is already running, the
    * names and the listener are replaced.
    */
   public static void monitorAll(Set names, LicenseInUseListener l,
      boolean loopbackEnabled)
   {
      // If setup throws, monitor stays null, so the next call tries again.
      try
      {
         if (monitor == null)
         {
            monitor = new MonitorThread(names, l, loopbackEnabled);
            monitor.start();
         }
         else
         {
            monitor.updateNames(names, l);
         }
      }
      catch (IOException ex)
      {
         //Ignored; no monitoring takes place.
      }      
   }
   
   /**
    * Ends the monitoring, if it runs: the socket is closed, so the thread stops.
    */
   public static synchronized void stop()
   {
      if (monitor != null)
      {
         MonitorThread stopped = monitor;
         monitor = null;
         stopped.socket.close();
      }
   }

   /**
    * The listener interface to implement in order to be notified
    * about duplicate usage of a license key.
    */
   public interface LicenseInUseListener
   {
      /** Invoked when the license is being duplicated elsewhere */
      void licenseInUse();
   }
   
   /**
    * A thread that listens to multicast messages and reports 
    * any duplicate usage of the given license key(s).
    */
   private static class MonitorThread extends Thread
   {
      private static final int MONITOR_PORT = 9679;
      private static final String GROUP_ADDRESS = "228.7.6.9";
      private static final String ADDRESS_PROPERTY = "license.udp_address";
      private static InetAddress group;
      private MulticastSocket socket;
      /**
       * Random bytes at the start of every packet; packets beginning with them came from this
       * instance and are skipped.
       */
      private byte[] nonce = new byte[8];
      private List names;
      private LicenseInUseListener listener;
      
      public MonitorThread(Set names, LicenseInUseListener l,
         boolean loopback)
         throws IOException
      {
         Random r = new Random();
         r.nextBytes(nonce);
         socket = new MulticastSocket(MONITOR_PORT);
         try
         {
            // Falls back to the loopback address if the local host's interface cannot be used.
            socket.setInterface(InetAddress.getLocalHost());
         }
         catch (SocketException ex)
         {
            socket.setInterface(InetAddress.getByName(null));
         }
         // setLoopbackMode(true) disables loopback, hence the negation.
         socket.setLoopbackMode(!loopback);
         // The system property license.udp_address replaces the multicast group, e.g. with
         // 127.0.0.1 to keep the announcements on this machine (a unicast address joins no group).
         group = InetAddress.getByName(System.getProperty(ADDRESS_PROPERTY, GROUP_ADDRESS));
         if (group.isMulticastAddress())
            socket.joinGroup(group);
         // Sends the first announcement of the names.
         updateNames(names, l);
      }
      
      public void run()
      {
         try
         {
            while (true)
            {
               // Packet layout: the nonce, then names separated by zero bytes. A packet no longer
               // than the nonce carries no names.
               byte[] buf = new byte[2000];
               DatagramPacket p = new DatagramPacket(buf, buf.length);
               socket.receive(p);
               if (p.getLength() <= nonce.length)
                  continue;

               //Packets carrying our own nonce were sent by this instance
               boolean nonceMatches = true;
               for (int i=0; i<nonce.length && nonceMatches; i++)
               {
                  if (buf[i] != nonce[i])
                     nonceMatches = false;
               }
               if (!nonceMatches)
               {
                  int pos = nonce.length;
                  
                  while (pos < p.getLength())
                     pos = parseNextName(buf, pos, p.getLength());
               }
            }
         }
         catch (IOException ex)
         {
            // a socket closed by stop() ends the thread quietly
            if (!socket.isClosed())
               ex.printStackTrace();
         }
      }
      
      /**
       * Example: bytes "ab\0cd" starting at 8 with len 13 read "ab" and return 11, then read "cd"
       * and return 13. The listener is called once per matching name.
       */
      private int parseNextName(byte[] buf, int pos, int len)
      {
         int i = pos;
         while (i < len)
         {
            if (buf[i] == 0)
               break;                  
            i++;
         }
         
         byte[] keyBytes = new byte[i - pos];
         System.arraycopy(buf, pos, keyBytes, 0, i - pos);
         for (int j=0; j<names.size(); j++)
            if (Arrays.equals(((String) names.get(j)).getBytes(), keyBytes))
               listener.licenseInUse();
               
         return i < len ? i + 1 : i;
      }

      public void updateNames(Set names, LicenseInUseListener l)
         throws IOException
      {
         this.names = new ArrayList(names);

         // The byte count is the total name length plus n-1 separators, so "ab" and "cde" give 2 +
         // 3 + 1 = 6.
         int numBytes = names.size() - 1;
         for (int i=0; i<this.names.size(); i++)
            numBytes += ((String) this.names.get(i)).getBytes().length;
            
         byte[] nameBytes = new byte[numBytes];
         
         int pos=0;
         for (int i=0; i<this.names.size(); i++)
         {
            byte[] keyBytes = ((String) this.names.get(i)).getBytes();
            System.arraycopy(keyBytes, 0, nameBytes, pos, keyBytes.length);
            pos += keyBytes.length;
            if (i < this.names.size() - 1)
               nameBytes[pos++] = 0;
         }

         listener = l;
                  
         // Nonce plus names must fit in 2000 bytes, the same size as the receive buffer.
         byte[] toWrite = new byte[2000];
         System.arraycopy(nonce, 0, toWrite, 0, nonce.length);
         System.arraycopy(nameBytes, 0, toWrite, nonce.length, nameBytes.length);
         
         DatagramPacket p = new DatagramPacket(toWrite, 
            nonce.length + nameBytes.length, group, MONITOR_PORT);
         socket.send(p);
      }
   }
}
