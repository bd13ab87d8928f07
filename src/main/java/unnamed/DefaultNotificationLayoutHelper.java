package unnamed;

/**
 * Adds nothing to the base lookups. It exists so that a concrete helper instance can be created.
 */
public class DefaultNotificationLayoutHelper extends NotificationLayoutHelper {
	/**
	 * All helper methods are already implemented in the base class.
	 */
}
