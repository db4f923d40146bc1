/*
 * Shows a help web page using the base web activity's setup, then makes that activity's title bar
 * visible once it exists.
 */
package com.dalratra.dalratra.activity;

import android.os.Bundle;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class HelpWebActivity extends DalratraWebActivity {

  public Map<Integer, View> viewCache;

  public HelpWebActivity() {
    super();
    this.viewCache = new LinkedHashMap();
  }

  @Override
protected void onCreate(
      Bundle savedInstanceState
      ) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the title layout the base class supplies is already built.
    getMTitleLayout().setVisibility(
        View.VISIBLE);
  }
}
