// Stand-in for androidx.camera.core.VideoCapture, the old video use case that CameraX 1.5 (served) no
// longer has: only the members the app calls. The camera itself cannot run on the JVM; a recording
// is reported saved to its output file when it is stopped.
package androidx.camera.core;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    private OutputFileOptions mOptions;
    private Executor mExecutor;
    private OnVideoSavedCallback mCallback;

    VideoCapture(Preview.Builder config) {
        super(config.getUseCaseConfig());
    }

    @Nullable
    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, @NonNull UseCaseConfigFactory factory) {
        return new Preview.Builder().getUseCaseConfig();
    }

    @NonNull
    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(@NonNull Config config) {
        return new Preview.Builder();
    }

    /**
     * Only keeps the arguments; nothing is captured, unlike CameraX, which starts encoding camera
     * frames into the file.
     */
    public void startRecording(@NonNull OutputFileOptions outputFileOptions, @NonNull Executor executor,
                               @NonNull OnVideoSavedCallback callback) {
        mOptions = outputFileOptions;
        mExecutor = executor;
        mCallback = callback;
    }

    public void stopRecording() {
        if (mCallback == null) {
            return;
        }
        final OnVideoSavedCallback callback = mCallback;
        final File file = mOptions.mFile;
        mCallback = null;
        // Reports success with an empty file created at the output path (kept if it already
        // exists), where CameraX reports the finished recording.
        mExecutor.execute(() -> {
            try {
                file.createNewFile();
                callback.onVideoSaved(new OutputFileResults(Uri.fromFile(file)));
            } catch (IOException e) {
                callback.onError(1, "Cannot write " + file, e);
            }
        });
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(@NonNull OutputFileResults outputFileResults);

        void onError(int videoCaptureError, @NonNull String message, @Nullable Throwable cause);
    }

    public static final class OutputFileResults {
        @Nullable
        private final Uri mSavedUri;

        OutputFileResults(@Nullable Uri savedUri) {
            mSavedUri = savedUri;
        }

        @Nullable
        public Uri getSavedUri() {
            return mSavedUri;
        }
    }

    public static final class OutputFileOptions {
        final File mFile;

        OutputFileOptions(File file) {
            mFile = file;
        }

        public static final class Builder {
            private final File mFile;

            public Builder(@NonNull File file) {
                mFile = file;
            }

            @NonNull
            public OutputFileOptions build() {
                return new OutputFileOptions(mFile);
            }
        }
    }

    public static final class Builder {
        private final Preview.Builder mConfig = new Preview.Builder();

        @NonNull
        public Builder setTargetRotation(int rotation) {
            mConfig.setTargetRotation(rotation);
            return this;
        }

        @NonNull
        public Builder setTargetAspectRatio(int aspectRatio) {
            mConfig.setTargetAspectRatio(aspectRatio);
            return this;
        }

        /**
         * This and setBitRate ignore their argument, whereas CameraX passes the frame rate and bit
         * rate to the video encoder.
         */
        @NonNull
        public Builder setVideoFrameRate(int videoFrameRate) {
            return this;
        }

        @NonNull
        public Builder setBitRate(int bitRate) {
            return this;
        }

        @NonNull
        public VideoCapture build() {
            return new VideoCapture(mConfig);
        }
    }
}
