// Stand-in for Firebase Storage's StreamDownloadTask: opens the object under the local storage
// root and finishes the Task with a snapshot holding the open stream (the FirebaseUI Glide
// loader stand-in reads it).
package com.google.firebase.storage;

import java.io.IOException;
import java.io.InputStream;

public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {

    public class TaskSnapshot {
        private final InputStream stream;

        TaskSnapshot(InputStream stream) {
            this.stream = stream;
        }

        public InputStream getStream() {
            return stream;
        }
    }

    StreamDownloadTask(StorageReference reference) {
        try {
            completion.setResult(new TaskSnapshot(reference.openObject()));
        } catch (IOException e) {
            completion.setException(e);
        }
    }
}
