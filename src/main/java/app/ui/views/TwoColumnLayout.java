/*
 * Lays out two fixed-width vertical columns side by side and hands added items to them in turn,
 * using itemCount to decide which column gets each one.
 */
package app.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

//Places added items alternately into two columns
public class TwoColumnLayout extends LinearLayout {

    public int itemCount = 0;
    public LinearLayout leftColumn;
    public LinearLayout rightColumn;

    public TwoColumnLayout(Context context, int columnWidth) {
        super(context);
        setOrientation(HORIZONTAL);
        // One params object serves both columns, giving each columnWidth pixels of width and the
        // full height of the parent.
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);

        leftColumn = new LinearLayout(context); rightColumn = new LinearLayout(context);

        leftColumn.setLayoutParams(columnParams);
        leftColumn.setOrientation(VERTICAL);

        rightColumn.setLayoutParams(columnParams);
        rightColumn.setOrientation(VERTICAL);

        addView(leftColumn); addView(rightColumn);
    }

    public void addItem(View item) {
        // Even counts go to the left column and odd counts to the right, so items 0, 2 and 4 land
        // on the left and items 1 and 3 on the right.
        if(itemCount % 2 == 0) leftColumn.addView(item);
        else rightColumn.addView(item);
        itemCount++;
    }
}
