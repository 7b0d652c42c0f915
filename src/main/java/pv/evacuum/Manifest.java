package pv.evacuum;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="pv.evacuum.permission.MAPS_RECEIVE";
        /**
         * This name uses the com.jalneren.gcm package, not pv.evacuum.
         */
        public static final String C2D_MESSAGE="com.jalneren.gcm.permission.C2D_MESSAGE";
    }
}
