package unnamed;

/**
 * The luxury gifts that play their own full-screen animation (GiftAnimationManager) and count as
 * vehicles (GiftMountManager.isVehicle). code is the gift's pid on the server.
 */
public enum GiftType {
    // The app does not name these pids; they are the ones the stand-in server's catalog gives these
    // gifts (stubs/server/resources/stubs/server/catalog.json).
    villa(101),
    ferrari(102),
    yacht(103),
    roadster(104),
    holdFlower(105);

    /**
     * Fixed per constant; the five pids, 101 to 105, are distinct, so a pid matches at most one
     * type.
     */
    public final int code;

    GiftType(int code) {
        this.code = code;
    }
}
