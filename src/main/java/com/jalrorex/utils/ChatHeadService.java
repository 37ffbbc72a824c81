/*
 * Keeps a draggable floating head image in an overlay window while the service lives. onCreate
 * builds a bottom dialog, adds the head to the window manager and starts a Handler loop that shows
 * the head again every 2 seconds. A tap (a touch that never moved 11px) hides the head and opens
 * SGridActivity as a new task. onDestroy sends a different message that ends the loop and removes
 * the head. The dialog, layoutParams and handler are shared by the touch listener, the loop and
 * dismiss, so onCreate must build them before any of those run.
 */
package com.jalrorex.utils;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jalrorex.sticker2.SGridActivity;
import com.jalrorex.ui.BackgroundTarget;
import com.jalrorex.ui.DrawingUiState;
import com.stickotext.pro.R;

public class ChatHeadService extends Service implements BackgroundTarget, Dismissible {
    private WindowManager windowManager;
    private ImageView headView;
    private ImageView chatHeadImage;
    private Context context;
    /**
     * Empty by default; it becomes the action of the intent sent on a tap.
     */
    private String actionName = "";

    private Dialog dialog;
    View dialogView;

    /**
     * Holds 200 until setupDialog replaces it with the display width in pixels.
     */
    private int screenWidth = 200;
    WindowManager.LayoutParams layoutParams;
    static String[] messengerPackages = new String[]{
            "com.kakao.talk",
            "com.android.mms",
            "com.whatsapp",
            "com.facebook.orca",
            "com.facebook.katana",
            "com.google.android.talk",
            "com.tencent.mm",
            "com.viber.voip",
            "jp.naver.line.android",
            "com.bsb.hike",
            "com.bbm"
    };
    /**
     * Set in onCreate; onDestroy uses it, so it is non-null only after onCreate has run.
     */
    Handler handler;

    @Override
    public void setBGColor(int color) {

    }

    @Override
    public DrawingUiState hitTest(float x, float y) {
        return null;
    }

    @Override
    public void dismiss() {

        // Needs setupDialog to have run, which onCreate does; before that, dialog is null.
        dialog.dismiss();
    }

    /**
     * Called every 2 seconds by the handler loop. It undoes the GONE set by a tap, so the head
     * returns within about 2 seconds after SGridActivity opens.
     */
    private void showHead() {
        System.out.println("here in monitor app" + headView.getVisibility());
        headView.setVisibility(View.VISIBLE);
        // Resets the size to wrap content and pushes the params, including any drag offset in x
        // and y, to the window manager.
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.updateViewLayout(headView, layoutParams);
    }

    @Override
    public void setBGImage(String path) {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        context = this;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager = wm;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because it becomes the dialog's content view.
        android.view.ViewGroup layout = (android.view.ViewGroup) inflater.inflate(R.layout.activity_main_chath, null);
        dialogView = layout;
        chatHeadImage = (ImageView) dialogView.findViewById(R.id.chat_head);
        chatHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Runs after the chatHeadImage lookup, because setupDialog makes dialogView the dialog's
        // content.
        setupDialog();

        headView = new ImageView(context);
        headView.setImageResource(R.drawable.face);

        // The overlay window type needs the draw-over-other-apps permission. FLAG_NOT_FOCUSABLE
        // keeps key input going to the app underneath.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Only vertical gravity is set. x and y start at 0 and change only by dragging.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;



        headView.setOnTouchListener(new View.OnTouchListener() {
            private int startX;
            private int startY;
            private float downRawX;
            private float downRawY;
            private boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        System.out.println("hkb touch");
                        // Stores the window position and raw finger position at touch-down. Moves
                        // are measured from these values rather than from the last event, so
                        // rounding errors do not add up.
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        moved = false;
                        return true;

                    case MotionEvent.ACTION_UP:
                        // Only a touch that never moved counts as a tap; a drag that ends here
                        // leaves the head visible.
                        if(!moved) {
                            headView.setVisibility(View.GONE);
                            Intent intent = new Intent(context, SGridActivity.class);
                            // A Service has no task of its own, so starting an activity from it
                            // needs FLAG_ACTIVITY_NEW_TASK.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(actionName);
                            startActivity(intent);

                        }
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        // Example: the touch goes down at raw (100, 300) with the window at (0,
                        // 0). With the finger now at (130, 305), the window moves to (30, 5), and
                        // moved becomes true because 30 >= 11.
                        int moveX = (int) (event.getRawX() - downRawX);
                        int moveY = (int) (event.getRawY() - downRawY);

                        layoutParams.x = startX + moveX;
                        layoutParams.y = startY + moveY;


                        // The window moves; the head stays at its place inside it.
                        windowManager.updateViewLayout(headView, layoutParams);

                        // Once the finger has moved 11px or more, the touch is a drag, not a tap
                        moved |= Math.abs(moveX) >= 11 || Math.abs(moveY) >= 11;

                        return true;
                }
                // Other actions, such as CANCEL, are not consumed.
                return false;
            }
        });


        // Added before the loop starts, so showHead can update a view that is already attached.
        windowManager.addView(headView, layoutParams);
        // Message 1000 reposts itself every 2000 ms and re-shows the head. Any other code removes
        // the pending 1000 messages, which ends the loop, and removes the head.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1000) {
                    handler.sendEmptyMessageDelayed(1000, 2000);

                    showHead();

                } else {

                    System.out.println("fore   ======onSTOP =====");
                    handler.removeMessages(1000);
                    // The loop has ended, so the head can leave the window manager.
                    windowManager.removeView(headView);
                }


            }
        };
        // Starts the loop at once; each 1000 message then schedules the next one.
        handler.sendEmptyMessage(1000);




    }

    private void setupDialog() {

        dialog = new Dialog(context);

        // A Dialog built on a service context has no activity window token, so it needs a system
        // window type like this one.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);

        // requestWindowFeature must come before setContentView, which is called on a later line.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The background's alpha is 0, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00FF0000));

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("fore   ======onDestroy =====");
        // Message 1001 goes to the else branch, which stops the 2-second show loop and removes
        // the head view.
        handler.sendEmptyMessage(1001);
    }
}
