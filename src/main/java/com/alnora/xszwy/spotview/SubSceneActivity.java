/*
 * Shows one sub-scene, named by the "sub_scene_id" extra, as a pull-to-zoom list with a header
 * image, a map button, a navigation button and an image album. onCreate first reads the scene
 * index from disk through getSceneObject and asks DataLoad to start loading. It then prefers a
 * SceneObject found in TourDataTool.allSpotCacheList. If the load does not start, or no scene
 * object is found, the activity finishes before initView. onResume fills the header from the image
 * cache and passes the scene's coordinates to ThirdpartyNavigationUtil. Tapping the header opens
 * AlbumView, either straight away or after wifidialog, depending on network status and the stored
 * "wifiremind" preference.
 */
package com.alnora.xszwy.spotview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnora.xszwy.AlbumView;
import com.alnora.xszwy.BaseActivity;
import com.alnora.xszwy.MyApp;
import com.alnora.xszwy.R;
import com.alnora.xszwy.SingleSpotWebActivity;
import com.alnora.xszwy.data.DataDownTool;
import com.alnora.xszwy.data.DataLoad;
import com.alnora.xszwy.data.ITourData;
import com.alnora.xszwy.data.SceneObject;
import com.alnora.xszwy.data.TourDataTool;
import com.alnora.xszwy.happytour.utils.DefinitionAdv;
import com.alnora.xszwy.happytour.utils.ThirdpartyNavigationUtil;
import com.alnora.xszwy.image.ImageDownLoader;
import com.alnora.xszwy.ui.PullToZoomListView;
import com.alnora.xszwy.ui.StatusBarTint;

import java.io.File;
import java.util.ArrayList;

public class SubSceneActivity extends BaseActivity {
    /**
     * -1 when the extra is missing.
     */
    private int sub_scene_id;
    /**
     * First read from disk by getSceneObject, then replaced by the cache entry when one is a
     * SceneObject.
     */
    private SceneObject sub_scene_object;
    private ThirdpartyNavigationUtil thirdpartyNavigationUtil;
    private ImageButton btn_thirdparty_navi;
    SubSceneAdapter subSceneAdapter;
    private PullToZoomListView listView;
    ImageView img_top;
    private ImageButton menu_back;
    private AlertDialog mInfoDialog;
    private CheckBox cb_select;
    /**
     * Mirrors the dialog's checkbox. It is written to preferences only when OK is pressed.
     */
    private boolean wifiremind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        sub_scene_id = bundle.getInt("sub_scene_id", -1);
        Log.e("tesr",""+sub_scene_id);
        // Loading from disk first means a scene whose index file already exists still has an
        // object when the cache lookup below finds nothing.
        sub_scene_object = getSceneObject(sub_scene_id);


