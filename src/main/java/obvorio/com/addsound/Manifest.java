/*
 * Holds the cloud-messaging permission name as a compile-time string constant.
 */
package obvorio.com.addsound;

public final class Manifest {
    public static final class permission {
        /**
         * Permission for cloud messaging
         */
        public static final java.lang.String C2D_MESSAGE =
                "textanimation.intro.videomaker.permission.C2D_MESSAGE";
    }
}
