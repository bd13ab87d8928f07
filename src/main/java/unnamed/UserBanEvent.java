package unnamed;

/**
 * EventBus event: "shield" was chosen in a profile's share dialog (ShareDialog posts it);
 * UserInfoFragment answers with the ban UI.
 */
public class UserBanEvent {
}
