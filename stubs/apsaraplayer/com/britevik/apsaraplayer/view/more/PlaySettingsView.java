/*
 * Stand-in for the app's Aliyun-VOD-based player module (absent from this tree; the Aliyun player
 * SDK is not served by any registry): only the members the course screens call.
 */
package com.britevik.apsaraplayer.view.more;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * Speed choice (the app's ids rb_speed_normal/faster/super), brightness and volume bars. They
 * start from the values of the PlaySettings it is given; changes go to the listeners.
 */
public class PlaySettingsView extends LinearLayout {

    public interface OnLightSeekChangeListener {
        void onStart();

        void onStop();

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    public interface OnVoiceSeekChangeListener {
        void onStart();

        void onStop();

        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }

    private final RadioGroup speedGroup;
    private final SeekBar lightSeek;
    private final SeekBar voiceSeek;

    public PlaySettingsView(Context context, PlaySettings settings) {
        super(context);
        setOrientation(VERTICAL);
        speedGroup = new RadioGroup(context);
        addSpeed(context, com.britevik.suppliers.R.id.rb_speed_normal, "1.0x", settings.getSpeed() == 1.0f);
        addSpeed(context, com.britevik.suppliers.R.id.rb_speed_faster, "1.25x", settings.getSpeed() == 1.25f);
        addSpeed(context, com.britevik.suppliers.R.id.rb_speed_super, "1.5x", settings.getSpeed() == 1.5f);
        lightSeek = new SeekBar(context);
        voiceSeek = new SeekBar(context);
        lightSeek.setProgress(settings.getLightness());
        voiceSeek.setProgress(settings.getVolume());
        addView(speedGroup);
        addView(lightSeek);
        addView(voiceSeek);
    }

    private void addSpeed(Context context, int id, String text, boolean checked) {
        RadioButton button = new RadioButton(context);
        button.setId(id);
        button.setText(text);
        speedGroup.addView(button);
        if (checked) {
            speedGroup.check(id);
        }
    }

    public void setOnSpeedCheckedChangedListener(RadioGroup.OnCheckedChangeListener listener) {
        speedGroup.setOnCheckedChangeListener(listener);
    }

    public void setOnLightSeekChangeListener(final OnLightSeekChangeListener listener) {
        lightSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStop();
            }
        });
    }

    public void setOnVoiceSeekChangeListener(final OnVoiceSeekChangeListener listener) {
        voiceSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStop();
            }
        });
    }
}
