/*
 * File-chooser filter that always shows directories, so the user can still navigate, and shows
 * other files only when their name ends with a dot followed by the configured extension.
 */
package com.license4j.floatinglicenseserver.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter {
    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }

        String fileName = file.getName();
        // The match is case-sensitive: with extension "txt", "a.txt" is accepted but "a.TXT" is
        // not.
        return fileName.endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        // For example, description "Text" and extension "txt" give "Text (*.txt)".
        return description + " (*."+ extension + ")";
    }

    public void setExtension(String ext) {
        extension = ext;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    private String extension;
    private String description;
    public ExtensionFileFilter(String ext, String desc) {
        extension = ext;
        description = desc;
    }

}
