/*
 * Opens a URI string from a view; the default implementation starts an ACTION_VIEW activity from
 * the view's context.
 */
package ui.link;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public interface LinkOpener
{
    void open(final View view, final String uri);

    LinkOpener DEFAULT = new LinkOpener()
    {
        @Override
        public void open(final View view, final String uri) {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    };
}
