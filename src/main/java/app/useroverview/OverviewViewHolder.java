/*
 * Wraps one row's HtmlButtonView. bind copies an item's headline, description and symbol into the
 * button, and a click reads them back from the button and opens DetailInfoActivity with them as
 * extras.
 */
package app.useroverview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.DetailInfoActivity;
import com.dorvelor.astrologyapp.gui.main.user_overview.HtmlButtonView;

public class OverviewViewHolder extends RecyclerView.ViewHolder {


    public final HtmlButtonView htmlButton;

    public OverviewViewHolder(View itemView) {
        super(itemView);
        htmlButton = itemView.findViewById(R.id.list_item_html_button_view);
        htmlButton.initialize();
        // The listener is attached once per holder, so a click sends whatever content the most
        // recent bind put into the button.
        htmlButton.setOnClickListener(this::openDetail);
    }

    private void openDetail(View v) {
        String html = htmlButton.getDescriptionHtml();
        String headline = htmlButton.getHeadline();
        int symbol = htmlButton.getSymbol();

        Bundle b = new Bundle();
        b.putString("HTML_TEXT", html);
        b.putString("HEADLINE", headline);
        b.putInt("SYMBOL", symbol);
        Intent i = new Intent(htmlButton.getContext(), DetailInfoActivity.class);
        i.putExtras(b);
        htmlButton.getContext().startActivity(i);
    }

    public void bind(OverviewItem item) {
        htmlButton.setContent(item.getHeadline(), item.getDescription(), item.getSymbol());
    }
}
