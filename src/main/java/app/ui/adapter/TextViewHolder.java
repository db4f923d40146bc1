/*
 * Holds the single TextView under id text in a cell_text row, looked up once so that on each bind
 * TextListAdapter2 only has to set its text.
 */
package app.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

public final class TextViewHolder extends RecyclerView.ViewHolder {

    private final TextView label;

    public TextViewHolder(View itemView) {
        super(itemView);
        this.label = (TextView)itemView.findViewById(R.id.text);
    }

    public final TextView getLabel() {
        return this.label;
    }
}
