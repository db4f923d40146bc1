/*
 * Wraps the RSVDIP list found under the JSON key result; getRsvdipList returns null when the key
 * is absent.
 */
package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.RSVDIP;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public final class RSVDIPResponse {

    @SerializedName("result")
    private List<RSVDIP> rsvdipList;

    public final List<RSVDIP> getRsvdipList() {
        return rsvdipList;
    }
}
