package com.seldato.kuaidi;

public final class Manifest {
    public static final class permission {
        /**
         * Generated from the manifest's declared permission; change the manifest, not this.
         */
        public static final String JPUSH_MESSAGE="com.seldato.kuaidi.permission.JPUSH_MESSAGE";
    }
}
