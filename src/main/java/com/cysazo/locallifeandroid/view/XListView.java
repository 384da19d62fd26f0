/*
 * List with a pull-down header and a pull-up footer. onTouchEvent tracks raw finger movement. When
 * refresh is enabled and the first row is visible, downward travel grows mPullDown and changes the
 * header hint. Otherwise, when the last row is visible, upward travel grows mPullUp and pushes the
 * footer up through its bottom margin. On release, a pull beyond 50 px calls onRefresh or starts
 * loading more, and both pulls reset. A load stays locked until stopLoadMore or setPullLoadEnable
 * is called.
 */
package com.cysazo.locallifeandroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysazo.locallifeandroid.R;

/**
 * 带下拉刷新、上拉加载更多的ListView。列表头占第0行，所以条目的position要减1
 */
public class XListView extends ListView {
	private final static int PULL_DELTA = 50; // 拉动超过50px即松开触发
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与视图位移之比

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is in progress; a MOVE that arrives without a DOWN starts from its own
	 * position.
	 */
	private float mLastY = -1;
	/**
	 * Accumulated pull distances in px, never negative; 0 means no pull is active.
	 */
	private float mPullDown, mPullUp;

	private TextView mHeaderHint;
	private boolean mEnablePullRefresh;

	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		addHeaderView(header, null, false);
		View footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Both features start off, which hides the header hint and the footer content.
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	/** 是否可以下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Also clears a running load, so calling it after loading unlocks the footer.
		mPullLoading = false;
		setFooterState(false);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/** 加载完成后恢复底部状态 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// Allows one load at a time and none while disabled; footer clicks go through the same
		// check.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** ready为true时提示松开载入 */
	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void updateFooter(float pull) {
		mPullUp = pull;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		// The pull is damped by 1.8; for example, 90 px of finger travel lifts the footer 50 px.
		lp.bottomMargin = (int) (pull / OFFSET_RADIO);
		mFooterContent.setLayoutParams(lp);
		if (mEnablePullLoad && !mPullLoading) {
			// The hint changes only when a load is possible and none is running.
			setFooterState(pull > PULL_DELTA);
		}
	}

	private void updateHeader(float pull) {
		mPullDown = pull;
		mHeaderHint.setText(pull > PULL_DELTA ? R.string.xlistview_header_hint_ready
				: R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (deltaY > 0 || mPullDown > 0)) {
				// mPullDown > 0 lets an upward move shrink an existing pull, and Math.max stops it
				// at 0.
				updateHeader(Math.max(0, mPullDown + deltaY));
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (deltaY < 0 || mPullUp > 0)) {
				// Upward moves have a negative deltaY, so subtracting it grows the pull. This
				// branch runs only when the header branch does not.
				updateFooter(Math.max(0, mPullUp - deltaY));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Refresh is decided from the distance at release, before the header resets; a 60 px
			// pull triggers it and a 40 px pull does not.
			if (mPullDown > PULL_DELTA && mListViewListener != null) {
				mListViewListener.onRefresh();
			}
			if (mPullDown > 0) {
				updateHeader(0);
			}
			if (mPullUp > 0) {
				// Read before updateFooter(0) sets mPullUp back to 0.
				boolean load = mPullUp > PULL_DELTA;
				updateFooter(0);
				if (load) {
					startLoadMore();
				}
			}
			break;
		}
		// super runs for every event, so the list keeps scrolling normally during pulls.
		return super.onTouchEvent(ev);
	}

	/** 下拉刷新、上拉加载更多的监听 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
