/*
 * A row view that has no layout until initialize inflates one. setContent then stores the three
 * values and shows them, and the getters return the stored values, with the text still as raw
 * HTML.
 */
package com.dorvelor.astrologyapp.gui.main.user_overview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvelor.astrologyapp.R;

/**
 * A row that shows a symbol, a headline and the start of an HTML text, and keeps all three for
 * the detail screen.
 */
public class HtmlButtonView extends LinearLayout {
    private String headline;
    private String descriptionHtml;
    private int symbol;

    public HtmlButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before setContent, since the child views it looks up exist only after this
     * inflation.
     */
    public void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_html_button, this);
    }

    /**
     * symbol is a drawable resource id. The row shows the HTML rendered as styled text, while
     * getDescriptionHtml returns the markup unchanged.
     */
    public void setContent(String headline, String descriptionHtml, int symbol) {
        this.headline = headline;
        this.descriptionHtml = descriptionHtml;
        this.symbol = symbol;
        ((ImageView) findViewById(R.id.iv_html_button_symbol)).setImageResource(symbol);
        ((TextView) findViewById(R.id.tv_html_button_headline)).setText(headline);
        ((TextView) findViewById(R.id.tv_html_button_text)).setText(Html.fromHtml(descriptionHtml));
    }

    public String getHeadline() {
        return headline;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public int getSymbol() {
        return symbol;
    }
}
