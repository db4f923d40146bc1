package com.dalratra.dalratra.model.response;

import o5.c_2;

/**
 * enabled is a primitive, so it stays false unless set.
 */
public final class VPNConfig {
    @c_2("default_vpn")
    private String mDefaultVPN;
    @c_2("enabled")
    private boolean mEnabled;
}
