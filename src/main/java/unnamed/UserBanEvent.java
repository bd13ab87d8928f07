package unnamed;

/**
 * EventBus event: "shield" was chosen in a share dialog in the hidden admin mode (ShareDialog posts
 * it); UserInfoFragment answers with the ban UI.
 */
public class UserBanEvent {
}
