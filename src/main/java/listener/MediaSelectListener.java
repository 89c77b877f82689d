package listener;

import java.util.ArrayList;

/**
 * Hears the result of the media selector.
 */
public interface MediaSelectListener<T> {
    void onResult(ArrayList<T> result);

    void onCancel();
}
