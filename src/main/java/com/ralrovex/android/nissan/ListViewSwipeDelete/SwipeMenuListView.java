/*
 * Touch handling runs in dispatchTouchEvent ahead of ListView. A down picks the row under the
 * finger, and a mostly horizontal move past the touch slop becomes a swipe that cancels the list's
 * own handling and drags the row; the release then opens or closes the row with a short animation.
 * mOpenRow and mTouchRow are shared between this touch code, the button click path and
 * MenuAdapter, which clears them when it reuses a row for another item. Each SwipeRow lays out its
 * content and menu side by side and moves both by the same translation.
 */
package com.ralrovex.android.nissan.ListViewSwipeDelete;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left under a horizontal swipe to reveal the buttons of their
 * SwipeMenu on the right. The adapter given to setAdapter is wrapped so that each row view holds
 * the adapter's view with the menu beside it. At most one row is open at a time: a touch anywhere
 * but on the open menu closes it and is not passed on.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * index is the button's position in the menu. Returning true closes the row.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    /**
     * Duration in milliseconds of the open and close slides.
     */
    private static final int ANIMATION_DURATION = 200;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;

    /**
     * Distance in pixels a move must exceed horizontally before it can count as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Where the current gesture went down, in list coordinates; the swipe offset is the horizontal
     * distance from mDownX.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Row under the current gesture's down, set only when it has a menu; null when the gesture
     * can't swipe.
     */
    private SwipeRow mTouchRow;
    /**
     * The single row currently open, or null.
     */
    private SwipeRow mOpenRow;
    /**
     * True once the current gesture is recognised as a swipe; from then on moves drag the row and
     * are not passed to the list.
     */
    private boolean mSwiping;
    /**
     * Set when a down only closed the open row; the rest of that gesture is consumed so it neither
     * scrolls nor clicks.
     */
    private boolean mSwallowGesture;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter no longer apply, so the open and touched rows are forgotten
        // before wrapping the new adapter; a null adapter is passed on unwrapped.
        mOpenRow = null;
        mTouchRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are relative to the list, the same frame that pointToPosition and
        // getMenuLeft use.
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mSwiping = false;
                mSwallowGesture = false;
                mTouchRow = null;
                SwipeRow row = rowAt(x, y);
                // With a row open, only a down on that row's visible menu goes through; any other
                // down closes the row and swallows the whole gesture.
                if (mOpenRow != null) {
                    if (row == mOpenRow && x >= mOpenRow.getMenuLeft()) {
                        // A tap on the open menu goes on to its button.
                        break;
                    }
                    closeRow(mOpenRow);
                    mSwallowGesture = true;
                    return true;
                }
                // A row with no buttons has a menu width of 0 and is never tracked, so it can't be
                // swiped.
                if (row != null && row.getMenuWidth() > 0) {
                    mTouchRow = row;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallowGesture) {
                    return true;
                }
                if (mTouchRow != null) {
                    float dx = x - mDownX;
                    // A swipe starts when the horizontal distance exceeds both the slop and the
                    // vertical distance; e.g. with a slop of 16, dx = -30 and dy = 10 starts one,
                    // while dx = -30 and dy = 40 stays with the list for scrolling.
                    if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
                        mSwiping = true;
                        // The list drops its own press, click and scroll handling of this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        // The copy keeps the event's position and time with only the action
                        // changed, and is recycled once the list has handled it.
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchRow.position);
                        }
                    }
                    if (mSwiping) {
                        // The offset is dx clamped to [-menuWidth, 0]: with a 300 px menu, dx =
                        // -120 gives -120, dx = -450 gives -300 and dx = 50 gives 0, so the row
                        // never moves right or past its menu.
                        mTouchRow.setOffset(Math.max(-mTouchRow.getMenuWidth(), Math.min(0, dx)));
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The swallowing ends with this up or cancel, which is itself consumed.
                if (mSwallowGesture) {
                    mSwallowGesture = false;
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    SwipeRow swiped = mTouchRow;
                    mTouchRow = null;
                    // Released past half the menu width, the row opens; otherwise it slides back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && swiped.getOffset() < -swiped.getMenuWidth() / 2f) {
                        // With a 300 px menu the threshold is -150: a release at -160 opens the
                        // row, one at -140 slides it back, and a cancel always closes it.
                        openRow(swiped);
                    } else {
                        // Here the row is not mOpenRow, so closeRow only slides it back and fires
                        // no close callback.
                        closeRow(swiped);
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(swiped.position);
                    }
                    return true;
                }
                // A gesture that never became a swipe reaches the list as usual, so item clicks
                // and scrolling still work.
                mTouchRow = null;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the row view under a point, or null when no item is there or the view at that
     * position was not made by MenuAdapter.
     */
    private SwipeRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position, while child indices count only the visible
        // rows, hence the subtraction.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    /**
     * Does not close another row: a swipe can only start from a down made while no row was open,
     * so at most one row is ever open.
     */
    private void openRow(SwipeRow row) {
        row.animateOffset(-row.getMenuWidth());
        mOpenRow = row;
        if (mOnMenuStateChangeListener != null) {
            mOnMenuStateChangeListener.onMenuOpen(row.position);
        }
    }

    /**
     * Always slides the row back to 0, but clears mOpenRow and reports a close only when this row
     * was the open one.
     */
    private void closeRow(SwipeRow row) {
        row.animateOffset(0);
        if (mOpenRow == row) {
            mOpenRow = null;
            if (mOnMenuStateChangeListener != null) {
                mOnMenuStateChangeListener.onMenuClose(row.position);
            }
        }
    }

    /**
     * With no listener, or when the listener returns true, the row closes; a false return leaves
     * it open.
     */
    private void onMenuItemClick(SwipeRow row, int index) {
        if (mOnMenuItemClickListener == null
                || mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            closeRow(row);
        }
    }

    /**
     * Hands every call to the caller's adapter and puts each of its row views into a SwipeRow.
     */
    private class MenuAdapter implements WrapperListAdapter {

        /**
         * Every method except getView forwards to this adapter unchanged, so counts, ids, view
         * types and observers are the caller's own.
         */
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row;
            if (convertView instanceof SwipeRow) {
                row = (SwipeRow) convertView;
                // The caller's adapter gets its previous view to reuse; if it returns that same
                // view, setContent leaves it in place.
                View content = mAdapter.getView(position, row.content, parent);
                row.setContent(content);
                if (row.position != position) {
                    // A recycled row shows another item, so it starts closed.
                    if (mOpenRow == row) {
                        mOpenRow = null;
                    }
                    // A row reused while under a swipe stops being tracked, so later moves of that
                    // gesture don't drag it.
                    if (mTouchRow == row) {
                        mTouchRow = null;
                        mSwiping = false;
                    }
                    row.setOffset(0);
                }
            } else {
                SwipeMenu menu = new SwipeMenu();
                // With no creator the menu stays empty, giving a menu width of 0 and a row that
                // can't be swiped.
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new SwipeRow(getContext(), mAdapter.getView(position, null, parent), menu);
            }
            // Set on every call, including reuse; this is the position that listeners and
            // callbacks report.
            row.position = position;
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One list row: the adapter's view at full width with the menu laid out just past its right
     * edge. Both are shifted left together by the swipe offset, and the row clips what lies
     * outside it.
     */
    private class SwipeRow extends ViewGroup {

        /**
         * Adapter position the row currently shows; reassigned when the row is reused.
         */
        int position;
        final SwipeMenu menu;
        View content;
        private final LinearLayout mMenuView;
        /**
         * Sum of the item widths, computed once in the constructor.
         */
        private int mMenuWidth;
        /**
         * Translation of content and menu: 0 when closed, -mMenuWidth when open; setOffset applies
         * it at once, animateOffset uses it as the animation target.
         */
        private float mOffset;

        SwipeRow(Context context, View content, SwipeMenu menu) {
            super(context);
            this.menu = menu;
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            // Buttons are created in menu order, so the index passed on a click equals the item's
            // position in the menu list.
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView button = new ImageView(context);
                button.setBackground(item.getBackground());
                button.setImageDrawable(item.getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeRow.this, index);
                    }
                });
                // Each button gets its item's exact width and the row's full height.
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            addView(mMenuView);
            setContent(content);
        }

        /**
         * Replaces only the content: the old view is removed, the new one goes in at index 0 below
         * the menu and is shifted to the current offset so it lines up with the menu.
         */
        void setContent(View view) {
            if (view == content) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(content, 0);
            content.setTranslationX(mOffset);
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            return mOffset;
        }

        /**
         * Left edge of the visible part of the menu, in the list's coordinates.
         */
        float getMenuLeft() {
            // E.g. a row at left 0 and width 1080 with offset -300 gives 780, so a down at x ≥ 780
            // lands on the menu.
            return getLeft() + getWidth() + mOffset;
        }

        void setOffset(float offset) {
            mOffset = offset;
            // Running slides are cancelled first so they don't overwrite the translation set here.
            content.animate().cancel();
            mMenuView.animate().cancel();
            content.setTranslationX(offset);
            mMenuView.setTranslationX(offset);
        }

        void animateOffset(float offset) {
            mOffset = offset;
            // mOffset already holds the end value, so getOffset and getMenuLeft report the target
            // while the slide is running.
            content.animate().translationX(offset).setDuration(ANIMATION_DURATION);
            mMenuView.animate().translationX(offset).setDuration(ANIMATION_DURATION);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // Only a positive fixed height is imposed; MATCH_PARENT, WRAP_CONTENT or missing
            // params let the content choose its height.
            int lpHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            int heightSpec = lpHeight > 0
                    ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // The list passes its exact width; a row measured on its own gets its natural width.
            content.measure(widthMeasureSpec, heightSpec);
            int width = content.getMeasuredWidth();
            int height = content.getMeasuredHeight();
            // The menu is measured to exactly the summed item width and the content's height, so
            // the buttons match the row height.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's size is the content's alone; the menu lies past the right edge and only
            // shows when translated in.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            content.layout(0, 0, width, height);
            // The menu spans width to width + mMenuWidth, so a translation of -mMenuWidth brings
            // it exactly into view.
            mMenuView.layout(width, 0, width + mMenuWidth, height);
        }
    }
}
