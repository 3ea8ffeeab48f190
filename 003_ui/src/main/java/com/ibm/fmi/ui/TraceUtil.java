/*
 * Writes timestamped trace messages to standard error and, after start has opened one, to a trace
 * file in the plug-in's state location. All methods are static and share one writer field. start
 * opens a new file and swaps it in as the writer, stop closes that writer, and trace writes to it
 * only while the field is set.
 */
package com.ibm.fmi.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class TraceUtil
{
   public static final String COPY_RIGHT = 
      "  Licensed Materials - Property of Example Co., 5724-L44, (C) Copyright Example Co. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Co.";
   /**
    * Shared by all callers; stays null until start succeeds, so trace before that goes to standard
    * error only.
    */
   private static PrintWriter _traceWriter = null;
   
   public static void start(){
      try
      {
         // The current time in milliseconds is part of the name, so each start call opens a
         // separate file, for example fmi.ui.trace_1000.txt.
         final File file =  UiPlugin.getDefault().getStateLocation().append("fmi.ui.trace_" + System.currentTimeMillis() + ".txt").toFile();
         if(!file.exists())
            file.createNewFile();
         
         // The new writer is opened before the old one is closed, so if opening throws, the
         // previous writer stays in use.
         final PrintWriter writer = new PrintWriter(new FileOutputStream(file));
         if(_traceWriter != null)
            _traceWriter.close();
         _traceWriter =  writer;
      }
      catch (IOException e)
      {
      }
   }
   
   public static void stop(){
      if(_traceWriter != null)
         _traceWriter.close();
   }
   
   public static void trace(final Object aCaller, final String aMessage, final Throwable t){
      
      final Date date = new Date();
      
      // Always dump messages to System.err
      System.err.println(date.toString() + ": " + aMessage);
      
      // The file entry is a header with the caller's class name and the date, then the message if
      // it is non-empty, then any stack trace.
      if(_traceWriter != null){
         _traceWriter.println("----- " + aCaller.getClass().getName() + " : " + date.toString() + " -----");
         
         if(aMessage != null && ! aMessage.equals(""))
            _traceWriter.println(aMessage);
         
         if(t != null)
            t.printStackTrace(_traceWriter);
      }
   }
}
