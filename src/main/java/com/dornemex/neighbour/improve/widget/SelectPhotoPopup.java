/*
 * A bottom popup that offers to take a photo, pick from the album or cancel, sliding in over a
 * blurred background. Taps on the three views all go to onClick. onClick reports the choice
 * through the optional PhotoSelectListener and then closes the popup.
 */
package com.dornemex.neighbour.improve.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.dornemex.neighbour.R;
import com.dornemex.neighbour.improve.util.PopupClickBinder;

import razerdp.basepopup.BasePopupWindow;

public class SelectPhotoPopup extends BasePopupWindow
    implements View.OnClickListener {

  private View shootView;
  private View albumView;
  private View cancelView;

  private PhotoSelectListener listener;

  public interface PhotoSelectListener {
    void onShoot();

    void onAlbum();
  }

  @Override
  protected Animation onCreateShowAnimation() {
    // Moves from 1 to 0 over 500 ms. Dismissal runs the reverse, 0 to 1, with the same duration.
    return getTranslateVerticalAnimation(1, 0, 500);
  }

  @Override
  protected Animation onCreateDismissAnimation() {
    return getTranslateVerticalAnimation(0, 1, 500);
  }

  @Override
  public View onCreateContentView() {
    return createPopupById(R.layout.popup_select_photo);
  }

  public SelectPhotoPopup(Activity context) {
    super(context);
    shootView = findViewById(R.id.shoot);
    albumView = findViewById(R.id.album);
    cancelView = findViewById(R.id.cancel);
    // Binds this popup as the click listener of all three views, so every tap reaches onClick.
    PopupClickBinder.setOnClickListeners(this, shootView, albumView, cancelView);
    setBlurBackgroundEnable(true);
  }

  public PhotoSelectListener getListener() {
    return listener;
  }

  /**
   * Returns this so the call can be chained after construction.
   */
  public SelectPhotoPopup setListener(PhotoSelectListener listener) {

    this.listener = listener;
    return this;
  }

  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.shoot) {
      if (listener != null) {
        listener.onShoot();
      }
      // Choosing shoot or album closes the popup without the slide-out animation. Only cancel uses
      // the animated dismiss.
      dismissWithOutAnimate();

    } else if (i == R.id.album) {
      if (listener != null) {
        listener.onAlbum();
      }
      dismissWithOutAnimate();

    } else if (i == R.id.cancel) {
      dismiss();

    }
  }
}
