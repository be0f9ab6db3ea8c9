/*
 * Animates the height of a header slide inside the first item of a RecyclerView. The slide moves
 * between an expanded height (the screen height minus a fixed offset) and a collapsed 16:9 height
 * based on the screen width. A scroll listener collapses the slide on the first scroll away from
 * the top and expands it on returning to the top. When every item fits on screen, so no scroll
 * offset changes, the sign of the last fling velocity decides instead. The fling listener stores
 * that velocity in velocityY. isExpanded and isScrollEnable are updated by the animators, and
 * canScroll reports false while one is running. afterInject must run before setup, because it
 * creates the animators.
 */
package com.evdevia.bamboomobileui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdevia.bamboomobileui.view.item.BambooSliderLayout;
import com.evdevia.bamboomobileui.view.item.CustomTextSliderView;
import com.evdevia.pvpclient.models.PvpHelper;

public class ParallaxHeaderController {

    /**
     * In dp; converted to pixels and subtracted from the screen height to get the expanded height.
     */
    public static final int HEADER_OFFSET = 160;

    PvpHelper pvpHelper;

    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;

    private int expandedHeight;
    private int collapsedHeight;

    private boolean isScrollEnable = true;
    private int velocityY;
    private boolean isExpanded = true;

    /**
     * Runs once pvpHelper is set; the generated subclass calls it during construction and on
     * rebind.
     */
    void afterInject() {
        int width = pvpHelper.getScreenDimensions("width");
        int height = pvpHelper.getScreenDimensions("height");

        // Integer division truncates first: a width of 1080 gives 1080/16 = 67, then 67*9 = 603
        // px, not 607.5.
        collapsedHeight = (width / 16) * 9;
        // For a screen height of 1920, if 160 dp converts to 480 px, the expanded height is 1440.
        expandedHeight = height - pvpHelper.convertDpToPixel(HEADER_OFFSET);

        // Each animator is created once and reused; expand and collapse replace its listeners
        // before every start.
        collapseAnimator = ValueAnimator.ofFloat(expandedHeight, collapsedHeight);
        collapseAnimator.setDuration(400);

        expandAnimator = ValueAnimator.ofFloat(collapsedHeight, expandedHeight);
        expandAnimator.setDuration(400);
    }

    public void setup(RecyclerView sliderRecycler, int containerId) {
        if (sliderRecycler == null) {
            return;
        }

        // The cast assumes a LinearLayoutManager; any other manager type throws ClassCastException
        // here.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) sliderRecycler.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        sliderRecycler.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Only records the vertical velocity for the settling check below; returning false
                // lets RecyclerView perform its normal fling.
                ParallaxHeaderController.this.velocityY = velocityY;
                return false;
            }
        });

        sliderRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter == null) {
                        return;
                    }

                    // If the last item is fully visible and the first item is visible, the whole
                    // list fits on screen. A fling then changes no offset, so onScrolled cannot
                    // trigger, and the fling direction is used instead.
                    boolean isAtTheEnd = layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
                    boolean isAtTheBegin = layoutManager.findFirstVisibleItemPosition() == 0;

                    if (isAtTheEnd && isAtTheBegin) {
                        if (isExpanded) {
                            // A positive velocityY is a fling toward later content, which
                            // collapses; a negative one expands.
                            if (velocityY > 0) {
                                computeCollapse(layoutManager, containerId);
                            }
                        } else {
                            if (velocityY < 0) {
                                computeExpand(layoutManager, containerId);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // An offset of 0 after a non-zero move means the list has just reached the top.
                if (recyclerView.computeVerticalScrollOffset() == 0 && dy != 0) {
                    // the most top
                    computeExpand(layoutManager, containerId);
                }
                // An offset equal to this step's dy means the list started from 0: for example, dy
                // = 12 from offset 0 leaves offset 12, the first scroll away from the top.
                if (recyclerView.computeVerticalScrollOffset() == dy && dy != 0) {
                    // first scroll
                    computeCollapse(layoutManager, containerId);
                }
            }
        });
    }

    private void computeExpand(RecyclerView.LayoutManager layoutManager, int containerId) {
        // Returns null when item 0 is scrolled off or not laid out, and nothing animates then.
        View sliderContainer = layoutManager.findViewByPosition(0);

        if (sliderContainer != null) {
            View slide = sliderContainer.findViewById(containerId);

            // Expands only from collapsed height or below, so a slide that is already expanded is
            // not re-animated on every scroll back to the top.
            if (slide != null && slide.getHeight() <= collapsedHeight) {
                expand(slide);
            }
        }
    }

    private void expand(final View slide) {
        // Old listeners are cleared so the shared animator drives only this slide and does not
        // stack callbacks from earlier runs.
        expandAnimator.removeAllUpdateListeners();
        expandAnimator.removeAllListeners();
        expandAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = slide.getLayoutParams();
            // The animated float is truncated to whole pixels for the layout height.
            layoutParams.height = ((Float) animation.getAnimatedValue()).intValue();
            slide.setLayoutParams(layoutParams);
        });
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrollEnable = false;
                // isExpanded still holds the old state at start, so expanding passes true to
                // switchImage and collapsing passes false.
                updateSlide(slide);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrollEnable = true;
                isExpanded = true;
            }
        });
        expandAnimator.start();
    }

    private void computeCollapse(RecyclerView.LayoutManager layoutManager, final int containerId) {
        View sliderContainer = layoutManager.findViewByPosition(0);

        if (sliderContainer != null) {
            View slide = sliderContainer.findViewById(containerId);

            // Unlike expand, there is no height check, so a collapse can restart even while the
            // slide is already collapsed.
            if (slide != null) {
                collapse(slide);
            }
        }
    }

    private void collapse(final View slide) {
        collapseAnimator.removeAllUpdateListeners();
        collapseAnimator.removeAllListeners();
        collapseAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = slide.getLayoutParams();
            layoutParams.height = ((Float) animation.getAnimatedValue()).intValue();
            slide.setLayoutParams(layoutParams);
        });
        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrollEnable = false;
                updateSlide(slide);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrollEnable = true;
                isExpanded = false;
            }
        });
        collapseAnimator.start();
    }

    /**
     * False from the start to the end of any expand or collapse animation.
     */
    public boolean canScroll() {
        return isScrollEnable;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * Acts only when the slide is a BambooSliderLayout whose current slider is a
     * CustomTextSliderView; any exception is printed and swallowed, so the animation continues.
     */
    private void updateSlide(View slide) {
        if (!(slide instanceof BambooSliderLayout)) {
            return;
        }
        BambooSliderLayout sliderLayout = (BambooSliderLayout) slide;
        try {
            if (sliderLayout.getCurrentSlider() instanceof CustomTextSliderView) {
                ((CustomTextSliderView) sliderLayout.getCurrentSlider())
                        .switchImage(!isExpanded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
