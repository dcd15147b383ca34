/*
 * Contract for a colour picker view: get and set the chosen int colour, and a Callback hears each
 * pick.
 */
package unnamed;

/**
 * A view that lets the user pick a colour and reports the pick to its callback.
 */
public interface ColorSelector {
    void notifyColorChanged();

    int getSelectedColor();

    void setCallback(Callback callback);

    void setSelectedColor(int color);

    interface Callback {
        void onColorSelected(int color);
    }
}
