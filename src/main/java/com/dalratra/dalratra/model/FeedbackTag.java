package com.dalratra.dalratra.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Only showText goes through checkNotNullParameter, in both the constructor and the setter; tag is stored as
 * given.
 */
public final class FeedbackTag implements ITextShowInterface {
    private String tag;
    private String showText;

    @Override
    public String getShowText() {
        return this.showText;
    }

    public final String getTag() {
        return this.tag;
    }

    public void setShowText(String showText) {
        Intrinsics.checkNotNullParameter(showText, "<set-?>");
        this.showText = showText;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public FeedbackTag(String showText, String tag) {
        super();
        Intrinsics.checkNotNullParameter(showText, "showText");

        this.showText = showText;
        this.tag = tag;
    }
}
