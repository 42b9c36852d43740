/*
 * Draws an image. When showAttribution is true, it also draws a translucent 35-pixel bar along the
 * bottom with the text "tenor.com", and a touch-down inside that bar opens url in a viewing
 * activity. The fields gifId, url and file only hold values, set and read through plain getters
 * and setters.
 */
package app.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;

//Image view for a GIF, optionally with a clickable attribution bar
@SuppressLint("AppCompatCustomView")
public class GifView extends ImageView {

    public String gifId;
    public String url;
    public Rect bounds;
    public File file;
    /**
     * These paints are static, so all instances share them. The first constructor call creates
     * both, guarded only by the check that backgroundPaint is null.
     */
    public static Paint backgroundPaint, textPaint;
    public boolean showAttribution = false;
    
    public GifView(Context context) {
        super(context);
        bounds = new Rect();
        
        if(backgroundPaint == null) {
            backgroundPaint = new Paint(); backgroundPaint.setColor(Color.argb(128, 0, 0, 0));
            
            textPaint = new Paint(); textPaint.setColor(Color.WHITE);
            textPaint.setAntiAlias(true); textPaint.setTextSize(30);
        }
    }

    public File getFile() {return file;}

    public void setFile(File file) {this.file = file;}

    public String getGifId() {return gifId;}

    public String getUrl() {return url;}

    public void setGifId(String gifId) {this.gifId = gifId;}

    public void setUrl(String url) {this.url = url;}


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showAttribution) { //attribution text - "tenor.com"
            // The bar spans the full width and the bottom 35 pixels, the same band that
            // onTouchEvent tests. The text baseline sits 6 pixels above the bottom edge.
            bounds.set(0, getHeight()-35, getWidth(), getHeight());
            canvas.save();
            canvas.drawRect(bounds, backgroundPaint);
            canvas.drawText("tenor.com", 5, getHeight() - 6, textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if(showAttribution && event.getAction() == MotionEvent.ACTION_DOWN && event.getY() > getHeight() - 35) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The view's context may not be an Activity, and starting an activity from any other
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
        return result;
    }
}//class end
