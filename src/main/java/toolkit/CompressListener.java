package toolkit;

/** Progress and outcome of compressing a video. */
public interface CompressListener {

    void compressError(Exception e);

    /** Progress from 0 to 1. */
    void compressProgress(float progress);

    /** The compressed video is at outputPath. */
    void compressSuccess(String outputPath);
}
