package com.dalratra.dalratra.model.response;

import o5.c_2;

public final class OutResponse {

    @c_2("output")
    private String mOutput;
}
