// Stand-in for the Firebase Storage client (com.google.firebase.storage.FirebaseStorage), which
// the registry does not serve. Objects are read from the local folder named by the system
// property "firebase.storage.root" (see StorageReference).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
