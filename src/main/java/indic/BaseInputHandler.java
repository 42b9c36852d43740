/*
 * Abstract base for key handlers that share an InputConnection, with subclasses implementing
 * handleKey and appendChar.
 */
package indic;

import android.view.inputmethod.InputConnection;

public abstract class BaseInputHandler {
        public InputConnection connection;
        public abstract void handleKey(int code);

        public abstract void appendChar(int code,StringBuilder sb,boolean isSearching);
    }
