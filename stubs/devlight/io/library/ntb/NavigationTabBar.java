// Stand-in for NavigationTabBar, written from the app's calls in MainActivity and FragPosts: one tab per
// Model (badge, icon, title) that drives a ViewPager. Tab i is child view i of the bar; a click on it selects
// the tab and the pager's page.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final List<Model> models = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabBarSelectedIndexListener selectedListener;
    private int inactiveColor = Color.WHITE, index = -1;
    // selecting: the bar itself moves the pager; swiped: a swipe's selection ends when the pager is idle
    private boolean selecting, swiped;

    public NavigationTabBar(Context context) { this(context, null); }
    public NavigationTabBar(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setBgColor(int color) { setBackgroundColor(color); }
    public void setInactiveColor(int color) { inactiveColor = color; refresh(); }

    /** Hiding on scroll needs a CoordinatorLayout; nothing to do here. */
    public void setBehaviorEnabled(boolean enabled) { }
    public List<Model> getModels() { return models; }

    public void setModels(List<Model> list) {
        models.clear();
        models.addAll(list);
        removeAllViews();
        int dp = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            m.badgeView = new TextView(getContext());
            m.badgeView.setTextColor(Color.WHITE);
            m.badgeView.setBackgroundColor(Color.RED);
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(m.icon);
            m.titleView = new TextView(getContext());
            m.titleView.setText(m.title);
            tab.addView(m.badgeView);
            tab.addView(icon, new LayoutParams(24 * dp, 24 * dp));
            tab.addView(m.titleView);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) { select(position); }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        refresh();
    }

    /** Attaches the pager (once) and selects page index, as a tap on that tab would. */
    public void setViewPager(ViewPager pager, int index) {
        if (viewPager != pager) {
            if (viewPager != null) viewPager.removeOnPageChangeListener(this);
            viewPager = pager;
            pager.addOnPageChangeListener(this);
        }
        select(index);
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener l) { selectedListener = l; }
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) { pageChangeListener = l; }

    private void select(int position) {
        if (position < 0 || position >= models.size()) return;
        if (selectedListener != null) selectedListener.onStartTabSelected(models.get(position), position);
        selecting = true;
        if (viewPager != null) viewPager.setCurrentItem(position, false);
        selecting = false;
        index = position;
        refresh();
        // Here onEndTabSelected follows straight after onStartTabSelected, with no selection
        // animation between them as in the library.
        if (selectedListener != null) selectedListener.onEndTabSelected(models.get(position), position);
    }

    private void refresh() {
        for (int i = 0; i < models.size(); i++) {
            Model m = models.get(i);
            int color = i == index ? m.color : inactiveColor;
            if (m.icon != null) m.icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            if (m.titleView != null) m.titleView.setTextColor(color);
            m.refreshBadge();
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (!selecting && position != index) {
            index = position;
            swiped = true;
            refresh();
        }
        if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
        if (state == ViewPager.SCROLL_STATE_IDLE && swiped) {
            swiped = false;
            if (selectedListener != null) selectedListener.onEndTabSelected(models.get(index), index);
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);
        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;
        private String badgeTitle = "";
        private boolean badgeShowed;
        private TextView badgeView, titleView;

        Model(Builder b) { icon = b.icon; color = b.color; title = b.title; }
        public boolean isBadgeShowed() { return badgeShowed; }
        public void setBadgeTitle(String title) { badgeTitle = title; refreshBadge(); }
        public void updateBadgeTitle(String title) { setBadgeTitle(title); }
        /**
         * Here the badge shows or hides at once by its visibility; the library animates it.
         */
        public void showBadge() { badgeShowed = true; refreshBadge(); }
        public void hideBadge() { badgeShowed = false; refreshBadge(); }

        private void refreshBadge() {
            if (badgeView == null) return;
            badgeView.setText(badgeTitle);
            badgeView.setVisibility(badgeShowed ? View.VISIBLE : View.INVISIBLE);
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            public Builder(Drawable icon, int color) { this.icon = icon; this.color = color; }
            public Builder title(String title) { this.title = title; return this; }
            public Model build() { return new Model(this); }
        }
    }
}
