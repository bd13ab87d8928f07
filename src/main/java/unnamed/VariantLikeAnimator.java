package unnamed;

import android.os.Looper;

/**
 * The like sender LikesView picks with its styled attribute set to 1: like DefaultLikeAnimator,
 * but every tap is sent at once instead of being batched.
 */
public class VariantLikeAnimator extends DefaultLikeAnimator {

	public VariantLikeAnimator(Looper looper) {
		// The 0L passed here is the only thing that sets this sender apart from
		// DefaultLikeAnimator.
		super(looper, 0L);
	}
}
