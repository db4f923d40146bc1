/*
 * Shows a list of channel strings as a single-choice list, where a check icon marks the selected
 * row. A tap on a row goes through the click listener set up when the holder is created. It moves
 * selectedPosition to that row, asks RecyclerView to rebind the old and new rows, and then reports
 * the new position to the optional OnChannelSelectedListener. selectedPosition holds -1 while
 * nothing is selected, and onBindViewHolder compares each row position against it to show or hide
 * the icon.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final Context context;
    private final List<String> channels;
    private OnChannelSelectedListener listener;
    /**
     * Index of the checked row, or -1 for none; it is set by taps or by setSelectedPosition.
     */
    private int selectedPosition;

    public ChannelAdapter(Context context2, List<String> channelList) {
        Intrinsics.checkNotNullParameter(context2, "context");
        Intrinsics.checkNotNullParameter(channelList, "channelList");
        this.context = context2;
        this.channels = channelList;
        this.selectedPosition = -1;
    }

    /**
     * Runs on each row tap. Example: with row 2 selected, a tap on row 5 rebinds rows 2 and 5 and
     * passes 5 to the listener. A tap on the row that is already selected rebinds that row twice
     * and reports it again.
     */
    private static final void onChannelClicked(ChannelAdapter channelAdapter, ChannelHolder channelHolder, View view) {
        Intrinsics.checkNotNullParameter(channelAdapter, "this$0");
        Intrinsics.checkNotNullParameter(channelHolder, "$viewHolder");
        int oldSelectedPosition = channelAdapter.selectedPosition;
        // The position is read from the holder at tap time, because holders are reused and an
        // index captured at creation would go stale. It is -1 when the holder is not bound, and
        // that -1 then clears the selection and reaches the listener.
        channelAdapter.selectedPosition = channelHolder.getBindingAdapterPosition();
        if (oldSelectedPosition != -1) {
            channelAdapter.notifyItemChanged(oldSelectedPosition);
        }
        if (channelAdapter.selectedPosition != -1) {
            channelAdapter.notifyItemChanged(channelAdapter.selectedPosition);
        }
        OnChannelSelectedListener onChannelSelectedListener = channelAdapter.listener;
        if (onChannelSelectedListener != null) {
            onChannelSelectedListener.onChannelSelected(channelAdapter.selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.getChannelText().setText(this.channels.get(position));
        // GONE is set explicitly because a recycled holder may still show the icon from the row it
        // showed before.
        holder.getSelectIcon().setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.cell_channel_select, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(context).inflate(R.\u2026el_select, parent, false)");
        ChannelHolder viewHolder = new ChannelHolder(view);
        ChannelAdapter this$0 = this;
        // The listener is attached once per holder, not on every bind, and it reads the position
        // from the holder when clicked.
        viewHolder.itemView.setOnClickListener(v -> onChannelClicked(this$0, viewHolder, v));
        return viewHolder;
    }

    public final void setListener(OnChannelSelectedListener onChannelSelectedListener) {
        this.listener = onChannelSelectedListener;
    }

    /**
     * Only stores the index and makes no notify call, so rows already on screen keep their icon
     * until they are bound again.
     */
    public final void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    public static final class ChannelHolder extends RecyclerView.ViewHolder {
        private final TextView channelText;
        private final ImageView selectIcon;

        public ChannelHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.text_channel);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.text_channel)");
            this.channelText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.image_is_select);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.image_is_select)");
            this.selectIcon = (ImageView) findViewById2;
        }

        public final TextView getChannelText() {
            return this.channelText;
        }

        public final ImageView getSelectIcon() {
            return this.selectIcon;
        }
    }

    /**
     * Receives the selected position, which may be -1 as traced in onChannelClicked.
     */
    public interface OnChannelSelectedListener {
        void onChannelSelected(int i);
    }
}
