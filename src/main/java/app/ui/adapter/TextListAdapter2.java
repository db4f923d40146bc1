/*
 * Shows strings as cell_text rows and reports taps to the listener set through
 * setOnItemClickListener. The row count comes from the list given to ListAdapter's submitList, but
 * the text comes from the list passed to the constructor, so the two must keep the same length and
 * order.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.ListAdapter;

import com.realnett.wifi.R;

import java.util.List;

public final class TextListAdapter2 extends ListAdapter<String, TextViewHolder> {

    /**
     * Read by position in onBindViewHolder, and a position past its end throws
     * IndexOutOfBoundsException.
     */
    private final List<String> items;

    private AdapterView.OnItemClickListener itemClickListener;

    public TextListAdapter2(List<String> items) {
        super(new TextDiffCallback());
        this.items = items;
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_text, parent, false);
        TextViewHolder viewHolder = new TextViewHolder(view);
        // view is the row root that the listener is attached to, so the listener receives the
        // tapped row itself.
        view.setOnClickListener(v ->
                TextListAdapter2.handleItemClick(viewHolder, this, view, v)
        );
        return viewHolder;
    }

    private static final void handleItemClick(TextViewHolder viewHolder, TextListAdapter2 adapter, View view,
                                              View clicked) {
        // No callback fires while getBindingAdapterPosition() returns -1. The listener always receives a null parent and
        // id 0.
        if (viewHolder.getBindingAdapterPosition() != -1) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(null, view, viewHolder.getBindingAdapterPosition(), 0L);
            }
        }
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        holder.getLabel().setText(this.items.get(position));
    }
}
