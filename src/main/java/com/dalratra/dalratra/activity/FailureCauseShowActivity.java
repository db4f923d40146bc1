/*
 * Shows a bulleted list of possible causes of a failure, chosen by the node type passed in the
 * "extraNodeType" extra. Type "R6" gets different entries in three positions plus two extra items
 * at the end, while any other type gets the generic five-item list.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.realnett.wifi.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.util2.TextViewUtil;

public final class FailureCauseShowActivity extends BaseTitleActivity {
	private String nodeType;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_failure_cause_show);
		setTitleText(getString(R.string.trans0072));
		this.nodeType = this.getIntent().getStringExtra("extraNodeType");
		TextView textView = (TextView) findViewById(R.id.text_view);
		StringBuilder sb = new StringBuilder();
		// The comparison ignores case, and a null or missing node type does not match, so "r6"
		// yields seven items and a missing extra yields five.
		if(StringsKt.equals("R6", this.nodeType, true))
			sb.append("- "+this.getString(R.string.trans0653) + "\n");
		else
			sb.append("- "+this.getString(R.string.trans0234) + "\n");

		sb.append("- "+this.getString(R.string.trans0160) +"\n");
		if(StringsKt.equals("R6", this.nodeType, true))
			sb.append("- "+this.getString(R.string.trans0651) + "\n");
		else
			sb.append("- "+getString(R.string.trans0158) + "\n");

		sb.append("- "+this.getString(R.string.trans0175) + "\n");
		if(StringsKt.equals("R6", this.nodeType, true))
			sb.append("- "+this.getString(R.string.trans0657) + "\n");
		else
			sb.append("- "+getString(R.string.trans0330) + "\n");

		// These two trailing items exist only for R6, which makes its list seven lines against
		// five.
		if(StringsKt.equals("R6", this.nodeType, true)){
			sb.append("- "+this.getString(R.string.trans0698) + "\n");
			sb.append("- "+this.getString(R.string.trans0661) + "\n");
		}

		TextViewUtil textViewUtil = TextViewUtil.INSTANCE;
		Intrinsics.checkNotNullExpressionValue(textView, "textView");
		// Each item already starts with "- " and ends with a newline, so the formatter receives
		// one line per cause.
		textViewUtil.setFormattedText(textView, sb.toString());

	}
}
