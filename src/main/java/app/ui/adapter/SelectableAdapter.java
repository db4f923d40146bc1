/*
 * Base for lists of DeleteObj items that can switch into a selection mode. Outside that mode, a
 * row tap goes to the subclass through onClickItem. Inside it, a tap toggles the row, keeping the
 * item's own selected flag and the selectedItems list in step. Holders keep no listeners
 * themselves; when clicked they look up the listeners of the adapter they are bound to. When a
 * single row's selection changes and the context is a DeleteModeActivity, that activity's
 * select-all and done controls are updated from the counts.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.activity.DeleteModeActivity;
import com.dalratra.dalratra.model.DeleteObj;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class SelectableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * Listeners are kept per adapter; each holder reads those of the adapter it is bound to.
     */
    private static ItemClickListener clickListener = null;
    private static ItemLongClickListener longClickListener = null;
    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private Context context;
    private List<DeleteObj> items;
    /**
     * Mirrors each item whose flag is set; every method here that changes flags updates this list
     * in the same step.
     */
    private List<DeleteObj> selectedItems;
    /**
     * While true, handleItemClick toggles rows instead of calling onClickItem.
     */
    private boolean selectionMode;

    public interface ItemClickListener {
        void onItemClick(int i, View view);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(int i, View view);
    }

    public SelectableAdapter(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.items = new ArrayList();
        this.selectedItems = new ArrayList();
    }

    // Keeps the hosting activity's "select all" and "done" controls in sync with the selection
    private final void updateActivityControls() {
        if (this.context instanceof DeleteModeActivity) {
            int selectedAmount = this.selectedItems.size();
            // Example: with 4 items, 4 selected marks all as selected and enables done. 0 selected
            // clears both, and 2 selected clears select-all but enables done. An empty list with
            // nothing selected matches the first case.
            if (selectedAmount == this.items.size()) {
                ((DeleteModeActivity) this.context).setAllSelected(true);
            } else if (selectedAmount == 0) {
                ((DeleteModeActivity) this.context).setAllSelected(false);
                ((DeleteModeActivity) this.context).setDoneEnabled(false);
                return;
            } else {
                ((DeleteModeActivity) this.context).setAllSelected(false);
            }
            ((DeleteModeActivity) this.context).setDoneEnabled(true);
        }
    }

    /**
     * The item's flag decides the direction: a tap on a selected row removes it from
     * selectedItems, and a tap on any other row adds it.
     */
    private final void toggleSelection(View v, int position) {
        DeleteObj item = this.items.get(position);
        if (item.isSelected()) {
            item.setSelected(false);
            // remove(Object) drops the first element equal to the item.
            this.selectedItems.remove(item);
        } else {
            item.setSelected(true);
            this.selectedItems.add(item);
        }
        notifyItemChanged(position);
        updateActivityControls();
    }

    public static class SelectableHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public SelectableHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            // The adapter is read at click time, so a holder follows whichever SelectableAdapter
            // it is currently bound to.
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getBindingAdapter();
            ItemClickListener clickListener = adapter instanceof SelectableAdapter ? ((SelectableAdapter) adapter).itemClickListener : null;
            if (clickListener != null) {
                // The position may be -1 when the holder is no longer bound; it is passed on
                // unchanged.
                clickListener.onItemClick(getBindingAdapterPosition(), v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean z;
            Intrinsics.checkNotNullParameter(v, "v");
            RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = getBindingAdapter();
            ItemLongClickListener longClickListener = adapter instanceof SelectableAdapter ? ((SelectableAdapter) adapter).itemLongClickListener : null;
            if (longClickListener != null) {
                z = longClickListener.onItemLongClick(getBindingAdapterPosition(), v);
            } else {
                z = false;
            }
            // Returning false when no listener is set leaves the long press unconsumed.
            return z;
        }
    }

    public static final ItemClickListener getClickListener() {
        return clickListener;
    }

    public static final ItemLongClickListener getLongClickListener() {
        return longClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Empties both lists without notifying, so the caller must refresh the view afterwards.
     */
    protected final void clearItems() {
        this.items.clear();
        this.selectedItems.clear();
    }

    /**
     * Clears every flag and the selection but stays in the current mode.
     */
    public final void deselectAll() {
        int length = this.items.size();
        for (int i = 0; i < length; i++) {
            this.items.get(i).setSelected(false);
        }
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final List<DeleteObj> getItems() {
        return this.items;
    }

    protected final boolean isSelectionMode() {
        return this.selectionMode;
    }

    /** Redraws every row. */
    protected final void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * This and getSelectedItems both return the adapter's own list, so changes made through either
     * one reach the selection directly.
     */
    protected final List<DeleteObj> getMutableSelectedItems() {
        return this.selectedItems;
    }

    public final List<DeleteObj> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Routes a tap: in selection mode it toggles the row, otherwise it hands the view to the
     * subclass.
     */
    public final void handleItemClick(View view, int position) {
        Intrinsics.checkNotNullParameter(view, "view");
        if (this.selectionMode) {
            toggleSelection(view, position);
        } else {
            onClickItem(view);
        }
    }

    public abstract void onClickItem(View view);

    /**
     * Sets the flag and appends without checking, then updates the host controls the same way a
     * toggle does.
     */
    public final void selectItem(int position) {
        DeleteObj item = this.items.get(position);
        item.setSelected(true);
        this.selectedItems.add(item);
        notifyItemChanged(position);
        updateActivityControls();
    }

    // Leaves selection mode and drops the selected items from the list
    public final void removeSelected() {
        this.selectionMode = false;
        // removeAll drops every item equal to a selected one; flags on the remaining items are
        // cleared afterwards.
        this.items.removeAll(this.selectedItems);
        for (DeleteObj item : this.items) {
            item.setSelected(false);
        }
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Clearing first keeps selectedItems free of repeats; host controls are not updated here.
     */
    public final void selectAll() {
        this.selectedItems.clear();
        int length = this.items.size();
        for (int i = 0; i < length; i++) {
            this.items.get(i).setSelected(true);
            this.selectedItems.add(this.items.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Entering or leaving the mode always starts with nothing selected.
     */
    public final void setSelectionMode(boolean selectionMode2) {
        this.selectionMode = selectionMode2;
        for (DeleteObj item : this.items) {
            item.setSelected(false);
        }
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    public void setClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        protected final ItemClickListener getClickListener() {
            return SelectableAdapter.getClickListener();
        }

        protected final ItemLongClickListener getLongClickListener() {
            return SelectableAdapter.getLongClickListener();
        }
    }
}
