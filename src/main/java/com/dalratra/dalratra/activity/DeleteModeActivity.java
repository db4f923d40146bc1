/*
 * Runs a list screen whose title bar switches between a normal mode and a selection (delete) mode.
 * onCreate binds the views of one layout, routes their taps to handleBack, toggleDeleteMode,
 * toggleSelectAll, hideNoContentView and handleDoneAction, and then calls the subclass's loadData.
 * The subclass hands over its SelectableAdapter through setAdapter and reports results through
 * onListLoaded, which chooses between the list and the empty layout. The inDeleteMode and
 * allSelected flags are shared by all handlers: enterDeleteMode and exitDeleteMode flip
 * inDeleteMode and restyle the same title-bar views, and several taps branch on it. A
 * network-error layout offers a reload tap that calls the subclass's reload.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.ui.ListLoadListener;

import app.ui.adapter.SelectableAdapter;

import kotlin.jvm.internal.Intrinsics;

public abstract class DeleteModeActivity extends BaseActivity implements ListLoadListener, SelectableAdapter.ItemLongClickListener, SelectableAdapter.ItemClickListener {
    private TextView backText;
    private TextView selectAllText;
    /**
     * Whether select-all is on. toggleSelectAll flips it, setAllSelected sets it, and
     * toggleDeleteMode resets it to false on each mode switch.
     */
    private boolean allSelected;
    private TextView operationText;
    private TextView doneText;
    /**
     * Written only by enterDeleteMode (true) and exitDeleteMode (false). handleBack,
     * handleDoneAction, toggleDeleteMode, onItemLongClick and setDoneEnabled branch on it.
     */
    private boolean inDeleteMode;
    private View layoutDeleteMode;
    private TextView middleTitle;
    private TextView rightTitle;
    private RecyclerView recyclerView;
    private ViewGroup networkErrorLayout;
    private ViewGroup noContentLayout;
    private TextView addText;
    private TextView topHintText;
    /**
     * Set only through setAdapter and null until then. Several methods below pass it to
     * checkNotNull, so they require setAdapter to have been called first.
     */
    private SelectableAdapter adapter;
    public Map<Integer, View> findViewCache;

    public DeleteModeActivity() {
        findViewCache = new LinkedHashMap<>();
    }

    /**
     * Called from onCreate after the RecyclerView has its layout manager and before
     * resetLayoutVisibility.
     */
    public abstract void loadData();

    /**
     * Switches the title bar to selection mode. The right title takes another string, select-all
     * appears, and the done text gets a new string but starts disabled; toggleSelectAll,
     * onItemLongClick or setDoneEnabled enable it later. The back text is hidden.
     */
    protected void enterDeleteMode() {
        inDeleteMode = true;

        SelectableAdapter adapter = this.adapter;
        // Update adapter and UI
        if (adapter != null) {
            Intrinsics.checkNotNull(adapter);
            adapter.setSelectionMode(true);
        }
        TextView textView = rightTitle;
        Intrinsics.checkNotNull(textView);
        textView.setText(getText(R.string.trans0025));
        // The field is re-read after the null check above, and this checkNotNull throws if no
        // adapter is set, so entering the mode requires setAdapter first.
        adapter = this.adapter;
        Intrinsics.checkNotNull(textView);
        Intrinsics.checkNotNull(adapter);
        // The right title is visible only while adapter.getItemCount() is above zero.
        textView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        TextView textView1 = selectAllText;
        Intrinsics.checkNotNull(textView1);
        textView1.setVisibility(View.VISIBLE);
        TextView textView2 = doneText;
        Intrinsics.checkNotNull(textView2);
        textView2.setText(getText(R.string.trans0033));
        Intrinsics.checkNotNull(textView2);
        textView2.setEnabled(false);
        Intrinsics.checkNotNull(textView2);
        textView2.setVisibility(View.VISIBLE);
        TextView textView3 = backText;
        Intrinsics.checkNotNull(textView3);
        textView3.setVisibility(View.GONE);
        TextView textView4 = middleTitle;
        Intrinsics.checkNotNull(textView4);
        textView4.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the normal title bar. The right title and done text get the same strings
     * resetLayoutVisibility uses, done is enabled so a tap reaches hideNoContentView, back
     * reappears, and the middle title is hidden.
     */
    protected void exitDeleteMode() {
        inDeleteMode = false;
        SelectableAdapter adapter = this.adapter;
        // Update adapter and UI
        TextView textView = rightTitle;
        Intrinsics.checkNotNull(textView);
        textView.setText(getText(R.string.trans0033));
        if (adapter != null) {
            adapter.setSelectionMode(false);
        }
        Intrinsics.checkNotNull(textView);
        // Throws if no adapter has been set, even though the earlier call was guarded.
        Intrinsics.checkNotNull(adapter);
        textView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        TextView textView2 = selectAllText;
        Intrinsics.checkNotNull(textView2);
        textView2.setVisibility(View.GONE);
        // Only the view's selected state is cleared here; toggleDeleteMode resets the allSelected
        // flag.
        textView2.setSelected(false);
        TextView textView3 = doneText;
        Intrinsics.checkNotNull(textView3);
        textView3.setText(getText(R.string.trans0035));
        Intrinsics.checkNotNull(textView3);
        textView3.setEnabled(true);
        Intrinsics.checkNotNull(textView3);
        textView3.setVisibility(View.VISIBLE);
        TextView textView4 = backText;
        Intrinsics.checkNotNull(textView4);
        textView4.setVisibility(View.VISIBLE);
        TextView textView5 = middleTitle;
        Intrinsics.checkNotNull(textView5);
        textView5.setVisibility(View.GONE);
    }

    /**
     * Finishes only outside selection mode. Inside it, enterDeleteMode has hidden the back text,
     * and a call made anyway does nothing.
     */
    public void handleBack() {
        if (!inDeleteMode) {
            finish();
        }
    }

    /**
     * Empty hook for subclasses; onListLoaded calls it with true.
     */
    protected void onDeleteModeChanged(boolean inDeleteMode) {
    }

    /**
     * Empty here. Taps on the add text and done taps outside selection mode both end up in this
     * method, so a subclass handles them by overriding it.
     */
    @Override
    public void hideNoContentView() {
    }

    /**
     * Hook for subclasses; this body only null-checks listener. handleDoneAction passes this
     * activity as the listener.
     */
    protected void performDelete(ListLoadListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
    }

    /**
     * Final, so subclasses change the done behaviour only through performDelete and
     * hideNoContentView.
     */
    public final void handleDoneAction() {
        if (inDeleteMode) {
            performDelete(this);
        } else {
            hideNoContentView();
        }
    }

    /**
     * Does nothing without an adapter. Otherwise each tap flips allSelected: from false it selects
     * every row and enables done, and from true it deselects all and disables done. Done stays
     * visible either way.
     */
    private final void toggleSelectAll() {
        SelectableAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        allSelected = !allSelected;
        TextView textView = selectAllText;
        Intrinsics.checkNotNull(textView);
        textView.setSelected(allSelected);
        if (allSelected) {
            SelectableAdapter adapter2 = this.adapter;
            Intrinsics.checkNotNull(adapter2);
            adapter2.selectAll();
            TextView textView2 = doneText;
            Intrinsics.checkNotNull(textView2);
            textView2.setEnabled(true);
        } else {
            SelectableAdapter adapter3 = this.adapter;
            Intrinsics.checkNotNull(adapter3);
            adapter3.deselectAll();
            TextView textView3 = doneText;
            Intrinsics.checkNotNull(textView3);
            textView3.setEnabled(false);
        }
        TextView textView4 = doneText;
        Intrinsics.checkNotNull(textView4);
        textView4.setVisibility(View.VISIBLE);
    }

    /**
     * Bound to the right title. allSelected is cleared first, so the first select-all tap after
     * any switch selects every row.
     */
    public final void toggleDeleteMode() {
        allSelected = false;
        if (!inDeleteMode) {
            enterDeleteMode();
        } else {
            exitDeleteMode();
            SelectableAdapter adapter = this.adapter;
            if (adapter != null) {
                Intrinsics.checkNotNull(adapter);
                adapter.setSelectionMode(false);
            }
        }
    }

    /**
     * Hides select-all, done, the right title, the middle title and the top hint, and restores the
     * texts exitDeleteMode uses. inDeleteMode and allSelected are left as they are.
     */
    protected void resetLayoutVisibility() {
        TextView textView = selectAllText;
        Intrinsics.checkNotNull(textView);
        textView.setVisibility(View.GONE);
        TextView textView2 = doneText;
        Intrinsics.checkNotNull(textView2);
        textView2.setText(getText(R.string.trans0035));
        Intrinsics.checkNotNull(textView2);
        textView2.setVisibility(View.GONE);
        TextView textView3 = rightTitle;
        Intrinsics.checkNotNull(textView3);
        textView3.setText(getText(R.string.trans0033));
        Intrinsics.checkNotNull(textView3);
        textView3.setVisibility(View.GONE);
        TextView textView4 = middleTitle;
        Intrinsics.checkNotNull(textView4);
        textView4.setVisibility(View.GONE);
        TextView textView5 = topHintText;
        Intrinsics.checkNotNull(textView5);
        textView5.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every view below comes from this one layout. findViewById yields null for a missing id;
        // the listener wiring tolerates that, but the RecyclerView checkNotNull does not.
        setContentView(R.layout.dalratra_activity_delete_mode);
        layoutDeleteMode = findViewById(R.id.layout_delete_mode);
        backText = findViewById(R.id.text_back);
        selectAllText = findViewById(R.id.text_all);
        middleTitle = findViewById(R.id.text_middle_title);
        rightTitle = findViewById(R.id.text_right_title);
        topHintText = findViewById(R.id.text_top_hint);
        recyclerView = findViewById(R.id.recycle_list);
        networkErrorLayout = findViewById(R.id.layout_network_error);
        noContentLayout = findViewById(R.id.layout_no_content);
        addText = findViewById(R.id.text_add);
        operationText = findViewById(R.id.text_operation);
        doneText = findViewById(R.id.text_done);
        TextView backText = this.backText;
        if (backText != null) {
            backText.setOnClickListener(view -> DeleteModeActivity.this.handleBack());
        }

        TextView rightTitle = this.rightTitle;
        if (rightTitle != null) {
            rightTitle.setOnClickListener(view -> DeleteModeActivity.this.toggleDeleteMode());
        }

        TextView selectAllText = this.selectAllText;
        if (selectAllText != null) {
            selectAllText.setOnClickListener(view -> DeleteModeActivity.this.toggleSelectAll());
        }

        TextView addText = this.addText;
        if (addText != null) {
            addText.setOnClickListener(view -> DeleteModeActivity.this.hideNoContentView());
        }

        TextView doneText = this.doneText;
        if (doneText != null) {
            doneText.setOnClickListener(view -> DeleteModeActivity.this.handleDoneAction());
        }

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setLayoutManager(lm);
        // resetLayoutVisibility runs after loadData, so it overrides any visibility a synchronous
        // loadData gave the done text, right title, select-all, middle title and top hint. Results
        // arriving later through onListLoaded are not reset.
        loadData();
        resetLayoutVisibility();
    }

    /**
     * Attaches the adapter to the list and registers this activity for its item clicks and long
     * clicks. Passing null detaches the list's adapter and leaves the field null, so later
     * toggleSelectAll calls return early.
     */
    protected final void setAdapter(SelectableAdapter adapter) {
        this.adapter = adapter;
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.setClickListener(this);
        }

        if (adapter != null) {
            adapter.setLongClickListener(this);
        }
    }

    /**
     * Forwards every tap to the adapter, passing the view first and the position second. This
     * requires an adapter to be set.
     */
    @Override
    public void onItemClick(int position, View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        SelectableAdapter adapter = this.adapter;
        Intrinsics.checkNotNull(adapter);
        adapter.handleItemClick(v, position);
    }

    /**
     * Outside selection mode, a long press enters the mode, enables done at once (enterDeleteMode
     * had disabled it), selects the pressed row and returns true. Inside the mode it returns false
     * and changes nothing. Example: long-pressing row 2 in normal mode leaves row 2 selected and
     * done enabled.
     */
    @Override
    public boolean onItemLongClick(int position, View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        boolean handled = true;
        if (!inDeleteMode) {
            enterDeleteMode();
            TextView doneText = this.doneText;
            Intrinsics.checkNotNull(doneText);
            doneText.setEnabled(true);
            SelectableAdapter adapter = this.adapter;
            Intrinsics.checkNotNull(adapter);
            adapter.selectItem(position);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Ignored outside selection mode, so it cannot disable the done tap that exitDeleteMode
     * enabled.
     */
    public final void setDoneEnabled(boolean enabled) {
        if (inDeleteMode) {
            TextView doneText = this.doneText;
            Intrinsics.checkNotNull(doneText);
            doneText.setEnabled(enabled);
        }
    }

    /**
     * Shows or hides the empty layout and the add text together.
     */
    public final void setNoContentVisible2(boolean visible) {
        if (visible) {
            ViewGroup noContentLayout = this.noContentLayout;
            Intrinsics.checkNotNull(noContentLayout);
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            ViewGroup noContentLayout2 = this.noContentLayout;
            Intrinsics.checkNotNull(noContentLayout2);
            noContentLayout2.setVisibility(View.GONE);
        }

        TextView addText = this.addText;
        Intrinsics.checkNotNull(addText);
        if (visible) {
            addText.setVisibility(View.VISIBLE);
        } else {
            addText.setVisibility(View.GONE);
        }
    }

    /**
     * Each show sets a new listener on the reload text inside the error layout, replacing the
     * previous one. Its tap hides the layout before calling the subclass's reload.
     */
    public final void setNetworkErrorVisible2(boolean visible) {
        if (visible) {
            ViewGroup networkErrorLayout = this.networkErrorLayout;
            Intrinsics.checkNotNull(networkErrorLayout);
            networkErrorLayout.setVisibility(View.VISIBLE);
            Intrinsics.checkNotNull(networkErrorLayout);
            networkErrorLayout.findViewById(R.id.text_reload).setOnClickListener(view -> {
                ViewGroup errorLayout = DeleteModeActivity.this.networkErrorLayout;
                Intrinsics.checkNotNull(errorLayout);
                errorLayout.setVisibility(View.GONE);
                DeleteModeActivity.this.reload();
            });
        } else {
            ViewGroup networkErrorLayout2 = this.networkErrorLayout;
            Intrinsics.checkNotNull(networkErrorLayout2);
            networkErrorLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListLoaded(Integer index) {
        // Every load result first hides the network-error layout and then calls the
        // onDeleteModeChanged hook with true.
        setNetworkErrorVisible2(false);
        this.onDeleteModeChanged(true);
        // 0 and 8 are the values of View.VISIBLE and View.GONE. Example: an adapter with 3 items
        // takes the first branch, shows the list and done text, and gives the right title 0. A
        // null or empty adapter reaches the empty branch and gives it 8.
        int visibility = 0;
        SelectableAdapter adapter = this.adapter;
        TextView textView;
        if (adapter != null) {
            Intrinsics.checkNotNull(adapter);
            // A null adapter or a getItemCount() of zero falls through to the empty layout below.
            if (adapter.getItemCount() != 0) {
                this.setNoContentVisible2(false);
                RecyclerView recyclerView = this.recyclerView;
                Intrinsics.checkNotNull(recyclerView);
                recyclerView.setVisibility(View.VISIBLE);
                textView = this.doneText;
                Intrinsics.checkNotNull(textView);
                textView.setVisibility(View.VISIBLE);
                textView = this.rightTitle;
                Intrinsics.checkNotNull(textView);
                if (this.adapter != null) {
                    adapter = this.adapter;
                    Intrinsics.checkNotNull(adapter);
                    if (adapter.getItemCount() > 0) {
                        visibility = 0;
                    } else {
                        visibility = 8;
                    }
                } else {
                    visibility = 8;
                }

                textView.setVisibility(visibility);
                return;
            }
        }

        // In the empty case the no-content layout and add text appear, while the done text and the
        // list are hidden.
        this.setNoContentVisible2(true);
        textView = this.doneText;
        Intrinsics.checkNotNull(textView);
        textView.setVisibility(View.GONE);
        RecyclerView recyclerView = this.recyclerView;
        Intrinsics.checkNotNull(recyclerView);
        recyclerView.setVisibility(View.GONE);
        textView = this.rightTitle;
        Intrinsics.checkNotNull(textView);
        if (this.adapter != null) {
            adapter = this.adapter;
            Intrinsics.checkNotNull(adapter);
            if (adapter.getItemCount() > 0) {
                visibility = 0;
            } else {
                visibility = 8;
            }
        } else {
            visibility = 8;
        }

        textView.setVisibility(visibility);
    }

    public abstract void reload();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectableAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setClickListener(null);
        }

        adapter = this.adapter;
        if (adapter != null) {
            adapter.setLongClickListener(null);
        }

    }

    /**
     * Accessors for the views bound in onCreate. Each returns null before onCreate runs or when
     * the layout lacks that id.
     */
    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final ViewGroup getNetworkErrorLayout() {
        return networkErrorLayout;
    }

    public final ViewGroup getNoContentLayout() {
        return noContentLayout;
    }

    public final TextView getRightTitle() {
        return rightTitle;
    }

    public final TextView getBackText() {
        return backText;
    }

    public final TextView getTopHintText() {
        return topHintText;
    }

    public final TextView getDoneText() {
        return doneText;
    }

    public final TextView getMiddleTitle() {
        return middleTitle;
    }

    protected final boolean isInDeleteMode() {
        return inDeleteMode;
    }

    /**
     * Sets only the flag and the select-all view's selected state. Unlike toggleSelectAll, it
     * leaves the adapter's row selection and the done text unchanged.
     */
    public final void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        TextView textView = selectAllText;
        Intrinsics.checkNotNull(textView);
        textView.setSelected(allSelected);
    }

    public final TextView getOperationText() {
        return operationText;
    }
}
