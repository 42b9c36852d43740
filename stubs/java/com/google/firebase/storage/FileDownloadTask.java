// Stand-in for Firebase Storage's FileDownloadTask: copies the object's bytes from the local
// storage root into the destination file, then finishes the Task. Listeners added with no
// executor run on the main thread, after the call that added them, as with the real client.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    /** The state of a finished download; callers only take it as the success value. */
    public class TaskSnapshot {
    }

    FileDownloadTask(StorageReference reference, File destinationFile) {
        try (InputStream in = reference.openObject(); OutputStream out = new FileOutputStream(destinationFile)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            completion.setResult(new TaskSnapshot());
        } catch (IOException e) {
            completion.setException(e);
        }
    }
}
