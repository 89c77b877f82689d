/*
 * Receives named tracking events with optional string properties, as activity or click events.
 */
package app.callback;

public interface TrackEventListener {


    public void onTMActivityEvent(String event, String ... props);

    public void onTMClickEvent(String event, String ... props);

}
