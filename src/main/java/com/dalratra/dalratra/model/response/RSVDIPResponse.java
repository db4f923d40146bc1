package com.dalratra.dalratra.model.response;

import com.dalratra.dalratra.model.RSVDIP;

import java.util.List;

import o5.c_2;

public final class RSVDIPResponse {

    @c_2("result")
    private List<RSVDIP> rsvdipList;

    /**
     * The list is returned directly and may be null.
     */
    public final List<RSVDIP> getRsvdipList() {
        return rsvdipList;
    }
}
