/*
 * A Swing file-chooser filter that lets every directory through, so the user can browse folders,
 * and judges other files only by the ending of their name.
 */
package com.license4j.floatinglicenseserver.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class FileExtensionFilter extends FileFilter {
   @Override
   public final boolean accept(File file) {
      if (file.isDirectory()) {
         return true;
      } else {
         boolean matches = file.getName().endsWith("." + (String) null);
         return matches;
      }
   }

   @Override
   public final String getDescription() {
      return (String) null + " " + "(*." + (String) null + ")";
   }
}
