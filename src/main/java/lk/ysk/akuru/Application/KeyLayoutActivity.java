/*
 * Lists the keyboard's keys with short descriptions. onCreate loads the key_list string array and
 * hands it to KeyListAdapter. The adapter splits each entry at spaces, showing the first piece as
 * the key and the second, when present, as its description. The up arrow finishes the activity.
 */
package lk.ysk.akuru.Application;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import lk.ysk.akuru.R;

public class KeyLayoutActivity extends AppCompatActivity {

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_layout);

        // Set custom title
        setTitle("Key layout");

        // Add back home button function
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        ListView lv = (ListView) findViewById(R.id.keyList);
        String[] keyEntries = getResources().getStringArray(R.array.key_list);
        KeyListAdapter adapter = new KeyListAdapter(this, keyEntries);
        lv.setAdapter(adapter);
    }


    /**
     * Each position is its own view type (getItemViewType returns the position and
     * getViewTypeCount the entry count), so a recycled row only comes back to the position that
     * built it. getView therefore fills a row once, when it is inflated, and returns a reused row
     * unchanged.
     */
    public class KeyListAdapter extends BaseAdapter implements ListAdapter {
        public String[] keys;
        public Context context;

        public KeyListAdapter (Context context, String[] keys) {
            this.context = context;
            this.keys = keys;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For an entry such as "a vowel" this gives {"a", "vowel"}; only the first two pieces
            // are shown, so a description with spaces shows only its first word.
            String[] key = keys[position].split(" ");

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.key_list_row, null);

                TextView txtKey = (TextView)convertView.findViewById(R.id.keyTxt);
                txtKey.setText(key[0]);

                TextView txtKeyDesc = (TextView)convertView.findViewById(R.id.keyTxtDesc);

                // An entry with no space leaves the description view as inflated from the layout.
                if (key.length > 1) {
                    txtKeyDesc.setText(key[1]);
                }

            }
            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public int getCount() {
            return keys.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, rather than the entry string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return keys.length;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

    }
}
