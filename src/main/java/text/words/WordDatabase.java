/*
 * Stores and queries word, emoji, sticker, GIF and clipboard data in a SQLite file that is
 * unpacked from a bundled zip asset. openDatabases must run first: it extracts the file if it is
 * absent and then sets readDb and writeDb, which most methods use directly. Typed words move
 * through three stages per language ('S', 'T', anything else for the en tables): an unseen word
 * waits in tempwords, the next call moves it into a mywords table and deletes it from the
 * language's main table, and later calls raise its frq. Suggestions come from the main tables by
 * prefix, and emoji come from emoji_pred or from usage counts in best_emogi.
 */
package text.words;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

public class WordDatabase extends SQLiteOpenHelper {
    /**
     * Used to reach the assets and the app data directory during extraction and prediction
     * loading.
     */
    public Context context;
    /**
     * Both handles stay null until openDatabases runs, so any method that uses them needs that
     * call first.
     */
    public SQLiteDatabase writeDb;
    public SQLiteDatabase readDb;

    /**
     * Adds one use of an emoji: an emoji not yet present gets a row with frq 1. A present one is
     * incremented until frq reaches 100000, after which the WHERE clause matches nothing and the
     * count stays put.
     */
    public void countEmoji(String emoji) {
        String sl = "SELECT COUNT(*) FROM best_emogi WHERE emogi=?";
        Cursor cursor = readDb.rawQuery(sl, new String[]{emoji});
        boolean f = false;
        if (cursor != null) {
            cursor.moveToFirst();
            f = cursor.getInt(0) > 0;
            cursor.close();
        }
        SQLiteDatabase db = writeDb;
        if (f) {
            db.execSQL("UPDATE best_emogi SET frq=frq+1 WHERE emogi=? AND frq < 100000", new String[]{emoji});
        } else {
            db.execSQL("INSERT INTO best_emogi(emogi,frq) VALUES(?, ?)", new String[]{emoji, "1"});
        }
    }

    /**
     * Rows in tempwords start at cnt 0. So with rows this method writes, the second call for a
     * word takes the promotion branch, and the cnt increment runs only for a negative cnt. Trace
     * for a new word: the first call inserts it into tempwords. The second moves it to mywords_xx
     * with frq 0 and removes it from the main table. Later calls add 1 to frq until it reaches
     * 10000.
     */
    public void bumpWordFrequency(String txt, char lang) {
        if (hasWord(txt, "tempwords")) {
            String sl = "SELECT cnt FROM tempwords WHERE word=?";
            Cursor cursor = readDb.rawQuery(sl, new String[]{txt});
            boolean f = false;
            if (cursor != null) {
                cursor.moveToFirst();
                f = cursor.getInt(0) >= 0;
                cursor.close();
            }
            if (f) {
                writeDb.execSQL("DELETE FROM tempwords WHERE word=?", new String[]{txt});
                if (lang == 'S') {
                    writeDb.execSQL("INSERT INTO mywords_si(word, w1, w2, w3, frq) VALUES(?, 0,0,0,0);", new String[]{txt});
                    // The Sinhala main table is chosen from the word's first character, the same
                    // way getSuggestions picks the table to search.
                    writeDb.execSQL("DELETE FROM " + tableForChar(txt.charAt(0)) + " WHERE word=?", new String[]{txt});
                } else if (lang == 'T') {
                    writeDb.execSQL("INSERT INTO mywords_ta(word, w1, w2, w3, frq) VALUES(?, 0,0,0,0);", new String[]{txt});
                    writeDb.execSQL("DELETE FROM words_ta WHERE word=?", new String[]{txt});
                } else {
                    writeDb.execSQL("INSERT INTO mywords_en(word, w1, w2, w3, frq) VALUES(?, 0,0,0,0);", new String[]{txt});
                    // Only words starting with a lowercase a to z have an en table; for example
                    // "cat" starts with code 99 and maps to en_99. Other words are only added to
                    // mywords_en.
                    if( txt.charAt(0) > 'a' - 1  && txt.charAt(0) < 'z' + 1) {
                        writeDb.execSQL("DELETE FROM en_" + (int) txt.charAt(0) + " WHERE word=?", new String[]{txt});
                    }
                }
            } else {
                writeDb.execSQL("UPDATE tempwords SET cnt=cnt+1 WHERE word=?", new String[]{txt});
            }
        } else {
            // A word already in mywords gets its frq raised; any other word enters tempwords with
            // cnt 0 and waits for the next call.
            String table = lang == 'S' ? "mywords_si" : lang == 'T' ? "mywords_ta" : "mywords_en";
            if (!hasWord(txt, table)) {
                writeDb.execSQL("INSERT INTO tempwords(word, cnt) VALUES(?, 0);", new String[]{txt});
                return;
            }
            String sl = "SELECT frq FROM " + table + " WHERE word=?";
            Cursor cursor = readDb.rawQuery(sl, new String[]{txt});
            boolean f = false;
            if (cursor != null) {
                cursor.moveToFirst();
                // Frequencies stop growing at 10000, because the UPDATE below is skipped once that
                // value is read.
                f = cursor.getInt(0) >= 10000;
                cursor.close();
            }
            if (!f) {
                writeDb.execSQL("UPDATE " + table + " SET frq=frq+1 WHERE word=?", new String[]{txt});
            }
        }
    }

