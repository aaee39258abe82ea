package net.lanranor.neurocirurgia;

/**
 * Collects permission names as string constants in a nested permission class.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="net.lanranor.neurocirurgia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="net.lanranor.neurocirurgia.permission.MAPS_RECEIVE";
    }
}
