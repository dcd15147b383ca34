package unnamed;

/**
 * Injected into the screens that pick images.
 */
public class PickerListener {
}
