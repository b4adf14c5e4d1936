/*
 * Shows a draggable floating ball in its own window over an activity: it snaps to the left or
 * right screen edge, shows a full icon while active, and shrinks to a half-hidden edge tab after
 * idle time. The constructor sizes the icons from dp, decodes the bitmaps, builds a nested layout
 * (root linear layout, then an icon frame holding the image and a red dot) and adds itself to the
 * activity's window manager while still GONE. Callers show it with displayFull, which sets the
 * full state, redraws and schedules timer tasks. Those tasks post messages 1 and 2 to the handler,
 * which swaps in the half icon and then switches to the hidden state on the UI thread. Touch
 * handling cancels the timers, moves the window while dragging, snaps it on release and either
 * records a click or restores the full state; the isFull/isHidden pair, isRightSide and
 * windowParams are shared by all of these paths.
 */
package cn.dalvotor.sdk.ui.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.util.DensityUtil;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.SoundPlayer;
import cn.dalvotor.sdk.util.SpUtil;

import java.util.Timer;
import java.util.TimerTask;

public class FlyingBallView extends FrameLayout implements View.OnTouchListener {
    /**
     * Sizes are static and recomputed by every constructor, so all instances share the pixel sizes
     * of the last activity's density; for example, 42 dp at density 3.0 gives 126 px.
     */
    private static int iconWidth;
    private static int iconHeight;
    private static int hideWidth;
    private static int hideHeight;
    private static int dotWidth;
    private static int dotHeight;

    private Bitmap iconDefault;
    private Bitmap iconTouch;
    Bitmap iconHalf;
    private Bitmap iconHideLeft;
    private Bitmap iconHideRight;
    private Bitmap dotRed;
    Bitmap dotRedTrans;

    private int screenWidth;
    private int screenHeight;

    private RootLinearLayout rootLayout;
    private FrameLayout iconContainer;
    ImageView iconView;
    ImageView dotView;

    WindowManager.LayoutParams windowParams;
    WindowManager windowManager;
    private PopupWindow popupWindow;
    /**
     * restartTimers does nothing while this is true; the dismiss listener, displaySmall and
     * hidePopupWindow clear it.
     */
    boolean popupShowing;
    private FloatView floatView;

    /**
     * Finger offset inside the icon at ACTION_DOWN, subtracted from the raw screen position while
     * dragging so the icon keeps its grab point; cleared to 0 on release.
     */
    private float touchX;
    private float touchY;
    private boolean isRightSide = false;
    /**
     * Side that the root layout gravity was last set for; ACTION_UP compares it with isRightSide
     * so updateGravity runs only when a drag crossed to the other edge.
     */
    private boolean wasRightSide = false;
    boolean isFull = false;
    private boolean isHidden = false;
    private boolean isDragged = false;

