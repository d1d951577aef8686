package com.solsaren.tennessee;

/**
 * Settings, now-playing state and the action names shared by the screen, its services and the
 * notification.
 */
public class Constant {

    public static final String ACTION_PLAY_STICKING = "com.solsaren.tennessee.ACTION_PLAY_STICKING";
    public static final String ACTION_DISABLE_STICKING = "com.solsaren.tennessee.ACTION_DISABLE_STICKING";
    /**
     * Sent to RadiophonyService, as the tests do. Notification_Service acts on
     * ACTION_DISABLE_STICKING instead.
     */
    public static final String ACTION_DIS_STICKING = "com.solsaren.tennessee.ACTION_DIS_STICKING";
    /**
     * Sent by the notification's buttons as plain broadcasts, and received by MainActivity's
     * receivers.
     */
    public static final String RECEIVER_NOTI_PLAYPAUSE = "com.solsaren.tennessee.RECEIVER_NOTI_PLAYPAUSE";
    public static final String RECEIVER_NOTI_CROSS = "com.solsaren.tennessee.RECEIVER_NOTI_CROSS";

    // Read from the "check" preferences when MainActivity starts.
    public static String Song_URL;
    public static String Facebook;
    public static String Facebook_Id;

    /**
     * Notification_Service reads this to choose between the pause and play actions.
     */
    public static boolean IS_PLAYING = false;
    // "yes" while the sound is on, "no" while muted.
    public static String volumeup = "yes";

    // What the notification shows; the placeholders until the stream gives a title.
    public static String ARTIST_NAME = "Gracias por escucharnos";
    public static String ALBUM_NAME = "Radio En Vivo";
    /**
     * Null until artwork is found. The notification downloads it only when it is non-null and has
     * changed.
     */
    public static String IMAGE_URL;
}
