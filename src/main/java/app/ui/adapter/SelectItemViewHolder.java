/*
 * Finds the label and checkmark views of a row once, at construction. SelectListAdapter then sets
 * the text and shows or hides the check icon through the getters on each bind.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

/** Row holder for selectable text item with checkmark icon. */
public final class SelectItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    private final ImageView checkIcon;

    public SelectItemViewHolder(View itemView) {
        super(itemView);
        View child = itemView.findViewById(R.id.text);
        this.textView = (TextView) child;
        child = itemView.findViewById(R.id.image);
        this.checkIcon = (ImageView) child;
    }

    public final ImageView getCheckIcon() {
        return checkIcon;
    }

    public final TextView getTextView() {
        return textView;
    }
}
