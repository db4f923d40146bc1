/*
 * Shows a row of numbers where one cell at a time is marked through the TextView's selected state.
 * A tap, handled by onCellClicked, ignores unbound holders and the already selected cell.
 * Otherwise it records whether the selection moved to a higher position, rebinds the old and new
 * cells, and calls the optional AdapterView.OnItemClickListener. The row count comes from the list
 * given to ListAdapter through submitList, while each cell's text is read by position from the
 * numbers list passed to the constructor, so the two lists need the same contents and order.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NumberSelectAdapter extends ListAdapter<Integer, NumberSelectAdapter.NumberHolder> {
    private AdapterView.OnItemClickListener onItemClickListener;
    private final List<Integer> numbers;
    private int selectedPosition;
    /**
     * True when the last tap moved the selection to a higher position; it starts as true.
     */
    private boolean selectionMovedForward;

    public NumberSelectAdapter(List<Integer> mList) {
        super(new IntDiffCallback());
        Intrinsics.checkNotNullParameter(mList, "mList");
        this.numbers = mList;
        this.selectedPosition = -1;
        this.selectionMovedForward = true;
    }

    private static final void onCellClicked(NumberHolder numberHolder, NumberSelectAdapter numberSelectAdapter, View view, View v) {
        Intrinsics.checkNotNullParameter(numberHolder, "$holder");
        Intrinsics.checkNotNullParameter(numberSelectAdapter, "this$0");
        // -1 means the holder is not bound. Tapping the selected cell again does nothing, so the
        // listener fires only on a change.
        if (numberHolder.getBindingAdapterPosition() != -1 && numberSelectAdapter.selectedPosition != numberHolder.getBindingAdapterPosition()) {
            int longPressedPosition = numberSelectAdapter.selectedPosition;
            // Example: from position 3, a tap on 1 sets this to false. From no selection (-1), any
            // tap sets it to true, since every position is at least 0.
            numberSelectAdapter.selectionMovedForward = numberHolder.getBindingAdapterPosition() > longPressedPosition;
            numberSelectAdapter.selectedPosition = numberHolder.getBindingAdapterPosition();
            if (longPressedPosition != -1) {
                numberSelectAdapter.notifyItemChanged(longPressedPosition);
            }
            numberSelectAdapter.notifyItemChanged(numberSelectAdapter.selectedPosition);
            AdapterView.OnItemClickListener onItemClickListener = numberSelectAdapter.onItemClickListener;
            if (onItemClickListener != null) {
                // The listener gets a null parent and id 0; only the tapped view and its position
                // carry data.
                onItemClickListener.onItemClick((AdapterView<?>) null, view, numberHolder.getBindingAdapterPosition(), 0);
            }
        }
    }

    public final boolean isSelectionMovedForward() {
        return this.selectionMovedForward;
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(NumberHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getNumberText().setText(String.valueOf(this.numbers.get(position).intValue()));
        // Selection shows only through the view's selected state. It is set on every bind so
        // recycled cells lose an old mark.
        holder.getNumberText().setSelected(position == this.selectedPosition);
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_number_select, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        NumberHolder holder = new NumberHolder(view);
        NumberSelectAdapter this$0 = this;
        view.setOnClickListener(v -> onCellClicked(holder, this$0, view, v));
        return holder;
    }

    /**
     * Stores the index without notifying, so visible cells keep their old state until rebound, and
     * selectionMovedForward is left unchanged.
     */
    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both checks compare the unboxed int values, so equal numbers count as the same item with the
     * same content. Repeated numbers in a list therefore look alike to DiffUtil.
     */
    public static final class IntDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return areItemsEqual(((Number) oldItem).intValue(), ((Number) newItem).intValue());
        }

        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return areContentsEqual(((Number) oldItem).intValue(), ((Number) newItem).intValue());
        }

        public boolean areItemsEqual(int oldItem, int newItem) {
            return oldItem == newItem;
        }

        public boolean areContentsEqual(int oldItem, int newItem) {
            return oldItem == newItem;
        }
    }

    public static final class NumberHolder extends RecyclerView.ViewHolder {
        private final TextView numberText;

        public NumberHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.numberText = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * Exposes the single text view that both shows the number and carries the selected state.
         */
        public final TextView getNumberText() {
            return this.numberText;
        }
    }
}