    // Maps the code of a word's first character to the Sinhala word table holding it.
    public final String tableForChar(int mycode) {
        // Several codes share one table, for example si_mix_1 and si_t. Any code not listed,
        // including non-Sinhala characters passed in by callers, falls through to si_y.
        switch (mycode) {
            case 3461:
                return "si_a";
            case 3462:
                return "si_aa";
            case 3463:
                return "si_a_cap";
            case 3464:
                return "si_mix_1";
            case 3465:
                return "si_i";
            case 3467:
                return "si_u";
            case 3468:
                return "si_mix_1";
            case 3469:
                return "si_mix_1";
            case 3473:
                return "si_e";
            case 3475:
                return "si_mix_1";
            case 3476:
                return "si_mix_4";
            case 3477:
                return "si_mix_4";
            case 3478:
                return "si_mix_1";
            case 3482:
                return "si_mix_3";
            case 3483:
                return "si_mix_3";
            case 3484:
                return "si_g";
            case 3485:
                return "si_g";
            case 3487:
                return "si_mix_5";
            case 3488:
                return "si_mix_3";
            case 3489:
                return "si_mix_3";
            case 3490:
                return "si_j";
            case 3492:
                return "si_mix_5";
            case 3493:
                return "si_mix_5";
            case 3495:
                return "si_t";
            case 3497:
                return "si_mix2";
            case 3499:
                return "si_mix_1";
            case 3500:
                return "si_mix_5";
            case 3501:
                return "si_t";
            case 3502:
                return "si_t";
            case 3503:
                return "si_mix2";
            case 3504:
                return "si_mix2";
            case 3505:
                return "si_n";
            case 3507:
                return "si_mix_5";
            case 3508:
                return "si_p";
            case 3509:
                return "si_p";
            case 3510:
                return "si_b";
            case 3511:
                return "si_b";
            case 3512:
                return "si_m";
            case 3515:
                return "si_r";
            case 3517:
                return "si_l";
            case 3520:
                return "si_w";
            case 3521:
                return "si_s";
            case 3522:
                return "si_mix_4";
            case 3523:
                return "si_s";
            case 3524:
                return "si_h";
            case 3525:
                return "si_l";
            case 3526:
                return "si_f";
            case 3466:
                return "si_i";
            default:
                return "si_y";
        }

    }

