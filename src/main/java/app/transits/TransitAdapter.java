/*
 * Feeds a raw list of TransitRow objects to a RecyclerView, inflating one AspectViewHolder per
 * item view and handing each row to it on bind.
 */
package app.transits;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import astrology.aspect.Aspect;

import com.dorvelor.astrologyapp.R;

import java.util.ArrayList;

public class TransitAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied; every element must be a TransitRow or the casts below fail,
     * and changes to it need the matching RecyclerView notify call.
     */
    public final ArrayList aspects;

    public TransitAdapter(ArrayList aspects) {
        // pass in list of TransitRow
        this.aspects = aspects;
        this.setHasStableIds(false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // bind just forwards the data into AspectView
        AspectViewHolder aspectViewHolder = (AspectViewHolder) holder;
        aspectViewHolder.bind((TransitRow) aspects.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_today_list_item_view, parent, false);
        return new AspectViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return aspects.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public Aspect getAspect(int position) {
        TransitRow row = (TransitRow) aspects.get(position);
        return row.getAspect();
    }
}
