package options;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options the room's picture views share.
 */
public class LoadOptions {
    /** Plain loading: no placeholder, no transformation. */
    public static final RequestOptions DEFAULT = new RequestOptions();
}
