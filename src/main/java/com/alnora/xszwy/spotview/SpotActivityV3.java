/*
 * Shows the children of one city or scene, picked by the "tour_id" intent extra, in a two-column
 * staggered grid, and sends taps to a detail screen or a nested scene screen. onCreate looks the
 * id up in TourDataTool.allSpotCacheList and fills spotObjects from that object's
 * getAllITourData(). It then calls initView, which sets the layout, sizes the cells and binds a
 * StaggeredGridAdapter to that same list. Grid positions are therefore indexes into spotObjects,
 * which the item-click listener depends on. The options menu opens SearchActivity with the same
 * spinnerindex.
 */
package com.alnora.xszwy.spotview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alnora.xszwy.BaseAppCompatActivity;
import com.alnora.xszwy.DetailSpotTestActivity;
import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.data.CityObject;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SceneObject;
import com.alnora.xszwy.data.SpotPlace;
import com.alnora.xszwy.data.SubObject;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.search.SearchActivity;
import com.alnora.xszwy.service.GeoCoordinate;
import com.alnora.xszwy.service.GlobalParam;
import com.alnora.xszwy.staggeredview.StaggeredGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpotActivityV3 extends BaseAppCompatActivity implements View.OnClickListener {
    private RecyclerView rv_spotPlace;

    /**
     * The adapter is given this list itself, not a copy made here. onCreate fills it before
     * initView builds the adapter, and later code only refreshes the adapter, so its contents stay
     * as onCreate loaded them.
     */
    private List<ITourData> spotObjects = new ArrayList<>();
    private StaggeredGridAdapter staggeredGridAdapter;
    /**
     * Stays -1 when the intent carries no "tour_id".
     */
    private int tour_id = -1;
    /**
     * Set to 0 in onCreate and never changed here; it is forwarded to the detail and search
     * screens.
     */
    private int spinnerindex;

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists here because onCreate always runs initView before the first onResume.
        staggeredGridAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tour_id = intent.getExtras().getInt("tour_id", -1);
        Log.e("SpotActivityV3", "tour_id:" + tour_id);
        ITourData tourData = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, tour_id);
        if (tourData != null) {
            GeoCoordinate geoCoordinate = tourData.getGeoCoordinate();
            if (geoCoordinate == null) {
                finish();
            }
        }
        // Only a CityObject or a SceneObject adds children. A null lookup or any other type leaves
        // the grid empty.
        spotObjects.clear();
        if (tourData != null) {
            if (tourData instanceof CityObject) {
                CityObject obj = (CityObject) tourData;
                spotObjects.addAll(obj.getAllITourData());
            } else if (tourData instanceof SceneObject) {
                SceneObject obj = (SceneObject) tourData;
                spotObjects.addAll(obj.getAllITourData());
            }
        }

        spinnerindex = 0;
        initView();
        GlobalParam.tourDataUpdate(11);
    }

    private void initView() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // widthPixels / densityDpi is integer division, truncated before doubling. For example,
        // 1080 px at 480 dpi gives 1080/480 = 2, then 2 × 2.0 = 4 px of spacing, so each column is
        // (1080 - 4) / 2 = 538 px.
        int horizontalSpacing = (int) (outMetrics.widthPixels / outMetrics.densityDpi * 2.0);
        int width = (outMetrics.widthPixels - horizontalSpacing) / 2;

        // The same column width is stored as both width and height in the static DefinitionAdv
        // fields, so any reader of them gets a square size.
        DefinitionAdv.spotshowimgwidth = width;
        DefinitionAdv.spotshowimgHeight = width;

        setContentView(R.layout.layout_spotactivity_v3);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv_spotPlace = (RecyclerView) findViewById(R.id.rv_spotPlace);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv_spotPlace.setLayoutManager(staggeredGridLayoutManager);
        // Passing spotObjects itself keeps the adapter's rows aligned with the index lookup in the
        // click listener.
        staggeredGridAdapter = new StaggeredGridAdapter(this, spotObjects, rv_spotPlace);
        rv_spotPlace.setAdapter(staggeredGridAdapter);



        staggeredGridAdapter.setOnItemClickListener(new StaggeredGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ITourData data, int position) {

                // Re-reads the entry at the clicked position and ignores the click if its tour id
                // differs from the item the adapter reported, so a stale position opens nothing.
                ITourData tourData =  spotObjects.get(position);
                if(tourData.getTourId()!=data.getTourId()){
                    return;
                }
                if(tourData instanceof SpotPlace){
                    try {
                        // Resolves the spot's parent from its parent type and id, so the detail
                        // screen can be opened on the parent's own list.
                        ITourData tdata = MyApp.getInstance().getTourData(tourData.getParentType(), tourData.getParentId());
                        if(tdata!=null){
                            int tot_pos = -1;
                            if(tdata instanceof CityObject){
                                CityObject obj = (CityObject) tdata;
                                if(obj.subObjectList.size()>0){
                                    // The first subObjectList.size() grid entries are treated as
                                    // sub-objects, so the spot's index in the parent's list is the
                                    // grid position minus that count. For example, 3 sub-objects
                                    // and grid position 5 give listposi 2.
                                    tot_pos = position - obj.subObjectList.size();
                                }else{
                                    tot_pos = position;
                                }
                            }else if(tdata instanceof  SceneObject){
                                SceneObject obj = (SceneObject) tdata;
                                if(obj.subObjectList.size()>0){
                                    tot_pos = position - obj.subObjectList.size();
                                }else{
                                    tot_pos = position;
                                }
                            }
                            // tot_pos stays -1 when the parent is neither a CityObject nor a
                            // SceneObject, and then nothing is opened.
                            if(tot_pos!=-1){
                                Log.e("test",""+tot_pos);
                                Bundle bundle = new Bundle();
                                bundle.putInt("spinnerindex",spinnerindex);
                                bundle.putInt("listposi",tot_pos);
                                // The detail screen gets the parent's id plus listposi, not the
                                // clicked spot's own id.
                                bundle.putInt("tour_id", tdata.getTourId());
                                bundle.putBoolean("forguid",false);
                                bundle.putBoolean("forsearch",false);
                                Intent intent = new Intent(SpotActivityV3.this,DetailSpotTestActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                GlobalParam.tourDataUpdate(12);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if(tourData instanceof SubObject){
                    SubObject subObj = (SubObject) tourData;
                    // complex_id is sent as "sub_scene_id", the key SubSceneActivity reads in
                    // onCreate.
                    int sub_scene_id = subObj.complex_id;
                    Bundle bundle = new Bundle();
                    bundle.putInt("sub_scene_id",sub_scene_id);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SpotActivityV3.this, SubSceneActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_spot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bret;
        int id = item.getItemId();
        // Only menu_coordinate is handled here, opening search with type 1. Every other item, such
        // as the home button, goes to the superclass.
        if (id == R.id.menu_coordinate) {
            Intent intent = new Intent(SpotActivityV3.this, SearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            bundle.putInt("spinnerindex", spinnerindex);
            bundle.putBoolean("forguid", false);
            bundle.putBoolean("fromMap", false);
            intent.putExtras(bundle);
            startActivity(intent);
            bret = true;
        } else {
            bret = super.onOptionsItemSelected(item);
        }
        return bret;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
