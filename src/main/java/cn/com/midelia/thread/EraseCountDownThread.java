/*
 * Runs a background loop that counts down erase timers shown in TextViews held by an
 * EraseCountDownViews set, and burns the related message when a count runs out. Each pass takes
 * every view from next() until it returns null, posts one UI-thread task per view, then sleeps a
 * second, so each count falls by about one per second. The task decrements the number shown. Once
 * the count would go below zero, it removes the view from the set and shrinks the message content;
 * when the animation ends, it replaces the text and asks ChatActivity to erase that row.
 * terminate() ends the loop, after which the thread clears the shared set and drops its reference.
 */
package cn.com.midelia.thread;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.activity.ChatActivity;

public class EraseCountDownThread extends Thread {

    private EraseCountDownViews eraseCountDownViews = null;

    private Activity chatActivity = null;

    /**
     * Written by terminate() on another thread and read by run(), hence volatile.
     */
    private volatile boolean isStopped = false;

    public EraseCountDownThread(Activity theChatActivity, EraseCountDownViews theEraseCountDownViews) {
        eraseCountDownViews = theEraseCountDownViews;
        chatActivity = theChatActivity;
    }

    public void run() {
        Log.w("run", "====EraseCountDownThread running");
        // terminate() sets the flag and interrupts, which also wakes next() waiting on an empty
        // set; next() then returns null and the loop ends.
        while (!isStopped) {
            TextView tv = eraseCountDownViews.next();
            while(tv != null) {
                if (isStopped) {
                    break;
                }
                // A final copy lets the posted Runnable keep the current view while tv moves on to
                // the next one.
                final TextView t = tv;

                chatActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Text that cannot be parsed counts as 0, so it goes to -1 and the message
                        // is erased at the first tick. A view showing "3" shows 2, 1 and 0 on the
                        // next three ticks and is erased on the fourth.
                        int countDown = 0;
                        try {
                            countDown = Integer.parseInt(t.getText().toString());
                        } catch (Exception e) {
                            countDown = 0;
                        }
                        countDown = countDown - 1;
                        if (countDown >= 0) {
                            t.setText(String.valueOf(countDown));
                            t.setVisibility(View.VISIBLE);
                        } else {
                            // Null means the view was already taken out of the set, for example by
                            // a task queued in an earlier pass that ran first, so the erase is not
                            // repeated.
                            Integer removedRowId = eraseCountDownViews.remove(t);
                            if (removedRowId == null) {
                                return;
                            }
                            int rowId = removedRowId;
                            // The message content is the first child of the layout that also holds
                            // the countdown view.
                            final LinearLayout messageContentLayout = (LinearLayout)((LinearLayout) t.getParent()).getChildAt(0);

                            // Shrinks to nothing toward the bottom-right corner (pivot 1.0, 1.0
                            // relative to itself) over 1000 ms.
                            ScaleAnimation ra = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 1.0f);
                            ra.setDuration(1000);
                            ra.setFillBefore(true);
                            ra.setRepeatCount(0);
                            ra.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        // Swaps the first child's text for the fixed
                                        // erased-message text and keeps it visible.
                                        String temp = ((TextView)messageContentLayout.getChildAt(0)).getText().toString();
                                        ((TextView)messageContentLayout.getChildAt(0)).setText("\u6d88\u606f\u5df2\u711a");
                                        Log.w("onAnimationEnd", "====EraseCountDownThread change textview content from [" + temp + "] to ["
                                                + ((TextView)messageContentLayout.getChildAt(0)).getText() + "] after animation done");
                                        ((TextView)messageContentLayout.getChildAt(0)).setVisibility(View.VISIBLE);

                                        int totalViews = messageContentLayout.getChildCount();
                                        Log.d("onAnimationEnd", "====EraseCountDownThread totalChildViews=[" + totalViews + "]");
                                        // Keeps only the first child; with 3 children,
                                        // removeViews(1, 2) drops the last two.
                                        if (totalViews > 1) {
                                            Log.w("onAnimationEnd", "====EraseCountDownThread remove last [" + (totalViews - 1) + "] child views");
                                            messageContentLayout.removeViews(1, totalViews - 1);
                                        }                            

                                        ((ChatActivity)chatActivity).eraseMessageContent(rowId);
                                        // When the outer layout holds exactly two children, the
                                        // one at index 1, beside the content layout, is removed.
                                        if (((LinearLayout)messageContentLayout.getParent()).getChildCount() == 2) {
                                            ((LinearLayout)messageContentLayout.getParent()).removeViewAt(1);
                                        }
                                    } catch (Exception e) {
                                        // Any cast or layout mismatch is logged and swallowed
                                        // inside the animation callback.
                                        Log.e("onAnimationEnd", "EraseCountDownThread", e);
                                    }
                                }
                            });
                            messageContentLayout.startAnimation(ra);
                        }
                    }
                });
                tv = eraseCountDownViews.next();
            }
            // Skips the sleep once stopped; an interrupt from terminate() also cuts a sleep short,
            // and the outer loop then sees the flag and exits.
            if (!isStopped) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }
        Log.w("run", "====EraseCountDownThread terminating");
        // The shared set is cleared and released here, after the last pass, so it lasts only as
        // long as this thread.
        eraseCountDownViews.clear();
        eraseCountDownViews = null;
    }

    /**
     * Sets the flag before interrupting, so the thread leaves whichever wait it is in (next() on
     * an empty set or the one-second sleep) and reaches a loop check that sees the flag.
     */
    public void terminate() {
        isStopped = true;
        interrupt();
    }
}
