/*
 * Shows a numbered list of strings: each row has its position plus one and a period in one
 * TextView, and the string in another. The row count comes from the list given to ListAdapter
 * through submitList. The text, though, is read by position from the list passed to the
 * constructor, so the two need the same order and length.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TextListAdapter extends ListAdapter<String, TextListAdapter.TextHolder> {
    /**
     * Source of each row's text, looked up by bind position.
     */
    private final List<String> items;

    public TextListAdapter(List<String> mList) {
        super(new StringDiffCallback());
        Intrinsics.checkNotNullParameter(mList, "mList");
        this.items = mList;
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Example: position 0 shows "1." and position 9 shows "10.".
        holder.getTextNo().setText((position + 1) + ".");
        holder.getTextContent().setText(this.items.get(position));
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_dalratra_multi_text, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf\u2026ulti_text, parent, false)");
        return new TextHolder(view);
    }

    public static final class TextHolder extends RecyclerView.ViewHolder {
        private final TextView textContent;
        private final TextView textNo;

        public TextHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Both views are looked up once when the holder is created and reused on every bind.
            this.textNo = itemView.findViewById(R.id.text_no);
            this.textContent = itemView.findViewById(R.id.text_content);
        }

        public final TextView getTextContent() {
            return this.textContent;
        }

        public final TextView getTextNo() {
            return this.textNo;
        }
    }

    /**
     * A string serves as its own identity, so both checks use equality, and an edited string is
     * treated as a different item.
     */
    public static final class StringDiffCallback extends DiffUtil.ItemCallback<String> {
        @Override
        public boolean areContentsTheSame(String oldItem, String newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }

        @Override
        public boolean areItemsTheSame(String oldItem, String newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            return Intrinsics.areEqual(oldItem, newItem);
        }
    }
}
