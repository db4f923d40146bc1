/*
 * Compares strings by value with null-safe equality. A string is its own content, so both checks
 * run the same test, and a changed string counts as a different item.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class TextDiffCallback extends DiffUtil.ItemCallback<String> {

    @Override
    public boolean areItemsTheSame(String oldItem, String newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(String oldItem, String newItem) {
        return Intrinsics.areEqual(oldItem, newItem);
    }
}
