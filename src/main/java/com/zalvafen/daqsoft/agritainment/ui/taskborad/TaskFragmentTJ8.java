/*
 * Edits one page of a board being built in the host MakeBoradTJActivity: the M9 section's logo
 * image and background music id. Once the view exists, the fragment binds its widgets and reads
 * the M9 entity from the host. It then shows the current logo and loads the music list, marking
 * the row that matches the stored id. A new image comes back from the multi-image selector under
 * request code 1008, and a music pick comes back through the adapter's onMusicClick callback. Both
 * update fields that saveData writes back into the host's entity on pause or on save, after
 * stopping the shared ResourceAdapter player.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baoyz.actionsheet.ActionSheet;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideRoundTransform;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.BackMusicEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad9Entity;
import com.zalvafen.daqsoft.agritainment.entity.BoradEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.MyListView;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class TaskFragmentTJ8 extends BaseFragmentTJ implements ResourceAdapter.onMusicClick, View.OnClickListener, ActionSheet.ActionSheetListener {

    private MyListView listview;
    private CommonAdapter adapter;
    private ImageView imageview;
    /**
     * Backing list shared with the adapter; after each successful load, index 0 holds the "no
     * music" placeholder and the server tracks follow.
     */
    private ArrayList<BackMusicEntity> datas = new ArrayList<>();
    private Borad9Entity entity;
    /**
     * Logo path that saveData writes back: it starts as the entity's logo and is replaced when a
     * new image is selected.
     */
    String path = "";
    /**
     * Set only by onMusicClick, which mirrors it into currentMusicId.
     */
    String musicId = "";
    private TextView text_previous;
    private TextView text_save;
    private TextView text_next;
    private BoradEntity boradEntity;
    /**
     * null means no music has been chosen yet, and "" means the placeholder row was chosen; the
     * list-selection rule in getMusicList depends on this difference.
     */
    private String currentMusicId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_main8, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, since setData puts the adapter and image into those views;
        // getMusicList runs last so currentMusicId is already known when rows are flagged.
        initView(view);
        setData();
        getMusicList();
    }

    public void initView(View view) {
        listview = (MyListView) view.findViewById(R.id.listview);
        imageview = (ImageView) view.findViewById(R.id.imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a logo already set, a tap opens a sheet whose button 0 picks a new image
                // and button 1 shows the full image (see onOtherButtonClick); with no logo it goes
                // straight to the picker.
                if (Utils.isnotNull(entity.getLogo())) {
                    // The theme is set on the activity before the sheet is built so the sheet
                    // picks up that style.
                    getActivity().setTheme(R.style.ActionSheetStyleiOS7);
                    ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setCancelButtonTitle("取消")
                            .setOtherButtonTitles("照片库", "查看大图")
                            .setCancelableOnTouchOutside(true)
                            .setListener(TaskFragmentTJ8.this).show();
                } else {
                    selectImage();
                }
            }
        });

        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_save = (TextView) view.findViewById(R.id.text_save);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        text_save.setOnClickListener(this);
    }

    public void setData() {
        // Requires the host to be MakeBoradTJActivity; the M9 entity lives there, not in this
        // fragment.
        entity = ((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM9();
        // The adapter holds the same datas list, so clearing and refilling it followed by
        // notifyDataSetChanged refreshes the rows; this fragment receives the row clicks.
        adapter = ResourceAdapter.getBackMusicAdapter(this, getActivity(), datas);
        listview.setAdapter(adapter);
        path = entity.getLogo();
        if (Utils.isnotNull(entity.getLogo())) {

            if (entity.getLogo().startsWith("file://")) {
                File imageFile = new File(entity.getLogo().substring(7,entity.getLogo().length()));
                if (imageFile.exists()) {
                    Glide.with(getActivity()).load(imageFile)
                            .transform(new BitmapTransformation[]{new GlideRoundTransform(getActivity(), 3)})
                            .placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageview);
                } else {
                    ImageDB db = new ImageDB(getActivity().getApplicationContext());
                    ImageEntity imageEntity = db.searchAImage(entity.getLogo());
                    // This fallback draws the image as a circle, while the existing-file branch
                    // uses rounded corners of radius 3.
                    Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT)).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).transform(new BitmapTransformation[]{new GlideCircleTransform(getActivity())}).into(imageview);
                }
            } else {
                Glide.with(getActivity()).load(Utils.getImageHttpUrl(entity.getLogo())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageview);
            }
        }
        // Read before getMusicList so the matching server row can be flagged as selected.
        currentMusicId = entity.getMusic();
    }


    //获取背景音乐列表
    public void getMusicList() {
        HttpResponse.getMusicList(new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String s) {
                return false;
            }

            @Override
            public void onSuccess(String s) {
                // Clearing first keeps repeated loads from adding duplicate rows; the placeholder
                // gets id "", so picking it stores "" as the music.
                datas.clear();
                BackMusicEntity entity1 = new BackMusicEntity();
                entity1.setId("");
                entity1.setName("无音乐");
                entity1.setCount("");
                entity1.setUrl("");
                datas.add(entity1);

                JSONObject jsonObject = JSONObject.parseObject(s);
                Gson gson = new Gson();
                // The expected response shape is {"data":{"root":[track, ...]}}, where each track
                // maps onto BackMusicEntity.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
                for (int i = 0; i < jsonArray.size(); i++) {
                    BackMusicEntity entity = (BackMusicEntity) gson.fromJson(jsonArray.get(i).toString(), BackMusicEntity.class);
                    // With currentMusicId null, no row matches here, and the default pick below
                    // applies.
                    if (entity.getId().equals(currentMusicId)) {
                        entity.setIsselect(true);
                    }
                    datas.add(entity);
                }
                // With no music chosen yet (null), the first server track (index 1) is picked by
                // default. The placeholder is marked selected when it was chosen (""), or when the
                // server list is empty and only it remains.
                if (datas.size() > 1 && currentMusicId == null) {
                    currentMusicId = datas.get(1).getId();
                    datas.get(1).setIsselect(true);
                } else if (datas.size() == 1 || "".equals(currentMusicId)) {
                    datas.get(0).setIsselect(true);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The response can arrive after the fragment is detached, when getActivity has no
                // activity to show the message on.
                if (isAdded()) {
                    SVProgressHUD.showErrorWithStatus(getActivity(), "服务器连接失败");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    public void selectImage() {
        SpFile.putString("myborad", "-1");
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // Single-image mode; setImage acts only on a result list of exactly one path.
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_count_mode", 1);
        // Request code 1008 is the one onActivityResult checks for.
        startActivityForResult(intent, 1008);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the logo and path unchanged.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            // 获取返回的图片列表
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
            setImage(data.getStringArrayListExtra("select_result"));
        }
    }

    public void setImage(ArrayList<String> list) {
        // The preview is drawn only if the file exists, but the logo and path are updated either
        // way.
        if (list.size() == 1) {
            File imageFile = new File(list.get(0).substring(7,list.get(0).length()));
            if (imageFile.exists()) {
                Glide.with(getActivity()).load(list.get(0)).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageview);
            }
            // getEntity re-reads M9 from the host so the write lands on the host's current object.
            getEntity().setLogo(list.get(0));
            path = list.get(0);
        }
    }

    @Override
    public void onMusicClick(BackMusicEntity data) {
        // Written straight to the host entity and also to currentMusicId, so a later saveData
        // keeps the same id.
        getEntity().setMusic(data.getId());
        musicId = data.getId();
        currentMusicId = musicId;
    }

    public Borad9Entity getEntity() {
        entity = ((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM9();
        return entity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause means that leaving the page commits the logo and music.
        saveData();
    }

    public void saveData() {
        try {
            // Stops the shared static player so a previewed track does not keep playing after the
            // page is left.
            if (Utils.isnotNull(ResourceAdapter.player)) {
                ResourceAdapter.player.pause();
                ResourceAdapter.player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed host lookup or cast is only logged, so saving cannot throw out of onPause.
        try {
            entity = ((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM9();
            entity.setLogo(path);
            entity.setMusic(currentMusicId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_save:
                // Saving before the dialog makes sure the entity holds the values shown on this
                // page.
                saveData();
                getMyActivity().showDialogSave();
                break;
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                selectImage();
                break;
            case 1:
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                intent.putExtra("position", 0);
                ArrayList<String> arrayList = new ArrayList<>();
                String img=entity.getLogo();
                if(!img.startsWith("file://")&&!img.startsWith("http")){
                    img= Utils.getImageHttpUrl(img);
                }
                arrayList.add(img);
                intent.putStringArrayListExtra("imgList", arrayList);
                startActivity(intent);
                break;
        }
    }

}
