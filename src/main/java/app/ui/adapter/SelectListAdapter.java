/*
 * Shows a list of strings with a checkmark on at most one row. The checked row is tracked by
 * selectedPosition, which starts at -1 for no row. A tap goes through handleItemClick, which moves
 * the selection to the tapped row, tells the listener, and refreshes the old and new rows so
 * onBindViewHolder redraws their check icons.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

import java.util.ArrayList;

/**
 * Adapter for a single-select list with checkmark indication.
 */
public final class SelectListAdapter extends RecyclerView.Adapter<SelectItemViewHolder> {

    private final Context context;

    /**
     * Stored as given and not copied, so items added from outside need a notify call before the
     * rows show them.
     */
    private final ArrayList<String> items;

    private int selectedPosition;

    private AdapterView.OnItemClickListener itemClickListener;

    public SelectListAdapter(Context context, ArrayList<String> mData) {
        this.context = context;
        this.items = mData;
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.cell_list_select_item, parent, false);
        SelectItemViewHolder holder = new SelectItemViewHolder(view);
        holder.itemView.setOnClickListener((view1) -> {
            handleItemClick(holder, this, view1);
        });

        return holder;
    }

    private static void handleItemClick(SelectItemViewHolder holder, SelectListAdapter adapter, View it) {
        // Taps are ignored while the holder has no bound position (-1).
        if (holder.getBindingAdapterPosition() != -1) {
            // The old position is saved before it is overwritten so that both rows can be
            // refreshed. Tapping the row that is already selected refreshes that same row twice.
            int oldPosition = adapter.selectedPosition;
            adapter.selectedPosition = holder.getBindingAdapterPosition();
            if (adapter.itemClickListener != null)
                adapter.itemClickListener.onItemClick(null, holder.itemView, holder.getBindingAdapterPosition(), 0L);

            // refresh the newly selected row and the previously selected one
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.notifyItemChanged(oldPosition);
        }
    }

    @Override
    public void onBindViewHolder(SelectItemViewHolder holder, int position) {
        holder.getCheckIcon().setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.getTextView().setText(this.items.get(position));
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their check icon until they are
     * bound again.
     */
    public final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
