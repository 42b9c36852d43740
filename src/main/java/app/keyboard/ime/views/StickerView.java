/*
 * Measures with the width spec standing in for the height spec, so the height is bound by the same
 * constraints as the width. The file sits in a public field with a plain getter and setter.
 */
package app.keyboard.ime.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import java.io.File;

//Image view for a sticker, holding the sticker's file; as tall as it is wide
@SuppressLint("AppCompatCustomView")
public class StickerView extends ImageView {

    public File file;

    public StickerView(Context context) {
        super(context);
    }

    public File getFile() {return file;}

    public void setFile(File file) {this.file = file;}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}//class end
