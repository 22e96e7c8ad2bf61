/*
 * Feeds a list of OverviewItem objects to a RecyclerView, inflating one list-item layout per row
 * and binding each row through OverviewViewHolder.
 */
package app.useroverview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;

public class OverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A raw list whose elements must all be OverviewItem, because onBindViewHolder and getItem
     * cast each element they read.
     */
    public final ArrayList items;

    public OverviewAdapter(ArrayList items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OverviewViewHolder vh = (OverviewViewHolder) holder;
        vh.bind((OverviewItem) items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.fragment_user_overview_list_item_view, parent, false);
        return new OverviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so a holder is only
        // recycled for the same position.
        return position;
    }

    public OverviewItem getItem(int pos){
        return (OverviewItem) items.get(pos);
    }
}
