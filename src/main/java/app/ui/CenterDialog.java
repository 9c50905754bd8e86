/*
 * Dialog that sizes its window from dp values and centres it on screen.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.ui.DisplayUtils;

public class CenterDialog extends Dialog {


    public CenterDialog(Context context, float width, float height, int resLayout, int resStyle) {
        super(context,resStyle);
        setContentView(resLayout);
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Width is always converted from dp, so unlike height it cannot take a negative layout
        // constant.
        attrs.width = DisplayUtils.dpToPx(context, width);

        // negative heights are layout constants and are used as they are
        if(height < 0){
            attrs.height = (int)height;
        }else {
            attrs.height = DisplayUtils.dpToPx(context, height);
        }
        attrs.gravity = Gravity.CENTER;

        // Writing the changed attributes back is what applies the size and gravity to the window.
        window.setAttributes(attrs);

    }
}
