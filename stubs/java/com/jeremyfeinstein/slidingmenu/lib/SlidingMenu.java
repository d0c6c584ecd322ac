// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, written
// for this app, with only the members the app calls. It is a FrameLayout holding a menu container
// below the activity's content. attachToActivity moves the content (the view set with
// setContentView) into it and puts it where the content was; showMenu makes the menu container
// visible and moves the content right so that behindOffset pixels of it stay on screen, with the
// shadow drawn along its left edge; showContent puts the content back and hides the menu. Tapping
// the part of the content left on screen closes the menu. There is no dragging and no animation:
// the touch mode and fade degree are only recorded.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Touch mode: the menu opens from a swipe at the screen's edge (recorded only). */
	public static final int TOUCHMODE_MARGIN = 0;

	/** Slide style: only the content area slides; the action bar stays. */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mMenuFrame;
	private View mContent;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private float mFadeDegree;
	private boolean mMenuShowing;
	private boolean mClosingTap;

	public SlidingMenu(Context context) {
		super(context);
		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.GONE);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * How many pixels of the content stay on screen while the menu shows.
	 */
	public void setBehindOffset(int pixels) {
		mBehindOffset = pixels;
		LayoutParams params = (LayoutParams) mMenuFrame.getLayoutParams();
		params.rightMargin = pixels;
		mMenuFrame.setLayoutParams(params);
		applyState();
	}

	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			throw new IllegalArgumentException("The fade degree must be between 0 and 1");
		}
		mFadeDegree = degree;
	}

	/**
	 * Moves the activity's content into this view and puts this view where the content was, so
	 * both stay in the activity's window.
	 *
	 * @param slideStyle only SLIDING_CONTENT is supported
	 * @param actionbarOverlay ignored
	 */
	public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("Only SLIDING_CONTENT is supported");
		}
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu is already attached");
		}
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		if (contentParent == null || contentParent.getChildCount() == 0) {
			throw new IllegalStateException("Call setContentView before attachToActivity");
		}
		View content = contentParent.getChildAt(0);
		ViewGroup.LayoutParams params = content.getLayoutParams();
		contentParent.removeView(content);
		if (content.getBackground() == null) {
			setWindowBackground(activity, content);
		}
		if (mMenuFrame.getBackground() == null) {
			setWindowBackground(activity, mMenuFrame);
		}
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = content;
		if (params != null) {
			contentParent.addView(this, 0, params);
		} else {
			contentParent.addView(this, 0);
		}
		applyState();
	}

	/**
	 * Inflates the layout into the menu container, replacing what it held.
	 */
	public void setMenu(int res) {
		mMenuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mMenuFrame, true);
	}

	public void showMenu() {
		mMenuShowing = true;
		applyState();
	}

	public void showContent() {
		mMenuShowing = false;
		applyState();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	private void applyState() {
		mMenuFrame.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		if (mContent != null) {
			mContent.setTranslationX(mMenuShowing ? contentOffset() : 0);
		}
		invalidate();
	}

	private int contentOffset() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	@SuppressWarnings("deprecation")
	private static void setWindowBackground(Activity activity, View view) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		try {
			Drawable background = a.getDrawable(0);
			if (background != null) {
				view.setBackgroundDrawable(background);
			}
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The content's offset depends on the width, which is only known once laid out.
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mContent != null && mShadowDrawable != null && mShadowWidth > 0) {
			int left = (int) (mContent.getLeft() + mContent.getTranslationX());
			mShadowDrawable.setBounds(left - mShadowWidth, mContent.getTop(), left, mContent.getBottom());
			mShadowDrawable.draw(canvas);
		}
	}

	private boolean onContent(MotionEvent event) {
		return mContent != null && event.getX() >= mContent.getLeft() + mContent.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMenuShowing && event.getActionMasked() == MotionEvent.ACTION_DOWN && onContent(event)) {
			// While the menu shows, the strip of content left on screen only closes the menu.
			mClosingTap = true;
			return true;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mClosingTap) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_UP) {
				mClosingTap = false;
				if (onContent(event)) {
					showContent();
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				mClosingTap = false;
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
