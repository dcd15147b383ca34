package unnamed;

import android.view.animation.LinearInterpolator;

/**
 * The pace of the intro slider's transitions.
 */
public class SliderTransformer extends LinearInterpolator {
}
