/*
 * Holds one permission name as a constant string for code that needs it at compile time.
 */
package textanimation.intro.videomaker;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "textanimation.intro.videomaker.permission.C2D_MESSAGE";

	}

}
