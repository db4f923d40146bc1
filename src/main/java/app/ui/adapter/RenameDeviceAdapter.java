/*
 * Lays out a fixed set of localized name suggestions as rows of up to three labels, highlighting
 * the label that matches the current device name. The constructor loads the labels once from
 * string resources into an array whose order fixes each label's cell. getItemCount derives the row
 * count from that array, and onBindViewHolder maps a row position to array indexes. Each label's
 * TextView gets the label as its tag and shares the one click listener passed in, so the listener
 * can tell cells apart by the clicked view. setDeviceName changes the highlighted label and
 * redraws every row.
 */
package app.ui.adapter;

import kotlin.text.StringsKt;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

import kotlin.jvm.internal.Intrinsics;

public final class RenameDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * One listener for every label cell; it receives the clicked TextView, whose tag holds its
     * label.
     */
    private final View.OnClickListener clickListener;
    /**
     * Name compared against each label while ignoring letter case, to decide which cell shows as
     * selected.
     */
    private String deviceName;
    /**
     * Fifteen labels in display order, read left to right, row by row.
     */
    private final String[] labels;

    public RenameDeviceAdapter(Context mContext, View.OnClickListener mClickListener, String deviceName2) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mClickListener, "mClickListener");
        this.context = mContext;
        this.clickListener = mClickListener;
        this.deviceName = deviceName2;
        // Each resource string is fetched and checked for null in turn. Array position follows
        // this order, so reordering these lines moves labels between cells.
        String label0349 = mContext.getResources().getString(R.string.trans0349);
        Intrinsics.checkNotNullExpressionValue(label0349, "mContext.resources.getString(R.string.trans0349)");
        String label0350 = mContext.getResources().getString(R.string.trans0350);
        Intrinsics.checkNotNullExpressionValue(label0350, "mContext.resources.getString(R.string.trans0350)");
        String label0351 = mContext.getResources().getString(R.string.trans0351);
        Intrinsics.checkNotNullExpressionValue(label0351, "mContext.resources.getString(R.string.trans0351)");
        String label0352 = mContext.getResources().getString(R.string.trans0352);
        Intrinsics.checkNotNullExpressionValue(label0352, "mContext.resources.getString(R.string.trans0352)");
        String label0353 = mContext.getResources().getString(R.string.trans0353);
        Intrinsics.checkNotNullExpressionValue(label0353, "mContext.resources.getString(R.string.trans0353)");
        String label0354 = mContext.getResources().getString(R.string.trans0354);
        Intrinsics.checkNotNullExpressionValue(label0354, "mContext.resources.getString(R.string.trans0354)");
        String label0355 = mContext.getResources().getString(R.string.trans0355);
        Intrinsics.checkNotNullExpressionValue(label0355, "mContext.resources.getString(R.string.trans0355)");
        String label0356 = mContext.getResources().getString(R.string.trans0356);
        Intrinsics.checkNotNullExpressionValue(label0356, "mContext.resources.getString(R.string.trans0356)");
        String label0357 = mContext.getResources().getString(R.string.trans0357);
        Intrinsics.checkNotNullExpressionValue(label0357, "mContext.resources.getString(R.string.trans0357)");
        String label0358 = mContext.getResources().getString(R.string.trans0358);
        Intrinsics.checkNotNullExpressionValue(label0358, "mContext.resources.getString(R.string.trans0358)");
        String label0359 = mContext.getResources().getString(R.string.trans0359);
        Intrinsics.checkNotNullExpressionValue(label0359, "mContext.resources.getString(R.string.trans0359)");
        String label0360 = mContext.getResources().getString(R.string.trans0360);
        Intrinsics.checkNotNullExpressionValue(label0360, "mContext.resources.getString(R.string.trans0360)");
        String label0361 = mContext.getResources().getString(R.string.trans0361);
        Intrinsics.checkNotNullExpressionValue(label0361, "mContext.resources.getString(R.string.trans0361)");
        String label0362 = mContext.getResources().getString(R.string.trans0362);
        Intrinsics.checkNotNullExpressionValue(label0362, "mContext.resources.getString(R.string.trans0362)");
        this.labels = new String[]{label0349, label0350, label0351, label0352, label0353, label0354, label0355, label0356, label0357, label0358, label0359, label0360, label0361, label0362, mContext.getResources().getString(R.string.trans0363)};
    }

    /**
     * Every position uses the three-label layout.
     */
    private final ViewType getViewType(int position) {
        return ViewType.RENAME_THREE;
    }

    /**
     * Rejects null, then rebinds all rows, since the selected label may sit in any row.
     */
    public final void setDeviceName(String deviceName2) {
        Intrinsics.checkNotNullParameter(deviceName2, "deviceName");
        this.deviceName = deviceName2;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Rows are the label count divided by three and rounded down, or zero for an empty array;
        // 15 labels give 5 rows.
        return (this.labels.length == 0 ? 1 : 0) != 0 ? 0 : this.labels.length / 3;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal doubles as the view type, which onCreateViewHolder turns back into a
        // layout.
        return getViewType(position).ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ends up as the right-hand label, whose listener is set after both branches.
        TextView textView;
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof TwoTextHolder) {
            // Two-column rows: the right label may be missing on the last row
            int index = position + 1;
            int index2 = (index * 2) + (index / 2);
            int index3 = index2 - 1;
            if (index3 == this.labels.length) {
                ((TwoTextHolder) holder).getRightText().setVisibility(View.GONE);
            } else if (this.labels.length >= index2) {
                ((TwoTextHolder) holder).getRightText().setVisibility(View.VISIBLE);
                ((TwoTextHolder) holder).getRightText().setText(this.labels[index3]);
                ((TwoTextHolder) holder).getRightText().setSelected(StringsKt.equals(this.labels[index3], this.deviceName, true));
                ((TwoTextHolder) holder).getRightText().setTag(this.labels[index3]);
            }
            ((TwoTextHolder) holder).getLeftText().setVisibility(View.VISIBLE);
            ((TwoTextHolder) holder).getLeftText().setText(this.labels[index2 - 2]);
            ((TwoTextHolder) holder).getLeftText().setTag(this.labels[index2 - 2]);
            ((TwoTextHolder) holder).getLeftText().setSelected(StringsKt.equals(this.labels[index2 - 2], this.deviceName, true));
            ((TwoTextHolder) holder).getLeftText().setOnClickListener(this.clickListener);
            textView = ((TwoTextHolder) holder).getRightText();
        } else {
            // Three labels per row; middle and right are hidden when the labels run out
            int index4 = (position + 1) * 3;
            // Row p covers indexes 3p to 3p+2: index4 is one past the right label, index5 is the
            // middle label and index4 - 3 is the left label. Example: row 0 gives left 0, middle
            // 1, right 2; row 4 with 15 labels gives 12, 13, 14.
            int index5 = index4 - 2;
            // If the middle index equals the array length, only the left label exists for this
            // row.
            if (index5 == this.labels.length) {
                ((ThreeTextHolder) holder).getMiddleText().setVisibility(View.GONE);
                ((ThreeTextHolder) holder).getRightText().setVisibility(View.GONE);
            } else {
                // index6 is the right label's index, 3p + 2.
                int index6 = index4 - 1;
                // If only the right index is past the end, the row shows the left and middle
                // labels.
                if (index6 == this.labels.length) {
                    ((ThreeTextHolder) holder).getMiddleText().setVisibility(View.VISIBLE);
                    ((ThreeTextHolder) holder).getMiddleText().setText(this.labels[index5]);
                    ((ThreeTextHolder) holder).getMiddleText().setTag(this.labels[index5]);
                    ((ThreeTextHolder) holder).getMiddleText().setSelected(StringsKt.equals(this.labels[index5], this.deviceName, true));
                    ((ThreeTextHolder) holder).getRightText().setVisibility(View.GONE);
                } else if (this.labels.length >= index4) {
                    ((ThreeTextHolder) holder).getMiddleText().setVisibility(View.VISIBLE);
                    ((ThreeTextHolder) holder).getMiddleText().setText(this.labels[index5]);
                    ((ThreeTextHolder) holder).getMiddleText().setTag(this.labels[index5]);
                    ((ThreeTextHolder) holder).getMiddleText().setSelected(StringsKt.equals(this.labels[index5], this.deviceName, true));
                    ((ThreeTextHolder) holder).getRightText().setVisibility(View.VISIBLE);
                    ((ThreeTextHolder) holder).getRightText().setText(this.labels[index6]);
                    ((ThreeTextHolder) holder).getRightText().setTag(this.labels[index6]);
                    ((ThreeTextHolder) holder).getRightText().setSelected(StringsKt.equals(this.labels[index6], this.deviceName, true));
                }
            }
            ((ThreeTextHolder) holder).getLeftText().setVisibility(View.VISIBLE);
            ((ThreeTextHolder) holder).getLeftText().setText(this.labels[index4 - 3]);
            ((ThreeTextHolder) holder).getLeftText().setTag(this.labels[index4 - 3]);
            ((ThreeTextHolder) holder).getLeftText().setSelected(StringsKt.equals(this.labels[index4 - 3], this.deviceName, true));
            ((ThreeTextHolder) holder).getLeftText().setOnClickListener(this.clickListener);
            ((ThreeTextHolder) holder).getMiddleText().setOnClickListener(this.clickListener);
            textView = ((ThreeTextHolder) holder).getRightText();
        }
        // Setting the same listener object on each bind replaces it with itself; a hidden cell
        // keeps it but cannot be tapped while GONE.
        textView.setOnClickListener(this.clickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder res;
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Ordinal 0 (RENAME_TWO) picks the two-label layout, and every other value picks the
        // three-label layout.
        if (ViewType.RENAME_TWO.ordinal() == viewType) {
            View rootView = LayoutInflater.from(this.context).inflate(R.layout.dalratra_cell_rename_device_two, parent, false);
            Intrinsics.checkNotNullExpressionValue(rootView, "rootView");
            res = new TwoTextHolder(rootView);
        } else {
            View view = LayoutInflater.from(this.context).inflate(R.layout.dalratra_cell_rename_device_three, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(\n                  \u2026ice_three, parent, false)");
            res = new ThreeTextHolder(view);
        }
        return res;
    }

    /**
     * Declaration order fixes the ordinals used as view types, so inserting a constant before
     * these would shift both mappings.
     */
    private enum ViewType {
        RENAME_TWO,
        RENAME_THREE
    }

    /**
     * Holds the left and right label views of a two-label row layout.
     */
    public static final class TwoTextHolder extends RecyclerView.ViewHolder {
        private TextView leftText;
        private TextView rightText;

        public TwoTextHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // A missing id makes this check throw when the holder is created, rather than later
            // during a bind.
            View findViewById = itemView.findViewById(R.id.text_two_left);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.text_two_left)");
            this.leftText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.text_two_right);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.text_two_right)");
            this.rightText = (TextView) findViewById2;
        }

        public final TextView getLeftText() {
            return this.leftText;
        }

        public final TextView getRightText() {
            return this.rightText;
        }
    }

    /**
     * Holds the left, middle and right label views of a three-label row; they are looked up once
     * at creation and reused on every bind.
     */
    public static final class ThreeTextHolder extends RecyclerView.ViewHolder {
        private TextView leftText;
        private TextView middleText;
        private TextView rightText;

        public ThreeTextHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // A missing id makes this check throw when the holder is created, rather than later
            // during a bind.
            View findViewById = itemView.findViewById(R.id.text_three_left);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.text_three_left)");
            this.leftText = (TextView) findViewById;
            View findViewById2 = itemView.findViewById(R.id.text_three_middle);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.text_three_middle)");
            this.middleText = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.text_three_right);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.text_three_right)");
            this.rightText = (TextView) findViewById3;
        }

        public final TextView getLeftText() {
            return this.leftText;
        }

        public final TextView getMiddleText() {
            return this.middleText;
        }

        public final TextView getRightText() {
            return this.rightText;
        }
    }
}
