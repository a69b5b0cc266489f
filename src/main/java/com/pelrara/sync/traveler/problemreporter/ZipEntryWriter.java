/*
 * Adapts a ZipOutputStream to ExportTarget. openStream starts a new entry with the given name and
 * returns the shared zip stream, so whatever the caller writes lands in that entry. closeStream
 * ends the entry but leaves the zip stream open. Only one entry is open at a time, and
 * putNextEntry closes any entry still open.
 */
package com.pelrara.sync.traveler.problemreporter;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.export.ExportTarget;

class ZipEntryWriter implements ExportTarget {
   protected final ZipOutputStream zipStream;

   public ZipEntryWriter(ZipOutputStream stream) {
      zipStream = stream;
   }

   @Override
   public OutputStream openStream(String name) {
      ZipEntry entry = new ZipEntry(name);
      try {
         zipStream.putNextEntry(entry);
      } catch (IOException e) {
         // problem occurred opening the entry ... log and return null
         Log.e("ProblemReporterWorker", "Problem creating zip entry for " + name);
         // Callers get null when the entry cannot be created and must not write.
         return null;
      }
      return zipStream;
   }

   @Override
   public void closeStream(OutputStream stream) {
      // Streams that are not zip streams are ignored, since only a ZipOutputStream has an entry to
      // close.
      if (!ZipOutputStream.class.isAssignableFrom(stream.getClass())) {
         return; // need a ZipOutputStream for this to work
      }
      try {
         ((ZipOutputStream) stream).closeEntry();
      } catch (IOException e) {
         Log.e("ProblemReporterWorker", "Problem closing entry on zip output stream.", e);
      }
   }
}
