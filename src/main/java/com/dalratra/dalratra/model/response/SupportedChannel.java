/*
 * Maps the 5G and 2.4G keys of a JSON object to two channel lists, each wrapping a numbers array
 * of integers. Either list is null when its key is absent.
 */
package com.dalratra.dalratra.model.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class SupportedChannel {
    @SerializedName("5G")
    private ChannelList band5gList;
    @SerializedName("2.4G")
    private ChannelList band2gList;

    public final ChannelList getBand2gList() {
        return band2gList;
    }

    public final void setBand2gList(ChannelList channelList) {
        band2gList = channelList;
    }

    public final ChannelList getBand5gList() {
        return band5gList;
    }

    public final void setBand5gList(ChannelList channelList) {
        band5gList = channelList;
    }

    /**
     * One band's JSON object; its numbers array becomes the integer list, and the list is null
     * when numbers is missing.
     */
    public static final class ChannelList {
        @SerializedName("numbers")
        private List<Integer> channelList;

        public final List<Integer> getChannelList() {
            return channelList;
        }

        public final void setChannelList(List<Integer> list) {
            channelList = list;
        }
    }
}
