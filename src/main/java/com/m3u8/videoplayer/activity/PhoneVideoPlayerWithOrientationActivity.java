/*
 * Plays a video in an ExoPlayer view and lets the user move through a list of local or recent
 * videos, picked by the "isFrom" extra, with swipe gestures for seeking, volume and brightness.
 * onCreate reads the extras into vList, folderPosition and selected_videos_pos, wires the
 * controls, and may open a resume dialog fed by seek positions kept in a Player table.
 * initializePlayer builds the player from the intent action and data in onStart or onResume, and
 * onPause stores the position and releases it, so the player is rebuilt after every pause. Next,
 * previous and the end-of-video countdown prepare each new item on the same player and record it
 * in the recent list.
 */
package com.m3u8.videoplayer.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.util.TypedValue;
import androidx.core.content.ContextCompat;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.RandomTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.DebugTextViewHelper;
import com.google.android.exoplayer2.util.EventLogger;

import app.ads.listener.AdListener;
import app.playlist.adapter.FolderVideoAdapter;
import app.playlist.adapter.RecentAdapter;
import app.common.AppConstants;
import app.video.player.dialog.TrackUtils;
import com.m3u8.videoplayer.download.DownloadManagerProvider;
import com.m3u8.videoplayer.screens.LocalFragment;
import app.floating.listener.DialogCancelListener;
import app.speed.popup.SpeedPopup;
import app.data.PlayerDbHelper;
import app.data.PreferencesStore;
import app.data.RecentDbHelper;
import app.data.SettingsPreferences;

import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.m3u8.videoplayer.R;
import com.m3u8.videoplayer.model.Model_images;
import com.m3u8.videoplayer.model.channel.ChannelDetail;
import com.m3u8.videoplayer.playerControl.Floating;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.UUID;

