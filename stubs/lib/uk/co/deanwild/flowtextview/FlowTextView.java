// Stand-in for FlowTextView (uk.co.deanwild:flowtextview), which no registry here serves. It shows
// its image children as laid out in XML and its text in a TextView below them, with clickable
// links; the text does not flow around the images.
package uk.co.deanwild.flowtextview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FlowTextView extends RelativeLayout {
    private final TextView text;

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < getChildCount(); i++) {
            // A child without an id gets no rule, so the text can lie over it.
            if (getChildAt(i).getId() != NO_ID) {
                params.addRule(BELOW, getChildAt(i).getId());
            }
        }
        addView(text, params);
    }

    public void setText(CharSequence content) {
        text.setText(content);
    }

    /** The size in pixels. */
    public void setTextSize(float size) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setColor(int color) {
        text.setTextColor(color);
    }

    public void setTypeface(Typeface typeface) {
        text.setTypeface(typeface);
    }
}
