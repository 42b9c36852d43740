/*
 * Holds a keyboard colour theme and builds one from a Firebase DataSnapshot. The 13-argument
 * constructor fills only the colour ints. parse starts from an empty theme and walks the
 * snapshot's children, matching each child key to a field. Colour strings are converted with
 * Color.parseColor and other values are cast directly. The snapshot's own key becomes type.
 */
package app.keyboard.media;

import android.graphics.Color;

import com.google.firebase.database.DataSnapshot;

public class KeyboardTheme {
    public String type,name,preview,bgImage;
    public int specialForeColor,shadowColor,pressedColor,keyBgSpecialColor,subForeColor,drawableForeColor,keyBgDarkColor,foreColor,keyBgColor,bgColor,topBgColor,topBgColorNB,topForeColor;
    /**
     * parse fills downs but never dim, so dim stays 0 after parsing.
     */
    public long dim,downs;
    public boolean isImage;

    /**
     * Leaves every colour at 0 (fully transparent), the strings null and isImage false; parse
     * depends on these defaults for keys the snapshot lacks.
     */
    public KeyboardTheme(){

    }

    /**
     * Sets only the 13 colours; name, preview, bgImage, type, dim, downs and isImage keep their
     * defaults.
     */
    public KeyboardTheme(int _bgColor,int _drawableForeColor,int _foreColor,int _keyBgColor,int _keyBgSpecialColor,int _keyBgDarkColor, int _specialForeColor,int _topBgColor,int _topBgColorNB,int _topForeColor,int _shadowColor,int _pressedColor,int _subForeColor){
        this.bgColor=_bgColor;
        this.drawableForeColor=_drawableForeColor;
        this.foreColor=_foreColor;
        this.keyBgColor=_keyBgColor;
        this.keyBgSpecialColor=_keyBgSpecialColor;
        this.keyBgDarkColor=_keyBgDarkColor;
        this.specialForeColor=_specialForeColor;
        this.topBgColor=_topBgColor;
        this.topBgColorNB=_topBgColorNB;
        this.topForeColor=_topForeColor;
        this.shadowColor=_shadowColor;
        this.pressedColor=_pressedColor;
        this.subForeColor=_subForeColor;
    }

    public static KeyboardTheme parse(DataSnapshot conf){
        KeyboardTheme theme=new KeyboardTheme();
        // type comes from the snapshot's own key; a child named "type" does not set it.
        theme.type=conf.getKey();
        for(DataSnapshot map:conf.getChildren()){
            String key=map.getKey();
            // A child with a null key ends the loop, so no child after it is read.
            if(key!=null){
                if(key.equals("name")){
                    theme.name=(String)map.getValue();
                }
                else if(key.equals("bgColor")){
                    // parseColor takes "#RRGGBB" or "#AARRGGBB", e.g. "#FF0000" gives 0xFFFF0000;
                    // any other text throws IllegalArgumentException, which leaves parse with no
                    // theme returned.
                    theme.bgColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("bgDim")||key.equals("type")){
                    // read as a number but not stored
                    long bgDim=(long)map.getValue();
                }
                else if(key.equals("bgImage")){
                    theme.bgImage=(String)map.getValue();
                }
                else if(key.equals("keyBgSpecialColor")){
                    theme.keyBgSpecialColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("drawableForeColor")){
                    theme.drawableForeColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("keyBgDarkColor")){
                    theme.keyBgDarkColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("foreColor")){
                    theme.foreColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("isImage")){
                    // These direct casts throw ClassCastException when the stored value has
                    // another type, e.g. a string "true" here.
                    theme.isImage=(boolean)map.getValue();
                }
                else if(key.equals("keyBgColor")){
                    theme.keyBgColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("specialForeColor")){
                    theme.specialForeColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("subForeColor")){
                    theme.subForeColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("topBgColor")){
                    theme.topBgColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("topBgColorNB")){
                    theme.topBgColorNB=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("topForeColor")){
                    theme.topForeColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("shadowColor")){
                    theme.shadowColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("pressedColor")){
                    theme.pressedColor=Color.parseColor(map.getValue().toString());
                }
                else if(key.equals("preview")){
                    theme.preview=(String)map.getValue();
                }
                else if(key.equals("downs")){
                    // The cast needs a Long value and unboxes it; a null value throws
                    // NullPointerException.
                    theme.downs=(long)map.getValue();
                }
            }
            else{
                break;
            }
        }
        // Keys not matched above are ignored and their fields keep the defaults from the empty
        // constructor.
        return theme;
    }
}
