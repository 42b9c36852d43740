/*
 * Plain holder for a pack's title, icon path and folder path, all starting null.
 */
package app.keyboard.media;

public class PackInfo {
    public String title,iconPath,folderPath;
    public PackInfo(){

    }
}