    /**
     * A failure is passed on to the caller, with the archive and the output file closed.
     */
    public final void extractDatabase() throws IOException {
        // mkdir creates only the last directory, so this relies on the app data directory already
        // existing.
        File databasesDir = new File(context.getApplicationInfo().dataDir + "/databases/");
        if (!databasesDir.exists()) {
            databasesDir.mkdir();
        }
        final String outFile = context.getApplicationInfo().dataDir + "/databases/words_new2.db";
        String inZipFile = "words.zip";
        byte[] buf = new byte[10240];
        int len;
        try (InputStream fis = context.getAssets().open(inZipFile);
             ZipInputStream zis = new ZipInputStream(fis)) {
            // Every entry is written to the same output path, and each new FileOutputStream
            // truncates it, so with several entries only the last one's bytes remain.
            while (zis.getNextEntry() != null) {
                try (FileOutputStream fout = new FileOutputStream(outFile)) {
                    while ((len = zis.read(buf)) != -1) {
                        fout.write(buf, 0, len);
                    }
                }
                zis.closeEntry();
            }
        }
    }

    /**
     * Adds word-to-emoji pairs from the update.txt asset. A missing asset is detected by the first
     * open, whose stream is closed at once, and then nothing is done.
     */
    public final void loadPredictionUpdates() {
        InputStream stream = null;
        boolean ok = false;
        try {
            stream = context.getAssets().open("update.txt");
            ok = true;
        } catch (Exception e) {
        }
        if (stream != null) {
           try {
               stream.close();
           } catch (IOException e) {

           }
        }
        if (ok) {
            try (BufferedReader input = new BufferedReader(new InputStreamReader(context.getAssets().open("update.txt", 1)))) {
                String line;
                while ((line = input.readLine()) != null) {
                    // Each line is split on hyphens: "happy-x" gives word "happy" and emoji "x".
                    // In "a-b-c", only "a" and "b" are used, and lines without a hyphen are
                    // skipped.
                    String[] spl = line.trim().split("-");
                    if (spl.length >= 2) {
                        // The limit of 2 is only an existence check: a pair is inserted only when
                        // the word has no emoji_pred row yet, so rerunning the load adds no
                        // duplicates.
                        Cursor cursor = readDb.query("emoji_pred", new String[]{"emoji"}, "word = ?", new String[]{spl[0]}, null, null, null, "2");
                        boolean ok2 = false;
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                ok2 = true;
                            }
                            cursor.close();
                        }
                        if (!ok2) {
                            writeDb.execSQL("INSERT INTO emoji_pred (word, emoji) VALUES (?, ?)", new String[]{spl[0], spl[1]});
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    public String[] getEmojiForText(String text) {
        text = text.trim();

        ArrayList<String> result = new ArrayList<>();

        // This is a substring match, unlike the prefix match in getEmojiPredictions. An empty
        // trimmed text matches every row, and % or _ in the text act as LIKE wildcards. At most 20
        // results are returned.
        Cursor cursor = readDb.query("emoji_pred", new String[]{"emoji"}, "word LIKE ?", new String[]{"%" + text + "%"}, null, null, null, "20");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }

            cursor.close();
        }
        String[] ret = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            ret[i] = result.get(i);
        }
        return ret;
    }

    public WordDatabase(Context context) {

        // The helper opens the same file name that extractDatabase writes, at schema version 1.
        super(context, "words_new2.db", null, 1);
        this.context = context;
    }

    /**
     * No tables are created here; the schema is expected to come from the extracted file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqlDB) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqlDB, int olderVersion, int newVersion) {


    }

    /**
     * Ids of zero or below give "" without a query, which pairs with getWordId returning 0 for an
     * absent word.
     */
    public final String getWordById(int id, String table) {
        if (id <= 0) {
            return "";
        }
        String sl = "SELECT word FROM " + table + " WHERE id=?";
        Cursor cursor = readDb.rawQuery(sl, new String[]{"" + id});
        String word = "";
        if (cursor != null) {
            cursor.moveToFirst();
            word = cursor.getString(0);
            cursor.close();
        }
        return word;
    }

    /**
     * The table name is pasted into the SQL and only the word is bound, so callers pass fixed
     * table names.
     */
    public final boolean hasWord(String w, String table) {
        String sl = "SELECT COUNT(*) FROM " + table + " WHERE word=?";
        Cursor cursor = readDb.rawQuery(sl, new String[]{w});
        boolean f = false;
        if (cursor != null) {
            cursor.moveToFirst();
            f = cursor.getInt(0) > 0;
            cursor.close();
        }
        return f;
    }

    /**
     * The search is a prefix match on patter. Sinhala and English results are sorted by freq
     * descending, while Tamil results have no ORDER BY. English is searched only when the first
     * character is a lowercase a to z; for example "he" searches en_104. Any other first character
     * leaves cursor null and returns an empty list.
     */
    public ArrayList<String> getSuggestions(String patter, int limit, char lang) {
        ArrayList<String> result = new ArrayList<>();
        Cursor cursor = null;
        if (lang == 'S') {

            String table = tableForChar(patter.charAt(0));

            cursor = readDb.query(table, new String[]{"word"}, "word LIKE ?", new String[]{patter + "%"}, null, null, "freq DESC", "" + limit);
        } else if (lang == 'T') {
            cursor = readDb.query("words_ta", new String[]{"word"}, "word LIKE ?", new String[]{patter + "%"}, null, null, null, "" + limit);
        } else if (patter.charAt(0) < 'a' + 26 && patter.charAt(0) > 'a' - 1) {
            String tbl = "en_" + (int) patter.charAt(0);
            cursor = readDb.query(tbl, new String[]{"word"}, "word LIKE ?", new String[]{patter + "%"}, null, null, "freq DESC", "" + limit);
        }
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);
                result.add(word);
            }
            cursor.close();

        }

        return result;
    }

    public final int getWordId(String word, String table) {
        int result = 0;
        // This returns 0 when the word is absent or the query fails.
        try {
            String sl = "SELECT id FROM " + table + " WHERE word=?";
            // Unlike most methods, this one gets its handle from the helper rather than the readDb
            // field.
            SQLiteDatabase rdb = this.getReadableDatabase();
            Cursor cursor = rdb.rawQuery(sl, new String[]{word});

            if (cursor != null) {
                if (cursor.moveToFirst()) result = cursor.getInt(0);

                cursor.close();
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Any lang other than 'S' or 'T' reads mywords_en. A query error is swallowed, leaving
     * whatever rows were read so far.
     */
    public ArrayList<String> getUserWords(char lang) {

        ArrayList<String> result = new ArrayList<>();
        try {
            SQLiteDatabase rdb = this.getReadableDatabase();
            Cursor cursor = lang == 'S' ? rdb.rawQuery("SELECT word FROM mywords_si", new String[]{}) : lang == 'T' ? rdb.rawQuery("SELECT word FROM mywords_ta", new String[]{}) : rdb.rawQuery("SELECT word FROM mywords_en", new String[]{});
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    String word = cursor.getString(0);
                    result.add(word);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
        return result;

    }

    public String[] getTopEmoji(int limit) {
        ArrayList<String> arr = new ArrayList<>();
        // limit is an int concatenated into the SQL. Emoji are ranked by the counts countEmoji
        // keeps, and the order among equal counts is left to SQLite.
        Cursor cursor = readDb.rawQuery("SELECT emogi FROM best_emogi ORDER BY frq DESC LIMIT " + limit, null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String emoji = cursor.getString(0);

                arr.add(emoji);

            }
            cursor.close();

        }
        String[] ret = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            ret[i] = arr.get(i);
        }
        return ret;
    }

    /**
     * Removes the file named words_new1.db, then extracts words_new2.db only when it is absent, so
     * an existing file is never replaced by the asset.
     */
    public void openDatabases() {
        try {
            File oldDb = context.getDatabasePath("words_new1.db");
            if (oldDb.exists()) {
                oldDb.delete();
            }
        } catch (Exception e) {
        }
        try {
            File dbFile = context.getDatabasePath("words_new2.db");
            if (!dbFile.exists()) {
                try {
                    extractDatabase();
                } catch (Exception e) {
                    // A half-written file would be taken for the database on the next start.
                    dbFile.delete();
                    throw new RuntimeException("Error creating source database", e);
                }
            }
            // The file is opened directly and closed straight away, and an SQLiteException from
            // this step is ignored, before the helper opens it for the fields below.
            SQLiteDatabase.openDatabase(dbFile.getPath(), null,
                    SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS).close();

        } catch (SQLiteException e) {

        }
        // Both fields are set last, after the file is in place, so the helper finds the extracted
        // schema instead of creating an empty database.
        readDb = this.getReadableDatabase();
        writeDb = this.getWritableDatabase();

    }

    /**
     * Returns every gifid in the order SQLite yields, since the query has no ORDER BY.
     */
    public String[] getGifIds() {
        ArrayList<String> arr = new ArrayList<>();
        Cursor cursor = readDb.rawQuery("SELECT gifid FROM gifs", null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String gifId = cursor.getString(0);

                arr.add(gifId);

            }
            cursor.close();

        }
        String[] ret = new String[arr.size()];
        for (int i = 0; i < arr.size(); i++) {
            ret[i] = arr.get(i);
        }
        return ret;

    }

    public String[] getRecentEmojis() {
        return getColumn("SELECT emoji FROM recent_emj ORDER BY id");
    }

    public String[] getStickerPaths() {
        return getColumn("SELECT path FROM stickers ORDER BY id");
    }

    /**
     * Collects column 0 of every row the query returns, in that order.
     */
    private String[] getColumn(String sql) {
        ArrayList<String> arr = new ArrayList<>();
        Cursor cursor = readDb.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            arr.add(cursor.getString(0));
        }
        cursor.close();
        return arr.toArray(new String[0]);
    }

    /**
     * pos is a cboard row id. addClipboardItem keeps the newest text at id 1, and the shift writes
     * ids 2 to 10.
     */
    public String getClipboardItem(int pos) {
        Cursor cursor = readDb.rawQuery("SELECT txt FROM cboard WHERE id=?", new String[]{"" + pos});
        String ret = "";
        if (cursor != null) {
            cursor.moveToFirst();
            ret = cursor.getString(0);
            cursor.close();
        }
        return ret;
    }

    public ArrayList<String> addClipboardItem(String txt) {
        ArrayList<String> oldList = new ArrayList<>();
        Cursor cursor = readDb.rawQuery("SELECT txt FROM cboard", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String word = cursor.getString(0);
                oldList.add(word);
            }
            cursor.close();

        }
        // Empty text, or text equal to the first stored entry, leaves the table untouched and
        // returns the current list, so repeating the same text adds nothing.
        if (txt.equals("") || oldList.get(0).equals(txt)) {
            return oldList;
        }
        // Shift the stored entries down by one slot, then put the new text in slot 1.
        for (int i = 1; i < 10; i++) {
            // Values come from the in-memory oldList, not the table, so overwriting a row before
            // reading the next does no harm. With ten rows a..j, ids 2 to 10 receive a..i, and j
            // is dropped.
            writeDb.execSQL("UPDATE cboard SET txt=? WHERE id=?", new String[]{oldList.get(i - 1), "" + (i + 1)});
        }
        writeDb.execSQL("UPDATE cboard SET txt=? WHERE id=1", new String[]{txt});
        // The returned list mirrors the new table contents without re-querying: for a..j plus x,
        // it is x followed by a..i.
        ArrayList<String> newList = new ArrayList<>();
        newList.add(txt);
        for (int i = 0; i < oldList.size() - 1; i++) {
            newList.add(oldList.get(i));
        }

        return newList;
    }

    /**
     * This is a prefix match on the untrimmed word, capped at limit rows, which is narrower than
     * the substring search in getEmojiForText.
     */
    public ArrayList<String> getEmojiPredictions(String word, int limit) {
        ArrayList<String> result = new ArrayList<>();

        String queryWord = word + "%";
        Cursor cursor = readDb.query("emoji_pred", new String[]{"emoji"}, "word LIKE ?", new String[]{queryWord}, null, null, null, "" + limit);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String emojiStr = cursor.getString(0);
                result.add(emojiStr);
            }
            cursor.close();
        }
        return result;
    }




}