public class PhoneVideoPlayerWithOrientationActivity extends AppConstants implements AdListener, View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener, SpeedPopup.SpeedChangeListener, Player.EventListener, GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Intent extra keys that initializePlayer reads to set up DRM: a scheme name or a scheme UUID,
     * a license URL, a flat array of key request property pairs and a multi-session flag.
     */
    public static final String DRM_SCHEME_EXTRA = "drm_scheme";
    private static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES_EXTRA = "drm_key_request_properties";
    public static final String DRM_MULTI_SESSION_EXTRA = "drm_multi_session";
    /**
     * Boolean extra passed to the renderers factory in initializePlayer; an absent extra counts as
     * false.
     */
    public static final String PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";

    /**
     * initializePlayer accepts only ACTION_VIEW and this list action. With the list action the
     * URIs come from URI_LIST_EXTRA and the optional per-URI extensions from EXTENSION_LIST_EXTRA,
     * matched by index.
     */
    public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";
    public static final String EXTENSION_EXTRA = "extension";
    public static final String URI_LIST_EXTRA = "uri_list";
    public static final String EXTENSION_LIST_EXTRA = "extension_list";

    /**
     * When this extra is present, initializePlayer wraps the playback source in an ads source
     * built by createAdsMediaSource.
     */
    public static final String AD_TAG_URI_EXTRA = "ad_tag_uri";

    /**
     * Picks the track selection factory: an absent extra or "default" gives adaptive selection,
     * "random" gives random selection, and any other value ends the activity with a toast.
     */
    public static final String ABR_ALGORITHM_EXTRA = "abr_algorithm";
    public static final String ABR_ALGORITHM_DEFAULT = "default";
    public static final String ABR_ALGORITHM_RANDOM = "random";

    /**
     * Stereo layout names for a spherical video surface; onCreate maps them to modes 0, 1 and 2.
     */
    public static final String SPHERICAL_STEREO_MODE_EXTRA = "spherical_stereo_mode";
    public static final String SPHERICAL_STEREO_MODE_MONO = "mono";
    public static final String SPHERICAL_STEREO_MODE_TOP_BOTTOM = "top_bottom";
    public static final String SPHERICAL_STEREO_MODE_LEFT_RIGHT = "left_right";

    /**
     * Cookie store shared by every instance. onCreate installs it as the default CookieHandler
     * whenever another handler is the default.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    public static final String TAG = "PlayerActivity";
    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";

    private static final int MIN_DISTANCE = 150;

    // Immersive full screen: sticky immersive, hidden status and navigation bars
    private static final int SystemUiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    private ImageView btFullScreen, iv_back;
    public Bundle bundle;
    /**
     * video_url is the "URL" extra read in getdataFromIntent. The resume table and the recent list
     * are keyed by it in onCreate, onBackPressed and onPause.
     */
    public String video_id = "", video_url = "", playList_Url;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private DebugTextViewHelper debugViewHelper;

    /**
     * Where a new player starts. startWindow -1 means no saved window, so initializePlayer
     * prepares from the default position. updateStartPosition fills these three before each
     * release, and onCreate restores them from the saved bundle.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;

    /**
     * Last track group array checked by onTracksChanged, so the unsupported-track toasts appear
     * once per new array. It is reset to null for every new player.
     */
    private TrackGroupArray lastSeenTrackGroupArray;

    static {
        // Runs once when the class loads, so all instances share one manager that accepts cookies
        // only from the original server.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Built once in onCreate from the download manager provider. Every factory in buildMediaSource
     * reads from it, so it must exist before the first media source is built.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Current source for the player: one source, a concatenation of several, or an ads wrapper
     * around either. releasePlayer sets it back to null.
     */
    private MediaSource mediaSource;

    public String fileName, id;
    public Uri fileUri;


    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate after a recreation.
     */
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";
    private static final String KEY_AUTO_PLAY = "auto_play";

    /**
     * Pixel size of root_layout, captured once after its first layout in initView. onScroll uses
     * the width to split the screen into fifths and the height to scale brightness changes. Both
     * stay 0 until that layout has happened.
     */
    private int playerWidth;
    private int playerHeight;


    /**
     * screen is true while the landscape full-screen layout is in use, and prefManager gets each
     * change. checkResume stays true until the first onPause; while it is true, onCreate and
     * onResume offer the resume dialog.
     */
    public boolean screen = false, checkResume = true;

    private PlayerDbHelper sxDbHelper;
    public ProgressBar progressBar;
    public LinearLayout bottom_controller;
    private LinearLayout ll_player_controller, vol_center_text, brightness_center_text;
    private LinearLayout custom_controller1;
    private RelativeLayout custom_controller2;
    private TextView progress_count, tv_vid_name, tv_vid_mode, tv_playing_time, tv_total_time, vol_perc_center_text, brigtness_perc_center_text, txt_seek_currTime, txt_seek_secs;
    public TextView tv_no_data, tv_tille;
    private ImageView btnlock, play_speed, playlist, volIcon, brightness_image, vol_image, iv_play_pause, iv_full_screen;
    public ImageView nextBtn, modeWidth, modeHeight, modeZoom, modeFit, player_mute, player_popup, exo_mode;
    /**
     * While true, the controls are hidden and root_layout is GONE. The touch listener sits on
     * root_layout, so the swipe gestures stop as well.
     */
    public boolean lock = false;
    private ImageView selectTracksButton;
    private LinearLayoutManager linearLayoutManager;
    private ImageView showTextCaptionsButton;
    public RelativeLayout lnl_vid_name;
    public LinearLayout lay_function;
    private DefaultTimeBar exo_progress;
    private RelativeLayout root_layout, debugRootView;
    private ImageView exo_next, exo_previous;
    private String vid_image, vid_name;
    public String filename, vidName, localVideoPath, catId, catName;
    public String name;
    public Model_images exoVideos;
    /**
     * For "mainlist" and "playlist" each entry is a folder whose videoPaths list the playable
     * items. For "Recent" each entry is itself an item with a url field.
     */
    public ArrayList<Model_images> vList;
    /**
     * selected_videos_pos indexes vList for "Recent" and the chosen folder's videoPaths otherwise.
     * counter is the number the end-of-video countdown shows next, and it is set back to 3 after a
     * successful advance.
     */
    public int counter = 3, folderPosition, int_position_for_vid, selected_videos_pos, videoWidth, videoHeight;

    public Dialog dialog;
    private GridView gridView;
    private boolean clickPlayOrPause = false;
    private Button logTracksButton, removeTextCaptionsButton;
    private TextView debugTextView;
    private Uri loadedAdTagUri;
    private AdsLoader adsLoader;
    private ContentResolver cResolver;
    private RelativeLayout video;
    private View activity;
    private FrameworkMediaDrm mediaDrm;
    private DefaultDrmSessionManager drmSessionManager;
    private Handler mHandler;
    private int sHeight, sWidth, device_height, device_width;
    public RecyclerView rvCetegory;
    /**
     * Resize mode step for the mode button, starting at 1. Each click increments before it checks,
     * so the first click shows FIXED HEIGHT. After ZOOM the value wraps to 0, so the next click
     * gives FILL.
     */
    public int clickcount = 1;
    public long seekPosition;
    private long diffX, diffY;
    private double seekSpeed = 0;
    private Timer mDismissLockViewTimer, mDismissNextViewTimer;

    private int mediavolume;
    public boolean checkForBack = false;
    public PlayerDbHelper playerDatabaseHelper;

    private Context mContext;
    private float baseX, baseY;

    public FolderVideoAdapter adapter;
    public RecentDbHelper recentDatabaseHelper;
    public String isFrom = "";
    public boolean subtitlesDisabled = false;
    public ActionBar actionBar;
    public BottomSheetDialog bottomSheetDialog;
    private ImageView menuButton;
    public SettingsPreferences sharedPre;
    public PreferencesStore prefManager;
    private AudioManager audioManager;

    /**
     * Music stream levels read in initView. currentVolume is read again at each volume swipe step.
     * maxVolume is the divisor for the shown percentage and the fallback the mute button restores.
     */
    private int currentVolume, maxVolume;
    private GestureDetector gestureDetector;
    private boolean intTop = false, intBottom = false, intLeft = false, intRight = false;
    private boolean finTop = false, finBottom = false, finLeft = false, finRight = false;

    private RelativeLayout gesture_volume_layout;//包含音量图标和百分比的布局
    private TextView geture_tv_volume_percentage;//音量百分比
    private ImageView gesture_iv_player_volume;//音量图标
    private RelativeLayout gesture_bright_layout;//包含亮度图标和百分比的布局
    private TextView geture_tv_bright_percentage;//亮度百分比
    private ImageView gesture_iv_player_bright;

    private RelativeLayout gesture_progress_layout;//包含快进图标、播放时间和播放进度条的布局
    private TextView geture_tv_progress_time;//播放时间
    private ImageView gesture_iv_progress;//播放时间旁边的图标

    private ImageView brightnessIcon;
    private ProgressBar brightnessBar;
    private LinearLayout brightnessBarContainer;

    private ProgressBar volumeBar;
    private LinearLayout volumeBarContainer;

    /**
     * Request code that onActivityResult matches to the overlay permission screen opened by
     * proceedWithPopupWindow and openSettings.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    private int brightness;
    /**
     * 视频总时间（ms）
     */
    private long videoTotalTime;
    /**
     * 视频已经播放到的时间（ms）
     */
    private long playingTime;
    /**
     * 1秒
     */
    private static final int ONE_SECOND = 1000;
    /**
     * Both steps are in dp and are converted to pixels at each scroll event. At density 3, 2 dp is
     * 6 px, so one scroll event must move at least 6 px to change anything.
     */
    private static final float STEP_VOLUME = 2f;// 协调音量滑动时的步长，避免每次滑动都改变，导致改变过快
    private static final float STEP_PROGRESS = 2f;// 协调进度滑动时的步长，避免每次滑动都改变，导致改变过快
    private Boolean screen_swipe_move = false;
    private Boolean tested_ok = false;
    private AudioManager audiomanager;

    private Window window;
    private View decorView;
    /**
     * Created on the first tap of the speed button and kept for later taps.
     */
    private SpeedPopup videoSpeedPopup;
    private String seekDur;
    private int calculatedTime;
    private boolean immersiveMode;
    private List<ChannelDetail> getChannelResponseList;



    /**
     * The order of steps matters here. The theme is set before the layout is inflated. initView
     * runs before any gesture view is used. initDebugViews needs its two buttons found first.
     * getdataFromIntent must fill isFrom, vList and folderPosition before the playlist sheet and
     * the navigation buttons read them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        String sphericalStereoMode = getIntent().getStringExtra(SPHERICAL_STEREO_MODE_EXTRA);
        sharedPre = new SettingsPreferences(this);
        // The night_mode setting defaults to true, so a missing setting selects AppTheme2.
        if (getSharedPreferences("setting", MODE_PRIVATE).getBoolean("night_mode", true)) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // The data source factory and the cookie handler are in place before anything can build a
        // media source.
        dataSourceFactory = buildDataSourceFactory();
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        setContentView(R.layout.activity_phone_videos);
        // initView finds the gesture overlays and attaches the touch listener to root_layout,
        // which the lock button below also hides and shows.
        initView();

        nextBtn = findViewById(R.id.exo_next1);
        tv_vid_mode = findViewById(R.id.tv_vid_mode);
        exo_mode = findViewById(R.id.modeNone);
        debugRootView = findViewById(R.id.controls_root);
        debugTextView = findViewById(R.id.debug_text_view);
        selectTracksButton = findViewById(R.id.select_tracks_button);
        selectTracksButton.setOnClickListener(this);
        logTracksButton = findViewById(R.id.log_tracks);
        showTextCaptionsButton = findViewById(R.id.show_text_caption);
        removeTextCaptionsButton = findViewById(R.id.remove_text_caption);
        lay_function = (LinearLayout) findViewById(R.id.lay_function);
        bottom_controller = (LinearLayout) findViewById(R.id.bottom_controller);
        player_mute = (ImageView) findViewById(R.id.player_mute);
        player_popup = (ImageView) findViewById(R.id.player_popup);
        playlist = (ImageView) findViewById(R.id.playlist);
        sxDbHelper = new PlayerDbHelper(this);
        playerDatabaseHelper = new PlayerDbHelper(this);
        // The sheet shows the playlist. Its content view is set further down, once isFrom is
        // known.
        BottomSheetDialog sheetDialog = new BottomSheetDialog(this, 0);
        bottomSheetDialog = sheetDialog;
        // Attaches listeners to logTracksButton and showTextCaptionsButton, so this call must come
        // after their lookups above.
        initDebugViews();
        playerView = findViewById(R.id.player_view);
        btFullScreen = playerView.findViewById(R.id.bt_fullscreen);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progress_count = (TextView) findViewById(R.id.progress_count);
        btnlock = findViewById(R.id.exo_lock);
        custom_controller1 = (LinearLayout) findViewById(R.id.custom_controller1);
        custom_controller2 = (RelativeLayout) findViewById(R.id.custom_controller2);
        play_speed = findViewById(R.id.play_speed);
        exo_previous = findViewById(R.id.exo_previous);
        exo_progress = findViewById(R.id.exo_progress);
        gridView = (GridView) findViewById(R.id.gv_folder);
        tv_vid_name = findViewById(R.id.tv_vid_name);
        lnl_vid_name = findViewById(R.id.lnl_vid_name);
        iv_back = findViewById(R.id.iv_back);

        mContext = this;
        prefManager = new PreferencesStore(this);
        recentDatabaseHelper = new RecentDbHelper(mContext);
        playerDatabaseHelper = new PlayerDbHelper(mContext);

        // Showing or hiding the controller drives the system bars through onVisibilityChange.
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();

        // An unknown stereo mode ends the activity before any listener below is set. A known mode
        // requires the video surface view to be a SphericalGLSurfaceView.
        if (sphericalStereoMode != null) {
            int mode;
            if (SPHERICAL_STEREO_MODE_MONO.equals(sphericalStereoMode)) {
                mode = 0; // mono
            } else if (SPHERICAL_STEREO_MODE_TOP_BOTTOM.equals(sphericalStereoMode)) {
                mode = 1; // top-bottom
            } else if (SPHERICAL_STEREO_MODE_LEFT_RIGHT.equals(sphericalStereoMode)) {
                mode = 2; // left-right
            } else {
                showToast(R.string.error_unrecognized_stereo_mode);
                finish();
                return;
            }
            ((SphericalGLSurfaceView) playerView.getVideoSurfaceView()).setDefaultStereoMode(mode);
        }



        // After a recreation, the track selector parameters and the start position come from the
        // saved bundle. On a fresh start, default parameters are built and clearStartPosition
        // marks that no window is saved, so playback begins from the default position.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            startAutoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            startWindow = savedInstanceState.getInt(KEY_WINDOW);
            startPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
            clearStartPosition();
        }

        exo_mode.setImageResource(R.drawable.ic_mode_fit_screen);

        // Switches between portrait, with the window's fullscreen flag cleared, and forced
        // landscape. Both branches keep the immersive flags, make the player view fill its parent,
        // and store the new screen value with prefManager.
        btFullScreen.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SourceLockedOrientationActivity")
            @Override
            public void onClick(View view) {
                if (screen) {
                    btFullScreen.setImageResource(R.drawable.jz_enlarge);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(SystemUiFlags);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(param);
                    screen = false;
                    prefManager.setFullScreen(screen);
                    play_speed.setVisibility(View.VISIBLE);
                    btnlock.setVisibility(View.VISIBLE);
                    lnl_vid_name.setVisibility(View.VISIBLE);

                } else {
                    btFullScreen.setImageResource(R.drawable.jz_shrink);
                    getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(SystemUiFlags);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(param);
                    screen = true;
                    prefManager.setFullScreen(screen);
                    btnlock.setVisibility(View.VISIBLE);
                    play_speed.setVisibility(View.VISIBLE);
                }
            }
        });
        // The popup is built once and reused. Its listener passes the chosen speed to changeSpeed.
        play_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoSpeedPopup == null) {
                    videoSpeedPopup = new SpeedPopup(getApplicationContext());
                    videoSpeedPopup.speedListener = new SpeedPopup.SpeedChangeListener() {
                        @Override
                        public void speedChange(float Speed) {
                            changeSpeed(Speed);
                        }
                    };
                }
                videoSpeedPopup.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
            }
        });
        // Unlocking shows the controls and root_layout again and hides the loading indicator.
        // Locking hides them and sets root_layout GONE. btnlock itself is not hidden in either
        // branch.
        btnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lock) {
                    lock = false;
                    btnlock.setImageResource(R.drawable.ic_exo_unlock);
                    btFullScreen.setVisibility(View.VISIBLE);
                    selectTracksButton.setVisibility(View.VISIBLE);
                    showTextCaptionsButton.setVisibility(View.VISIBLE);
                    custom_controller1.setVisibility(View.VISIBLE);
                    custom_controller2.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    exo_mode.setVisibility(View.VISIBLE);
                    exo_progress.setVisibility(View.VISIBLE);
                    play_speed.setVisibility(View.VISIBLE);
                    root_layout.setVisibility(View.VISIBLE);
                    lnl_vid_name.setVisibility(View.VISIBLE);

                } else {
                    lock = true;
                    btnlock.setImageResource(R.drawable.ic_exo_lock);
                    btFullScreen.setVisibility(View.INVISIBLE);
                    selectTracksButton.setVisibility(View.INVISIBLE);
                    showTextCaptionsButton.setVisibility(View.INVISIBLE);
                    custom_controller1.setVisibility(View.INVISIBLE);
                    custom_controller2.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    exo_progress.setVisibility(View.INVISIBLE);
                    play_speed.setVisibility(View.INVISIBLE);
                    exo_mode.setVisibility(View.INVISIBLE);
                    root_layout.setVisibility(View.GONE);
                }
            }
        });

        // The extras are parsed here. The code below that reads vList needs isFrom to be one of
        // the three values getdataFromIntent knows; any other value leaves isFrom empty and vList
        // unset.
        bundle = getIntent().getExtras();
        String getFrom = getIntent().getStringExtra("isFrom");
        getdataFromIntent(getFrom);

        // A horizontal grid with one row, scrolled to folderPosition. "Recent" lists
        // LocalFragment.recentVideos through RecentAdapter. Every other source passes vList and
        // folderPosition to FolderVideoAdapter.
        View v = getLayoutInflater().inflate(R.layout.playlist_sheet,null);
        RecyclerView recyclerView = v.findViewById(R.id.r1);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        gridLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.getLayoutManager().scrollToPosition(folderPosition);
        if(isFrom.equals("Recent")){
            RecentAdapter adapter = new RecentAdapter(this, LocalFragment.recentVideos);
            recyclerView.setAdapter(adapter);
            bottomSheetDialog.setContentView(v);
        }else{
            FolderVideoAdapter folderVideoAdapter = new FolderVideoAdapter(this, folderPosition, gridLayoutManager, vList);
            recyclerView.setAdapter(folderVideoAdapter);
            bottomSheetDialog.setContentView(v);
        }




        exoVideos = new Model_images();
        // The resume dialog is built once here with a transparent, full-window layout.
        // showResumeDialog fills its name and buttons each time it is offered. Back or a tap
        // outside it cancels it.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.resume_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(layoutParams);

        // Get intent, action and MIME type
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Uri data = intent.getData();

        if (Intent.ACTION_VIEW.equals(action) && type != null) {
            if (data != null) {
                if (type.startsWith("video/*")) {
                    getIntent().getData();
                }
            }
        }

        // The "URL" extra must be present, because showVideoName parses it directly.
        showVideoName(video_url);
        // On a fresh create checkResume is still true, so a saved position for video_url opens the
        // dialog before any player exists. onStart then keeps the new player paused while the
        // dialog shows.
        if (checkResume)
            offerResume(video_url);

        tv_vid_name.setSelected(true);

        Intent abc = getIntent();
        // Holds the "value" extra, or 0 when it is absent.
        int_position_for_vid = abc.getIntExtra("value", 0);

        // Deleting before inserting re-adds an existing URL as a new row rather than a second
        // copy. The same pattern repeats wherever an item starts playing.
        if (recentDatabaseHelper.recentExists(video_url)) {
            recentDatabaseHelper.deleteRecent(video_url);
            recentDatabaseHelper.insertRecent(video_url, video_url);
        } else {
            recentDatabaseHelper.insertRecent(video_url, video_url);
        }

        // The mute state lives in sharedPre, so it survives player rebuilds. initializePlayer and
        // onResume apply volume 0 and the tint again whenever it is set.
        player_mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unmute restores the level last stored by the volume swipe, or the stream's maximum
                // if no swipe has stored one.
                if (sharedPre.isPlayerMuted()) {
                    player.setVolume(sharedPre.preferences.getInt("player_volume", maxVolume));
                    sharedPre.setPlayerMuted(false);
                    player_mute.setColorFilter(ContextCompat.getColor(PhoneVideoPlayerWithOrientationActivity.this, R.color.white), PorterDuff.Mode.MULTIPLY);
                } else {
                    player.setVolume(0);
                    sharedPre.setPlayerMuted(true);
                    player_mute.setColorFilter(ContextCompat.getColor(PhoneVideoPlayerWithOrientationActivity.this, R.color.played_color), PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        // Goes through onBackPressed so the resume position is saved before the activity closes.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lnl_vid_name.setVisibility(View.VISIBLE);

        // For "Recent", selected_videos_pos indexes vList itself. For every other source it
        // indexes the videoPaths of folder folderPosition.
        if (isFrom.equals("Recent")) {
            // The buttons follow the index. The first item disables previous, the last disables
            // next, and anything between enables both. Example: with 5 items, index 4 enables
            // previous and disables next.
            if (selected_videos_pos == 0) {
                exo_previous.setEnabled(false);
                exo_previous.setImageResource(R.drawable.ic_previous_disable);
                nextBtn.setImageResource(R.drawable.ic_next);
                nextBtn.setEnabled(true);
            } else if (selected_videos_pos == vList.size() - 1) {
                exo_previous.setEnabled(true);
                exo_previous.setImageResource(R.drawable.ic_previous);
                nextBtn.setImageResource(R.drawable.ic_next_disable);
                nextBtn.setEnabled(false);
            } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.size() - 1)))) {
                exo_previous.setEnabled(true);
                exo_previous.setImageResource(R.drawable.ic_previous);
                nextBtn.setImageResource(R.drawable.ic_next);
                nextBtn.setEnabled(true);
            }

            try {
                // A one-item list disables both buttons, overriding the index-0 case above, which
                // left next enabled.
                if (vList.size() == 1) {
                    exo_previous.setEnabled(false);
                    nextBtn.setEnabled(false);
                    exo_previous.setImageResource(R.drawable.ic_previous_disable);
                    nextBtn.setImageResource(R.drawable.ic_next_disable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Same rule, measured against the size of the chosen folder's videoPaths.
            if (selected_videos_pos == 0) {
                exo_previous.setEnabled(false);
                exo_previous.setImageResource(R.drawable.ic_previous_disable);
                nextBtn.setImageResource(R.drawable.ic_next);
                nextBtn.setEnabled(true);
            } else if (selected_videos_pos == vList.get(folderPosition).videoPaths.size() - 1) {
                exo_previous.setEnabled(true);
                exo_previous.setImageResource(R.drawable.ic_previous);
                nextBtn.setImageResource(R.drawable.ic_next_disable);
                nextBtn.setEnabled(false);
            } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.get(folderPosition).videoPaths.size() - 1)))) {
                exo_previous.setEnabled(true);
                exo_previous.setImageResource(R.drawable.ic_previous);
                nextBtn.setImageResource(R.drawable.ic_next);
                nextBtn.setEnabled(true);
            }


            try {
                if (vList.get(folderPosition).videoPaths.size() == 1) {
                    exo_previous.setEnabled(false);
                    nextBtn.setEnabled(false);
                    exo_previous.setImageResource(R.drawable.ic_previous_disable);
                    nextBtn.setImageResource(R.drawable.ic_next_disable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        // The sheet's content was set above, so a tap only shows it.
        playlist.setOnClickListener(v1 -> bottomSheetDialog.show());

        exo_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickcount++;
                tv_vid_mode.setVisibility(View.VISIBLE);
                if (clickcount == 1) {
                    tv_vid_mode.setText("FILL");
                    exo_mode.setImageResource(R.drawable.ic_mode_full_screen);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                }
                if (clickcount == 2) {
                    tv_vid_mode.setText("FIXED HEIGHT");
                    exo_mode.setImageResource(R.drawable.ic_mode_hight);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                }
                if (clickcount == 3) {
                    tv_vid_mode.setText("FIXED WIDTH");
                    exo_mode.setImageResource(R.drawable.ic_mode_width);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                }
                if (clickcount == 4) {
                    tv_vid_mode.setText("FIT SCREEN");
                    exo_mode.setImageResource(R.drawable.ic_mode_fit_screen);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }

                if (clickcount == 5) {
                    tv_vid_mode.setText("ZOOM");
                    exo_mode.setImageResource(R.drawable.ic_mode_zoom);
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    clickcount = 0;
                }
                // The mode label hides 1000 ms after each click. Rapid clicks each schedule their
                // own hide.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_vid_mode.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }
        });
        // Moves the index forward only while it is below the last index, then updates the buttons.
        // After 500 ms with the loading indicator showing, it prepares the item at the index and
        // starts it. Example: 4 items at index 1 moves to 2, and both buttons are enabled.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (isFrom.equals("Recent")) {
                    if (selected_videos_pos < vList.size() - 1) {
                        selected_videos_pos = selected_videos_pos + 1;
                        if (selected_videos_pos == 0) {
                            exo_previous.setEnabled(false);
                            exo_previous.setImageResource(R.drawable.ic_previous_disable);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            nextBtn.setEnabled(true);
                        } else if (selected_videos_pos == vList.size() - 1) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next_disable);
                            nextBtn.setEnabled(false);

                        } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.size() - 1)))) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            nextBtn.setEnabled(true);

                        }
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    try {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                String url = vList.get(selected_videos_pos).url;

                                showVideoName(url);

                                rotateScreen(url);

                                // prepare with resetPosition and resetState set to true starts the
                                // new item from its beginning and drops the previous timeline.
                                // Playback then starts because playWhenReady is set.
                                player.prepare(buildMediaSource(Uri.parse(url), null), true, true);
                                playerView.setPlayer(player);
                                playerView.setKeepScreenOn(true);
                                player.setPlayWhenReady(true);
                                clickPlayOrPause = false;

                                // The end-of-list toast shows when the index is now the last one.
                                if (selected_videos_pos == vList.size() - 1) {
                                    Toast.makeText(PhoneVideoPlayerWithOrientationActivity.this, "No more videos.", Toast.LENGTH_SHORT).show();
                                }

                                String name = vList.get(selected_videos_pos).url;

                                if (recentDatabaseHelper.recentExists(name)) {
                                    recentDatabaseHelper.deleteRecent(name);
                                    recentDatabaseHelper.insertRecent(name, name);
                                } else {
                                    recentDatabaseHelper.insertRecent(name, name);
                                }
                            }
                        }, 500);

                    } catch (Exception e) {

                    }
                } else {
                    // Same flow for folder videos, bounded by the size of the folder's videoPaths.
                    if (selected_videos_pos < vList.get(folderPosition).videoPaths.size() - 1) {
                        selected_videos_pos = selected_videos_pos + 1;
                        if (selected_videos_pos == 0) {
                            exo_previous.setEnabled(false);
                            exo_previous.setImageResource(R.drawable.ic_previous_disable);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            nextBtn.setEnabled(true);

                        } else if (selected_videos_pos == vList.get(folderPosition).videoPaths.size() - 1) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next_disable);
                            nextBtn.setEnabled(false);

                        } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.get(folderPosition).videoPaths.size() - 1)))) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            nextBtn.setEnabled(true);
                        }
                    }
                    progressBar.setVisibility(View.VISIBLE);

                    try {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.INVISIBLE);
                                String str1 = "file://";
                                // Folder entries hold bare file paths, so the scheme is added for
                                // Uri.parse. The recent list below stores the bare path.
                                String url = str1 + vList.get(folderPosition).videoPaths.get(selected_videos_pos).path;


                                showVideoName(url);

                                rotateScreen(url);

                                player.prepare(buildMediaSource(Uri.parse(url), null), true, true);
                                playerView.setPlayer(player);
                                playerView.setKeepScreenOn(true);
                                player.setPlayWhenReady(true);
                                clickPlayOrPause = false;

                                if (selected_videos_pos == vList.get(folderPosition).videoPaths.size() - 1) {
                                    Toast.makeText(PhoneVideoPlayerWithOrientationActivity.this, "No more videos.", Toast.LENGTH_SHORT).show();
                                }

                                String name = vList.get(folderPosition).videoPaths.get(selected_videos_pos).path;

                                if (recentDatabaseHelper.recentExists(name)) {
                                    recentDatabaseHelper.deleteRecent(name);
                                    recentDatabaseHelper.insertRecent(name, name);
                                } else {
                                    recentDatabaseHelper.insertRecent(name, name);
                                }
                            }
                        }, 500);

                    } catch (Exception e) {

                    }
                }

            }
        });

        // Steps back at once, without the 500 ms delay used by next. The end-of-list toast shows
        // when the index reaches 0.
        exo_previous.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (isFrom.equals("Recent")) {
                    if (selected_videos_pos >= 0) {
                        selected_videos_pos = selected_videos_pos - 1;

                        if (selected_videos_pos == 0) {
                            exo_previous.setEnabled(false);
                            exo_previous.setImageResource(R.drawable.ic_previous_disable);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            Toast.makeText(PhoneVideoPlayerWithOrientationActivity.this, "No more videos.", Toast.LENGTH_SHORT).show();
                            nextBtn.setEnabled(true);

                        } else if (selected_videos_pos == vList.size() - 1) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next_disable);
                            nextBtn.setEnabled(false);

                        } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.size() - 1)))) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            nextBtn.setEnabled(true);
                        }
                    }
                    try {
                        String url = vList.get(selected_videos_pos).url;

                        rotateScreen(url);

                        showVideoName(url);
                        player.prepare(buildMediaSource(Uri.parse(url), null), true, true);
                        playerView.setPlayer(player);
                        playerView.setKeepScreenOn(true);
                        player.setPlayWhenReady(true);
                        clickPlayOrPause = false;

                        String name = vList.get(selected_videos_pos).url;

                        if (recentDatabaseHelper.recentExists(name)) {
                            recentDatabaseHelper.deleteRecent(name);
                            recentDatabaseHelper.insertRecent(name, name);
                        } else {
                            recentDatabaseHelper.insertRecent(name, name);
                        }


                    } catch (Exception e) {

                    }
                } else {
                    if (selected_videos_pos >= 0) {
                        selected_videos_pos = selected_videos_pos - 1;

                        if (selected_videos_pos == 0) {
                            exo_previous.setEnabled(false);
                            exo_previous.setImageResource(R.drawable.ic_previous_disable);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            Toast.makeText(PhoneVideoPlayerWithOrientationActivity.this, "No more videos.", Toast.LENGTH_SHORT).show();
                            nextBtn.setEnabled(true);

                        } else if (selected_videos_pos == vList.get(folderPosition).videoPaths.size() - 1) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next_disable);
                            nextBtn.setEnabled(false);

                        } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.get(folderPosition).videoPaths.size() - 1)))) {
                            exo_previous.setEnabled(true);
                            exo_previous.setImageResource(R.drawable.ic_previous);
                            nextBtn.setImageResource(R.drawable.ic_next);
                            nextBtn.setEnabled(true);
                        }
                    }
                    try {
                        String str1 = "file://";
                        String url = str1 + vList.get(folderPosition).videoPaths.get(selected_videos_pos).path;

                        rotateScreen(url);

                        showVideoName(url);
                        player.prepare(buildMediaSource(Uri.parse(url), null), true, true);
                        playerView.setPlayer(player);
                        playerView.setKeepScreenOn(true);
                        player.setPlayWhenReady(true);
                        clickPlayOrPause = false;

                        String name = vList.get(folderPosition).videoPaths.get(selected_videos_pos).path;

                        if (recentDatabaseHelper.recentExists(name)) {
                            recentDatabaseHelper.deleteRecent(name);
                            recentDatabaseHelper.insertRecent(name, name);
                        } else {
                            recentDatabaseHelper.insertRecent(name, name);
                        }


                    } catch (Exception e) {

                    }
                }

            }
        });

        // Hands playback to the floating service, first asking for the overlay permission where it
        // is needed.
        player_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                proceedWithPopupWindow();
            }
        });

        // Initial resize mode. The mode button's cycle is tracked separately in clickcount.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

    }

    /**
     * Called from onCreate right after setContentView. It finds the gesture overlays, sets up
     * gesture detection on root_layout, and reads the music stream levels.
     */
    private void initView() {
        this.root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        this.gesture_volume_layout = (RelativeLayout) findViewById(R.id.gesture_volume_layout);
        this.gesture_bright_layout = (RelativeLayout) findViewById(R.id.gesture_bright_layout);
        this.gesture_progress_layout = (RelativeLayout) findViewById(R.id.gesture_progress_layout);
        this.geture_tv_progress_time = (TextView) findViewById(R.id.geture_tv_progress_time);
        this.geture_tv_volume_percentage = (TextView) findViewById(R.id.geture_tv_volume_percentage);
        this.geture_tv_bright_percentage = (TextView) findViewById(R.id.geture_tv_bright_percentage);
        this.gesture_iv_progress = (ImageView) findViewById(R.id.gesture_iv_progress);
        this.gesture_iv_player_volume = (ImageView) findViewById(R.id.gesture_iv_player_volume);
        this.gesture_iv_player_bright = (ImageView) findViewById(R.id.gesture_iv_player_bright);

        // The activity is both the gesture listener and the touch listener. onTouch can therefore
        // reset the gesture state on ACTION_UP before it passes each event to the detector.
        gestureDetector = new GestureDetector(this, this);
        root_layout.setLongClickable(true);

        gestureDetector.setIsLongpressEnabled(true);
        root_layout.setOnTouchListener(this);

        // 对声音进行管理
        audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 获取系统最大音量
        maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 获得当前音量
        currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // The size is known only after layout. The listener removes itself, so the size is
        // captured once and no later layout pass updates playerWidth or playerHeight.
        root_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        root_layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        playerWidth = root_layout.getWidth();
                        playerHeight = root_layout.getHeight();
                    }
                });

    }

    private boolean firstScroll = false;// 每次触摸屏幕后，第一次scroll的标志
    private int GESTURE_FLAG = 0;// 1,调节进度，2，调节音量,3.调节亮度
    private static final int GESTURE_MODIFY_PROGRESS = 1;

    private static final int GESTURE_MODIFY_VOLUME = 2;

    private static final int GESTURE_MODIFY_BRIGHT = 3;
    /**
     * -1 means the window brightness has not been read yet. The first brightness swipe replaces it
     * with the window's value, or with 0.5 when the window has no brightness of its own.
     */
    private float mBrightness = -1f;

    @Override
    public boolean onDown(MotionEvent e) {
        firstScroll = true;// 设定是触摸屏幕后第一次scroll的标志
        return false;
    }

    /**
     * Called for each move of one touch. e1 is the down event, so mOldX and mOldY give the start
     * point, while distanceX and distanceY are the change since the previous call. The first call
     * picks progress, volume or brightness, and later calls of the same touch keep that choice
     * until onTouch clears it on ACTION_UP.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        float mOldX = e1.getX(), mOldY = e1.getY();
        int y = (int) e2.getY();
        if (firstScroll) {// 以触摸屏幕后第一次滑动为标准，避免在屏幕上操作切换混乱
            // 横向的距离变化大则调整进度，纵向的变化大则调整音量或亮度
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                gesture_progress_layout.setVisibility(View.VISIBLE);
                gesture_volume_layout.setVisibility(View.GONE);
                gesture_bright_layout.setVisibility(View.GONE);
                GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
            } else {
                // Vertical swipes are chosen by where they start: the right two fifths adjust
                // volume, the left two fifths adjust brightness, and the middle fifth picks
                // nothing. Example: with playerWidth 1000, volume lies right of 600 and brightness
                // left of 400.
                if (mOldX > playerWidth * 3.0 / 5) {
                    gesture_volume_layout.setVisibility(View.VISIBLE);
                    gesture_bright_layout.setVisibility(View.GONE);
                    gesture_progress_layout.setVisibility(View.GONE);
                    GESTURE_FLAG = GESTURE_MODIFY_VOLUME;
                } else if (mOldX < playerWidth * 2.0 / 5) {
                    gesture_bright_layout.setVisibility(View.VISIBLE);
                    gesture_volume_layout.setVisibility(View.GONE);
                    gesture_progress_layout.setVisibility(View.GONE);
                    GESTURE_FLAG = GESTURE_MODIFY_BRIGHT;
                }
            }
        }
        if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
            playingTime = player.getCurrentPosition();
            videoTotalTime = player.getDuration();
            if (Math.abs(distanceX) > Math.abs(distanceY)) {// 左右移动
                // GestureDetector reports distanceX as the previous X minus the current X, so a
                // positive value means the finger moved left. Each scroll event past the step
                // threshold moves playback by exactly ONE_SECOND, whatever the drag length.
                if (distanceX >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STEP_PROGRESS, getResources().getDisplayMetrics())) {// 左移
                    gesture_iv_progress.setImageResource(R.drawable.souhu_player_backward);
                    // The backward step reads the position again and stops at 0. At 600 ms it
                    // seeks to 0; at 5000 ms it seeks to 4000.
                    this.playingTime = (int) player.getCurrentPosition();
                    if (this.playingTime > ONE_SECOND) {
                        this.playingTime -= ONE_SECOND;
                    } else {
                        this.playingTime = 0;
                    }
                } else if (distanceX <= -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STEP_PROGRESS, getResources().getDisplayMetrics())) {// 右移
                    gesture_iv_progress.setImageResource(R.drawable.souhu_player_forward);
                    // The forward step stops at the duration. With a 60000 ms total, 59500 jumps
                    // to 60000 and 30000 moves to 31000.
                    if (this.playingTime < this.videoTotalTime - ONE_SECOND) {
                        this.playingTime += ONE_SECOND;
                    } else {
                        this.playingTime = this.videoTotalTime;
                    }
                }
                if (this.playingTime < 0) {
                    playingTime += ONE_SECOND;
                }

                // Every scroll event that passes the threshold seeks at once, so a long drag
                // issues many one-second seeks.
                player.seekTo(playingTime);

                // 进行时间换算

                // 该部分代码主要作用为处理触屏时显示时间的格式
                int sec = (int) (playingTime / 1000 % 60);
                // Hours are not wrapped. 3725000 ms gives hour 1, min 2 and sec 5, shown as
                // 1:02:05. Under an hour, 125000 ms shows as 2:05.
                int min = (int) ((playingTime / (1000 * 60)) % 60);
                int hour = (int) ((playingTime / (1000 * 60)) / 60);
                String playingText;
                if (hour == 0) {
                    // A fixed locale keeps the zero-padded digits in ASCII whatever the device
                    // language.
                    playingText = String.valueOf(min).concat(":").concat(String.format(Locale.UK, "%02d",sec));
                } else {
                    playingText = String.valueOf(hour).concat(":").concat(String.format(Locale.UK, "%02d",min).concat(":").concat(String.format(Locale.UK, "%02d",sec)));
                }
                // The duration gets the same format, and the overlay reads position/duration, for
                // example 2:05/45:00.
                int sec1 = (int) (videoTotalTime / 1000 % 60);
                int min1 = (int) ((videoTotalTime / (1000 * 60)) % 60);
                int hour1 = (int) ((videoTotalTime / (1000 * 60)) / 60);
                String totalText;
                if (hour1 == 0) {
                    totalText = String.valueOf(min1).concat(":").concat(String.format(Locale.UK, "%02d",sec1));
                } else {
                    totalText = String.valueOf(hour1).concat(":").concat(String.format(Locale.UK, "%02d",min1).concat(":").concat(String.format(Locale.UK, "%02d",sec1)));
                }
                geture_tv_progress_time.setText(playingText + "/" + totalText);
            }
        } else if (GESTURE_FLAG == GESTURE_MODIFY_VOLUME) {
            // While muted, a volume swipe only shows the silence icon and changes no level.
            if (sharedPre.isPlayerMuted()) {
                gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
            } else {
                // The level is read from the system at each step, so changes made with the
                // hardware keys are picked up during a swipe.
                currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值
                if (Math.abs(distanceY) > Math.abs(distanceX)) {// 上下滑动
                    // Upward motion gives a positive distanceY. Each event that moves up by at
                    // least STEP_VOLUME dp raises the level by 1, and each that moves down by as
                    // much lowers it by 1, within 0 and maxVolume.
                    if (distanceY >= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STEP_VOLUME, getResources().getDisplayMetrics())) {// 增大音量
                        if (currentVolume < maxVolume) {// 音量加1
                            currentVolume++;
                        }
                        gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_volume);
                    } else if (distanceY <= -TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STEP_VOLUME, getResources().getDisplayMetrics())) {// 减小音量
                        if (currentVolume > 0) {
                            currentVolume--;// 音量减1
                            if (currentVolume == 0) {// 静音，设定静音独有的图片
                                gesture_iv_player_volume.setImageResource(R.drawable.souhu_player_silence);
                            }
                        }
                    }
                    // The stored level is what the mute button restores. The percentage uses
                    // integer division, so level 7 of 15 shows 46%.
                    sharedPre.editor.putInt("player_volume", currentVolume);
                    sharedPre.editor.apply();
                    int percentage = (currentVolume * 100) / maxVolume;
                    geture_tv_volume_percentage.setText(percentage + "%");
                    if (!sharedPre.isPlayerMuted()) {
                        audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
                    }
                }
            }
        } else if (GESTURE_FLAG == GESTURE_MODIFY_BRIGHT) {
            gesture_iv_player_bright.setImageResource(R.drawable.souhu_player_bright);
            // This base is read once. mBrightness keeps that value afterwards, so each swipe
            // measures from the same base, not from the last level set.
            if (mBrightness < 0) {
                mBrightness = getWindow().getAttributes().screenBrightness;
                if (mBrightness <= 0.00f) {
                    mBrightness = 0.50f;
                }
                if (mBrightness < 0.01f) {
                    mBrightness = 0.01f;
                }
            }
            // The new level is the base plus the drag since the touch began as a fraction of
            // playerHeight, clamped to 0.01 through 1. Example: base 0.5, playerHeight 1000, and
            // the finger 250 px above its start gives 0.75, shown as 75%.
            WindowManager.LayoutParams lpa = getWindow().getAttributes();
            lpa.screenBrightness = mBrightness + (mOldY - y) / playerHeight;
            if (lpa.screenBrightness > 1.0f) {
                lpa.screenBrightness = 1.0f;
            } else if (lpa.screenBrightness < 0.01f) {
                lpa.screenBrightness = 0.01f;
            }
            getWindow().setAttributes(lpa);
            int percentage = (int) (lpa.screenBrightness * 100);
            geture_tv_bright_percentage.setText(percentage + "%");
        }

        firstScroll = false;// 第一次scroll执行完成，修改标志
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * A tap on the gesture area hides the player controls.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        playerView.hideController();

        return false;
    }

    /**
     * Every event, ACTION_UP included, still goes to the detector after the reset, so the detector
     * sees the whole touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节方向
            gesture_volume_layout.setVisibility(View.GONE);
            gesture_bright_layout.setVisibility(View.GONE);
            gesture_progress_layout.setVisibility(View.GONE);
        }
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Used by initializePlayer when the intent asks for DRM. The loop stops before a last unpaired
     * element, so the array {"a","1","b"} sets only a=1. Any earlier FrameworkMediaDrm is released
     * first, so the activity holds at most one, and releasePlayer frees it.
     */
    private DefaultDrmSessionManager buildDrmSessionManagerV18(
            UUID uuid, String licenseUrl, String[] keyRequestPropertiesArray, boolean multiSession)
            throws UnsupportedDrmException {
        HttpDataSource.Factory httpDataSourceFactory = DownloadManagerProvider.getInstance(getApplicationContext()).buildHttpDataSourceFactory();
        HttpMediaDrmCallback drmCallback =
                new HttpMediaDrmCallback(licenseUrl, httpDataSourceFactory);
        if (keyRequestPropertiesArray != null) {
            for (int i = 0; i < keyRequestPropertiesArray.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i],keyRequestPropertiesArray[i + 1]);
            }
        }
        releaseMediaDrm();
        mediaDrm = FrameworkMediaDrm.newInstance(uuid);
        return new DefaultDrmSessionManager(uuid, mediaDrm, drmCallback, null, multiSession);
    }

    @SuppressLint("SetTextI18n")
    public void showVideoName(String localVideoPath) {
        String name = "";
        this.localVideoPath = localVideoPath;
        name = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1);
        filename = name;
        name = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
        vidName = name;
        tv_vid_name.setText(vidName);

    }

    /**
     * Same parsing and the same field updates as showVideoName, but the result is returned and not shown
     * on screen.
     */
    public String getNamefromPath(String localVideoPath) {
        String name = "";
        this.localVideoPath = localVideoPath;
        name = localVideoPath.substring(localVideoPath.lastIndexOf("/") + 1);
        filename = name;
        name = filename.contains(".") ? filename.substring(0, filename.lastIndexOf(".")) : filename;
        vidName = name;
        return vidName;

    }

    /**
     * The three branches differ only in isFrom and in which LocalFragment list vList refers to;
     * vList is that same list object, not a copy. getFrom must be non-null when the bundle exists.
     * An unknown value leaves every field as it was. FOLDER_POS defaults to 0.
     */
    public void getdataFromIntent(String getFrom) {
        if (bundle != null) {
            if (getFrom.equals("mainlist")) {
                selected_videos_pos = bundle.getInt("pos");
                vList = LocalFragment.localFolders;
                folderPosition = getIntent().getIntExtra("FOLDER_POS", 0);
                vid_image = bundle.getString("image");
                vid_name = bundle.getString("name");
                video_url = bundle.getString("URL");
                isFrom = "mainlist";
            } else if (getFrom.equals("playlist")) {
                selected_videos_pos = bundle.getInt("pos");
                vList = LocalFragment.localFolders;
                folderPosition = getIntent().getIntExtra("FOLDER_POS", 0);
                vid_image = bundle.getString("image");
                vid_name = bundle.getString("name");
                video_url = bundle.getString("URL");
                isFrom = "playlist";
            } else if (getFrom.equals("Recent")) {
                selected_videos_pos = bundle.getInt("pos");
                vList = LocalFragment.recentVideos;
                folderPosition = getIntent().getIntExtra("FOLDER_POS", 0);
                vid_image = bundle.getString("image");
                vid_name = bundle.getString("name");
                video_url = bundle.getString("URL");
                isFrom = "Recent";
            }
        }
    }

    /**
     * Uses the platform dimensions status_bar_height and navigation_bar_height, keeping 0 for any
     * that is not found. The navigation bar margin goes on the right in landscape and at the
     * bottom in portrait. With a 144 px bar, custom_controller2 gets a right margin of 144 in
     * landscape and a bottom margin of 144 in portrait. Runs after each player setup and each
     * configuration change.
     */
    public void adjustControllerDimentions() {
        int statusBarHeight = 0;
        int navBarHeight = 0;

        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        LinearLayout.LayoutParams debugRootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isLandscap()) {
            debugRootParams.setMargins(0, statusBarHeight, navBarHeight, 0);
        } else {
            debugRootParams.setMargins(0, statusBarHeight, 0, 0);
        }

        RelativeLayout.LayoutParams controllerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isLandscap()) {
            controllerParams.setMargins(0, 0, navBarHeight, 0);
        } else {
            controllerParams.setMargins(0, 0, 0, navBarHeight);
        }

        custom_controller2.setLayoutParams(controllerParams);
        debugRootView.setLayoutParams(debugRootParams);
    }

    /**
     * Picks the resize mode from screen and the videoWidth and videoHeight fields. In full screen,
     * a wider-than-tall video fills and any other video keeps a fixed width; the normal layout
     * does the reverse. Equal sides count as not wider.
     */
    public void adjustVideoFrame() {
        if (screen) {

            if (videoWidth > videoHeight) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            }
        } else {
            if (videoWidth > videoHeight) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            } else {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            }
        }
    }

    /**
     * When resume is enabled, saves the player's current position for video_url, updating an
     * existing row or inserting a new one, before super.onBackPressed closes the activity. The
     * position is read straight from player.
     */
    @Override
    public void onBackPressed() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (sharedPre.isResumeEnabled()) {
            if (playerDatabaseHelper.playerExists(video_url)) {
                playerDatabaseHelper.updatePlayerSeek(video_url, player.getCurrentPosition());
            } else {
                playerDatabaseHelper.insertPlayerSeek(video_url, player.getCurrentPosition());
            }
        }
        super.onBackPressed();
    }

    /**
     * Ends the activity; onActivityResult calls it after the overlay permission is refused.
     */
    public void vidFinish() {
        finish();
    }

    /**
     * A new intent drops the current player, the ads loader and the saved position, and replaces
     * getIntent. The next onStart or onResume then builds a player for the new extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        releaseAdsLoader();
        clearStartPosition();
        setIntent(intent);
    }

    /**
     * On API levels above 23 the player is built here, and onResume finds it already built. On
     * older levels only onResume builds it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
            // While the resume dialog is open the fresh player gets setPlayWhenReady(false). The
            // dialog's two buttons are what call setPlayWhenReady(true).
            if (dialog.isShowing()) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
            if (playerView != null) {
                playerView.onResume();
            }
        }
        hideSystemUI();
    }

    /**
     * Applies landscape again when screen is set, reads the extras again, then builds the player
     * if none exists and applies a stored mute again.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        super.onResume();
        if (screen) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(SystemUiFlags);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        bundle = getIntent().getExtras();
        getdataFromIntent(getIntent().getStringExtra("isFrom"));
        if (checkResume)
            offerResume(video_url);
        initializePlayer();
        if (playerView != null) {
            playerView.onResume();
            if (sharedPre.isPlayerMuted() && player != null) {
                player.setVolume(0);
                player_mute.setColorFilter(ContextCompat.getColor(this, R.color.played_color), PorterDuff.Mode.MULTIPLY);
            }
        }
        hideSystemUI();
    }

    //for resume
    public void offerResume(String vidPath) {
        // Scans the Player table from the highest Player_id down. When resume is enabled, it opens
        // the dialog for the first row whose Player_name equals vidPath, passing that row's
        // Player_seek. The cursor is closed on both exits. With resume disabled every row is read
        // and nothing is shown, leaving id, name and seekPosition holding the last row read.
        playerDatabaseHelper.database = playerDatabaseHelper.getReadableDatabase();
        Cursor cursor = playerDatabaseHelper.database.rawQuery("select * from Player ORDER BY Player_id DESC", null);
        if (cursor.moveToNext()) {
            do {
                id = cursor.getString(cursor.getColumnIndex("Player_id"));
                name = cursor.getString(cursor.getColumnIndex("Player_name"));
                seekPosition = cursor.getLong(cursor.getColumnIndex("Player_seek"));
                if (sharedPre.isResumeEnabled()) {
                    if (name.equals(vidPath)) {
                        cursor.close();
                        showResumeDialog(seekPosition, vidPath);
                        return;
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Start over only starts playback from where the player was prepared; resume also seeks to
     * sek, in milliseconds. Both buttons dismiss the dialog. New listeners replace the old ones on
     * each call, so sek is always the latest offer.
     */
    public void showResumeDialog(long sek, String path) {
        TextView startOver = (TextView) dialog.findViewById(R.id.tv_startOver);
        TextView resume = (TextView) dialog.findViewById(R.id.tv_resume);
        TextView tv_resume_vid_name = (TextView) dialog.findViewById(R.id.tv_resume_vid_name);

        String str1 = path;
        // The displayed name runs from after the last '/' to the last '.', as in showVideoName. Example:
        // "/sdcard/Movies/my.clip.mp4" gives "my.clip". A name with no '.' is shown whole.
        String vidName = str1.substring(str1.lastIndexOf("/") + 1);
        String vidName2 = vidName.contains(".") ? vidName.substring(0, vidName.lastIndexOf(".")) : vidName;
        tv_resume_vid_name.setText(vidName2);

        startOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
                dialog.dismiss();
            }
        });

        resume.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.setPlayWhenReady(true);
                    player.seekTo(sek);
                }
                dialog.dismiss();
            }
        });

        checkForBack = true;
        dialog.show();
    }

    /**
     * Saves the position while the player still exists, because releasePlayer sets it to null.
     * Clearing checkResume stops later resumes from offering the dialog. The player is released
     * before super.onPause.
     */
    @Override
    public void onPause() {
        if (playerView != null) {
            if (sharedPre.isResumeEnabled() && player != null) {
                if (playerDatabaseHelper.playerExists(video_url)) {
                    playerDatabaseHelper.updatePlayerSeek(video_url, player.getCurrentPosition());
                } else {
                    playerDatabaseHelper.insertPlayerSeek(video_url, player.getCurrentPosition());
                }
            }
            playerView.onPause();
        }
        checkResume = false;
        releasePlayer();
        super.onPause();
    }

    /**
     * The ads loader lives on through the player releases in onPause. It is freed here, on a new
     * intent, or when the ad tag changes.
     */
    @Override
    public void onDestroy() {
        releaseAdsLoader();
        super.onDestroy();
    }

    /**
     * An empty result means the request was interrupted, and nothing happens. Only the first
     * result is checked: a grant builds the player that initializePlayer skipped while waiting,
     * and a refusal ends the activity.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToast(R.string.storage_permission_denied);
            finish();
        }
    }

    /**
     * The live track parameters and position are pulled first, because these fields are otherwise
     * refreshed only on release. onCreate reads the four keys back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        updateTrackSelectorParameters();
        updateStartPosition();
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay);
        outState.putInt(KEY_WINDOW, startWindow);
        outState.putLong(KEY_POSITION, startPosition);
    }

    // Activity input

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    // PlaybackPreparer implementation

    @Override
    public void preparePlayback() {
        // Retry hook for the PlayerView, registered in initializePlayer. It prepares the existing
        // player again.
        player.prepare();
    }

    // PlayerControlView.VisibilityListener implementation

    @Override
    public void onVisibilityChange(int visibility) {
        // Shown controls bring back the system bars and hidden controls hide them. The debug root
        // follows the same visibility.
        if (visibility == View.VISIBLE) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
        debugRootView.setVisibility(visibility);
    }

    // Internal methods

    @SuppressLint("SourceLockedOrientationActivity")
    private void initializePlayer() {
        // Builds a player only when none exists. Later calls reuse it and only apply the start
        // position and prepare again. Example: on API levels above 23, onStart builds the player
        // and the onResume call that follows only repeats the seek and prepare.
        if (player == null) {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri[] uris;
            String[] extensions;
            // The media comes from the intent action and data, not from video_url. ACTION_VIEW
            // plays getData with the optional extension extra. The list action plays each URI in
            // URI_LIST_EXTRA. Any other action ends the activity with a toast.
            if (ACTION_VIEW.equals(action)) {
                uris = new Uri[]{intent.getData()};
                extensions = new String[]{intent.getStringExtra(EXTENSION_EXTRA)};
            } else if (ACTION_VIEW_LIST.equals(action)) {
                String[] uriStrings = intent.getStringArrayExtra(URI_LIST_EXTRA);
                uris = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
                extensions = intent.getStringArrayExtra(EXTENSION_LIST_EXTRA);
                // A missing extension list becomes an array of nulls of the same length, so each
                // source infers its type from its URI alone.
                if (extensions == null) {
                    extensions = new String[uriStrings.length];
                }
            } else {
                showToast(getString(R.string.unexpected_intent_action, action));
                finish();
                return;
            }
            // Returns without finishing when any URI uses plain http and the app's network
            // security policy forbids cleartext traffic.
            if (!Util.checkCleartextTrafficPermitted(toMediaItems(uris))) {
                showToast(R.string.error_cleartext_not_permitted);
                return;
            }
            if (Util.maybeRequestReadExternalStoragePermission(this, uris)) {
                // The player will be reinitialized if the permission is granted.
                return;
            }

            // drmSessionManager stays null when no DRM extra is given. buildMediaSource passes it
            // to every factory either way.
            drmSessionManager = null;
            if (intent.hasExtra(DRM_SCHEME_EXTRA) || intent.hasExtra(DRM_SCHEME_UUID_EXTRA)) {
                String drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
                String[] keyRequestPropertiesArray = intent.getStringArrayExtra(DRM_KEY_REQUEST_PROPERTIES_EXTRA);
                boolean multiSession = intent.getBooleanExtra(DRM_MULTI_SESSION_EXTRA, false);
                // The message narrows as the checks go. An API level below 18 reports no DRM
                // support. An unknown scheme name, or an UnsupportedDrmException with the scheme
                // reason, reports an unsupported scheme. Anything else keeps the unknown message.
                // Every failure ends the activity.
                int errorStringId = R.string.error_drm_unknown;
                if (Util.SDK_INT < 18) {
                    errorStringId = R.string.error_drm_not_supported;
                } else {
                    try {
                        // When both extras are present, the scheme name extra wins over the UUID
                        // extra.
                        UUID drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(intent.hasExtra(DRM_SCHEME_EXTRA) ? DRM_SCHEME_EXTRA : DRM_SCHEME_UUID_EXTRA));
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        } else {
                            drmSessionManager = buildDrmSessionManagerV18(drmSchemeUuid, drmLicenseUrl,keyRequestPropertiesArray, multiSession);
                        }
                    } catch (UnsupportedDrmException e) {
                        if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.error_drm_unsupported_scheme;
                        }
                    }
                }
                if (drmSessionManager == null) {
                    showToast(errorStringId);
                    finish();
                    return;
                }
            }

            String abrAlgorithm = intent.getStringExtra(ABR_ALGORITHM_EXTRA);
            ExoTrackSelection.Factory trackSelectionFactory;
            if (abrAlgorithm == null || ABR_ALGORITHM_DEFAULT.equals(abrAlgorithm)) {
                trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            } else if (ABR_ALGORITHM_RANDOM.equals(abrAlgorithm)) {
                trackSelectionFactory = new RandomTrackSelection.Factory();
            } else {
                showToast(R.string.error_unrecognized_abr_algorithm);
                finish();
                return;
            }

            boolean preferExtensionDecoders = intent.getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false);
            DefaultRenderersFactory renderersFactory = DownloadManagerProvider.getInstance(getApplicationContext()).buildRenderersFactory(preferExtensionDecoders);

            // The selector starts from the stored parameters, so track choices survive player
            // rebuilds.
            trackSelector = new DefaultTrackSelector(trackSelectionFactory);

            trackSelector.setParameters(trackSelectorParameters);
            lastSeenTrackGroupArray = null;

            player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            PlayerEventListener playerEventListener = new PlayerEventListener();
            player.addListener(playerEventListener);
            // startAutoPlay is true after clearStartPosition; otherwise it is the play state saved
            // at the last release.
            player.setPlayWhenReady(startAutoPlay);
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);

            playerView.setPlaybackPreparer(this);
            playerView.setKeepScreenOn(true);
            // The rewind and fast-forward buttons jump 15 seconds.
            playerView.setRewindIncrementMs(15000);
            playerView.setFastForwardIncrementMs(15000);



            if (sharedPre.isPlayerMuted()) {
                player.setVolume(0);
                player_mute.setColorFilter(ContextCompat.getColor(PhoneVideoPlayerWithOrientationActivity.this, R.color.played_color), PorterDuff.Mode.MULTIPLY);
            }

            // Writes live player details into debugTextView until releasePlayer stops it.
            debugViewHelper = new DebugTextViewHelper(player, debugTextView);
            debugViewHelper.start();

            // Builds one source per URI, paired with its extension by index. Several sources are
            // joined into one concatenated source that plays them in order.
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = buildMediaSource(uris[i], extensions[i]);
            }
            mediaSource =
                    mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);

            // A changed ad tag releases the old loader, so createAdsMediaSource makes one for the
            // new tag; the same tag keeps the loaded one. With no tag, any loader is released.
            String adTagUriString = intent.getStringExtra(AD_TAG_URI_EXTRA);

            if (adTagUriString != null) {
                Uri adTagUri = Uri.parse(adTagUriString);
                if (!adTagUri.equals(loadedAdTagUri)) {
                    releaseAdsLoader();
                    loadedAdTagUri = adTagUri;
                }
                // A null result means the ads loader class could not be found, and playback goes
                // on without ads.
                MediaSource adsMediaSource = createAdsMediaSource(mediaSource, Uri.parse(adTagUriString));
                if (adsMediaSource != null) {
                    mediaSource = adsMediaSource;
                } else {
                    showToast(R.string.ima_not_loaded);
                }
                // An ad tag also flips the layout. From full screen it only clears screen;
                // otherwise it switches to immersive landscape, fills the parent and stores screen
                // as true.
                if (screen) {
                    screen = false;
                    prefManager.setFullScreen(screen);
                } else {
                    getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(SystemUiFlags);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    param.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(param);
                    screen = true;
                    prefManager.setFullScreen(screen);
                }
            } else {
                releaseAdsLoader();
            }
        }
        // startWindow -1 means no saved position, so prepare resets to the default position.
        // Otherwise the seek to the saved window and position is kept. Player state is not reset
        // here.
        boolean haveStartPosition = startWindow != -1;
        if (haveStartPosition) {
            player.seekTo(startWindow, startPosition);
        }
        player.prepare(mediaSource, !haveStartPosition, false);
        updateButtonVisibility();
        adjustControllerDimentions();
    }

    /**
     * A missing class returns null for the caller to report. Any other failure, such as a missing
     * constructor, is rethrown unchecked.
     */
    private MediaSource createAdsMediaSource(MediaSource mediaSource, Uri adTagUri) {
        // The IMA ads loader is loaded by reflection and reused for later playbacks.
        try {
            Class<?> loaderFactoryClass =
                    Class.forName("com.google.android.exoplayer2.ext.ima.ImaAdsLoader");
            if (adsLoader == null) {
                adsLoader =
                        loaderFactoryClass
                                .asSubclass(AdsLoader.class)
                                .getConstructor(Context.class, Uri.class)
                                .newInstance(this, adTagUri);
            }
            // Attached again on each call, because releasePlayer detaches the loader from the old
            // player.
            adsLoader.setPlayer(player);
            // Ad media go through the same buildMediaSource path as content. The DRM and error
            // policy setters store nothing and return the factory, so those settings come from the
            // activity's own fields.
            MediaSourceFactory adsMediaSourceFactory = new MediaSourceFactory() {
                @Override
                public int[] getSupportedTypes() {
                    return new int[]{TYPE_DASH, TYPE_SS, TYPE_HLS, TYPE_OTHER};
                }

                @Override
                public MediaSource createMediaSource(Uri uri) {
                    return buildMediaSource(uri);
                }

                @Override
                public MediaSource createMediaSource(MediaItem mediaItem) {
                    return buildMediaSource(mediaItem.playbackProperties.uri);
                }

                @Override
                public MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
                    return this;
                }

                @Override
                public MediaSourceFactory setDrmSessionManager(DrmSessionManager drmSessionManager) {
                    return this;
                }

                @Override
                public MediaSourceFactory setDrmHttpDataSourceFactory(HttpDataSource.Factory drmHttpDataSourceFactory) {
                    return this;
                }

                @Override
                public MediaSourceFactory setDrmUserAgent(String userAgent) {
                    return this;
                }

                @Override
                public MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
                    return this;
                }
            };
            return new AdsMediaSource(
                    mediaSource, new DataSpec(adTagUri), adTagUri, adsMediaSourceFactory, adsLoader, playerView);
        } catch (ClassNotFoundException e) {
            // IMA extension not loaded.
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes to logcat, for each supported renderer, its type, track groups, track names with
     * their support, its disabled flag and its override. It throws when the selector has no mapped
     * tracks yet; updateButtonVisibility keeps the button disabled until selectable tracks exist.
     */
    public void logTracks(View v) {
        Log.d(TAG, "log tracks clicked");

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        Objects.requireNonNull(mappedTrackInfo);
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (TrackUtils.isSupportedRenderer(mappedTrackInfo, i)) {//to check if the track is supported
                int trackType = mappedTrackInfo.getRendererType(i);
                TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(i);
                Boolean isRendererDisabled = parameters.getRendererDisabled(i);
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, trackGroupArray);
                Log.d(TAG, "------------------------------------------------------" + "Track item " + i + "------------------------------------------------------");
                Log.d(TAG, "track type: " + trackTypeToName(trackType));
                Log.d(TAG, "track group array: " + new Gson().toJson(trackGroupArray));
                for (int groupIndex = 0; groupIndex < trackGroupArray.length; groupIndex++) {
                    for (int trackIndex = 0; trackIndex < trackGroupArray.get(groupIndex).length; trackIndex++)
                        // format support 4: the format is handled
                        Log.d(TAG, "track item " + groupIndex + ": trackName: " + new DefaultTrackNameProvider(getResources()).getTrackName(trackGroupArray.get(groupIndex).getFormat(trackIndex)) + ", isTrackSupported: " + (mappedTrackInfo.getTrackSupport(i, groupIndex, trackIndex) == C.FORMAT_HANDLED));
                }
                Log.d(TAG, "isRendererDisabled: " + isRendererDisabled);
                Log.d(TAG, "selectionOverride: " + new Gson().toJson(override));
            }
        }
    }

    /**
     * Maps the local constants 1, 2 and 3 to names. Any other renderer type gives "Invalid track
     * type".
     */
    private String trackTypeToName(int trackType) {
        String name;
        switch (trackType) {
            case TRACK_TYPE_AUDIO:
                name = "TRACK_TYPE_AUDIO";
                break;
            case TRACK_TYPE_VIDEO:
                name = "TRACK_TYPE_VIDEO";
                break;
            case TRACK_TYPE_TEXT:
                name = "TRACK_TYPE_TEXT";
                break;
            default:
                name = "Invalid track type";
                break;
        }
        return name;
    }

    /**
     * The button lookups must already have run. Both handlers read trackSelector when tapped, so
     * they need a live player.
     */
    private void initDebugViews() {
        // log tracks
        logTracksButton.setOnClickListener(this::logTracks);

        // show text captions
        showTextCaptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True means the last tap disabled the text renderers, and the icon shows
                // the disabled state. A tap while it is true turns the text renderers back on and
                // forces track 0 of group 0 on those that have tracks.
                if (subtitlesDisabled) {
                    subtitlesDisabled = false;

                    showTextCaptionsButton.setImageResource(R.drawable.ic_subtitles);

                    Log.d(TAG, "showTextCaptionsButton clicked");
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    Objects.requireNonNull(mappedTrackInfo);
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        int trackType = mappedTrackInfo.getRendererType(i);
                        if (trackType == TRACK_TYPE_TEXT) {
                            parametersBuilder.setRendererDisabled(i, false);
                            // Group 0, track 0, on the text renderers that have tracks.
                            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(0, new int[]{0});

                            if (mappedTrackInfo.getTrackGroups(i).length > 0)
                            parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);
                        }
                    }
                    trackSelector.setParameters(parametersBuilder);
                } else {
                    subtitlesDisabled = true;
                    showTextCaptionsButton.setImageResource(R.drawable.ic_subtitles_disable);

                    // Disabling clears any text override and turns off every text renderer, so no
                    // subtitle track stays selected.
                    MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                    Objects.requireNonNull(mappedTrackInfo);
                    DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        int trackType = mappedTrackInfo.getRendererType(i);
                        if (trackType == TRACK_TYPE_TEXT) {
                            parametersBuilder.clearSelectionOverrides(i);
                            boolean disableTracking = true;

                            parametersBuilder.setRendererDisabled(i, disableTracking);
                        }
                    }
                    trackSelector.setParameters(parametersBuilder);
                }
            }
        });
    }

    /**
     * Shows the debug root; called after a playback error.
     */
    private void showControls() {
        debugRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Both overloads show a long toast on the application context.
     */
    private void showToast(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth still counts.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // only source errors can be caused by falling behind the live window
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Keeps the layout flags, so the content stays laid out behind the bars, but drops the hide
     * flags so the bars appear.
     */
    private void showSystemUI() {
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Adds SystemUiFlags to the same layout flags. Both bars are hidden in sticky immersive mode
     * without resizing the content.
     */
    private void hideSystemUI() {
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | SystemUiFlags);
    }

    /**
     * Copies the track parameters and the position out before release, because both are read from
     * the live objects. The ads loader only loses its player and is kept. With no player, only the
     * ads detach and the DRM release run.
     */
    private void releasePlayer() {
        if (player != null) {
            updateTrackSelectorParameters();
            updateStartPosition();
            debugViewHelper.stop();
            debugViewHelper = null;
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
        if (adsLoader != null) {
            adsLoader.setPlayer(null);
        }
        releaseMediaDrm();
    }

    /**
     * Frees the DRM instance once; after that the null check makes further calls do nothing.
     */
    private void releaseMediaDrm() {
        if (mediaDrm != null) {
            mediaDrm.release();
            mediaDrm = null;
        }
    }

    /**
     * Also clears the loaded tag, so the next tag always builds a new loader, and empties the
     * player view's overlay frame.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            loadedAdTagUri = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    /**
     * Wraps each URI for the cleartext check in initializePlayer. Order and length match the
     * input.
     */
    private static MediaItem[] toMediaItems(Uri[] uris) {
        MediaItem[] mediaItems = new MediaItem[uris.length];
        for (int i = 0; i < uris.length; i++) {
            mediaItems[i] = MediaItem.fromUri(uris[i]);
        }
        return mediaItems;
    }

    /**
     * A download registered for the URI takes priority and plays from the download's own media
     * item. Otherwise the type comes from the URI or overrideExtension: a path ending in .m3u8
     * infers HLS, and .mpd infers DASH. Each factory uses the shared data source and DRM manager.
     * An inferred value outside the four handled types throws IllegalStateException.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        Log.d(TAG, "buildMediaSource uri: " + uri.toString() + " overrideExtension: " + overrideExtension);

        DownloadRequest downloadRequest = DownloadManagerProvider.getInstance(getApplicationContext()).getDownloadTracker().getDownloadRequest(uri);
        if (downloadRequest != null) {
            return new DefaultMediaSourceFactory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(downloadRequest.toMediaItem());
        }
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case TYPE_DASH:
                Log.d(TAG, "buildMediaSource TYPE_DASH: TYPE_DASH");
                return new DashMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case TYPE_SS:
                Log.d(TAG, "buildMediaSource TYPE_DASH: TYPE_SS");
                return new SsMediaSource.Factory(dataSourceFactory)
                        .setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case TYPE_HLS:
                Log.d(TAG, "buildMediaSource TYPE_DASH: TYPE_HLS");
                return new HlsMediaSource.Factory(dataSourceFactory).setDrmSessionManager(drmSessionManager).createMediaSource(uri);
            case TYPE_OTHER:
                Log.d(TAG, "buildMediaSource TYPE_DASH: TYPE_OTHER");
                // Progressive media use the default extractors and load error policy, checking for
                // more loading every DEFAULT_LOADING_CHECK_INTERVAL_BYTES.
                return new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).setDrmSessionManager(drmSessionManager)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private DataSource.Factory buildDataSourceFactory() {
        return DownloadManagerProvider.getInstance(getApplicationContext()).buildDataSourceFactory();
    }

    /**
     * Resets to autoplay with no saved window. The position value equals ExoPlayer's C.TIME_UNSET.
     * It is called on a fresh create, on a new intent and after a behind-live-window error.
     */
    private void clearStartPosition() {
        startAutoPlay = true;
        startWindow = -1; // no window index
        startPosition = -9223372036854775807L; // no position
    }

    /**
     * Keeps the last parameters when no selector exists, as after a release.
     */
    private void updateTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    /**
     * A negative content position is stored as 0. With no player, the previous values stay.
     */
    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            startPosition = Math.max(0, player.getContentPosition());
        }
    }

    private void rotateScreen(String localPath) {
    }

    /**
     * On API 23 and above without the overlay permission, opens the overlay settings for this
     * package; the flow then continues in onActivityResult. Otherwise the floating player starts
     * at once.
     */
    public void proceedWithPopupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
            startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getPackageName())), CODE_DRAW_OVER_OTHER_APP_PERMISSION);
        } else {
            popup();
        }
    }

    /**
     * The floating service receives the current list, the index and the playback position. For
     * "Recent" that is all of vList, otherwise the videoPaths of folder folderPosition. The position
     * is read before onBackPressed releases anything.
     */
    private void popup() {

        Intent intent = new Intent(PhoneVideoPlayerWithOrientationActivity.this, Floating.class);
        Bundle b = new Bundle();
        b.putInt("position", selected_videos_pos);
        if (isFrom.equals("Recent")) {
            b.putParcelableArrayList("list", vList);
        } else {
            b.putParcelableArrayList("list", vList.get(folderPosition).videoPaths);
        }
        b.putLong("current", player.getCurrentPosition());
        b.putInt("FOLDER_POS", folderPosition);
        intent.putExtras(b);
        intent.putExtra("isFrom", isFrom);

        PhoneVideoPlayerWithOrientationActivity.this.startService(intent);
        // onBackPressed also saves the resume position and closes this screen, leaving the
        // floating service to play on alone.
        PhoneVideoPlayerWithOrientationActivity.this.onBackPressed();

    }

    /**
     * Called from the permission dialog's positive button. The result comes back to
     * onActivityResult under the same request code.
     */
    private void openSettings() {
        startActivityForResult(
                Build.VERSION.SDK_INT >= 23
                        ? new Intent(
                        "android.settings.action.MANAGE_OVERLAY_PERMISSION",
                        Uri.parse("package:" + getPackageName()))
                        : null,
                CODE_DRAW_OVER_OTHER_APP_PERMISSION);
    }

    /**
     * Explains the missing overlay permission. Cancel uses the shared cancel listener.
     */
    private void showOverlayPermissionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton("Cancel", DialogCancelListener.INSTANCE);
        builder.show();

    }

    /**
     * The settings screen returns no OK result, so the permission itself is checked: granted
     * launches the floating player, refused shows the explanation dialog and ends the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                popup();
            } else {
                showOverlayPermissionDialog();
                vidFinish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * An empty string returns false before any matching. The regex must match the whole string: an
     * optional http or https scheme, an optional www prefix, a host made from the pattern's fixed
     * letters, then a slash and at least one more character.
     */
    public boolean isYoutubeUrl(String str) {
        if (str.isEmpty()) {
            return false;
        }
        final String regex = "^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+";
        return str.matches(regex);
    }

    /**
     * Reads the current configuration, so the result reflects the orientation at the moment of the
     * call.
     */
    public Boolean isLandscap() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * The first recent entry, newest first, whose channel_name equals a path in folder
     * folderPosition becomes AppConstants.currentItem. With no match, currentItem is left unchanged.
     */
    public void getCurrentItem() {
        // Each recent row is compared with every path in the folder, so the work grows with rows
        // times paths.
        Cursor cursor = recentDatabaseHelper.getRecentCursor();
        if (cursor.moveToNext()) {
            do {
                String vidUrl = cursor.getString(cursor.getColumnIndex("channel_name"));
                for (int i = 0; i < LocalFragment.localFolders.get(folderPosition).videoPaths.size(); i++) {

                    if (LocalFragment.localFolders.get(folderPosition).videoPaths.get(i).path.equals(vidUrl)) {
                        AppConstants.currentItem = LocalFragment.localFolders.get(folderPosition).videoPaths.get(i).path;
                        cursor.close();
                        return;
                    }

                }
            } while (cursor.moveToNext());

        }

        cursor.close();
    }

    /**
     * Each configuration change hides the bars again and recomputes the controller margins for the
     * new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideSystemUI();
        adjustControllerDimentions();
    }

    /**
     * The connectivity and ad callbacks from AdListener do nothing here.
     */
    @Override
    public void onInternetConnected() {

    }

    @Override
    public void onInternetDisconnected() {

    }

    @Override
    public void onAdDataDownloaded() {

    }

    /**
     * The popup's own listener and this interface method both lead to changeSpeed.
     */
    @Override
    public void speedChange(float Speed) {
        changeSpeed(Speed);
    }

    /**
     * Changes speed only, with pitch fixed at 1. For example, 1.5 plays one and a half times as
     * fast and shows "1.5X". A player must exist when this is called.
     */
    private void changeSpeed(float Speed) {
        player.setPlaybackParameters(new PlaybackParameters(Speed, 1f));
        Toast.makeText(PhoneVideoPlayerWithOrientationActivity.this, Speed + "X", Toast.LENGTH_SHORT).show();
    }

    @Override
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }


    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    /**
     * Registered on each new player in initializePlayer. The activity's own player callbacks above
     * are empty, and the state handling lives here.
     */
    public class PlayerEventListener implements Player.EventListener {

        /**
         * Buffering shows the loading indicator and ready hides it. When playback ends, a
         * countdown starts: each tick hides the controls and shows counter, then counts it down.
         * At the end the controls return according to lock, and the next item of the current list
         * plays as the next button would, without its delay.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 2: buffering, 3: ready, 4: ended
            if (playbackState == 2) {
                progressBar.setVisibility(View.VISIBLE);
            } else if (playbackState == 3) {
                progressBar.setVisibility(View.GONE);
                clickPlayOrPause = false;
            } else if (playbackState == 4) {
                player.prepare(buildMediaSource(Uri.parse(""),null), true, true);
                playerView.setPlayer(player);
                progressBar.setVisibility(View.VISIBLE);
                progress_count.setVisibility(View.VISIBLE);
                // A 4000 ms timer that ticks every 1000 ms. counter starts at 3 and goes back to 3
                // only after a successful advance.
                new CountDownTimer(4000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        btnlock.setVisibility(View.INVISIBLE);
                        btFullScreen.setVisibility(View.INVISIBLE);
                        selectTracksButton.setVisibility(View.INVISIBLE);
                        showTextCaptionsButton.setVisibility(View.INVISIBLE);
                        custom_controller1.setVisibility(View.INVISIBLE);
                        custom_controller2.setVisibility(View.INVISIBLE);
                        exo_progress.setVisibility(View.INVISIBLE);
                        play_speed.setVisibility(View.INVISIBLE);
                        exo_mode.setVisibility(View.INVISIBLE);
                        lnl_vid_name.setVisibility(View.INVISIBLE);
                        player_popup.setVisibility(View.INVISIBLE);
                        playlist.setVisibility(View.INVISIBLE);
                        player_mute.setVisibility(View.INVISIBLE);
                        progress_count.setText(String.valueOf(counter));
                        counter--;
                    }

                    public void onFinish() {
                        progress_count.setVisibility(View.GONE);
                        if (screen) {
                            btnlock.setVisibility(View.VISIBLE);
                        } else {
                            btnlock.setVisibility(View.VISIBLE);
                        }
                        // lock decides which controls come back. When locked, root_layout stays
                        // GONE and the gestures stay off.
                        if (!lock) {
                            btnlock.setImageResource(R.drawable.ic_exo_unlock);
                            btFullScreen.setVisibility(View.VISIBLE);
                            selectTracksButton.setVisibility(View.VISIBLE);
                            showTextCaptionsButton.setVisibility(View.VISIBLE);
                            custom_controller1.setVisibility(View.VISIBLE);
                            custom_controller2.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            exo_progress.setVisibility(View.VISIBLE);
                            play_speed.setVisibility(View.VISIBLE);
                            exo_mode.setVisibility(View.VISIBLE);
                            player_popup.setVisibility(View.VISIBLE);
                            playlist.setVisibility(View.VISIBLE);
                            player_mute.setVisibility(View.VISIBLE);
                            root_layout.setVisibility(View.VISIBLE);
                            lnl_vid_name.setVisibility(View.VISIBLE);
                        } else {
                            btnlock.setImageResource(R.drawable.ic_exo_lock);
                            btFullScreen.setVisibility(View.INVISIBLE);
                            selectTracksButton.setVisibility(View.INVISIBLE);
                            showTextCaptionsButton.setVisibility(View.INVISIBLE);
                            custom_controller1.setVisibility(View.INVISIBLE);
                            custom_controller2.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.INVISIBLE);
                            exo_progress.setVisibility(View.INVISIBLE);
                            play_speed.setVisibility(View.INVISIBLE);
                            exo_mode.setVisibility(View.INVISIBLE);
                            tv_vid_mode.setVisibility(View.INVISIBLE);
                            lnl_vid_name.setVisibility(View.INVISIBLE);
                            root_layout.setVisibility(View.GONE);
                            player_popup.setVisibility(View.INVISIBLE);
                            playlist.setVisibility(View.INVISIBLE);
                            player_mute.setVisibility(View.INVISIBLE);
                        }
                        // isFrom is empty when the launch had no known source, and then nothing
                        // more plays.
                        if(!isFrom.isEmpty()) {
                            if (isFrom.equals("Recent")) {
                                if (selected_videos_pos < vList.size() - 1) {
                                    selected_videos_pos = selected_videos_pos + 1;
                                    if (selected_videos_pos == 0) {
                                        exo_previous.setEnabled(false);
                                        exo_previous.setImageResource(R.drawable.ic_previous_disable);
                                        nextBtn.setImageResource(R.drawable.ic_next);
                                        nextBtn.setEnabled(true);

                                    } else if (selected_videos_pos == vList.size() - 1) {
                                        exo_previous.setEnabled(true);
                                        exo_previous.setImageResource(R.drawable.ic_previous);
                                        nextBtn.setImageResource(R.drawable.ic_next_disable);
                                        nextBtn.setEnabled(false);

                                    } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.size() - 1)))) {
                                        exo_previous.setEnabled(true);
                                        exo_previous.setImageResource(R.drawable.ic_previous);
                                        nextBtn.setImageResource(R.drawable.ic_next);
                                        nextBtn.setEnabled(true);

                                    }
                                }
                                try {
                                    String url = vList.get(selected_videos_pos).url;
                                    showVideoName(url);
                                    player.prepare(buildMediaSource(Uri.parse(url),null), true, true);
                                    playerView.setPlayer(player);
                                    playerView.setKeepScreenOn(true);
                                    player.setPlayWhenReady(true);
                                    clickPlayOrPause = false;

                                    String name = vList.get(selected_videos_pos).url;

                                    if (recentDatabaseHelper.recentExists(name)) {
                                        recentDatabaseHelper.deleteRecent(name);
                                        recentDatabaseHelper.insertRecent(name, name);
                                    } else {
                                        recentDatabaseHelper.insertRecent(name, name);
                                    }

                                    counter = 3;
                                } catch (Exception e) {

                                }
                            } else {
                                if (selected_videos_pos < vList.get(folderPosition).videoPaths.size() - 1) {
                                    selected_videos_pos = selected_videos_pos + 1;
                                    if (selected_videos_pos == 0) {
                                        exo_previous.setEnabled(false);
                                        exo_previous.setImageResource(R.drawable.ic_previous_disable);
                                        nextBtn.setImageResource(R.drawable.ic_next);
                                        nextBtn.setEnabled(true);
                                    } else if (selected_videos_pos == vList.get(folderPosition).videoPaths.size() - 1) {
                                        exo_previous.setEnabled(true);
                                        exo_previous.setImageResource(R.drawable.ic_previous);
                                        nextBtn.setImageResource(R.drawable.ic_next_disable);
                                        nextBtn.setEnabled(false);

                                    } else if ((selected_videos_pos > 0) && (selected_videos_pos < ((vList.get(folderPosition).videoPaths.size() - 1)))) {
                                        exo_previous.setEnabled(true);
                                        exo_previous.setImageResource(R.drawable.ic_previous);
                                        nextBtn.setImageResource(R.drawable.ic_next);
                                        nextBtn.setEnabled(true);

                                    }
                                }
                            try {

                                String url = "file://" + vList.get(folderPosition).videoPaths.get(selected_videos_pos).path;
                                showVideoName(url);
                                player.prepare(buildMediaSource(Uri.parse(url),null), true, true);
                                playerView.setPlayer(player);
                                playerView.setKeepScreenOn(true);
                                player.setPlayWhenReady(true);
                                clickPlayOrPause = false;

                                String name = vList.get(folderPosition).videoPaths.get(selected_videos_pos).path;

                                if (recentDatabaseHelper.recentExists(name)) {
                                    recentDatabaseHelper.deleteRecent(name);
                                    recentDatabaseHelper.insertRecent(name, name);
                                } else {
                                    recentDatabaseHelper.insertRecent(name, name);
                                }

                                counter = 3;
                            } catch (Exception e) {

                            }
                            }
                        }

                    }
                }.start();

            }
        }

        /**
         * Falling behind a live window clears the saved position and calls initializePlayer. That
         * call reuses the player, skips the seek because startWindow is -1, and prepares from the
         * default position. Other errors refresh the track buttons and show the debug controls.
         */
        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (isBehindLiveWindow(e)) {
                clearStartPosition();
                initializePlayer();
            } else {
                updateButtonVisibility();
                showControls();
            }
        }

        /**
         * The support warnings are checked once per new track group array, when the selector has
         * mapped tracks.
         */
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                                    TrackSelectionArray trackSelections) {
            updateButtonVisibility();
            if (trackGroups != lastSeenTrackGroupArray) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                        trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // renderer support 1: only unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        showToast(R.string.error_unsupported_audio);
                    }
                }
                lastSeenTrackGroupArray = trackGroups;
            }
        }
    }

    /**
     * The track, log and caption buttons are enabled together, and only while a player exists and
     * TrackUtils reports selectable tracks.
     */
    private void updateButtonVisibility() {
        if (player != null && TrackUtils.hasSelectableTracks(trackSelector)) {
            selectTracksButton.setEnabled(true);
            logTracksButton.setEnabled(true);
            showTextCaptionsButton.setEnabled(true);
        } else {
            selectTracksButton.setEnabled(false);
            logTracksButton.setEnabled(false);
            showTextCaptionsButton.setEnabled(false);
        }
    }

    /**
     * Local track type values compared with getRendererType and getTypeSupport, and named in
     * trackTypeToName.
     */
    private static final int TRACK_TYPE_AUDIO = 1;
    private static final int TRACK_TYPE_VIDEO = 2;
    private static final int TRACK_TYPE_TEXT = 3;

    /**
     * Compared with the value from Util.inferContentType in buildMediaSource, and listed in the ads
     * wrapper's supported types.
     */
    private static final int TYPE_DASH = 0;
    private static final int TYPE_SS = 1;
    private static final int TYPE_HLS = 2;
    private static final int TYPE_OTHER = 4;

    /**
     * Only the track button is handled here. The flag stops a second dialog from opening before
     * the first is dismissed, and the dismiss callback clears it.
     */
    @Override
    public void onClick(View v) {
        if (v == selectTracksButton
                && !isShowingTrackSelectionDialog
                && TrackUtils.hasSelectableTracks(trackSelector)) {
            isShowingTrackSelectionDialog = true;
            TrackUtils.createDialog(trackSelector, dismissedDialog -> isShowingTrackSelectionDialog = false)
                    .show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int i) {

    }

    /**
     * Set when the track dialog opens and cleared by its dismiss callback.
     */
    private boolean isShowingTrackSelectionDialog;
}
