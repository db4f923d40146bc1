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

import y7.g_2;
import y7.k_2;

/**
 * Single-choice list of channel strings. The selected row shows a check icon, and -1 means nothing
 * is selected.
 */
public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    public static final Companion Companion = new Companion((g_2) null);
    private final Context context;
    private final List<String> channels;
    private OnChannelSelectedListener listener;
    private int selectedPosition;

    public ChannelAdapter(Context context2, List<String> channelList) {
        k_2.d(context2, "context");
        k_2.d(channelList, "channelList");
        this.context = context2;
        this.channels = channelList;
        this.selectedPosition = -1;
    }

    /**
     * Tapping the row that is already selected refreshes it again and still calls the listener.
     */
    private static final void onChannelClicked(ChannelAdapter channelAdapter, ChannelHolder channelHolder, View view) {
        k_2.d(channelAdapter, "this$0");
        k_2.d(channelHolder, "$viewHolder");
        int oldSelectedPosition = channelAdapter.selectedPosition;
        // The new position is read from the holder at click time.
        channelAdapter.selectedPosition = channelHolder.k();
        // The previous row is passed on only if one was selected, so its icon can be cleared.
        if (oldSelectedPosition != -1) {
            channelAdapter.j(oldSelectedPosition);
        }
        // Skipped when the position read from the holder is -1.
        if (channelAdapter.selectedPosition != -1) {
            channelAdapter.j(channelAdapter.selectedPosition);
        }
        OnChannelSelectedListener onChannelSelectedListener = channelAdapter.listener;
        if (onChannelSelectedListener != null) {
            // The listener gets the position, not the channel string. Callers look the string up
            // in their own list.
            onChannelSelectedListener.onChannelSelected(channelAdapter.selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        k_2.d(holder, "holder");
        holder.getChannelText().setText(this.channels.get(position));
        // GONE (8) for every unselected row; VISIBLE (0) only for the selected one.
        holder.getSelectIcon().setVisibility(position == this.selectedPosition ? 0 : 8);
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        k_2.d(parent, "parent");
        View view = LayoutInflater.from(this.context).inflate(R.layout.cell_channel_select, parent, false);
        k_2.c(view, "from(context).inflate(R.\u2026el_select, parent, false)");
        ChannelHolder viewHolder = new ChannelHolder(view);
        ChannelAdapter this$0 = this;
        viewHolder.a.setOnClickListener(v -> onChannelClicked(this$0, viewHolder, v));
        return viewHolder;
    }

    public final void setListener(OnChannelSelectedListener onChannelSelectedListener) {
        this.listener = onChannelSelectedListener;
    }

    /**
     * Changes only the field. Call it before rows are bound, or refresh them afterwards.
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

        public Companion(g_2 $constructor_marker) {
            this();
        }
    }

    public static final class ChannelHolder extends RecyclerView.ViewHolder {
        private final TextView channelText;
        private final ImageView selectIcon;

        public ChannelHolder(View itemView) {
            super(itemView);
            k_2.d(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.text_channel);
            k_2.c(findViewById, "itemView.findViewById(R.id.text_channel)");
            this.channelText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.image_is_select);
            k_2.c(findViewById2, "itemView.findViewById(R.id.image_is_select)");
            this.selectIcon = (ImageView) findViewById2;
        }

        public final TextView getChannelText() {
            return this.channelText;
        }

        public final ImageView getSelectIcon() {
            return this.selectIcon;
        }
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(int i);
    }
}
