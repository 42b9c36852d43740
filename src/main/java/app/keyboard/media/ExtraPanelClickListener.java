/*
 * Opens the extra panel. It replaces the toolbar with a back button and fills the bottom area with
 * a two-row grid of eight category buttons. After the first click, the built panel is kept in
 * ime.inputContainer and later clicks only swap it back in. Every click that builds the panel also
 * makes sure the recent GIF store exists. It then starts a background thread that fetches GIF
 * category tags.
 */
package app.keyboard.media;

import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

public class ExtraPanelClickListener implements View.OnClickListener {
    public final AkuruIME ime;

    public ExtraPanelClickListener(AkuruIME ime) {
        this.ime = ime;
    }

    @Override
    public void onClick(View view) {
        // The panel type is set before either path, so it is EXTRA even when the built panel is
        // reused.
        ime.panelType = AkuruIME.PanelType.EXTRA;
        // If any step of the reuse path throws, the exception is swallowed and the code goes on to
        // build the panel anew.
        try {
            if (ime.inputContainer != null) {
                ime.topContainer.removeAllViews();
                ime.toolbarShown = false;
                ime.ensureBackButton();
                ime.topContainer.addView(ime.backButton);
                ime.bottomContainer.removeAllViews();
                ime.bottomContainer.addView(ime.inputContainer);
                return;
            }
        } catch (Exception e) {
        }
        ime.inputContainer = new LinearLayout(ime);
        // The height copies bottomContainer, which is 0 before layout.
        ime.inputContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ime.bottomContainer.getHeight()));
        // Vertical orientation, so the two rows stack.
        ime.inputContainer.setOrientation(LinearLayout.VERTICAL);

        ime.topContainer.removeAllViews();
        ime.toolbarShown = false;
        ime.ensureBackButton();
        ime.topContainer.addView(ime.backButton);

        // A 5dp margin is applied to the shared wrapParams object in place, so it affects every
        // view that uses those params.
        int margin = KeyboardStyle.dipToPx(5.0f);
        ime.wrapParams.setMargins(margin, margin, margin, margin);
        LinearLayout topRow = new LinearLayout(ime);
        topRow.setLayoutParams(ime.fullWidthWrapParams);
        // The buttons are centered both horizontally and vertically.
        topRow.setGravity(Gravity.CENTER);
        LinearLayout bottomRow = new LinearLayout(ime);
        bottomRow.setLayoutParams(ime.fullWidthWrapParams);
        bottomRow.setGravity(Gravity.CENTER);
        // Each button gets a fifth of the bottom area's width and a quarter of its height; for
        // example, a 1000 by 800 pixel area gives 200 by 160 pixel buttons. Both sizes are 0 if
        // the area has not been laid out yet.
        ime.buttonParams = new LinearLayout.LayoutParams(ime.bottomContainer.getWidth() / 5, ime.bottomContainer.getHeight() / 4);
        // initializing click listeners
        KeyboardToolbarClickListener controlButtonClickListener = new KeyboardToolbarClickListener(ime, ime);
        // The numbers 1 to 8 become the view tags that KeyboardToolbarClickListener switches on.
        // The last argument is true for all the buttons except Themes.
        topRow.addView(ime.buildCategoryButton(R.drawable.ic_em, "Emoji", 1, controlButtonClickListener, true));
        topRow.addView(ime.buildCategoryButton(R.drawable.ic_gif, "GIF", 2, controlButtonClickListener, true));
        topRow.addView(ime.buildCategoryButton(R.drawable.ic_fn, "Fonts", 3, controlButtonClickListener, true));
        topRow.addView(ime.buildCategoryButton(R.drawable.ic_stickers, "Stickers", 4, controlButtonClickListener, true));
        bottomRow.addView(ime.buildCategoryButton(R.drawable.ic_clipboard, "Clipboard", 5, controlButtonClickListener, true));
        bottomRow.addView(ime.buildCategoryButton(R.drawable.ic_text, "Text edit", 6, controlButtonClickListener, true));
        bottomRow.addView(ime.buildCategoryButton(R.drawable.ic_sett, "Settings", 7, controlButtonClickListener, true));
        bottomRow.addView(ime.buildCategoryButton(R.drawable.ic_akuru, "Themes", 8, controlButtonClickListener, false));
        ime.inputContainer.addView(topRow);
        ime.inputContainer.addView(bottomRow);
        ime.bottomContainer.removeAllViews();
        ime.bottomContainer.addView(ime.inputContainer);
        // The recent GIF store is created once and then kept. GifPagerAdapter's Recent page reads
        // it without a null check.
        if(ime.gifStore == null){
            ime.gifStore = new RecentGifList(ime.emojiRepo.getGifIds(), ime.emojiRepo);
        }
        //fetch tags
        Handler handler = new Handler();
        new Thread(new TagFetchTask(ime, handler)).start();
    }
}
