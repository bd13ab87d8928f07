/*
 * Runs a pooled animation of heart bitmaps that float upward, sway, grow and then fade out.
 * Callers add particles with addParticle, then call update with a time step and draw with a
 * canvas; a render handler whose running flag is false cuts either loop short. Each Particle keeps
 * its motion ranges in elapsed-time units. When its life ends or it has faded out, it removes
 * itself from the active list and returns to a pool of at most five, which obtainParticle reuses.
 * release recycles the shared bitmaps, after which they can no longer be drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.dorvelio.R;
import com.dorvelio.widgets.LikesAniView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HeartParticles {
	/**
	 * Spare particles kept for reuse; recycle stops adding once five are held.
	 */
	private List<Particle> pool = new ArrayList<Particle>(5);
	/**
	 * Particles currently animated and drawn, in the order they were added; addParticle stops
	 * adding at 35.
	 */
	private List<Particle> active = new ArrayList<Particle>();
	/**
	 * Shared heart images filled in the constructor; reset picks one by index or at random.
	 */
	private Bitmap[] bitmaps = new Bitmap[24];
	
	/**
	 * Pixel sizes read from dimension resources; reset uses minSize and largeSize to pick how far
	 * a particle rises.
	 */
	private final int minSize, mediumSize, largeSize, maxSize;
	
	/**
	 * Recycles each decoded bitmap that is still live. Skipping nulls and bitmaps already recycled
	 * lets this run more than once.
	 */
	public void release() {
		for (Bitmap bitmap : bitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
	
	/**
	 * Decodes all 24 heart images up front so particles share references instead of decoding their
	 * own, then reads the four size dimensions as pixel values.
	 */
	public HeartParticles(Context context) {
		bitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_1);
		bitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_2);
		bitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_3);
		bitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_4);
		bitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_5);
		bitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_6);
		bitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_7);
		bitmaps[7] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_8);
		bitmaps[8] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_9);
		bitmaps[9] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_10);
		bitmaps[10] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_11);
		bitmaps[11] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_12);
		bitmaps[12] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_13);
		bitmaps[13] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_14);
		bitmaps[14] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_15);
		bitmaps[15] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_16);
		bitmaps[16] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_17);
		bitmaps[17] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_18);
		bitmaps[18] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_19);
		bitmaps[19] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_20);
		bitmaps[20] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_21);
		bitmaps[21] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_22);
		bitmaps[22] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_23);
		bitmaps[23] = BitmapFactory.decodeResource(context.getResources(), R.mipmap.colorheart_24);
		
		minSize = context.getResources().getDimensionPixelSize(R.dimen.dp_100);
		mediumSize = context.getResources().getDimensionPixelSize(R.dimen.dp_150);
		largeSize = context.getResources().getDimensionPixelSize(R.dimen.dp_200);
		maxSize = context.getResources().getDimensionPixelSize(R.dimen.dp_300);
	}
	
	/**
	 * One heart on screen. Each of its effects (move, sway, fade, grow) applies only while elapsed
	 * lies inside that effect's own start and end range.
	 */
	static class Particle {
		private float x, y, rotation, scale, lifeSpan, elapsed;
		private int alpha;
		private float velocityX, velocityY, swing, alphaRate, scaleRate;
		private float[] xRange, yRange, rotationRange, alphaRange, scaleRange;
		private Bitmap bitmap;
		private Paint paint;
		/**
		 * A fixed 15dp sideways drift in pixels, spread over the rise period in reset.
		 */
		private final int inset = AppHelper.dpToPx(15.0F);
		
		/**
		 * Back reference used for the bitmaps, the sizes and the active and pool lists.
		 */
		private final HeartParticles owner;
		
		public Particle(HeartParticles owner) {
			this.owner = owner;
			xRange = new float[2];
			yRange = new float[2];
			rotationRange = new float[2];
			alphaRange = new float[2];
			scaleRange = new float[2];

			rotation = 0;
			// Starts at alpha 153 out of 255.
			alpha = 60 + 93;
			scale = 0;
			
			paint = new Paint();
		}
		
		/**
		 * Reinitialises a new or pooled particle and returns it for chaining. lifeSpan is 150 time
		 * units. A negative elapsed delays the start, because every range begins at 0 or later and
		 * draw skips a particle whose scale is still 0.
		 */
		private Particle reset(float x, float y, float rotation, float elapsed, int bitmapIndex) {
			this.x = x;
			this.y = y;
			this.rotation = rotation;
			alpha = 60 + 93;
			scale = 0;
			lifeSpan = 150;
			this.elapsed = elapsed;
			
			paint.reset();
			paint.setAntiAlias(true);
			
			Random r = new Random();
			int bitmapIndex2;
			// An out-of-range index, such as -1, picks a random heart instead.
			if (bitmapIndex < 0 || bitmapIndex >= owner.bitmaps.length) {
				bitmapIndex2 = r.nextInt(owner.bitmaps.length);
			} else {
				bitmapIndex2 = bitmapIndex;
			}
			bitmap = owner.bitmaps[bitmapIndex2];
			
			yRange[0] = 0;
			// The rise lasts until 150 - 24 = 126 units.
			yRange[1] = lifeSpan - (0 + 24);
			// Upward speed in pixels per unit. The rise distance is minSize plus a random amount
			// below largeSize, spread over 126 units, and it is negated because screen y grows
			// downward. For example, a distance of 500 px gives -500 / 126, about -3.97.
			velocityY = -1 * (owner.minSize + r.nextInt(owner.largeSize)) / (yRange[1] - yRange[0]);
			
			xRange[0] = yRange[0];
			xRange[1] = yRange[1];
			// Sideways speed is up to a quarter of the vertical speed, with a random sign.
			velocityX = velocityY * r.nextFloat() * 0.25f;
			if (r.nextInt(2) == 0) {
				velocityX *= -1;
			}
			// Subtracting this share adds a steady leftward drift, which totals the inset over the
			// 126-unit rise.
			velocityX -= inset / (yRange[1] - yRange[0]);

			// Rotation speed in degrees per unit, with a size below 1/3 and a random sign.
			swing = r.nextFloat() / 3;
			if (r.nextInt(2) == 0) {
				swing *= -1;
			}

			// Sway starts after the 24-unit grow phase and lasts about 30 to 63 percent of
			// lifeSpan. For example, a random part of 0 gives a range of 24 to 24 + 45 = 69.
			rotationRange[0] = (0 + 24);
			rotationRange[1] = (int) ((lifeSpan) * (0.3f + r.nextFloat() / 3)) + (0 + 24);
			
			// The fade window covers the last 48 units, from 102 to 150. At this rate, alpha 153
			// reaches 0 in roughly 24 units, and the next update then recycles the particle.
			alphaRate = -6.3125f;
			alphaRange[0] = lifeSpan - (24.0f * 2);
			alphaRange[1] = lifeSpan;
			
			// Grows from 0 over the first 24 units to a final scale between 0.9 and about 1.23.
			scaleRange[0] = 0;
			scaleRange[1] = 24;
			scaleRate = (0.9f + r.nextFloat() / 3) / scaleRange[1];
			
			return this;
		}
		
		/**
		 * Advances by dt and applies each effect only inside its range. The range ends are
		 * inclusive, so a step that lands exactly on an end still applies. Once elapsed reaches
		 * lifeSpan or alpha hits 0, the particle recycles itself instead of moving.
		 */
		public void update(float dt) {
			elapsed += dt;
			if (elapsed >= lifeSpan || alpha <= 0) {
				recycle();
			} else {
				if (elapsed >= xRange[0] && elapsed <= xRange[1]) {
					x += velocityX * dt;
				}
				if (elapsed >= yRange[0] && elapsed <= yRange[1]) {
					y += velocityY * dt;
				}
				if (elapsed >= rotationRange[0] && elapsed <= rotationRange[1]) {
					rotation += swing * dt;
				}
				if (elapsed >= alphaRange[0] && elapsed <= alphaRange[1]) {
					// The compound assignment truncates the float result back to an int on each
					// step.
					alpha += alphaRate * dt;
					if (alpha < 0 ) {
						alpha = 0;
					}
				}
				if (elapsed >= scaleRange[0] && elapsed <= scaleRange[1]) {
					scale += scaleRate * dt;
				}
				// Paint alpha is refreshed each step so draw uses the faded value.
				paint.setAlpha(alpha);
			}
		}
		
		/**
		 * Draws only while the particle is visible and has started to grow. Rotation and scale
		 * pivot on (x, y), and the bitmap is offset by half its size so that point is its centre.
		 * save and restore keep these transforms from carrying into the next particle.
		 */
		public void draw(Canvas canvas) {
			if (alpha > 0 && scale > 0) {
				canvas.save();
				canvas.rotate(rotation, x, y);
				canvas.scale(scale, scale, x, y);
				canvas.drawBitmap(bitmap, x - (bitmap.getWidth() >> 1), y - (bitmap.getHeight() >> 1), paint);
				canvas.restore();
			}
		}
		
		/**
		 * Leaves the active list and is kept for reuse only while the pool holds fewer than five;
		 * otherwise it is simply dropped.
		 */
		public void recycle() {
			if (owner.active.contains(this)) {
				owner.active.remove(this);
			}
			if (owner.pool.size() < 5) {
				owner.pool.add(this);
			}
		}
	}
	
	/**
	 * Steps each active particle by dt. A non-null handler whose running flag is false stops the
	 * pass early.
	 */
	public void update(float dt, LikesAniView.AniRenderHandler renderHandler) {
		for (int i = 0; i < active.size(); i++) {
			if (renderHandler != null && !renderHandler.running) {
				break;
			}
			active.get(i).update(dt);
		}
	}
	
	/**
	 * Clears the whole canvas to transparent and redraws the active particles in list order, so
	 * later ones paint over earlier ones.
	 */
	public void draw(Canvas canvas, LikesAniView.AniRenderHandler renderHandler) {
		// Clear canvas with transparent color
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		
		for (Particle p : active) {
			if (renderHandler != null && !renderHandler.running) {
				break;
			}
			p.draw(canvas);
		}
	}
	
	/**
	 * Reuses a pooled particle when there is one, otherwise allocates a new one. Both paths go
	 * through reset, so no motion state survives from a previous life. The size is checked again
	 * while holding the pool lock.
	 */
	private Particle obtainParticle(float x, float y, float rotation, float elapsed, int bitmapIndex) {
		if (pool.size() > 0) {
			synchronized (pool) {
				if (pool.size() > 0) {
					Particle p = pool.remove(0);
					return p.reset(x, y, rotation, elapsed, bitmapIndex);
				}
			}
		}
		
		return new Particle(this).reset(x, y, rotation, elapsed, bitmapIndex);
	}
	
	public boolean hasParticles() {
		return !active.isEmpty();
	}
	
	public boolean isFull() {
		return active.size() > 35;
	}
	
	/**
	 * Adds one particle unless 35 are active. Its start is staggered 5 units behind the newest
	 * particle and clamped to at most 0. For example, if the newest is at -3, the new one starts
	 * at -8 and stays hidden for 8 units; if the newest is at 40, min(35, 0) gives 0.
	 */
	public void addParticle(float x, float y, float rotation, float overFlowTime, int bitmapIndex) {
		final int MaxParticleCount = 35;
		if (active.size() < MaxParticleCount) {
			float elapsed = active.isEmpty() ? 0 : active.get(active.size() - 1).elapsed - 5.0f;
			elapsed = Math.min(elapsed, 0);
			active.add(obtainParticle(x, y, rotation, elapsed, bitmapIndex));
		}
	}
	
	public int getBitmapCount() {
		return bitmaps.length;
	}

	/**
	 * Drops all active particles without returning them to the pool.
	 */
	public void clear() {
		active.clear();
	}
}
