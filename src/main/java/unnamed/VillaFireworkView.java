/*
 * Frame-counted animation drawable playing a scene: five villa images in sequence, three looping
 * firework sprite sequences starting at staggered frames, and four character images fading in one
 * after another. onInit loads images and fixes frame timings; onSizeChanged sets drawing bounds;
 * onUpdate advances one frame counter and derives the current villa, sprite indices and alphas
 * from it; draw renders them; onReset restores the starting state. Millisecond durations become
 * frame counts by dividing by 33, so 20000 ms is 606 frames.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateInterpolator;

import com.dorvelio.R;

public class VillaFireworkView extends TimedAnimationDrawable {

    /**
     * Count of onUpdate calls since the last reset; every timing below is compared against it.
     */
    private long frame;

    private BitmapDrawable villaImages[];
    private BitmapDrawable fireworkImages[];
    private BitmapDrawable characterImages[];

    private int villaTotalFrames;
    private int framesPerVilla;
    private int villaIndex;

    private int fireworkCycle;
    private int fireworkInterval;
    private int fireworkStart1;
    private int fireworkStart2;
    private int fireworkStart3;
    /**
     * -1 means no sprite; the first increment in onUpdate moves it to 0.
     */
    private int centerFireworkIndex = -1;
    private int leftFireworkIndex = -1;
    private int rightFireworkIndex = -1;

    /**
     * Half the first character's intrinsic size; every character draws at this size, and seven
     * such widths span the row of four characters with gaps.
     */
    private int characterHalfWidth;
    private int characterHalfHeight;
    private int qianStart;
    private int wanStart;
    private int haoStart;
    private int zhaiStart;
    /**
     * Fade length in ms; 500 / 33 gives 15 frames.
     */
    private int fadeDuration = 500;
    private float qianAlpha;
    private float wanAlpha;
    private float haoAlpha;
    private float zhaiAlpha;
    private AccelerateInterpolator interpolator;

    public VillaFireworkView(Context context) {
        super(context);
    }

    @Override
    protected void onInit(Context context) {

        duration = 20000L;

        interpolator = new AccelerateInterpolator();

        // villa images
        villaImages = new BitmapDrawable[5];
        villaImages[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_villa1);
        villaImages[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_villa2);
        villaImages[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_villa3);
        villaImages[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_villa4);
        villaImages[4] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.img_villa5);


        villaTotalFrames = 242;   //通过这里修改图片播放的快慢
        // 242 / 5 = 48 frames per villa, so indices 0 to 5 are reached by frame 240; draw clamps 5
        // to the last image.
        framesPerVilla = villaTotalFrames / villaImages.length;


        // fireworks images
        fireworkImages = new BitmapDrawable[52];
        for (int i = 0; i < fireworkImages.length; i++) {
            // Sprites are looked up by name, yanhua1 through yanhua52, among this package's
            // drawables; only ids that are found get loaded.
            int resId = context.getResources().getIdentifier("yanhua" + (i + 1),
                    "drawable", context.getPackageName());
            if (resId > 0) {
                fireworkImages[i] = (BitmapDrawable) context.getResources().getDrawable(resId);
            }
        }

        // One full sequence: 52 sprites × 3 frames = 156 frames.
        fireworkCycle = fireworkImages.length * 3;
        fireworkInterval = 3;
        fireworkStart1 = 0;
        // The other two sequences start 45 and 90 frames after the centre one.
        fireworkStart2 = 45;
        fireworkStart3 = 90;

        // character images
        characterImages = new BitmapDrawable[4];
        characterImages[0] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.qian);
        characterImages[1] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.wan);
        characterImages[2] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.hao);
        characterImages[3] = (BitmapDrawable) context.getResources().getDrawable(R.drawable.zhai);

        // start frames of the character fade-ins
        qianStart = 303;
        wanStart = 348;
        haoStart = 393;
        zhaiStart = 439;

    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onSizeChanged(int w, int h) {

        // Villas are scaled so the first fills the width; the same factor applies to all five,
        // keeping their proportions.
        float scale = (float) w / villaImages[0].getIntrinsicWidth();
        for (BitmapDrawable bitmapDrawable : villaImages) {
            bitmapDrawable.setBounds(0, 0,
                    (int) (bitmapDrawable.getIntrinsicWidth() * scale),
                    (int) (bitmapDrawable.getIntrinsicHeight() * scale));
        }

        // Firework sprites keep their intrinsic size; draw scales them instead.
        for (BitmapDrawable bitmapDrawable : fireworkImages) {
            bitmapDrawable.setBounds(0, 0,
                    bitmapDrawable.getIntrinsicWidth(),
                    bitmapDrawable.getIntrinsicHeight());
        }

        characterHalfWidth = (int) (0.5f * characterImages[0].getIntrinsicWidth());
        characterHalfHeight = (int) (0.5f * characterImages[0].getIntrinsicHeight());
        for (BitmapDrawable bitmapDrawable : characterImages) {
            // Characters draw at half their intrinsic size.
            bitmapDrawable.setBounds(0, 0, characterHalfWidth, characterHalfHeight);
        }

    }

    @Override
    protected void onUpdate() {
        // Switches villa only on multiples of framesPerVilla, so each image holds for 48 frames.
        if (frame % framesPerVilla == 0 && frame <= villaTotalFrames) {
            villaIndex = (int) (frame / framesPerVilla);
        }

        if (frame >= fireworkStart1 && frame % fireworkInterval == 0) {
            // Steps the sprite every 3 frames and wraps after the last one.
            centerFireworkIndex++;
            if (centerFireworkIndex >= fireworkImages.length) {
                centerFireworkIndex = 0;
            }
            // Hides the sprite when the frame plus the frames left in this cycle passes the scene
            // length; e.g. at frame 468 the index wraps to 0, and 468 + 156 - 3 = 621 exceeds 606,
            // so it becomes -1 and stays there.
            if ((frame + (fireworkCycle - ((centerFireworkIndex + 1) * fireworkInterval)) > (duration / 33))) {
                centerFireworkIndex = -1;
            }
        }

        // Same stepping as the centre sprite, starting at frame 45.
        if (frame >= fireworkStart2 && frame % fireworkInterval == 0) {
            leftFireworkIndex++;
            if (leftFireworkIndex >= fireworkImages.length) {
                leftFireworkIndex = 0;
            }
            if ((frame + (fireworkCycle - ((leftFireworkIndex + 1) * fireworkInterval)) > (duration / 33))) {
                leftFireworkIndex = -1;
            }
        }

        if (frame >= fireworkStart3 && frame % fireworkInterval == 0) {
            rightFireworkIndex++;
            if (rightFireworkIndex >= fireworkImages.length) {
                rightFireworkIndex = 0;
            }
            if ((frame + (fireworkCycle - ((rightFireworkIndex + 1) * fireworkInterval)) > (duration / 33))) {
                rightFireworkIndex = -1;
            }
        }

        if (frame >= qianStart && frame <= qianStart + fadeDuration / 33) {
            // Raw progress over about 15 frames, squared by the accelerate interpolator; e.g. qian
            // at frame 310 gives 7 / 15.15 ≈ 0.46, eased to about 0.21.
            qianAlpha = interpolator.getInterpolation((frame - qianStart) / (fadeDuration / 33f));
        }
        if (frame >= wanStart && frame <= wanStart + fadeDuration / 33) {
            wanAlpha = interpolator.getInterpolation((frame - wanStart) / (fadeDuration / 33f));
        }
        if (frame >= haoStart && frame <= haoStart + fadeDuration / 33) {
            haoAlpha = interpolator.getInterpolation((frame - haoStart) / (fadeDuration / 33f));
        }
        if (frame >= zhaiStart && frame <= zhaiStart + fadeDuration / 33) {
            zhaiAlpha = interpolator.getInterpolation((frame - zhaiStart) / (fadeDuration / 33f));
        }


        // Incremented last, so every check above sees the frame being produced.
        frame++;
    }

    @Override
    protected void onReset() {
        // Zeroed alphas keep the characters invisible until their fades start again.
        frame = 0;
        villaIndex = 0;
        centerFireworkIndex = -1;
        leftFireworkIndex = -1;
        rightFireworkIndex = -1;

        qianAlpha = 0;
        wanAlpha = 0;
        haoAlpha = 0;
        zhaiAlpha = 0;

    }

    @Override
    public void draw(Canvas canvas) {
        // Eight saves pair with the eight restores below, so each layer's translate and scale
        // start from the original matrix.
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();
        canvas.save();

        // The villa sits in the lower half of the canvas.
        canvas.translate(0, height / 2);
        villaImages[villaIndex < villaImages.length ?
                villaIndex : (villaImages.length - 1)].draw(canvas);
        canvas.restore();

        if (centerFireworkIndex > 0 && centerFireworkIndex < fireworkImages.length) {
            canvas.translate(0, height / 3);
            // Scales about the sprite's centre, using the first sprite's size for every image in
            // the sequence.
            canvas.scale(1.3f, 1.3f,
                    fireworkImages[0].getIntrinsicWidth() / 2,
                    fireworkImages[0].getIntrinsicHeight() / 2);
            fireworkImages[centerFireworkIndex].draw(canvas);
        }
        canvas.restore();

        if (leftFireworkIndex > 0 && leftFireworkIndex < fireworkImages.length) {
            // Placed at the horizontal centre, a tenth of the way down, and enlarged 1.8 times.
            canvas.translate((width - fireworkImages[0].getIntrinsicWidth()) / 2, height / 10);
            canvas.scale(1.8f, 1.8f,
                    fireworkImages[0].getIntrinsicWidth() / 2,
                    fireworkImages[0].getIntrinsicHeight() / 2);
            fireworkImages[leftFireworkIndex].draw(canvas);
        }
        canvas.restore();


        if (rightFireworkIndex > 0 && rightFireworkIndex < fireworkImages.length) {
            // Aligned to the right edge, a fifth of the way down.
            canvas.translate(width - fireworkImages[0].getIntrinsicWidth(), height / 5);
            canvas.scale(1.3f, 1.3f,
                    fireworkImages[0].getIntrinsicWidth() / 2,
                    fireworkImages[0].getIntrinsicHeight() / 2);
            fireworkImages[rightFireworkIndex].draw(canvas);
        }
        canvas.restore();


        if (frame >= qianStart) {
            // Centres a row of seven half-widths; e.g. width 1080 and half-width 100 give x = 190,
            // then 390, 590 and 790 for the next three.
            canvas.translate((width - characterHalfWidth * 7) / 2, height / 2 - characterHalfHeight);
            // The alpha from onUpdate maps 0..1 onto 0..255.
            characterImages[0].setAlpha((int) (qianAlpha * 255));
            characterImages[0].draw(canvas);
        }
        canvas.restore();

        if (frame >= wanStart) {
            canvas.translate((width - characterHalfWidth * 7) / 2 + characterHalfWidth * 2, height / 2 - characterHalfHeight);
            characterImages[1].setAlpha((int) (wanAlpha * 255));
            characterImages[1].draw(canvas);
        }
        canvas.restore();

        if (frame >= haoStart) {
            canvas.translate((width - characterHalfWidth * 7) / 2 + characterHalfWidth * 4, height / 2 - characterHalfHeight);
            characterImages[2].setAlpha((int) (haoAlpha * 255));
            characterImages[2].draw(canvas);
        }
        canvas.restore();

        if (frame >= zhaiStart) {
            canvas.translate((width - characterHalfWidth * 7) / 2 + characterHalfWidth * 6, height / 2 - characterHalfHeight);
            characterImages[3].setAlpha((int) (zhaiAlpha * 255));
            characterImages[3].draw(canvas);
        }
        canvas.restore();
    }

}
