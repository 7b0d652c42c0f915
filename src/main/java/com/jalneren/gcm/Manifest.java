package com.jalneren.gcm;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Same string as C2D_MESSAGE in pv.evacuum.Manifest; keep both identical.
         */
        public static final String C2D_MESSAGE="com.jalneren.gcm.permission.C2D_MESSAGE";
    }
}
