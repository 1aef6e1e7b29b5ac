/*
 * Runs one step, chosen by kind, on the payload. One kind plays a frame of list auto-scrolling and
 * reposts itself for the next animation frame. Another decodes a QR code from an image file and
 * reports the result through a handler message. The rest are small callbacks on activity,
 * fragment, lifecycle, drawable, view, toolbar and staged-task objects. Each kind casts the
 * payload to the type it expects, so kind and payload must be given together; kinds without a case
 * do nothing.
 */
package app.tasks;

import androidx.core.view.ViewCompat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.w_2;

import java.util.Hashtable;

import app.actions.ActionTask;
import app.browser2.StringDecryptor;
import app.browser.core.ui.activity.HostActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import drawable.ContainerDrawable;
import flow.StagedTask;
import com.google.zxing.qrcode.QRCodeReader;
import app.scan.RGBLuminanceSource;
import ui.CompatActivity;
import widget.OverflowMenuPresenter;
import widget.StateAwareView;

public final class TaskRunnable implements Runnable {

	public static String blank()
	{
		return "";
	}

    public static void trace(String first, String second)
	{
	}
	/**
	 * Object each kind works on, cast in run to the type that kind expects.
	 */
	public final Object payload;
	public final int kind;
	
    /**
     * Always sets kind 9 with the task as payload; flag is not stored.
     */
    public TaskRunnable(ActionTask task, int flag) {
        this.kind = 9;	
        this.payload = task;
        blank();
    }
    
    public TaskRunnable(int kind, Object payload) {
        this.kind = kind; 
        this.payload = payload;
        blank();
    }

