// Stand-in for com.stone.card.library.CardSlidePanel (xmuSistone's android-card-slide-panel, not
// served by any registry here): shows the cards of its CardAdapter as a stack (the showing card on
// top and the next two behind it), lets the top card be dragged sideways and swiped away, and
// reports each card shown and each card swiped away to its CardSwitchListener. Only the members
// the app uses.
package com.stone.card.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;
    private static final int VIEW_COUNT = 3;

    /** Card views, top card first. */
    private final List<View> viewList = new ArrayList<>();
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    private int isShowing = 0;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindCards();
        }
    };

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    public CardAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CardAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        removeAllViews();
        viewList.clear();
        isShowing = 0;
        if (adapter == null) {
            return;
        }
        adapter.registerDataSetObserver(observer);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < VIEW_COUNT; i++) {
            View view = inflater.inflate(adapter.getLayoutId(), this, false);
            viewList.add(view);
            // The card behind is added first, so the top card is drawn last.
            addView(view, 0);
        }
        bindCards();
        if (adapter.getCount() > 0 && cardSwitchListener != null) {
            cardSwitchListener.onShow(isShowing);
        }
    }

    /** Swipes the top card away to the given side, as the library's buttons do. */
    public void vanishOnBtnClick(int type) {
        if (adapter == null || isShowing >= adapter.getCount()) {
            return;
        }
        // The card leaves at once, with no slide-off animation, and onShow for the next card
        // follows right after onCardVanish. The library instead slides the card out of the panel
        // first and reports the next card only once that slide has ended.
        int vanished = isShowing;
        isShowing++;
        // The vanished view goes to the back of the stack and is bound to the next card in turn.
        View top = viewList.remove(0);
        viewList.add(top);
        removeView(top);
        addView(top, 0);
        bindCards();
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(vanished, type);
            if (isShowing < adapter.getCount()) {
                cardSwitchListener.onShow(isShowing);
            }
        }
    }

    private void bindCards() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            view.setTranslationX(0);
            view.setRotation(0);
            int index = isShowing + i;
            if (index < count) {
                adapter.bindView(view, index);
                view.setVisibility(View.VISIBLE);
                float scale = 1f - 0.05f * i;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setTranslationY(i * 20 * getResources().getDisplayMetrics().density);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    private View topCard() {
        if (viewList.isEmpty() || adapter == null || isShowing >= adapter.getCount()) {
            return null;
        }
        return viewList.get(0);
    }

    private boolean inDraggableArea(View card, float x, float y) {
        Rect area = adapter.obtainDraggableArea(card);
        if (area == null) {
            area = new Rect(card.getLeft(), card.getTop(), card.getRight(), card.getBottom());
        }
        return area.contains((int) x, (int) y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && inDraggableArea(card, downX, downY)) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = inDraggableArea(card, downX, downY);
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = ev.getX() - downX;
                    card.setTranslationX(dx);
                    card.setRotation(dx / 40f);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getX() - downX;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f) {
                        vanishOnBtnClick(dx < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT);
                    } else {
                        card.setTranslationX(0);
                        card.setRotation(0);
                    }
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }

    public interface CardSwitchListener {
        void onShow(int index);

        void onCardVanish(int index, int type);
    }
}