        // Uses the same arguments, 2 and data_type_scene_index, that getSceneObject uses to build
        // the index path.
        boolean status = DataLoad.startDataLoad(sub_scene_id, 2, DataDownTool.data_type_scene_index);
        if (!status) {
            finish();
        } else {
            ITourData td = TourDataTool.getTourDataForId(TourDataTool.allSpotCacheList, sub_scene_id, 2);
            if (td != null) {
                if (td instanceof SceneObject) {
                    sub_scene_object = (SceneObject) td;
                }
            }
            // Finishes when neither the disk file nor the cache gave a scene.
            if (sub_scene_object == null) {
                finish();
            } else {
                 initView();
                // btn_thirdparty_navi is only assigned inside initView, so this construction must
                // come after it.
                thirdpartyNavigationUtil = new ThirdpartyNavigationUtil(this, btn_thirdparty_navi);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        Bitmap bmp = null;

        if (sub_scene_object != null) {
            // Uses only a bitmap already in the cache for the thumb path. With no scene or no
            // cached bitmap, the header falls back to defaultpicture.
            bmp = ImageDownLoader.getInstance().showCacheBitmap(sub_scene_object.getThumbPath());
        }
        if (bmp != null) {
            listView.getHeaderView().setImageBitmap(bmp);
        } else {
            listView.getHeaderView().setImageResource(R.drawable.defaultpicture);
        }
        subSceneAdapter.notifyDataSetChanged();
        // Navigation is set up again on every resume with the scene's latitude, longitude and
        // name.
        thirdpartyNavigationUtil.initThirdpartyNavi(sub_scene_object.getLatitude(),sub_scene_object.getLongitude(),sub_scene_object.getTourName());

    }

    @SuppressLint("NewApi")
    private void initView(){
        //设置状态栏透明
        StatusBarTint.fullTintActivity(this);
        setContentView(R.layout.layout_subscene);
        listView = (PullToZoomListView) findViewById(R.id.listview);
        listView.loadSpotInfoHeadLayout();
        RelativeLayout spot_info_top_layout = listView.spot_info_top_layout;
        int statusHeight = DefinitionAdv.getStatusBarHeight();
        // Pushes the top button bar down by the status bar height. This is skipped when the layout
        // is missing or the height is not positive.
        if (spot_info_top_layout != null && statusHeight > 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) spot_info_top_layout.getLayoutParams();
            layoutParams.setMargins(0, statusHeight, 0, 0);
            spot_info_top_layout.setLayoutParams(layoutParams);
        }

        btn_thirdparty_navi = (ImageButton)spot_info_top_layout.findViewById(R.id.btn_thirdparty_navi);

        img_top = listView.getHeaderView();
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the scene has at least one image.
                if (sub_scene_object != null && sub_scene_object.getImages().size() > 0) {

                    SharedPreferences preferencedata = MyApp.getInstance().getSharedPreferences("first_pref", MODE_PRIVATE);
                    // Status 0 only shows a toast. Status 1, or a stored "wifiremind" of true,
                    // opens the album at once. Any other status goes through the dialog.
                    if (MyApp.checkNetworkStatus()==0) {
                        Toast.makeText(SubSceneActivity.this, R.string.data_disconnect, Toast.LENGTH_LONG).show();
                    } else {
                        if (MyApp.checkNetworkStatus()==1 || preferencedata.getBoolean("wifiremind", false)) {
                            showImageList();
                        } else {
                            wifidialog();
                        }
                    }
                }
            }
        });

        menu_back = (ImageButton)spot_info_top_layout.findViewById(R.id.menu_back);

        ImageButton btn_spot_coord = (ImageButton)spot_info_top_layout.findViewById(R.id.btn_spot_coord);
        btn_spot_coord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SingleSpotWebActivity receives the scene type, name and id under "type", "name"
                // and "id".
                Intent intent = new Intent(SubSceneActivity.this,SingleSpotWebActivity.class);
                intent.putExtra("type", sub_scene_object.getScene_type());
                intent.putExtra("name",sub_scene_object.getScene_name());
                intent.putExtra("id", sub_scene_object.getTourId());
                startActivity(intent);
            }
        });
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The spot info header block is hidden on this screen. Only the image and the top bar stay
        // visible.
        listView.spot_info_head_layout.setVisibility(View.INVISIBLE);
        thirdpartyNavigationUtil = new ThirdpartyNavigationUtil(this,
                listView.spot_info_top_layout.findViewById(R.id.btn_thirdparty_navi));
        subSceneAdapter = new SubSceneAdapter(this, sub_scene_object);
        listView.setAdapter(subSceneAdapter);

    }

    /**
     * Opens AlbumView at the first image. It passes every image name of the scene, the local image
     * directory, the download root from getImageDownloadUrl("", 1), the tour id as "cur_name" and
     * the scene name as the title.
     */
    private void showImageList(){
        Bundle bundle = new Bundle();
        bundle.putInt("cur_index", 0);
        Intent intent = new Intent(this, AlbumView.class);
        ArrayList<String> list = new ArrayList<String>();
        list.addAll(sub_scene_object
                .getImages());
        bundle.putString("cur_imgdir",
                DefinitionAdv.getImagePath());
        bundle.putString(
                "cur_imgroot",
                DefinitionAdv.getImageDownloadUrl("",
                        1));
        bundle.putInt("cur_name", sub_scene_object.getTourId());
        bundle.putStringArrayList("cur_list", list);
        bundle.putString("titlename", sub_scene_object.getScene_name());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void dismissInfoDialog() {
        // Closes any earlier dialog, so repeated header taps do not stack dialogs.
        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
    }
    private void wifidialog(){
        dismissInfoDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.view_wifidialog, null);
        mInfoDialog = new AlertDialog.Builder(this, R.style.dialog_material_design)
                .setView(view)
                .create();

        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        cb_select = (CheckBox) view.findViewById(R.id.cb_select);
        // Starts from the checkbox's state as inflated. The listener set below keeps it in sync
        // afterwards.
        wifiremind = cb_select.isChecked();
        mInfoDialog.setTitle(getResources().getString(R.string.title_wifi_disconnect));
        mInfoDialog.setIcon(R.drawable.icon);
        tv_message.setText(getResources().getString(R.string.wifi_disconnect_online_warning));


        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel uses the same listener and does nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Both branches store the current checkbox state, so pressing OK also clears
                    // an earlier true value when the box is unchecked. Once true is stored, header
                    // taps skip this dialog. commit writes synchronously before the album opens.
                    if (wifiremind) {
                        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("first_pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();//获取编辑器
                        editor.putBoolean("wifiremind", true);
                        editor.commit();
                    } else {
                        SharedPreferences preferences = MyApp.getInstance().getSharedPreferences("first_pref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();//获取编辑器
                        editor.putBoolean("wifiremind", false);
                        editor.commit();
                    }
                    showImageList();

                }
            }
        };

        mInfoDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_ok), onClickListener);
        mInfoDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.text_dialog_cancle), onClickListener);
        cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                wifiremind = isChecked;
            }
        });
        mInfoDialog.show();
    }

    /**
     * Returns a scene only when the index file exists as a regular file at the DataDownTool path.
     * Otherwise it returns null, and onCreate then relies on the cache lookup.
     */
    private SceneObject getSceneObject(int sub_scene_id){
        SceneObject sceneObject  = null;
        String path = DataDownTool.getDataDownPath(sub_scene_id, 2, DataDownTool.data_type_scene_index);
        Log.e("zhouxi", path);
        File checkFile = new File(path);
        if (checkFile.exists() && checkFile.isFile()) {
            sceneObject = DataLoad.loadSceneObject(sub_scene_id);
        }
        return sceneObject;
    }

}
