/*
 * Last-in, first-out store of CropState over an ArrayDeque, so push with null throws
 * NullPointerException.
 */
package unnamed;

import java.util.ArrayDeque;

/**
 * A stack of crop states; pop gives null when it is empty.
 */
public class CropStateHistory {
    private final ArrayDeque<CropState> states = new ArrayDeque<>();

    public void push(CropState state) {
        states.push(state);
    }

    public CropState pop() {
        return states.poll();
    }

    public void clear() {
        states.clear();
    }
}
