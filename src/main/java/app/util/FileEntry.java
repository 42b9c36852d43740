/*
 * Holds one file with its title, album and artist text and two int bounds, start and end; toString
 * joins them into one line.
 */
package app.util;

import java.io.File;

public class FileEntry {

    public File file;
    public String title;
    public String album;
    public String artist;
    public int start;
    public int end;

    @Override
    public String toString() {
        return title + ", [" + start + ", " + end + "], " + album + ", " + artist;
    }
}
