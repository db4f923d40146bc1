/*
 * Shows a static hint text, formatted through TextViewUtil, and a done button that closes the
 * screen and returns to whatever opened it.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.realnett.wifi.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import app.util2.TextViewUtil;

public final class RecommendNodePositionHintActivity extends BaseTitleActivity {
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    private TextView textView;

    private static final void onDoneClicked(RecommendNodePositionHintActivity activity, View it) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recommend_node_position_hint);
        View view = this.findViewById(R.id.text_view);
        Intrinsics.checkNotNullExpressionValue(view, "findViewById(R.id.text_view)");
        this.textView = (TextView)view;
        // TextViewUtil formats the string resource before it is shown, rather than setting the
        // text directly.
        TextViewUtil textViewUtil = TextViewUtil.INSTANCE;
        TextView target = this.textView;
        if (target == null) {
            // Never reached in practice, because the line above already asserted that findViewById
            // returned non-null.
            Intrinsics.throwUninitializedPropertyAccessException("mTextView");
            target = null;
        }

        textViewUtil.setFormattedText(target, this.getString(R.string.trans0595));
        final RecommendNodePositionHintActivity activity = this;
        this.findViewById(R.id.text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done only finishes this activity and sets no result.
                RecommendNodePositionHintActivity.onDoneClicked(activity, v);
            }
        });
    }
}
