package app.keyboard.media;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

/**
 * Builds one tab icon per page. Page 0 is the recent tab, and page n uses sticker directory n - 1.
 */
public class StickerTabIconFactory implements SmartTabLayout.h {
    public final AkuruIME ime;
    public final Context context;

    public StickerTabIconFactory(AkuruIME ime, Context context) {
        this.ime = ime;
        this.context = context;
    }

    @Override
    public View a(final ViewGroup container, final int position, final b.z.a.a_2 adapter) {
        Drawable icon;
        // The view is inflated with no parent, so the square size from the theme is set here by
        // hand.
        final ImageView item = (ImageView) ime.getLayoutInflater().inflate(R.layout.emoji_category_head, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(AkuruIME.theme.iconSize, AkuruIME.theme.iconSize));
        if (position == 0) {
            icon = ime.getResources().getDrawable(R.drawable.ic_recent);
            icon.setColorFilter(AkuruIME.theme.iconTint, PorterDuff.Mode.MULTIPLY);
            item.setImageDrawable(icon);
        } else if (position-1 < ime.stickerDirs.length) {
            File icn = new File(ime.stickerDirs[position - 1], "icon.png");
            if (icn.exists() && icn.canRead()) {
                // load the sticker pack icon from file without memory caching
                c.b.a.j gifRequest = (c.b.a.j) c.b.a.c_2.e(context).n(icn).e(c.b.a.p.u.k.a);
                gifRequest = (c.b.a.j) gifRequest.r(true);
                gifRequest.B(item);
            } else {
                icon = ime.getResources().getDrawable(R.drawable.ic_stickers);
                icon.setColorFilter(AkuruIME.theme.iconTint, PorterDuff.Mode.MULTIPLY);
                item.setImageDrawable(icon);
            }
        } else {
            icon = ime.getResources().getDrawable(R.drawable.ic_stickers);
            icon.setColorFilter(AkuruIME.theme.iconTint, PorterDuff.Mode.MULTIPLY);
            item.setImageDrawable(icon);
        }
        return item;
    }
}
