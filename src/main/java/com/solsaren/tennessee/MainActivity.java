/*
 * Runs the player screen of a streaming radio app. It reads the saved stream and page addresses
 * from shared preferences, starts playback through RadiophonyService and the notification through
 * Notification_Service, and listens to the stream's in-band metadata to show artist and song. Each
 * title is split on its first dash, looked up on the iTunes search API, and the artwork is loaded
 * with Glide into the cover and a blurred background. Play state lives in Constant.IS_PLAYING; the
 * on-screen button and the notification broadcast both toggle it through HandlePlayPause. The seek
 * bar, the mute button and the hardware volume keys all set the music volume through the seek
 * bar's listener.
 */
package com.solsaren.tennessee;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.solsaren.tennessee.Services.Notification_Service;
import com.solsaren.tennessee.Services.RadiophonyService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.auth.FirebaseAuth;
import com.vodyasov.amr.AudiostreamMetadataManager;
import com.vodyasov.amr.OnNewMetadataListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    TextView Song_Name,Artist_Name;
    ImageView Album_Image,BackGround,Mute;
    SeekBar volume_seek;
    /**
     * Static, so it can be reached without an instance; it points at the view from the latest
     * onCreate.
     */
    public static ImageView Play_Pause;
    LinearLayout Share,Info,Comment;
    ImageView Facebook,Exit;
    private AudioManager audioManager = null;
    String url;
    FirebaseAuth auth;
    SharedPreferences preflogin;
    /**
     * Last non-zero volume level, restored when mute is turned off; 0 means no level has been
     * stored yet.
     */
    int pr;
    /**
     * Static handles to the two receivers registered in onCreate; the same objects must be passed
     * to unregisterReceiver in onDestroy and in Cross_Receiver.
     */
    public static Cross_Receiver reciever_cross;
    public static PlayPause_Receiver receiver_playpause;
    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * goes to the home screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Stream title after links and the StreamUrl= text are stripped; written by the metadata
     * listener.
     */
    String title;
    /**
     * Created on the first artwork lookup and reused for every later one.
     */
    RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BackGround = findViewById(R.id.background);
        Play_Pause = findViewById(R.id.playpause);
        Song_Name = findViewById(R.id.song_name);
        Artist_Name = findViewById(R.id.artist_name);
        Album_Image = findViewById(R.id.album_image);
        volume_seek = findViewById(R.id.volume_seek);
        Mute = findViewById(R.id.mute);
        Share = findViewById(R.id.share);
        Exit = findViewById(R.id.exit);
        Info = findViewById(R.id.info);
        Comment = findViewById(R.id.comment);
        Facebook = findViewById(R.id.facebook);

        auth = FirebaseAuth.getInstance();

        preflogin = getApplicationContext().getSharedPreferences("check", Context.MODE_PRIVATE);

        // Missing keys fall back to empty strings, so a first run with nothing saved still hands
        // SetList a non-null URL.
        Constant.Song_URL = preflogin.getString("streamurl", "");
        Constant.Facebook = preflogin.getString("fanpageurl", "");
        Constant.Facebook_Id = preflogin.getString("facebookid", "");

        receiver_playpause = new PlayPause_Receiver();
        // Notification actions arrive as broadcasts, and these receivers route them back into this
        // activity.
        registerReceiver(receiver_playpause, new IntentFilter(Constant.RECEIVER_NOTI_PLAYPAUSE));

        reciever_cross = new Cross_Receiver();
        registerReceiver(reciever_cross, new IntentFilter(Constant.RECEIVER_NOTI_CROSS));

        Play_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlePlayPause();
            }
        });

        // With no player in RadiophonyService, playback is started from scratch. Otherwise only
        // the metadata listener is attached again, so the running stream is not restarted.
        if (RadiophonyService.exoPlayer == null) {
            SetList(Constant.Song_URL);
        } else {
            SetMetaData(Constant.Song_URL);
        }

        Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), InformationActivity.class);
                intent.putExtra("Name", "Información");
                startActivity(intent);
            }
        });

        Comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
                startActivity(intent);
            }
        });

        Exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Showdialoge();
            }
        });

        Facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (appInstalledOrNot("com.facebook.katana")) {

                    System.out.println("App already installed om your phone");

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + Constant.Facebook_Id));
                    startActivity(intent);
                } else {
                    System.out.println("App is not installed om your phone");

                    Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                    intent.putExtra("Name", "Facebook");
                    intent.putExtra("url", Constant.Facebook);
                    startActivity(intent);
                }
            }
        });

        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play Store link built from this app's own package name, appended to the shared
                // text.
                final String storeLink = "https://play.google.com/store/apps/details?id="
                        + getPackageName();

                String app_name = getResources().getString(R.string.app_name);
                String shareBody = " Estoy escuchando " + app_name;
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + ". Descargue la app en: " + storeLink);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(sharingIntent, "Compartir en..."));
            }
        });

        // Any exception while reading the audio service is printed, and the seek bar is left
        // unconfigured instead of failing onCreate.
        try {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
            // The bar's range equals the music stream's number of volume steps, so each progress
            // value is a volume index.
            volume_seek.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volume_seek.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volume_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // Every change lands here, whether from a drag, from setProgress in the mute
                    // handler or from the volume keys, and is applied to the stream; flag 0 shows
                    // no system volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                    // Keeps the mute icon, pr and Constant.volumeup in step with the bar: zero
                    // marks muted, and any positive value is remembered as the level to restore.
                    if (volume_seek.getProgress() == 0) {
                        Mute.setImageResource(R.drawable.mute_icon);
                        Constant.volumeup = "no";
                    } else if (volume_seek.getProgress() > 0) {
                        pr = volume_seek.getProgress();
                        Constant.volumeup = "yes";
                        Mute.setImageResource(R.drawable.highvolume_icon);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: at level 7, a tap stores 7 in pr and sets the bar to 0, which mutes the
                // stream through the listener; the next tap restores 7. If pr is still 0, level 10
                // is used, and the seek bar clamps it to its max. A tap does nothing when volumeup
                // is neither yes nor no.
                if (Constant.volumeup.equalsIgnoreCase("yes")) {
                    pr = volume_seek.getProgress();
                    volume_seek.setProgress(0);
                    Constant.volumeup = "no";
                    Mute.setImageResource(R.drawable.mute_icon);

                } else if (Constant.volumeup.equalsIgnoreCase("no")) {
                    if (pr == 0) {
                        volume_seek.setProgress(10);
                        Mute.setImageResource(R.drawable.highvolume_icon);
                    } else {
                        volume_seek.setProgress(pr);
                        Mute.setImageResource(R.drawable.highvolume_icon);
                    }
                    Constant.volumeup = "yes";
                }
            }
        });

    }

    /**
     * Returns true if the package manager finds the package and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onBackPressed() {
        // Second press within the window: the home screen is launched and the activity is not
        // finished.
        if (doubleBackToExitPressedOnce) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory( Intent.CATEGORY_HOME );
            startActivity(homeIntent);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Haga clic de nuevo para salir", Toast.LENGTH_SHORT).show();

        // The reset runs on this thread's looper after 2000 ms, so only presses inside that span
        // count as a double press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    /**
     * Tears down the whole app. It stops the playback service, sends the disable action to the
     * notification service, unregisters both receivers, cancels notification 1 and then kills the
     * process.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Intent intent = new Intent(getApplicationContext(), RadiophonyService.class);
        intent.setAction(Constant.ACTION_DISABLE_STICKING);
        stopService(intent);

        Intent intent1 = new Intent(getApplicationContext(), Notification_Service.class);
        intent1.setAction(Constant.ACTION_DISABLE_STICKING);
        startService(intent1);

        unregisterReceiver(receiver_playpause);
        unregisterReceiver(reciever_cross);
        clearNotification();
        // Ending the process also stops every thread and service of the app that still runs in it.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Shows a yes/no dialog that cannot be closed by touching outside it. Yes runs the same
     * teardown as onDestroy, which ends the process; no only closes the dialog.
     */
    public void Showdialoge() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog);
        Button yes = dialog.findViewById(R.id.tv_yes);
        Button no = dialog.findViewById(R.id.tv_no);
        dialog.show();

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The volume keys move the seek bar one step, and its listener then sets the stream volume and
     * the volumeup flag. The bar clamps at 0 and at its max. Returning true consumes the key, so
     * the system does not change the volume a second time.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

            volume_seek.setProgress(volume_seek.getProgress() + 1);

            if (volume_seek.getProgress() > 0) {

                Mute.setImageResource(R.drawable.highvolume_icon);
            }

            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {

            volume_seek.setProgress(volume_seek.getProgress() - 1);

            if (volume_seek.getProgress() == 0) {

                Mute.setImageResource(R.drawable.mute_icon);
            }

            return true;
        } else {

            // Other keys keep their default handling.
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Cancels this app's notification with id 1.
     */
    public void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
    }

    /**
     * Starts playback of the given stream. It initializes the service with the URL, marks the
     * state as playing, sends the play action to both services, attaches the metadata listener and
     * shows the pause icon. Only null is skipped; an empty URL still goes through.
     */
    public void SetList(String stream_url) {

        if (stream_url != null) {

            url = stream_url;
            Log.e("url==", url);

            RadiophonyService.initialize(getApplicationContext(),url);
            // Set before SetMetaData so that incoming titles pass the IS_PLAYING check and update
            // the screen.
            Constant.IS_PLAYING = true;

            Intent i = new Intent(getApplicationContext(), RadiophonyService.class);
            i.setAction(Constant.ACTION_PLAY_STICKING);
            startService(i);

            SetMetaData(url);

            Intent intent = new Intent(getApplicationContext(), Notification_Service.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);
            Play_Pause.setImageResource(R.drawable.pause_icon);
        }
    }


    /**
     * Starts reading the stream's in-band metadata from the URL. The listener receives the stream
     * headers and each new title.
     */
    private void SetMetaData(final String url) {
        Uri uri = Uri.parse(url);

        OnNewMetadataListener listener = new OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(final String s, final String titleName) {

                Log.d("title2", titleName);

                if (titleName.contains("http")) {

                    title = titleName.replaceAll("http?://\\S+\\s?","");

                    Log.d("title", title);

                    if (title.contains("StreamUrl=")) {
                        Log.d("title1", title.replace("StreamUrl=", ""));
                    }

                } else if (titleName.contains("StreamUrl=")) {
                    title = titleName.replace("StreamUrl=", "");
                } else {
                    title = titleName;
                }

                // While paused, the title is still stored, but the screen, the notification and
                // the artwork are not updated.
                if (Constant.IS_PLAYING) {

                    Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                    intent.setAction(Constant.ACTION_PLAY_STICKING);
                    startService(intent);

                    // Split on the first dash: "Ana - Luz" gives artist "Ana " and song " Luz".
                    // The spaces stay on screen and are trimmed only in the lookup URL. A title
                    // without a dash shows the station's default texts.
                    if (title.contains("-")) {
                        String name = title.substring(0, title.indexOf('-'));
                        String songname = title.substring(title.indexOf('-') + 1);
                        Constant.ARTIST_NAME = name;
                        Constant.ALBUM_NAME = songname;
                        Song_Name.setText(songname);
                        Artist_Name.setText(name);
                        try {
                            AlbumArtParsing(name, songname);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Song_Name.setText("Radio En Vivo");
                        Artist_Name.setText("Gracias por escucharnos");
                        Constant.ARTIST_NAME = "Gracias por escucharnos";
                        Constant.ALBUM_NAME = "Radio En Vivo";
                        try {
                            AlbumArtParsing(Constant.ARTIST_NAME, Constant.ALBUM_NAME);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNewHeaders(String s, List<String> list, List<String> metakeys, List<String> list2, List<String> list3, List<String> list4) {

                // On headers, the default names and the app icon are shown until a title arrives,
                // and the notification service gets the play action again.
                Constant.ARTIST_NAME = "Gracias por escucharnos";
                Constant.ALBUM_NAME = "Radio En Vivo";

                Glide.with(MainActivity.this).load(R.drawable.app_icon).into(Album_Image);
                Glide.with(MainActivity.this).load(R.drawable.app_icon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(BackGround);

                Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                intent.setAction(Constant.ACTION_PLAY_STICKING);
                startService(intent);

            }

        };


        // The user agent is built from the app name; start() begins reading metadata from the URI.
        AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(listener).setUserAgent(Util.getUserAgent(this, getResources().getString(R.string.app_name))).start();

    }

    /**
     * Queues an iTunes search for "artist-song" with limit=1; "Ana " and " Luz" become
     * term=Ana-Luz. Volley delivers the response on the main thread, where the cover and the
     * background are set. UTF-8 is always supported, but the encoder still declares the exception.
     */
    private void AlbumArtParsing(String artist_name, String album_name) throws UnsupportedEncodingException {
        String url = "http://itunes.apple.com/search?media=music&limit=1&term=" + URLEncoder.encode(artist_name.trim(), "UTF-8") + "-" + URLEncoder.encode(album_name.trim(), "UTF-8");
        System.out.println("---apiUrl----" + url);
        Log.d("apiUrl", url);

        // 1 MiB disk cache in the app cache directory; the queue is started once and then reused.
        if (mRequestQueue == null) {
            Cache cache = new DiskBasedCache(getCacheDir(), 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            mRequestQueue = new RequestQueue(cache, network);
            mRequestQueue.start();
        }
        StringRequest searchRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("----response album art 111----" + response);

                try {
                    JSONObject obj = new JSONObject(response);
                    // getString turns the numeric count into text, so the counts are compared as
                    // "1" and "0"; any other count changes nothing.
                    String result_count = obj.getString("resultCount");
                    if (result_count.equalsIgnoreCase("1")) {
                        JSONArray jsonArray = obj.getJSONArray("results");
                        JSONObject obj1 = jsonArray.getJSONObject(0);
                        String album_image = obj1.getString("artworkUrl30");
                        Log.e("RESULT artworkUrl30", album_image + "");

                        // The 30-pixel thumbnail URL becomes a larger one by swapping its size
                        // segment, e.g. ".../30x30bb.jpg" becomes ".../350x350bb.jpg".
                        String resolution = "350x350";
                        String large_image = album_image.replace("30x30", resolution);
                        Log.e("RESULT artworkUrl30", large_image + "");

                        // An empty artwork URL falls back to the app icon for both the cover and
                        // the background.
                        if (album_image.equalsIgnoreCase("")) {

                            Glide.with(MainActivity.this).load(R.drawable.app_icon).into(Album_Image);
                            Glide.with(MainActivity.this).load(R.drawable.app_icon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(BackGround);

                        } else {
                            System.out.println("----arr_images inside---" + large_image);

                            if (large_image != null && large_image.isEmpty()) {
                                try {
                                    Glide.with(MainActivity.this).load(R.drawable.app_icon).into(Album_Image);
                                    Glide.with(MainActivity.this).load(R.drawable.app_icon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(BackGround);
                                } catch (OutOfMemoryError e) {
                                    System.out.println(e);
                                }
                            } else {
                                // Stored in Constant.IMAGE_URL, and afterwards the play action is
                                // sent to the notification service again.
                                Constant.IMAGE_URL = large_image;
                                System.out.println("---album_image----" + large_image);
                                if (large_image != null) {

                                    try {
                                        Glide.with(MainActivity.this).load(large_image).into(Album_Image);
                                        Glide.with(MainActivity.this).load(large_image).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(BackGround);

                                        Intent intent = new Intent(MainActivity.this, Notification_Service.class);
                                        intent.setAction(Constant.ACTION_PLAY_STICKING);
                                        startService(intent);

                                    } catch (OutOfMemoryError e) {
                                        System.out.println(e);
                                    }

                                } else {
                                    try {
                                        Glide.with(MainActivity.this).load(R.drawable.app_icon).into(Album_Image);
                                        Glide.with(MainActivity.this).load(R.drawable.app_icon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(BackGround);
                                    } catch (OutOfMemoryError e) {
                                        System.out.println(e);
                                    }
                                }
                            }
                        }
                    } else if (result_count.equalsIgnoreCase("0")) {

                        Glide.with(MainActivity.this).load(R.drawable.app_icon).into(Album_Image);
                        Glide.with(MainActivity.this).load(R.drawable.app_icon).apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).into(BackGround);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failures are ignored, so the previous cover stays on screen.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        mRequestQueue.add(searchRequest);
    }

    /**
     * Toggles playback. Pausing calls pause on the service and resends the play action to the
     * notification service. Resuming runs SetList again, which initializes the service once more
     * with the saved URL.
     */
    private void HandlePlayPause() {
        if (Constant.IS_PLAYING) {
            Play_Pause.setImageResource(R.drawable.play_icon);
            Constant.IS_PLAYING = false;
            RadiophonyService.getInstance().pause();

            Intent intent = new Intent(getApplicationContext(), Notification_Service.class);
            intent.setAction(Constant.ACTION_PLAY_STICKING);
            startService(intent);

        } else {
            Play_Pause.setImageResource(R.drawable.pause_icon);
            Constant.IS_PLAYING = true;
            SetList(Constant.Song_URL);
        }
    }

    /**
     * The notification's play/pause broadcast goes through the same toggle as the on-screen
     * button.
     */
    class PlayPause_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            HandlePlayPause();

        }
    }

    /**
     * Handles the notification's close broadcast. It closes system dialogs such as the
     * notification shade, stops both services, unregisters both receivers, cancels the
     * notification and ends the process.
     */
    public class Cross_Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("----cross Event-----");
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

            Intent i = new Intent(getApplicationContext(), RadiophonyService.class);
            i.setAction(Constant.ACTION_DISABLE_STICKING);
            stopService(i);


            Intent in = new Intent(getApplicationContext(), Notification_Service.class);
            in.setAction(Constant.ACTION_DISABLE_STICKING);
            stopService(in);

            unregisterReceiver(receiver_playpause);
            unregisterReceiver(reciever_cross);
            clearNotification();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);

        }
    }

}