    /**
     * One timer thread serves every schedule; tasks are replaced but the timer itself is cancelled
     * and nulled only by destroy, so no display call should follow destroy.
     */
    private Timer timer;
    private TimerTask shrinkTask;
    private TimerTask flashTask;
    private Activity activity;
    /**
     * The order matters: sizes are needed by initViews, bitmaps by any later updateView, and
     * windowParams must exist before the window manager addView; because initViews ends with GONE,
     * nothing appears until displayFull.
     */
    @SuppressLint("NewApi")
    public FlyingBallView(Activity activity) {
        super(activity);
        this.activity = activity;
        iconWidth = dpToPx(activity, 42);
        iconHeight = dpToPx(activity, 42);
        hideWidth = dpToPx(activity, 25);
        hideHeight = dpToPx(activity, 50);
        dotWidth = dpToPx(activity, 8);
        dotHeight = dpToPx(activity, 8);
        loadBitmaps(this.activity);

        initLayoutParams();
        initViews();
        addView(this.rootLayout);
        this.windowManager = this.activity.getWindowManager();
        this.windowManager.addView(this, this.windowParams);
        this.timer = new Timer();
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 42 dp at density 2.75 is 115.5,
     * plus 0.5 is 116.0, giving 116.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Screen size is read here and again only on configuration change; the ball starts at the left
     * edge (x 0) halfway down, so a 1920 px tall screen gives y 960. FLAG_NOT_FOCUSABLE leaves key
     * input with the activity.
     */
    private void initLayoutParams() {
        this.windowManager = this.activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.windowParams = new WindowManager.LayoutParams();
        this.windowParams.type = 99;
        this.windowParams.format = PixelFormat.RGBA_8888;
        this.windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        this.windowParams.gravity = 51;
        this.windowParams.x = 0;
        this.windowParams.y = this.screenHeight / 2;
        this.windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Each drawable is looked up by name at run time through ResourceUtil before decoding.
     */
    private void loadBitmaps(Context context) {
        this.iconDefault = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_float_view_icon_default"));
        this.iconHalf = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_float_view_icon_default_half"));
        this.iconTouch = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_float_view_icon_touch"));
        this.iconHideLeft = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_float_view_icon_hide_left"));
        this.iconHideRight = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_float_view_icon_hide_right"));
        this.dotRed = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_dot_red"));
        this.dotRedTrans = BitmapFactory.decodeResource(this.activity.getResources(), ResourceUtil.getResId(context, "drawable", "dalvotor_dot_red_trans"));
    }

    /**
     * Callers use two combinations: (false, true) for the full icon and (true, false) for the edge
     * tab; updateView changes nothing if both are false.
     */
    private void setState(boolean hidden, boolean full) {
        this.isHidden = hidden;
        this.isFull = full;
    }

    /**
     * Builds rootLayout, which holds iconContainer, which holds iconView and then dotView; the dot
     * is added after the icon, so it draws on top of it.
     */
    private void initViews() {
        if (this.rootLayout == null) {
            this.rootLayout = new RootLinearLayout(this.activity);
            this.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconHeight));
        }


        if (this.iconContainer == null) {
            this.iconContainer = new FrameLayout(this.activity);
            this.iconContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        if (this.iconView == null) {
            this.iconView = new ImageView(this.activity);
            this.iconView.setLayoutParams(new FrameLayout.LayoutParams(iconWidth, iconHeight));
            this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.iconView.setClickable(true);
            this.iconView.setOnTouchListener(this);
        }
        this.iconContainer.addView(this.iconView);

        if (this.dotView == null) {
            this.dotView = new ImageView(this.activity);

            layoutDotRight();

            // The dot starts visible if either stored flag is set, and invisible only when both
            // are false.
            if (!SpUtil.getBoolean(this.activity, "tweet_show") && !SpUtil.getBoolean(this.activity, "package_show")) {
                this.dotView.setVisibility(View.INVISIBLE);
            } else {
                this.dotView.setVisibility(View.VISIBLE);
            }

            this.dotView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.dotView.setClickable(false);
        }
        this.iconContainer.addView(this.dotView);

        this.floatView = new FloatView(this.activity);
        // The popup is 224 dp wide, wraps its content height (-2) and is focusable.
        this.popupWindow = new PopupWindow(this.floatView.contentView, DensityUtil.dip2px(this.activity, 224), -2, true);
        // Gives the popup a background, which outside-touch dismissal relies on together with
        // setOutsideTouchable.
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setOutsideTouchable(true);
        // After the popup closes, the shrink countdown starts again so the ball returns to its
        // tab.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupShowing = false;
                restartTimers();
            }
        });
        updateGravity();
        this.rootLayout.addView(this.iconContainer);
        setVisibility(GONE);
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so both tasks are cancelled and recreated
     * each time. They only post messages, leaving the view changes to the handler on the UI
     * thread. They are scheduled only in the full state: from displayFull at t=0, message 1
     * arrives at 5 s and message 2 at 10 s, and both repeat every 3 s until cancelled.
     */
    final void restartTimers() {
        if (this.popupShowing) {
            return;
        }
        if (this.flashTask != null) {
            try {
                this.flashTask.cancel();
                this.flashTask = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        if (this.shrinkTask != null) {
            try {
                this.shrinkTask.cancel();
                this.shrinkTask = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        this.flashTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        this.shrinkTask = new TimerTask() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);

            }
        };
        // When not full, the new tasks are created but never scheduled.
        if (this.isFull) {
            this.timer.schedule(this.flashTask, 5000, 3000);
            this.timer.schedule(this.shrinkTask, 10000, 3000);
        }
    }

    /**
     * Stops only the scheduled tasks; the timer thread stays alive for a later restartTimers.
     */
    private void cancelTimers() {
        if (this.flashTask != null) {
            this.flashTask.cancel();
            this.flashTask = null;
        }
        if (this.shrinkTask != null) {
            this.shrinkTask.cancel();
            this.shrinkTask = null;
        }
    }

    /**
     * Removal errors, such as the view not being attached, are printed and ignored so destroy can
     * go on to stop the timers.
     */
    private void removeFromWindow() {
        try {
            this.windowManager.removeViewImmediate(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both branches check isFull, so messages still queued after the state changes do nothing; a
     * repeat of message 2 after the ball is hidden is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (isFull) {
                    setState(true, false);
                    try {
                        updateView();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 1 && isFull) {
                // Message 1 swaps to the half icon and transparent dot at full opacity while
                // staying in the full state; layout errors here are swallowed.
                dotView.setImageBitmap(dotRedTrans);
                iconView.setImageBitmap(iconHalf);
                windowParams.alpha = 1.0f;
                try {
                    windowManager.updateViewLayout(FlyingBallView.this, windowParams);
                }catch (Exception e){

                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Read-then-write counter keyed by dot visibility: "log_0_1" when the dot shows, "log_0_0"
     * otherwise, so a stored 4 becomes 5. It then opens AccountActivity with 3.
     */
    private void recordClick() {
        int key = SpUtil.getInt(this.activity, "log_0_" + (this.dotView.getVisibility() == VISIBLE ? 1 : 0));
        SpUtil.putInt(this.activity, "log_0_" + (this.dotView.getVisibility() == VISIBLE ? 1 : 0), key + 1);
        AccountActivity.start(this.activity, 3);
    }

    /**
     * Hidden draws the 25x50 dp tab for the current edge with the dot low on the side toward the
     * screen centre, at alpha 1.0. Full draws the 42 dp icon at alpha 0.7 with the dot on the side
     * away from the edge. Each branch pushes windowParams so the alpha takes effect.
     */
    final void updateView() {
        ViewGroup.LayoutParams layoutParams = this.iconView.getLayoutParams();
        if (this.isHidden) {
            this.dotView.setImageBitmap(dotRedTrans);
            if (this.isRightSide) {
                this.iconView.setImageBitmap(this.iconHideRight);
                layoutDotLeftLow();
            } else {
                this.iconView.setImageBitmap(this.iconHideLeft);
                layoutDotRightLow();
            }
            layoutParams.height = hideHeight;
            layoutParams.width = hideWidth;
            this.iconView.setLayoutParams(layoutParams);
            this.windowParams.alpha = 1.0f;
            this.windowManager.updateViewLayout(this, this.windowParams);
        } else if (this.isFull) {
            this.dotView.setImageBitmap(dotRed);
            if (this.isRightSide) {
                layoutDotLeft();
            } else {
                layoutDotRight();
            }
            layoutParams.width = iconWidth;
            layoutParams.height = iconHeight;
            this.iconView.setLayoutParams(layoutParams);
            this.iconView.setImageBitmap(this.iconDefault);
            this.windowParams.alpha = 0.7f;
            this.windowManager.updateViewLayout(this, this.windowParams);
        }
    }

    private void layoutDotLeft() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dotWidth, dotHeight);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = dpToPx(activity, 3);
        layoutParams.rightMargin = dpToPx(activity, 2);
        this.dotView.setLayoutParams(layoutParams);
    }

    private void layoutDotRight() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dotWidth, dotHeight);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = dpToPx(activity, 3);
        layoutParams.rightMargin = dpToPx(activity, 2);
        this.dotView.setLayoutParams(layoutParams);
    }

    /**
     * The Low variants place the dot 10 dp down so it sits on the taller hidden tab rather than at
     * the 3 dp top margin used for the full icon.
     */
    private void layoutDotLeftLow() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dotWidth, dotHeight);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = dpToPx(activity, 10);
        this.dotView.setLayoutParams(layoutParams);
    }

    private void layoutDotRightLow() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dotWidth, dotHeight);
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.topMargin = dpToPx(activity, 10);
        this.dotView.setLayoutParams(layoutParams);
    }

    /**
     * Aligns the icon toward the edge the ball is docked on, inside the root layout.
     */
    private void updateGravity() {
        if (this.isRightSide) {
            this.rootLayout.setGravity(Gravity.RIGHT);
        } else {
            this.rootLayout.setGravity(Gravity.LEFT);
        }
    }

    /**
     * Detaches the window, then stops the tasks, then ends the timer thread.
     */
    public void destroy() {
        removeFromWindow();
        cancelTimers();
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Only hides the view and stops the tasks; the window stays attached, so displayFull can show
     * it again.
     */
    public void disappear() {
        setVisibility(GONE);
        cancelTimers();
    }

    /**
     * Visibility, state, redraw and then timers, in that order, because restartTimers schedules
     * only when isFull is already true.
     */
    public void displayFull(Activity activity) {
        setVisibility(VISIBLE);
        setState(false, true);
        updateView();
        restartTimers();
    }

    /**
     * This only turns the dot on; hideRedDot turns it off. The sound plays only while the ball is
     * not GONE.
     */
    public void displayRedDot(boolean showTweetDot, boolean showPackageDot) {
        if (this.floatView != null) {
            if (showTweetDot || showPackageDot) {
                this.dotView.setVisibility(VISIBLE);
            }

            this.floatView.displayRedDot(showTweetDot, showPackageDot);
        }
        if (!isDisappear()) {
            Logger.d("红点更新声音提示");
            SoundPlayer.getInstance(this.activity).play(ResourceUtil.getResId(activity, "raw", "sound"));
        }
    }

    /**
     * Queues message 2 instead of hiding directly, so the switch to the tab happens on the handler
     * pass and only if the ball is still full; cancelling afterwards stops any further ticks.
     */
    public void displaySmall() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupShowing = false;
        }
        Message message = handler.obtainMessage();
        message.what = 2;
        handler.sendMessage(message);
        cancelTimers();
    }

    public void hidePopupWindow() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.popupShowing = false;
        }
    }

    public void hideRedDot() {
        this.dotView.setVisibility(INVISIBLE);
    }

    public boolean isDisappear() {
        return getVisibility() == GONE;
    }

    /**
     * The screen size is re-read. A ball docked on the right is moved to the new width, for
     * example from x 1080 in portrait to 1920 in landscape, while a left-docked ball and y keep
     * their old values.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        int x = this.windowParams.x;
        int y = this.windowParams.y;
        switch (configuration.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE /*2*/:
                if (!this.isRightSide) {
                    this.windowParams.x = x;
                    this.windowParams.y = y;
                    break;
                } else {
                    this.windowParams.x = this.screenWidth;
                    this.windowParams.y = y;
                    break;
                }
            case Configuration.ORIENTATION_PORTRAIT /*1*/:
                if (!this.isRightSide) {
                    this.windowParams.x = x;
                    this.windowParams.y = y;
                    break;
                } else {
                    this.windowParams.x = this.screenWidth;
                    this.windowParams.y = y;
                    break;
                }
            default:
                break;
        }
        this.windowManager.updateViewLayout(this, this.windowParams);
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch stops the idle countdown; ACTION_UP restarts it if the ball ends full.
        cancelTimers();
        int rawX = (int) motionEvent.getRawX();
        int rawY = (int) motionEvent.getRawY();
        switch (motionEvent.getAction()) {
            // Press shows the touch icon at full size with the dot away from the edge, and resets
            // the drag flag for this gesture.
            case MotionEvent.ACTION_DOWN:
                this.touchX = motionEvent.getX();
                this.touchY = motionEvent.getY();
                this.isDragged = false;
                this.dotView.setImageBitmap(this.dotRed);
                if (this.isRightSide) {
                    layoutDotLeft();
                } else {
                    layoutDotRight();
                }

                ViewGroup.LayoutParams layoutParams = this.iconView.getLayoutParams();
                layoutParams.width = iconWidth;
                layoutParams.height = iconHeight;
                this.iconView.setImageBitmap(this.iconTouch);
                this.windowParams.alpha = 0.7f;
                this.windowManager.updateViewLayout(this, this.windowParams);
                break;
            // Snaps to the nearer edge by the window's x: on a 1080 px wide screen, x 540 goes to
            // 1080 (right) and x 539 goes to 0 (left).
            case MotionEvent.ACTION_UP:
                if (this.windowParams.x >= this.screenWidth / 2) {
                    this.windowParams.x = this.screenWidth;
                    this.isRightSide = true;
                } else if (this.windowParams.x < this.screenWidth / 2) {
                    this.windowParams.x = 0;
                    this.isRightSide = false;
                }
                this.windowManager.updateViewLayout(this, this.windowParams);
                // A tap without a drag on the full icon counts as a click.
                if (this.isFull && !this.isDragged && this.isFull) {
                    recordClick();
                }
                // A tap on the hidden tab only restores the full state, because the click check
                // above ran while isFull was still false.
                if (!this.isDragged && this.isHidden) {
                    setState(false, true);
                }
                // Gravity is updated only when the ball is full, was dragged and landed on a
                // different side than before.
                if (!(!this.isFull || !this.isDragged || this.isRightSide == this.wasRightSide)) {
                    updateGravity();
                    this.wasRightSide = this.isRightSide;
                }
                updateView();
                if (this.isFull) {
                    restartTimers();
                }
                this.touchY = 0.0f;
                this.touchX = 0.0f;
                break;
            // Dragging works only in the full state and begins once the finger has moved more than
            // 10 px on both axes from the press point; a purely horizontal or vertical move does
            // not count. The window is then placed at the raw position minus the grab offset, and
            // an open popup is dismissed.
            case MotionEvent.ACTION_MOVE:
                if (this.isFull) {
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    if (Math.abs(this.touchX - x) > 10.0f && Math.abs(this.touchY - y) > 10.0f) {
                        this.isDragged = true;
                        this.windowParams.x = (int) (((float) rawX) - this.touchX);
                        this.windowParams.y = (int) (((float) rawY) - this.touchY);
                        this.windowManager.updateViewLayout(this, this.windowParams);
                        if (this.popupWindow != null && this.popupWindow.isShowing()) {
                            this.popupWindow.dismiss();
                            break;
                        }
                    }
                }
                break;
        }
        // Returning false lets the clickable ImageView keep its own handling of each event.
        return false;
    }

    /**
     * Plain LinearLayout subclass with no behaviour of its own; it serves as the root container.
     */
    class RootLinearLayout extends LinearLayout {
        public RootLinearLayout(Context context) {
            super(context);
        }
    }
}
