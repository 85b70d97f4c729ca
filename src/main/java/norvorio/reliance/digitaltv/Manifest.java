/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package norvorio.reliance.digitaltv;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "norvorio.reliance.digitaltv.permission.C2D_MESSAGE";
	}
}
