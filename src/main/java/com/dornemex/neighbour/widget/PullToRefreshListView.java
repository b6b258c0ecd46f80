/*
 * Adds a pull-down refresh header to a ListView, driven by a small state machine in mState.
 * onScroll records the first visible row so that a pull starts only when the list is at its top.
 * onTouchEvent converts one third of the finger's travel into header padding and moves between
 * pull, release and done states. Lifting the finger in the release state switches to refreshing
 * and calls the listener. The caller then calls onRefreshComplete, which hides the header and
 * stamps the time. Nothing reacts to touches until setOnRefreshListener has been called.
 */
package com.dornemex.neighbour.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornemex.neighbour.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * These are the codes held in mState. DONE and DONE_STATE both equal 3, so setting DONE leads
	 * into the DONE_STATE branches.
	 */
	protected final static int PULL_STATE = 1;
	protected final static int REFRESHING_STATE = 2;
	protected final static int RELEASE_STATE = 0;
	protected final static int DONE = 3;
	protected final static int LOADING_STATE = 4;

	private static final int DONE_STATE = 3; /* 刷新完成 */

	private Context mContext;

	private LinearLayout headerView;// 头部刷新View
	private TextView lastUpdatedText;
	private TextView tipsText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;
	/**
	 * Measured once in init. The top padding runs from minus this value, where the header is
	 * hidden, through 0, where it is fully shown, and higher while the finger overshoots.
	 */
	private int headerHeight;// 头部刷新View的高度
	/**
	 * Updated by onScroll; a pull begins only while this is 0.
	 */
	private int firstVisibleItem;
	private boolean pulling;
	/**
	 * Set on entering RELEASE, so that going back to PULL plays the reverse arrow rotation once;
	 * cleared when the gesture ends.
	 */
	private boolean arrowFlipped;

	protected int mState;
	private int mStartY;
	private LayoutInflater mInflater;

	private OnRefreshListener2 refreshListener;
	/**
	 * Stays false until setOnRefreshListener runs; while it is false, onTouchEvent does no pull
	 * handling.
	 */
	private boolean refreshEnabled;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context1) {
		mContext = context1;
		mInflater = LayoutInflater.from(mContext);
		headerView = (LinearLayout) mInflater.inflate(R.layout.layout_pull_to_refresh_header, null);

		arrowImage = (ImageView) headerView.findViewById(R.id.tv_pull_to_refresh_head_arrow);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);

		progressBar = (ProgressBar) headerView.findViewById(R.id.pb_pull_to_refresh_head_progressBar);
		tipsText = (TextView) headerView.findViewById(R.id.tv_pull_to_refresh_head_tips);
		lastUpdatedText = (TextView) headerView.findViewById(R.id.tv_pull_to_refresh_head_last_updated);

		// The header is not attached yet, so it is measured by hand; a top padding of minus its
		// height keeps it hidden above the first row.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		// Added as not selectable, so the list does not treat the header as a selectable item.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);// 滚动事件监听

		// Turns the arrow up over 250 ms and holds it there through fill-after;
		// rotateDownAnimation turns it back over 200 ms.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		// Starts idle, in the shared DONE_STATE value, with pull handling off.
		mState = DONE;
		refreshEnabled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			int scrollY;
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The pull anchor is taken once per gesture. pulling blocks any reset until
					// ACTION_UP or ACTION_CANCEL clears it.
					if (firstVisibleItem == 0 && !pulling) {
						pulling = true;
						mStartY = (int) event.getY();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					scrollY = (int) event.getY();

					if (firstVisibleItem == 0 && !pulling) {
						pulling = true;
						mStartY = scrollY;
					}

					// Tracks the gesture only while no refresh or load is running and the
					// adapter's first row is on screen.
					if (mState != REFRESHING_STATE && pulling
							&& mState != LOADING_STATE
							&& getFirstVisiblePosition() == 0) {
						// The checks run one after another on the same event. Dropping from
						// RELEASE to PULL lets the PULL block run as well, and moving back to or
						// above the start point falls to DONE_STATE, which hides the header.
						if (mState == RELEASE_STATE) {
							setSelection(0);
							if (((scrollY - mStartY) / 3) < headerHeight
									&& (scrollY - mStartY) > 0) {
								mState = PULL_STATE;
								updateHeader();
							} else if (scrollY - mStartY <= 0) {
								mState = DONE_STATE;
								updateHeader();
							}
						}

						if (mState == PULL_STATE) {
							setSelection(0);
							if (((scrollY - mStartY) / 3) >= headerHeight) {
								mState = RELEASE_STATE;
								arrowFlipped = true;
								updateHeader();
							} else if (scrollY - mStartY <= 0) {
								mState = DONE_STATE;
								updateHeader();
							}
						}

						// A DONE_STATE list dragged below the start point goes back to PULL;
						// because this runs after the PULL block, only the padding update follows
						// on this event.
						if (mState == DONE_STATE && scrollY - mStartY > 0) {
							mState = PULL_STATE;
							updateHeader();
						}

						// With headerHeight 60 px, a 90 px drag gives 30 < 60, so the state stays
						// PULL with padding -30. At 180 px the value reaches 60, RELEASE takes
						// over and the padding becomes 0. At 240 px the header overshoots with
						// padding 20.
						if (mState == PULL_STATE) {
							headerView.setPadding(0, -1 * headerHeight
									+ (scrollY - mStartY) / 3, 0, 0);
						}

						if (mState == RELEASE_STATE) {
							headerView.setPadding(0,
									(scrollY - mStartY) / 3 - headerHeight, 0,
									0);
						}
					}
					break;
				// A cancelled gesture never refreshes; it only hides a partly pulled header.
				case MotionEvent.ACTION_CANCEL:
					if (mState == PULL_STATE || mState == RELEASE_STATE) {
						mState = DONE_STATE;
						updateHeader();
					}
					pulling = false;
					arrowFlipped = false;
					break;
				case MotionEvent.ACTION_UP:
					// Lifting the finger in PULL hides the header. Lifting it in RELEASE keeps the
					// header fully shown, switches to REFRESHING and calls the listener once.
					if (mState != REFRESHING_STATE && mState != LOADING_STATE) {
						if (mState == PULL_STATE) {
							mState = DONE_STATE;
							updateHeader();
						}
						if (mState == RELEASE_STATE) {
							mState = REFRESHING_STATE;
							updateHeader();
							onRefresh();
						}
					}
					pulling = false;
					arrowFlipped = false;
					break;
			}
		}
		// Every touch still reaches ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(event);
	}

	/**
	 * Public so that callers can redraw the header after changing mState. LOADING_STATE has no
	 * branch here, so it leaves the header as it is.
	 */
	public void updateHeader() {
		switch (mState) {
			case RELEASE_STATE:
				arrowImage.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.VISIBLE);

				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);

				tipsText.setText(mContext.getString(R.string.pull_to_refresh_release_label));
				break;
			case PULL_STATE:
				progressBar.setVisibility(View.GONE);
				tipsText.setVisibility(View.VISIBLE);
				lastUpdatedText.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.VISIBLE);

				// The reverse rotation plays only when coming back from RELEASE; the flag is then
				// cleared, so later PULL updates leave the arrow still.
				if (arrowFlipped) {
					arrowFlipped = false;
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateDownAnimation);
				}

				tipsText.setText(mContext.getString(R.string.pull_to_refresh_pull_label));
				break;
			case REFRESHING_STATE:
				// Zero top padding shows the whole header with its progress bar while the listener
				// works.
				headerView.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
				arrowImage.setVisibility(View.GONE);
				tipsText.setText(mContext.getString(R.string.pull_to_refresh_refreshing_label));
				lastUpdatedText.setVisibility(View.VISIBLE);
				break;
			case DONE_STATE:
				headerView.setPadding(0, -1 * headerHeight, 0, 0);
				progressBar.setVisibility(View.GONE);
				arrowImage.clearAnimation();
				arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
				tipsText.setText(mContext.getString(R.string.pull_to_refresh_pull_label));
				lastUpdatedText.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener2 refreshListener1) {
		refreshListener = refreshListener1;
		refreshEnabled = true;
	}

	/**
	 * Shows the refreshing header without calling the listener or checking the current state; only
	 * onRefreshComplete hides it again.
	 */
	public void setRefreshing() {
		mState = REFRESHING_STATE;
		updateHeader();

	}

	/**
	 * Hides the header and writes the current local time, in yyyy-MM-dd  HH:mm form, into the
	 * last-updated text. Until this runs, the state stays REFRESHING and no new pull can start.
	 */
	public void onRefreshComplete() {
		mState = DONE;
		String str = new SimpleDateFormat("yyyy-MM-dd  HH:mm")
				.format(new Date());
		lastUpdatedText.setText(mContext.getString(R.string.pull_to_refresh_refresh_updated_label) + str);
		updateHeader();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Uses FILL_PARENT width and WRAP_CONTENT height when the view has no layout params. The width
	 * spec comes from getChildMeasureSpec with an unconstrained parent. The height is exact only
	 * for a positive fixed height; otherwise it is UNSPECIFIED, so the view reports its natural
	 * height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * This overloads ListView.setAdapter(ListAdapter) rather than overriding it. Only calls whose
	 * argument has the static type BaseAdapter come here; they stamp the last-updated time before
	 * passing the adapter on.
	 */
	public void setAdapter(BaseAdapter adapter) {
		String str = new SimpleDateFormat("yyyy-MM-dd  HH:mm")
				.format(new Date());
		lastUpdatedText.setText(mContext.getString(R.string.pull_to_refresh_refresh_updated_label) + str);
		super.setAdapter(adapter);
	}

	public interface OnRefreshListener2 {
		public void onRefresh();
	}
}
