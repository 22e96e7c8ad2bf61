/*
 * Compound view that inflates a layout holding a flowing text view with two images nested inside
 * it, and fills them either from XML attributes at inflation or later through the setter methods.
 * The constructor reads a title and two drawables from the custom styleable, hiding any image that
 * has no drawable. It then reads text size, primary text colour and text style from the style set
 * on the tag and applies them to the text view. setData and setTextAndImage both funnel into
 * setTextAndImages, where a resource id of zero or less means "no image" and hides that image.
 */
package com.dorvelor.astrologyapp.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.dorvelor.astrologyapp.R;

import uk.co.deanwild.flowtextview.FlowTextView;

public class HtmlTextView extends LinearLayout {
    public final FlowTextView description;
    public final ImageView image1;
    public final ImageView image2;

    /**
     * Used by the inflater for XML tags; a defStyle of 0 means no default style attribute is
     * consulted.
     */
    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this as the root attaches the inflated children to this LinearLayout, which is
        // what lets findViewById below find them.
        inflater.inflate(R.layout.view_text_html, this);

        description = (FlowTextView) findViewById(R.id.html_description);
        // Both images are looked up inside the text view, not in this layout, so the layout file
        // must nest them there.
        image1 = (ImageView) description.findViewById(R.id.iv_html_image1);
        image2 = (ImageView) description.findViewById(R.id.iv_html_image2);

        // A view built in code without attributes keeps the layout's defaults, and both images
        // stay visible.
        if (attrs != null) {
            final Resources.Theme theme = context.getTheme();
            // Indices 0, 1 and 2 below must follow the order of the entries in
            // R.styleable.HtmlTextView: title, first image, second image.
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.HtmlTextView, defStyle, 0);
            //get String one
            final String title = typedArray.getString(0);
            if (title != null) {
                // The title is parsed as HTML, so markup such as bold tags is rendered rather than
                // shown as literal text.
                description.setText(Html.fromHtml(title));
            }

            //get Drawable resource one
            final Drawable imageOne = typedArray.getDrawable(1);
            if (imageOne != null) {
                image1.setImageDrawable(imageOne);
            } else {
                // GONE rather than INVISIBLE, so the missing image takes no room in the layout.
                image1.setVisibility(View.GONE);
            }

            //get Drawable resource two
            final Drawable imageTwo = typedArray.getDrawable(2);
            if (imageTwo != null) {
                image2.setImageDrawable(imageTwo);
            } else {
                image2.setVisibility(View.GONE);
            }

            // getStyleAttribute gives the style resource named by the tag's style attribute, or 0
            // when none is set; each of the three lookups below reads one attribute from it.
            final int styleId = attrs.getStyleAttribute();
            TypedArray typedArrayStyle = theme.obtainStyledAttributes(styleId, new int[]{android.R.attr.textSize});
            TypedArray typedArrayStyle2 = theme.obtainStyledAttributes(styleId, new int[]{android.R.attr.textColorPrimary});
            TypedArray typedArrayStyle3 = theme.obtainStyledAttributes(styleId, new int[]{android.R.attr.textStyle});

            // Falls back to 50 when no textSize is found; getDimension returns pixels, already
            // scaled from sp or dp.
            description.setTextSize(typedArrayStyle.getDimension(0, 50));
            description.setColor(typedArrayStyle2.getColor(0, Color.BLACK));

            // The -1 default matches none of the Typeface constants, so a missing textStyle ends
            // in NORMAL. Example: textStyle "bold|italic" yields 3, which equals BOLD_ITALIC.
            final int textStyle = typedArrayStyle3.getInt(0, -1);
            Typeface returnValue;
            if (textStyle == Typeface.BOLD) {
                returnValue = Typeface.defaultFromStyle(Typeface.BOLD);
            } else if (textStyle == Typeface.ITALIC) {
                returnValue = Typeface.defaultFromStyle(Typeface.ITALIC);
            } else if (textStyle == Typeface.BOLD_ITALIC) {
                returnValue = Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
            } else {
                returnValue = Typeface.defaultFromStyle(Typeface.NORMAL);
            }
            description.setTypeface(returnValue);

            //don't forget to recycle your Typed Array
            typedArray.recycle();
            // Each of the four arrays is recycled once, after its last read.
            typedArrayStyle.recycle();
            typedArrayStyle2.recycle();
            typedArrayStyle3.recycle();
        }
    }

    public void setTextAndImage(String text, int imageResourceID) {
        // A second id of 0 hides the second image.
        setTextAndImages(text, imageResourceID, 0);
    }

    public void setTextAndImages(String text, int imageResourceID1, int imageResourceID2) {
        // A null text leaves the current text in place while the images are still updated.
        if (text != null) {
            description.setText(Html.fromHtml(text));
        }
        // Valid resource ids are positive, so 0 serves as the "no image" marker. This method only
        // ever sets GONE and never VISIBLE, so an image hidden once stays hidden through later
        // calls.
        if (imageResourceID1 > 0) {
            image1.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), imageResourceID1, getContext().getTheme()));
        } else {
            image1.setVisibility(View.GONE);
        }

        if (imageResourceID2 > 0) {
            image2.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), imageResourceID2, getContext().getTheme()));
        } else {
            image2.setVisibility(View.GONE);
        }
    }

    public void setData(String string) {
        // Sets the text only and hides both images.
        setTextAndImage(string, 0);
    }

    public void removeTouchListener() {
        description.setOnTouchListener(null);
    }
}
