/*
 * Builds a tab screen from a subclass's answers. onCreate inflates the tab host layout and lets
 * the subclass run prepare. It then creates one tab for each index, with a custom indicator view
 * and an intent as content, and finally colors the tab labels by selection. Subclasses supply the
 * count, each indicator's image and text, each tab id and each content intent. The tab change
 * listener assumes that tab ids are the decimal indexes of their tabs.
 */
package com.alnora.xszwy.happytour.menu;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alnora.xszwy.R;

public abstract class TabHostActivity extends TabActivity {

    private String TAG = "TabHostActivity";

    private LayoutInflater mLayoutInflater;
    private TabHost mTabHost;
    private TabWidget mTabWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.menu_tab_host);
        mLayoutInflater = getLayoutInflater();
        mTabHost = getTabHost();
        mTabWidget = getTabWidget();

        // The order matters. prepare runs before any tab exists. setListener must come after
        // initTabSpec because it colors label views inside the tabs that initTabSpec adds.
        prepare();
        initTabSpec();
        setListener();
    }

    /**
     * Colors the current tab's label with tab_select and every other label with tab, once now and
     * again on each tab change. Every indicator must contain a TextView with id tab_item_tv;
     * otherwise findViewById returns null and the color call fails.
     */
    private void setListener() {
        for (int i = 0; i < mTabWidget.getChildCount(); i++) {
            if (i == mTabHost.getCurrentTab()) {
                TextView tvTabItems = (TextView) mTabWidget.getChildAt(i)
                        .findViewById(R.id.tab_item_tv);
                tvTabItems.setTextColor(getResources().getColor(R.color.tab_select));
            } else {
                TextView tvTabItemnocheck = (TextView) mTabWidget.getChildAt(i)
                        .findViewById(R.id.tab_item_tv);
                tvTabItemnocheck.setTextColor(getResources().getColor(R.color.tab));
            }
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                for (int i = 0; i < mTabWidget.getChildCount(); i++) {
                    // The tab id is parsed as an index, so getTabItemId(i) must return the decimal
                    // string of i. For example, the id "2" highlights the third indicator, while a
                    // non-numeric id throws NumberFormatException.
                    if (Integer.parseInt(tabId) == i) {
                        TextView tvTabItems = (TextView) mTabWidget.getChildAt(i)
                                .findViewById(R.id.tab_item_tv);
                        tvTabItems.setTextColor(getResources().getColor(R.color.tab_select));
                    } else {
                        TextView tvTabItemnocheck = (TextView) mTabWidget.getChildAt(i)
                                .findViewById(R.id.tab_item_tv);
                        tvTabItemnocheck.setTextColor(getResources().getColor(R.color.tab));
                    }
                }
            }
        });
    }

    private void initTabSpec() {
        int count = getTabItemCount();
        for (int i = 0; i < count; i++) {
            // Each indicator is inflated without a parent because the TabHost attaches it through
            // setIndicator. The subclass fills its image and text before the spec is added.
            View tabItem = mLayoutInflater.inflate(R.layout.menu_tab_item, null);
            TextView tvTabItem = (TextView) tabItem.findViewById(R.id.tab_item_tv);
            ImageView imgTabItem = (ImageView) tabItem.findViewById(R.id.tab_item_img);
            setTabItemView(tabItem, imgTabItem, tvTabItem, i);
            String tabItemId = getTabItemId(i);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabItemId);
            tabSpec.setIndicator(tabItem);
            tabSpec.setContent(getTabItemIntent(i));
            mTabHost.addTab(tabSpec);
        }
    }

    protected void prepare() {
    }

    protected View getTop() {
        return null;
    }

    /**
     * Reads the count from the widget, so it reflects the tabs actually added rather than the
     * count the subclass declares in getTabItemCount.
     */
    protected int getTabCount() {
        return mTabHost.getTabWidget().getTabCount();
    }

    protected abstract int getTabItemCount();

    protected abstract void setTabItemView(View tabItem, ImageView imgTabItem, TextView tvTabItem,
            int index);

    protected abstract String getTabItemId(int index);

    protected abstract Intent getTabItemIntent(int index);

    protected String getTabIdByName(int index){
        String strName = "";
        int count = getTabItemCount();
        for (int i = 0; i < count; i++) {
            Log.v(TAG, "tvTabItem = ");
        }
        return strName;
    }
    protected void setCurrentTab(int index){
        mTabHost.setCurrentTab(index);
    }

    protected void focusCurrentTab(int index){
        mTabWidget.focusCurrentTab(index);
    }

}
