/*
 * Lets the user pick a Wi-Fi channel for one band and returns the choice to the calling activity.
 * loadChannels fetches the mesh's supported channels from the server, takes the 5 GHz list when
 * "extraBandType" is "5g" and the 2.4 GHz list otherwise, and stores them as strings in the
 * channels list that the adapter was built with. The incoming "extraChannel" decides which row is
 * preselected. Tapping a row either cancels, when the already-set manual channel is picked again,
 * or returns RESULT_OK with a new manual Channel and the band type.
 */
package com.dalratra.dalratra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalratra.dalratra.model.response.Channel;
import com.dalratra.dalratra.model.response.ResultResponse;
import com.dalratra.dalratra.model.response.SupportedChannel;
import com.dalratra.dalratra.net.DefaultAuthVolleyListener;
import com.dalratra.dalratra.net.ErrorPrompt;
import com.dalratra.dalratra.net.Server;
import com.realnett.wifi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.mesh.nodewait.BaseActivity;

import app.ui.adapter.ChannelAdapter;

import app.manager.UtilsManager;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelSelectActivity extends BaseTitleActivity {
    private RecyclerView channelListView;
    /**
     * Holds channel numbers as decimal strings; the server's [1, 6, 11] becomes "1", "6", "11".
     * The same list object is passed to ChannelAdapter's constructor and is cleared and refilled
     * by each load.
     */
    private final List<String> channels = new ArrayList();
    private ChannelAdapter channelListAdapter;

    public Map<Integer, View> viewCache10 = new LinkedHashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_select);

        // Only the exact value "2.4g" selects the first title string; any other band type gets the
        // second.
        setTitleText(Intrinsics.areEqual(((Intent) getIntent()).getStringExtra("extraBandType"), "2.4g") ? getString(R.string.trans0680) : getString(R.string.trans0681));

        View findViewById = findViewById(R.id.list_channel);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.list_channel)");
        this.channelListView = (RecyclerView) findViewById;

        this.channelListAdapter = new ChannelAdapter(this, this.channels);

        RecyclerView recyclerView = this.channelListView;
        ChannelAdapter channelAdapter = null;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mChannelListView");
            recyclerView = null;
        }
        ChannelAdapter channelAdapter2 = this.channelListAdapter;
        if (channelAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mChannelListAdapter");
            channelAdapter2 = null;
        }
        recyclerView.setAdapter(channelAdapter2);

        RecyclerView recyclerView2 = this.channelListView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mChannelListView");
            recyclerView2 = null;
        }
        recyclerView2.setLayoutManager(new LinearLayoutManager(this));

        ChannelAdapter channelAdapter3 = this.channelListAdapter;
        if (channelAdapter3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mChannelListAdapter");
        } else {
            channelAdapter = channelAdapter3;
        }
        channelAdapter.setListener(new ChannelAdapter.OnChannelSelectedListener() {
            @Override
            public void onChannelSelected(int index) {
                // The tapped row index is mapped back to a number through channels; index 2 of
                // ["1","6","11"] gives 11.
                int selectedChannel = Integer.parseInt((String) ChannelSelectActivity.access$getChannels(ChannelSelectActivity.this).get(index));
                Intent intent = ChannelSelectActivity.this.getIntent();
                Channel channel = intent != null ? (Channel) intent.getParcelableExtra("extraChannel") : null;
                // The early-cancel check applies only when the incoming channel is in manual mode;
                // an auto or missing channel always falls through and returns the pick.
                if (Intrinsics.areEqual(channel != null ? channel.getMode() : null, "manual")) {
                    String mode = "manual";
                    if (Intrinsics.areEqual(mode, "auto")) {
                        ChannelSelectActivity.this.setResult(RESULT_CANCELED);
                        ChannelSelectActivity.this.finish();
                        return;
                    }

                    // Picking the channel that is already set leaves it unchanged
                    Integer channelNumber = channel != null ? channel.getNumber() : null;
                    if (channelNumber != null && selectedChannel == channelNumber.intValue()) {
                        ChannelSelectActivity.this.setResult(RESULT_CANCELED);
                        ChannelSelectActivity.this.finish();
                        return;
                    }
                }

                // The result is a new Channel with the picked number, the previous bandwidth (null
                // if no channel was passed in) and mode "manual".
                Intent intent2 = new Intent();
                Intent intent3 = ChannelSelectActivity.this.getIntent();
                intent2.putExtra("extraBandType", intent3 != null ? intent3.getStringExtra("extraBandType") : null);
                intent2.putExtra("extraChannel", new Channel(Integer.valueOf(selectedChannel), channel != null ? channel.getBandwidth() : null, "manual", null, 8, null));
                // The band type is echoed back so the caller knows which band
                // changed.
                ChannelSelectActivity.this.setResult(RESULT_OK, intent2);
                ChannelSelectActivity.this.finish();
            }
        });

        // Loading starts only after the adapter and its selection listener are in place.
        loadChannels();
    }

    @Override
    public boolean shouldShowAddButton(TextView addBtn) {
        Intrinsics.checkNotNullParameter(addBtn, "addBtn");
        return false;
    }

    @Override
    public void hideNetworkError() {
        super.hideNetworkError();
        loadChannels();
    }

    private final void loadChannels() {
        RecyclerView recyclerView = this.channelListView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mChannelListView");
            recyclerView = null;
        }
        // The loading popup is shown over the list here and dismissed in the listener's cleanup.
        BaseActivity.showLoadingPopup$default(this, recyclerView, false, 2, null);

        String id = UtilsManager.Companion.getInstance(this).getShownMeshId();
        Server.Companion.getInstance().meshChannelSupportedGet(this, id, new DefaultAuthVolleyListener<ResultResponse<SupportedChannel>>(this, false, 2, null) {
            // Turns a list of Integer into decimal strings; a null list yields an empty result, so
            // missing band data leaves no channels and leads to the no-content view.
            private List<String> toStringList(List<Integer> list) {
                List<String> result = new ArrayList();

                if (list != null) {
                    Iterator<Integer> iterator2 = list.iterator();

                    while (iterator2.hasNext()) {
                        int x = (Integer) iterator2.next();
                        result.add(String.valueOf(x));
                    }
                }

                return result;
            }

            @Override
            public void onSuccess(ResultResponse<SupportedChannel> response) {
                Intrinsics.checkNotNullParameter(response, "response");
                // Clearing first keeps a retry after an error from appending a second copy of the
                // channels.
                ChannelSelectActivity.access$getChannels(ChannelSelectActivity.this).clear();

                List<String> channelNames;
                // Only "5g" picks the 5 GHz list; every other band type value falls back to the
                // 2.4 GHz list.
                if (Intrinsics.areEqual(ChannelSelectActivity.this.getIntent().getStringExtra("extraBandType"), "5g")) {
                    channelNames = ChannelSelectActivity.this.channels;
                    SupportedChannel response2 = response.getResponse();

                    List<Integer> channelList;
                    if (response2 == null) {
                        channelList = null;
                    } else {
                        SupportedChannel.ChannelList band5gList = response2.getBand5gList();
                        if (band5gList == null) {
                            channelList = null;
                        } else {
                            channelList = band5gList.getChannelList();
                        }
                    }
                    channelNames.addAll(toStringList(channelList));
                } else {
                    channelNames = ChannelSelectActivity.this.channels;
                    SupportedChannel response3 = (SupportedChannel) response.getResponse();

                    List<Integer> channelList;
                    if (response3 == null) {
                        channelList = null;
                    } else {
                        SupportedChannel.ChannelList band2gList = response3.getBand2gList();
                        if (band2gList == null) {
                            channelList = null;
                        } else {
                            channelList = band2gList.getChannelList();
                        }
                    }
                    channelNames.addAll(toStringList(channelList));
                }

                Intent intent = ChannelSelectActivity.this.getIntent();
                Channel channel = intent != null ? (Channel) intent.getParcelableExtra("extraChannel") : null;

                int selectedPosition;
                // An auto channel selects position -1, meaning no row. A manual channel selects
                // the index of its number's string, and a number not in the list, or a null number
                // (which String.valueOf turns into "null"), also gives -1. With no incoming
                // channel, the adapter's selection is left as it was.
                if (channel != null) {
                    if (Intrinsics.areEqual(channel.getMode(), "auto")) {
                        ChannelAdapter channelAdapter = ChannelSelectActivity.access$getChannelListAdapter(ChannelSelectActivity.this);
                        if (channelAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mChannelListAdapter");
                            channelAdapter = null;
                        }
                        channelAdapter.setSelectedPosition(-1);
                    } else {
                        ChannelAdapter channelAdapter2 = ChannelSelectActivity.access$getChannelListAdapter(ChannelSelectActivity.this);
                        if (channelAdapter2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mChannelListAdapter");
                            channelAdapter2 = null;
                        }
                        List<String> allChannels = ChannelSelectActivity.access$getChannels(ChannelSelectActivity.this);
                        String channelText = String.valueOf(channel.getNumber());
                        selectedPosition = allChannels.indexOf(channelText);
                        channelAdapter2.setSelectedPosition(selectedPosition);
                    }
                }

                ChannelAdapter channelAdapter3 = ChannelSelectActivity.access$getChannelListAdapter(ChannelSelectActivity.this);
                if (channelAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mChannelListAdapter");
                    channelAdapter3 = null;
                }
                // A single refresh after both the list contents and the selected position have
                // changed.
                channelAdapter3.notifyDataSetChanged();

                ChannelSelectActivity activity = ChannelSelectActivity.this;
                boolean empty = ChannelSelectActivity.access$getChannels(ChannelSelectActivity.this).isEmpty();
                // An empty channel list, for example when the response carries no band data, shows
                // the no-content view.
                activity.setNoContentVisible(empty);
            }

            @Override
            public void cleanup() {
                super.cleanup();
                // Dismisses the popup shown at the start of loadChannels.
                ChannelSelectActivity.this.dismissLoadingPopup();
            }

            @Override
            public void onFailure(ErrorPrompt errorPrompt) {
                Intrinsics.checkNotNullParameter(errorPrompt, "errorPrompt");
                super.onFailure(errorPrompt);
                // Showing the error view sets up the retry path through hideNetworkError.
                ChannelSelectActivity.this.setNetworkErrorVisible(true);
            }
        });
    }

    /**
     * Static accessors that give the anonymous listener classes access to the private channels
     * list and adapter.
     */
    public static final List access$getChannels(ChannelSelectActivity channelSelectActivity) {
        return channelSelectActivity.channels;
    }

    public static final ChannelAdapter access$getChannelListAdapter(ChannelSelectActivity channelSelectActivity) {
        return channelSelectActivity.channelListAdapter;
    }
}
