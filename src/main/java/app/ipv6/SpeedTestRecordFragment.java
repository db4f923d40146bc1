/*
 * Shows the stored speed test records, or an empty-state view when none are stored. onCreateView
 * calls initView, which binds the content group, list and empty-state stub and attaches the
 * adapter and bottom spacing. loadSpeedTestRecords then reads the records from CacheFiles under a
 * name taken from the arguments. The load callback chooses between the list and the empty state.
 * The anonymous classes reach the private fields through the static getM...$p accessors, so
 * initView must run before the callback or the decoration uses them.
 */
package app.ipv6;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.filecache.ResultCallback;
import app.manager.CacheFiles;
import app.ui.adapter.SpeedTestHistoryAdapter;
import app.util2.ScreenUtil;

import com.dalratra.dalratra.model.SpeedTestRecord;
import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class SpeedTestRecordFragment extends BaseFragment {
    /**
     * Group wrapping the list. It is shown when records exist and hidden otherwise.
     */
    private Group mContentGroup;
    private SpeedTestHistoryAdapter mListAdapter;
    /**
     * Empty-state stub. It inflates its layout the first time it is made visible, which triggers
     * the listener set in initView.
     */
    private ViewStub mNoContentStub;
    private RecyclerView mRecyclerView;
    public Map<Integer, View> _$_findViewCache;

    public SpeedTestRecordFragment() {
        _$_findViewCache = new LinkedHashMap<>();
    }

    /**
     * Static accessors so the anonymous callbacks can read the private fields. They return
     * whatever the field holds, including null before initView has run.
     */
    public static final Group getMContentGroup$p(SpeedTestRecordFragment speedTestRecordFragment) {
        return speedTestRecordFragment.mContentGroup;
    }

    public static final SpeedTestHistoryAdapter getMListAdapter$p(SpeedTestRecordFragment speedTestRecordFragment) {
        return speedTestRecordFragment.mListAdapter;
    }

    public static final ViewStub getMNoContentStub$p(SpeedTestRecordFragment speedTestRecordFragment) {
        return speedTestRecordFragment.mNoContentStub;
    }

    /**
     * Runs when the stub inflates. It fills the empty-state message, makes the add text visible
     * and labels it, and makes a tap on it close the host activity.
     */
    private static final void initView$lambda$1(SpeedTestRecordFragment speedTestRecordFragment, ViewStub viewStub, View view) {
        Intrinsics.checkNotNullParameter(speedTestRecordFragment, "this$0");
        ((TextView) view.findViewById(R.id.text_no_content)).setText(speedTestRecordFragment.getString(R.string.trans0882));
        TextView addText = (TextView) view.findViewById(R.id.text_add);
        addText.setVisibility(View.VISIBLE);
        addText.setText(speedTestRecordFragment.getString(R.string.trans0920));
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                SpeedTestRecordFragment.initView$lambda$1$lambda$0(speedTestRecordFragment, clicked);
            }
        });
    }

    private static final void initView$lambda$1$lambda$0(SpeedTestRecordFragment speedTestRecordFragment, View view) {
        Intrinsics.checkNotNullParameter(speedTestRecordFragment, "this$0");
        // The screen is left by finishing the activity; nothing happens if the fragment is no
        // longer attached.
        Activity activity = speedTestRecordFragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Binds views by id and casts them. A missing id throws from the null check, and a view of the
     * wrong type throws from the cast.
     */
    private final void initView(View view) {
        View contentView = view.findViewById(R.id.group_content);
        Intrinsics.checkNotNullExpressionValue(contentView, "view.findViewById(R.id.group_content)");
        mContentGroup = (Group) contentView;
        View listView = view.findViewById(R.id.recycler_view);
        Intrinsics.checkNotNullExpressionValue(listView, "view.findViewById(R.id.recycler_view)");
        mRecyclerView = (RecyclerView) listView;
        View stubView = view.findViewById(R.id.view_stub_empty);
        Intrinsics.checkNotNullExpressionValue(stubView, "view.findViewById(R.id.view_stub_empty)");
        ViewStub viewStub = (ViewStub) stubView;
        mNoContentStub = viewStub;
        RecyclerView decoratedView = null;
        if (viewStub == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNoContentStub");
            viewStub = null;
        }
        // The listener is set before any load result can make the stub visible, so the empty-state
        // texts are filled on its first inflation.
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public final void onInflate(ViewStub stub, View inflated) {
                SpeedTestRecordFragment.initView$lambda$1(SpeedTestRecordFragment.this, stub, inflated);
            }
        });
        // One adapter is created per view. It is shared by the list, the load callback and the
        // item decoration.
        mListAdapter = new SpeedTestHistoryAdapter();
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
            recyclerView = null;
        }
        SpeedTestHistoryAdapter speedTestHistoryAdapter = mListAdapter;
        if (speedTestHistoryAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
            speedTestHistoryAdapter = null;
        }
        recyclerView.setAdapter(speedTestHistoryAdapter);
        RecyclerView recyclerView2 = mRecyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
        } else {
            decoratedView = recyclerView2;
        }
        // Adds bottom spacing below the last record
        decoratedView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                int bottom;
                Intrinsics.checkNotNullParameter(outRect, "outRect");
                Intrinsics.checkNotNullParameter(itemView, "view");
                Intrinsics.checkNotNullParameter(parent, "parent");
                Intrinsics.checkNotNullParameter(state, "state");
                super.getItemOffsets(outRect, itemView, parent, state);
                // Only the last adapter position gets a 20 dp bottom gap. For example, with 5
                // records position 4 gets 20 dp and positions 0 to 3 get 0.
                // getChildAdapterPosition returns -1 for a view without a position, and that also
                // matches when the adapter is empty.
                int position = parent.getChildAdapterPosition(itemView);
                SpeedTestHistoryAdapter listAdapter = SpeedTestRecordFragment.getMListAdapter$p(SpeedTestRecordFragment.this);
                if (listAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
                    listAdapter = null;
                }
                if (position == listAdapter.getItemCount() - 1) {
                    ScreenUtil screenUtil = ScreenUtil.INSTANCE;
                    Context context = itemView.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "view.context");
                    bottom = screenUtil.dpToPx(context, 20);
                } else {
                    bottom = 0;
                }
                outRect.bottom = bottom;
            }
        });
    }

    /**
     * Hands the loaded list to a callback instead of returning it. The callback decides which of
     * the two views is shown.
     */
    private final void loadSpeedTestRecords(String str) {
        CacheFiles cacheFiles = CacheFiles.INSTANCE;
        cacheFiles.load(getActivity(), str, new ResultCallback<LinkedList<SpeedTestRecord>>() {
            @Override
            public void onResult(LinkedList<SpeedTestRecord> linkedList) {
                ViewStub viewStub;
                boolean hasRecords = false;
                // Null and empty lists are treated alike, and both lead to the empty state.
                if (linkedList != null && !linkedList.isEmpty()) {
                    hasRecords = true;
                }
                ViewStub viewStub2 = null;
                SpeedTestHistoryAdapter historyAdapter = null;
                if (hasRecords) {
                    Group contentGroup = SpeedTestRecordFragment.getMContentGroup$p(SpeedTestRecordFragment.this);
                    if (contentGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mContentGroup");
                        contentGroup = null;
                    }
                    contentGroup.setVisibility(View.VISIBLE);
                    ViewStub noContentStub = SpeedTestRecordFragment.getMNoContentStub$p(SpeedTestRecordFragment.this);
                    if (noContentStub == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mNoContentStub");
                    } else {
                        viewStub2 = noContentStub;
                    }
                    // Setting GONE on a stub that was never inflated leaves it uninflated, so the
                    // empty-state listener does not run when records exist.
                    viewStub2.setVisibility(View.GONE);
                    SpeedTestHistoryAdapter listAdapter = SpeedTestRecordFragment.getMListAdapter$p(SpeedTestRecordFragment.this);
                    if (listAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
                        listAdapter = null;
                    }
                    listAdapter.submitList(linkedList);
                    SpeedTestHistoryAdapter listAdapter2 = SpeedTestRecordFragment.getMListAdapter$p(SpeedTestRecordFragment.this);
                    if (listAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mListAdapter");
                    } else {
                        historyAdapter = listAdapter2;
                    }
                    historyAdapter.notifyDataSetChanged();
                    return;
                }
                Group contentGroup2 = SpeedTestRecordFragment.getMContentGroup$p(SpeedTestRecordFragment.this);
                if (contentGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContentGroup");
                    contentGroup2 = null;
                }
                contentGroup2.setVisibility(View.GONE);
                ViewStub noContentStub2 = SpeedTestRecordFragment.getMNoContentStub$p(SpeedTestRecordFragment.this);
                if (noContentStub2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mNoContentStub");
                    viewStub = null;
                } else {
                    viewStub = noContentStub2;
                }
                // Making the stub visible inflates it on first use, which runs initView$lambda$1
                // to fill its texts.
                viewStub.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        _$_findViewCache.clear();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        View inflate = layoutInflater.inflate(R.layout.fragment_speed_test_record, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        initView(inflate);
        Bundle arguments = getArguments();
        // Fallback cache name, used when there are no arguments or the "extraSpeedTestCacheName"
        // entry is missing or null. A present entry always wins.
        String cacheName = "mobile to router speed record";
        if (arguments != null) {
            String string = arguments.getString("extraSpeedTestCacheName");
            if (string != null) {
                cacheName = string;
            }
        }
        loadSpeedTestRecords(cacheName);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
