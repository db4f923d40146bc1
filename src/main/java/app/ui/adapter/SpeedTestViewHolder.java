package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

/** Row holder for one speed-test history item. */
public final class SpeedTestViewHolder extends RecyclerView.ViewHolder {
    private final View root;
    private final TextView timeText;
    private final TextView downloadText;
    private final TextView uploadText;

    /**
     * Views are looked up once here so binding does not repeat findViewById. A field is null if
     * cell_speed_test_history lacks the matching id.
     */
    public SpeedTestViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        this.timeText = itemView.findViewById(R.id.text_time);
        this.downloadText = itemView.findViewById(R.id.text_download);
        this.uploadText = itemView.findViewById(R.id.text_upload);
    }

    /** Returns time label view. */
    public final TextView getTimeText() {
        return timeText;
    }

    /** Returns download speed label view. */
    public final TextView getDownloadText() {
        return downloadText;
    }

    /** Returns upload speed label view. */
    public final TextView getUploadText() {
        return uploadText;
    }
}