    @Override
    public final void run() {
        int type = this.kind;
        Object subject =  this.payload;
        switch(type) {
        case 0:
            // one frame of the auto-scroll animation
            AutoScroller helper = (AutoScroller)subject;
            if(helper.animating) {
                boolean needsReset = helper.needsReset;
                RampScroller scroller = helper.scroller;
                // After a reset the ramp starts again at the current time with no stop time, and
                // deltaTime is set so the first frame measures from that start.
                if(needsReset) {
                    helper.needsReset = false;
                    long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                    scroller.stopTime = -1L;
                    scroller.deltaTime = startTime;
                    scroller.stopValue = 0.5F;
                }
                // Ends the loop once a stop time is set and its ramp-down has passed, or when the
                // helper declines to animate; no further frame is posted then.
                if(scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !helper.shouldAnimate()) {
                    helper.animating = false;
                } else {
                    boolean needsCancel = helper.needsCancel;
                    View targetView = helper.target;
                    // Sends one synthetic ACTION_CANCEL to the target so it drops any touch
                    // gesture in progress; clearing the flag limits this to once.
                    if(needsCancel) {
                        helper.needsCancel = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                        targetView.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    // A zero deltaTime would make elapsed equal the whole clock value, so it is
                    // rejected.
                    if(scroller.deltaTime == 0L) {
                        blank();
                        trace("", "");
                        String failure = StringDecryptor.decrypt("");
                        throw new RuntimeException(failure);
                    }
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    float value = scroller.getValueAt(now);
                    long elapsed = now - scroller.deltaTime;
                    scroller.deltaTime = now;
                    // value*4 - 4*value² equals 4v(1-v), which is 0 at v 0 or 1 and peaks at 1
                    // when v is 0.5. Example: 16 ms elapsed, v 0.5 and targetVelocity 2 give
                    // 16*1*2 = 32 pixels; at v 0.25 the factor is 0.75, giving 24.
                    int delta = (int)(elapsed * (value * 4.0F + -4.0F * value * value) * scroller.targetVelocity);
                    ListScroller.scrollListBy(helper.listView, delta);
                    // Reposts this same runnable for the next frame, so scrolling goes on until a
                    // check above stops it.
                    ViewCompat.postOnAnimation(targetView, this);
                }
            }

          blank();
            return;
        case 1:
            // decode a QR code from the chosen image file
            HostActivity activity = (HostActivity)subject;
            String imagePath = activity.imagePath;
            Result result = null;
            
            if(!TextUtils.isEmpty(imagePath)) {
                Hashtable hints = new Hashtable();
                blank();
                trace("", "");
                hints.put(DecodeHintType.CHARACTER_SET, StringDecryptor.decrypt("")); 
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size, so the sample size can be chosen before any
                // pixels load.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inJustDecodeBounds = false;
                // Downsamples toward a height of about 200 px: a 1000 px tall image gives 5, and
                // anything under 200 gives 0, which is raised to 1.
                int sampleSize = (int)((float)options.outHeight / 200.0F);
                if(sampleSize <= 0) {
                    sampleSize = 1;
                }

                options.inSampleSize = sampleSize;
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader decoder = new QRCodeReader();
                
                // Decode failures are printed and leave result null, which is reported the same
                // way as an empty path.
                try {
                    result = decoder.decode(binaryBitmap, hints);
                } catch (NotFoundException notFound) {
                    notFound.printStackTrace();
                } catch (ChecksumException checksumError) {
                    checksumError.printStackTrace();
                } catch (FormatException formatError) {
                    formatError.printStackTrace();
                }
            }

            // The outcome goes to the activity's handler: what 101 with the decoded text, or what
            // 102 with no payload.
            if(result != null) {
                Message success = new Message();
                success.what = 101;
                success.obj = result.getText();
                activity.handler.sendMessage(success);
            } else {
                Message failure = new Message();
                failure.what = 102;
                activity.handler.sendMessage(failure);
            }
          blank();
            return;
        case 2:
			CompatActivity compatActivity = (CompatActivity)subject;
			// An IllegalStateException whose message equals the text from StringDecryptor is
			// swallowed; any other is rethrown.
			try {
				androidx.activity.h_2.d(compatActivity);
			} catch (IllegalStateException stateError) {
				String errorMessage = stateError.getMessage();
				blank();
				trace("", "");
				if(!TextUtils.equals(errorMessage, StringDecryptor.decrypt(""))) {
					throw stateError;
				}
			}

			blank();
			return;
		case 3:
			androidx.fragment.app.o_2 manager = (androidx.fragment.app.o_2)subject;
			manager.e(true);
       blank();
			return;
		case 4:
			w_2 processOwner = (w_2)subject;
			// Pause is dispatched when b is zero and sets c; stop needs a to be zero and c set,
			// here or by an earlier run, and d records that stop was sent.
			if(processOwner.b == 0) {
				processOwner.c = true;
				processOwner.f.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
			}

			if(processOwner.a == 0 && processOwner.c) {
				processOwner.f.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
				processOwner.d = true;
			}
       blank();
			return;
		case 5:
			ContainerDrawable drawable = (ContainerDrawable)subject;
			// Turns animation on, then invalidates so the drawable redraws.
			drawable.animate(true);
			drawable.invalidateSelf();
			 blank();
			return;
		case 6:
			StateAwareView stateView = (StateAwareView)subject;
			// Clears the pending update before the drawable state is recomputed.
			stateView.pendingStateUpdate = null;
			stateView.drawableStateChanged();
			 blank();
			return;
		case 7:
			// show the toolbar's overflow menu
			ActionMenuView menuView = ((Toolbar)subject).mMenuView;
			// The menu view or its presenter may be absent, and then nothing is shown.
			if(menuView != null) {
				OverflowMenuPresenter presenter = menuView.mPresenter;
				if(presenter != null) {
					presenter.showOverflowMenu();
				}
			}
			 blank();
			return;
		case 8:
			StagedTask stagedTask = (StagedTask)subject;
			// Sets state 4 first; a disabled config finishes the task without calling tryAdvance,
			// and a false return from tryAdvance finishes it too.
			stagedTask.state = 4;
			if(!stagedTask.config.enabled || !stagedTask.tryAdvance()) {
				stagedTask.finish();
			}
			 blank();
			return;
		// Other kinds do nothing.
		default:
			blank();
			return;
		}
	}
}
