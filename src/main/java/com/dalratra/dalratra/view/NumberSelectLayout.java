package com.dalratra.dalratra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.ui.adapter.NumberSelectAdapter;

/**
 * A row of the floor counts 1, 2 and 3, one of them selected (1 at first).
 */
public class NumberSelectLayout extends RecyclerView {
    private final List<Integer> numbers = Arrays.asList(1, 2, 3);
    private final NumberSelectAdapter adapter = new NumberSelectAdapter(numbers);

    public NumberSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        adapter.setSelectedPosition(0);
        adapter.submitList(numbers);
        setAdapter(adapter);
    }

    /** Called when the user picks another number. */
    public void setMOnItemClickListener(AdapterView.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    /** The selected number. */
    public int getNumber() {
        return numbers.get(adapter.getSelectedPosition());
    }

    /** True when the last change moved the selection to a higher number. */
    public boolean isCentered() {
        return adapter.isSelectionMovedForward();
    }
}
