/*
 * Gives holders of such a context one getter for an Otto Bus.
 */
package unnamed;

import com.squareup.otto.Bus;

/**
 * A context that hands out the app's event bus.
 */
public interface BusProvider {
    Bus getBus();
}
