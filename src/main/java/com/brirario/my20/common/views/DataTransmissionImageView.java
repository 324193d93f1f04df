/*
 * Shows data-transfer status as one image that blinks during upload or download and settles on a
 * check or warning icon afterwards. Each public on* call goes through setState, which ignores
 * repeats and passes the new state to handleImageSwitchBy. The blink animation's listener records
 * when blinking began. The settled states wait until at least MIN_ANIMATION_DURATION of blinking
 * has been shown, posting delayed runnables on a shared Handler for the remaining time. The state
 * survives view recreation through SavedState, and visibility changes either re-apply the state or
 * stop the animation.
 */
package com.brirario.my20.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brirario.my20.R;

import org.joda.time.DateTime;

public class DataTransmissionImageView extends AppCompatImageView {

   /**
    * Minimum time in milliseconds a blink stays on screen before a settled image may replace it.
    */
   private static final int MIN_ANIMATION_DURATION = 3000;

   private State currentState = State.COMPLETED;
   /**
    * Epoch milliseconds when the current blink began, or 0 when no blink has started or the last
    * one ended.
    */
   private long animationStart = 0L;
   /**
    * Built with the no-argument constructor, so it posts to the looper of the thread that
    * constructed the view.
    */
   private Handler handler = new Handler();
   /**
    * Delayed setters for the three settled images, each clearing any blink first. They are kept as
    * fields so cleanSchedules can cancel them by identity.
    */
   private Runnable completeAnimationRunnable = () -> {
      clearAnimation();
      setImageResource(R.drawable.check_orange);
   };
   private Runnable waitingAnimationRunnable = () -> {
      clearAnimation();
      setImageResource(R.drawable.check_gray);
   };
   private Runnable warningAnimationRunnable = () -> {
      clearAnimation();
      setImageResource(R.drawable.ic_eld_warning);
   };
   private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
         animationStart = new DateTime().getMillis();
      }

      @Override
      public void onAnimationEnd(Animation animation) {
         animationStart = 0L;
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}
   };

   public DataTransmissionImageView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
   }

   public DataTransmissionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init();
   }

   private void init() {
      // Matches the initial COMPLETED state.
      setImageResource(R.drawable.check_orange);
   }

   @Nullable
   @Override
   protected Parcelable onSaveInstanceState() {
      Parcelable parcelable = super.onSaveInstanceState();
      SavedState savedState = new SavedState(parcelable);
      savedState.state = currentState;
      return savedState;
   }

   @Override
   protected void onRestoreInstanceState(Parcelable state) {
      if (!(state instanceof SavedState)) {
         super.onRestoreInstanceState(state);
         return;
      }

      SavedState savedState = (SavedState) state;
      super.onRestoreInstanceState(savedState.getSuperState());
      // Goes through setState, so a restored state equal to the current one (COMPLETED for a fresh
      // view) causes no redraw.
      setState(savedState.state);
   }

   @Override
   public void setVisibility(int visibility) {
      if (visibility == VISIBLE) {
         // Becoming visible re-applies the current state, which restarts the blink for transfer
         // states. Any other visibility stops the running animation.
         handleImageSwitchBy(currentState);
      } else {
         clearAnimation();
      }
      super.setVisibility(visibility);
   }

   public void onComplete() {
      setState(State.COMPLETED);
   }

   public void onWarning() {
      setState(State.GPS_WARNING);
   }

   public void onWaitingForTransmission() {
      setState(State.WAITING);
   }

   public void onUpload() {
      setState(State.UPLOADING);
   }

   public void onDownload() {
      setState(State.DOWNLOADING);
   }

   private void setState(State newState) {
      // Repeated calls are ignored so a running blink is not restarted and a pending settled image
      // is not rescheduled.
      if (currentState == newState) {
         return;
      }

      currentState = newState;
      handleImageSwitchBy(currentState);
   }

   private void handleImageSwitchBy(State newState) {
      // Pending settled-image switches are cancelled first, so an older delayed image cannot
      // overwrite a newer state.
      cleanSchedules();

      long currentMillis = new DateTime().getMillis();
      // When no blink has started, animationStart is 0, so this equals the current epoch time.
      // That far exceeds the minimum and the settled image is applied at once.
      long elapsedSinceAnimationStart = currentMillis - animationStart;

      switch (newState) {
         case UPLOADING:
            clearAnimation();
            setAnimation(newBlinkAnimation());
            setImageResource(R.drawable.upload_gray_circle);
            break;
         case DOWNLOADING:
            clearAnimation();
            setAnimation(newBlinkAnimation());
            setImageResource(R.drawable.download_gray_circle);
            break;
         case COMPLETED:
            // Example: if the blink started 1200 ms ago, the check image is posted 1800 ms later;
            // if it started 3500 ms ago, the image is set now.
            if (elapsedSinceAnimationStart > MIN_ANIMATION_DURATION) {
               clearAnimation();
               setImageResource(R.drawable.check_orange);
            } else {
               scheduleCompleteImageSetting(MIN_ANIMATION_DURATION - elapsedSinceAnimationStart);
            }
            break;
         case WAITING:
            if (elapsedSinceAnimationStart > MIN_ANIMATION_DURATION) {
               clearAnimation();
               setImageResource(R.drawable.check_gray);
            } else {
               scheduleWaitingImageSetting(MIN_ANIMATION_DURATION - elapsedSinceAnimationStart);
            }
            break;
         case GPS_WARNING:
            if (elapsedSinceAnimationStart > MIN_ANIMATION_DURATION) {
               clearAnimation();
               setImageResource(R.drawable.ic_eld_warning);
            } else {
               scheduleWarningImageSetting(MIN_ANIMATION_DURATION - elapsedSinceAnimationStart);
            }
            break;
      }
   }

   private void cleanSchedules() {
      handler.removeCallbacks(completeAnimationRunnable);
      handler.removeCallbacks(waitingAnimationRunnable);
      handler.removeCallbacks(warningAnimationRunnable);
   }

   private void scheduleCompleteImageSetting(long remainingAnimationTime) {
      handler.postDelayed(completeAnimationRunnable, remainingAnimationTime);
   }

   private void scheduleWaitingImageSetting(long remainingAnimationTime) {
      handler.postDelayed(waitingAnimationRunnable, remainingAnimationTime);
   }

   private void scheduleWarningImageSetting(long remainingAnimationTime) {
      handler.postDelayed(warningAnimationRunnable, remainingAnimationTime);
   }

   private Animation newBlinkAnimation() {
      // Fades from transparent to opaque over 1000 ms and back again, repeating until the
      // animation is cleared.
      Animation animation = new AlphaAnimation(0.0f, 1.0f);
      animation.setDuration(1000);
      animation.setRepeatMode(Animation.REVERSE);
      animation.setRepeatCount(Animation.INFINITE);
      animation.setAnimationListener(animationListener);
      return animation;
   }

   private enum State {
      UPLOADING,
      DOWNLOADING,
      COMPLETED,
      WAITING,
      GPS_WARNING
   }

   public static class SavedState extends BaseSavedState {
      State state;

      SavedState(Parcelable superState) {
         super(superState);
      }

      @Override
      public void writeToParcel(Parcel out, int flags) {
         super.writeToParcel(out, flags);
         // Stored as the enum name and read back with valueOf, so a saved name must still match a
         // constant.
         out.writeString(state.name());
      }

      public static final Parcelable.Creator<SavedState> CREATOR
           = new Parcelable.Creator<SavedState>() {
         public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
         }

         public SavedState[] newArray(int size) {
            return new SavedState[size];
         }
      };

      private SavedState(Parcel in) {
         super(in);
         state = State.valueOf(in.readString());
      }
   }

}
