package unnamed;

/**
 * Check-in state from app/signin/getSignin.htm: streak, best streak, total days, last check-in
 * time and whether checking in is enabled (status 0 = not possible now).
 */
public class SigninInfo {
    public int continuousDays;
    public int status;
    public int maxContinuousDays;
    public long lastSignInDate;
    public int totalDays;

    /**
     * A new instance has status 0, so it reads as check-in not possible until the fields are
     * filled.
     */
    public SigninInfo() {
    }

    public SigninInfo(int continuousDays, int status, int maxContinuousDays, long lastSignInDate,
                      int totalDays) {
        this.continuousDays = continuousDays;
        this.status = status;
        this.maxContinuousDays = maxContinuousDays;
        this.lastSignInDate = lastSignInDate;
        this.totalDays = totalDays;
    }
}
