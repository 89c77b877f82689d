/*
 * Stand-in for the app's Aliyun-VOD-based player module (absent from this tree; the Aliyun player
 * SDK is not served by any registry): only the members the course screens call.
 */
package com.britevik.apsaraplayer.view.more;

/** The values the settings view starts from: speed, volume and screen brightness. */
public class PlaySettings {
    private float speed = 1.0f;
    private int volume;
    private int lightness;

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    public int getVolume() { return volume; }
    public void setVolume(int volume) { this.volume = volume; }

    public int getLightness() { return lightness; }
    public void setLightness(int lightness) { this.lightness = lightness; }
}
