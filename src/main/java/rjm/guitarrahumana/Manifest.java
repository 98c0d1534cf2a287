/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package rjm.guitarrahumana;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "rjm.guitarrahumana.permission.C2D_MESSAGE";
    }
}
