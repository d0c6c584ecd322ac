// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, written
// for this app, with only the members the app calls. It is a FrameLayout holding a menu container
// below the activity's content: attachToActivity moves the content (the view set with
// setContentView) into it and puts it where the content was; showMenu makes the menu container
// visible and moves the content aside so that behindOffset pixels of it stay on screen, with the
// shadow along its left edge; showContent puts the content back and hides the menu. There is no
// dragging and no animation: the touch mode and the fade degree are not used.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;

	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mMenuFrame;
	private View mContent;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.GONE);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidth(int pixels) {
		mShadowWidth = pixels;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getContext().getResources().getDrawable(resId);
	}

	/**
	 * How many pixels of the content stay on screen while the menu shows.
	 */
	public void setBehindOffset(int pixels) {
		mBehindOffset = pixels;
		((LayoutParams) mMenuFrame.getLayoutParams()).rightMargin = pixels;
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the activity's content into this view and puts this view where the content was, so
	 * both stay in the activity's window. Only SLIDING_CONTENT is supported.
	 */
	public void attachToActivity(Activity activity, int slideStyle, boolean actionbarOverlay) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = contentParent.getChildAt(0);
		contentParent.removeView(mContent);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the layout into the menu container.
	 */
	public void setMenu(int res) {
		mMenuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mMenuFrame, true);
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenuFrame.setVisibility(View.VISIBLE);
		mContent.setTranslationX(getWidth() - mBehindOffset);
	}

	public void showContent() {
		mMenuShowing = false;
		mMenuFrame.setVisibility(View.GONE);
		mContent.setTranslationX(0);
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

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null) {
			int left = (int) (mContent.getLeft() + mContent.getTranslationX());
			mShadowDrawable.setBounds(left - mShadowWidth, mContent.getTop(), left, mContent.getBottom());
			mShadowDrawable.draw(canvas);
		}
	}
}
