/*
 * Shows speed-test records as cell_speed_test_history rows. The list comes in through
 * ListAdapter's submitList and is diffed by SpeedTestDiffCallback. Each bind writes a two-line
 * timestamp and the download and upload speeds. NetworkUtils.formatNumberUnit turns each speed
 * into a number and a unit, the number is printed with at most one decimal, and formatSpeedText
 * draws the number larger than the unit.
 */
package app.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.dalratra.dalratra.model.NumberUnit;
import com.dalratra.dalratra.model.SpeedTestRecord;
import com.realnett.wifi.R;

import java.text.DecimalFormat;

import app.util2.NetworkUtils;

/**
 * Adapts speed-test history records for display in cell_speed_test_history.
 */
public final class SpeedTestHistoryAdapter extends ListAdapter<SpeedTestRecord, SpeedTestViewHolder> {

    public SpeedTestHistoryAdapter() {
        super(new SpeedTestDiffCallback());
    }

    /**
     * Formats speed text with larger number and smaller unit.
     */
    private SpannableStringBuilder formatSpeedText(String number, String unit) {
        // Worked example: number "12.5" with unit "X" gives "12.5 X". Characters 0 to 3 get 16dp,
        // the space at index 4 gets no span, and index 5 to the end gets 10dp. The true flag makes
        // both sizes density-independent pixels.
        String text = number + " " + unit;
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        spannable.setSpan(
                new AbsoluteSizeSpan(16, true),
                0,
                number.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        spannable.setSpan(
                new AbsoluteSizeSpan(10, true),
                number.length() + 1,
                spannable.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        );
        return spannable;
    }

    @Override
    public SpeedTestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_speed_test_history, parent, false);
        return new SpeedTestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SpeedTestViewHolder holder, int position) {
        SpeedTestRecord curRecord = getItem(position);

        // The pattern contains a newline, so the date and the time fill two lines of the label.
        holder.getTimeText().setText(
                NetworkUtils.INSTANCE.formatTimestamp(curRecord.getTime(), "yyyy.MM.dd\nHH:mm")
        );

        NumberUnit downUnit = NetworkUtils.INSTANCE.formatNumberUnit(
                curRecord.getDownloadSpeed(),
                4
        );
        // The pattern gives at most one decimal and at least one integer digit: 12.46 gives
        // "12.5", 0.04 gives "0" and 100.0 gives "100".
        DecimalFormat df = new DecimalFormat("##0.#");
        holder.getDownloadText().setText(
                formatSpeedText(
                        df.format(downUnit.getNumber()),
                        downUnit.getUnit()
                )
        );

        NumberUnit upUnit = NetworkUtils.INSTANCE.formatNumberUnit(
                curRecord.getUploadSpeed(),
                4
        );
        holder.getUploadText().setText(
                formatSpeedText(
                        df.format(upUnit.getNumber()),
                        upUnit.getUnit()
                )
        );
    }

    /**
     * Rows are matched by object identity, so an equal record rebuilt as a new object counts as
     * one removal plus one insertion.
     */
    public static final class SpeedTestDiffCallback extends DiffUtil.ItemCallback<SpeedTestRecord> {

        @Override
        public boolean areItemsTheSame(SpeedTestRecord oldItem, SpeedTestRecord newItem) {
            return oldItem == newItem;
        }

        /**
         * Called only for pairs that areItemsTheSame accepted, and a false result rebinds that row
         * to show its new speeds or time.
         */
        @Override
        public boolean areContentsTheSame(SpeedTestRecord oldItem, SpeedTestRecord newItem) {
            return oldItem.getDownloadSpeed() == newItem.getDownloadSpeed()
                    && oldItem.getUploadSpeed() == newItem.getUploadSpeed()
                    && oldItem.getTime() == newItem.getTime();
        }
    }
}
