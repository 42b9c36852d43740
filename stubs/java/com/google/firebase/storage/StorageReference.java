// Stand-in for Firebase Storage's StorageReference: a path into the bucket, whose object bytes
// are kept under the folder named by the system property "firebase.storage.root".
package com.google.firebase.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(joined);
    }

    public String getPath() {
        return "/" + path;
    }

    public FileDownloadTask getFile(File destinationFile) {
        return new FileDownloadTask(this, destinationFile);
    }

    public StreamDownloadTask getStream() {
        return new StreamDownloadTask(this);
    }

    /** Opens the object's file under the storage root; a missing root or object throws. */
    InputStream openObject() throws IOException {
        String root = System.getProperty("firebase.storage.root");
        File file = root == null ? null : new File(root, path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: " + getPath());
        }
        return new FileInputStream(file);
    }
}
