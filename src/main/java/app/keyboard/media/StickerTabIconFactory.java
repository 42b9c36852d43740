/*
 * Builds the icon view for each tab of a sticker pager's tab strip, choosing the image by tab
 * position. Position 0 always gets a tinted recent icon, and positions 1 up to the number of
 * sticker directories are matched to those directories one step back. An icon.png in the matching
 * directory is loaded with Glide, and any other case falls back to a tinted generic stickers icon.
 * Each view is sized to the theme's square icon size.
 */
package app.keyboard.media;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.io.File;

import lk.ysk.akuru.Keyboard.AkuruIME;
import lk.ysk.akuru.R;

public class StickerTabIconFactory implements SmartTabLayout.TabProvider {
    public final AkuruIME ime;
    public final Context context;

    public StickerTabIconFactory(AkuruIME ime, Context context) {
        this.ime = ime;
        this.context = context;
    }

    @Override
    public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
        Drawable icon;
        final ImageView item = (ImageView) ime.getLayoutInflater().inflate(R.layout.emoji_category_head, null);
        item.setLayoutParams(new LinearLayout.LayoutParams(AkuruIME.theme.iconSize, AkuruIME.theme.iconSize));
        if (position == 0) {
            icon = ime.getResources().getDrawable(R.drawable.ic_recent);
            icon.setColorFilter(AkuruIME.theme.iconTint, PorterDuff.Mode.MULTIPLY);
            item.setImageDrawable(icon);
        } else if (position-1 < ime.stickerDirs.length) {
            File icn = new File(ime.stickerDirs[position - 1], "icon.png");
            // A missing or unreadable icon.png falls back to the tinted stickers drawable.
            if (icn.exists() && icn.canRead()) {
                // load the sticker pack icon from file without memory caching
                Glide.with(context).load(icn).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(item);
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
