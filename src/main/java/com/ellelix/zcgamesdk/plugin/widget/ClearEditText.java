/*
 * Text field that shows a clear icon on its right while it holds text and empties itself when that
 * icon is tapped.
 */
package com.ellelix.zcgamesdk.plugin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/***
 * 右侧带清除图标的输入框
 */
public class ClearEditText extends EditText {
    private final Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is made square with a side equal to the text size in pixels, so it matches the
        // text height.
        int size = (int) getTextSize();
        clearIcon.setBounds(0, 0, size, size);
        // The icon starts hidden and appears through onTextChanged once text is entered.
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        setCompoundDrawables(null, null, visible ? clearIcon : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable. Only a finger lift right of width minus total right
        // padding clears the field; for example, width 500 and padding 60 clear for x > 440.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // With text, the icon shows; once the field is empty again, the icon goes away.
        setClearIconVisible(text.length() > 0);
    }
}
