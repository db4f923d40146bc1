package com.dalratra.dalratra.model;

import o5.c_2;

public final class FireWall {

    /**
     * Read from the JSON key wan; the class has no accessors.
     */
    @c_2("wan")
    private WanFireWall mWanFireWall;

}
