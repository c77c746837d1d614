/*
 * Lets the user edit one room passed in through the intent: its type, price and count in three
 * text fields, and its images, kept in the room's comma-separated img string. setData reads the
 * room and the screen size, then createView turns the img string into a row of image tiles, with
 * an add tile while fewer than three images exist. Tapping a tile opens either the multi-image
 * picker or PictureActivity. Picked paths are appended by creatList, and deletions rewrite the
 * string; each change redraws the row. The back arrow, cancel, save and the back key all return
 * RESULT_OK with the room and its index, and only save copies the text fields in first.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.RoomEntity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @ClassName: Activity_EditRoom
 * @Description: 房间编辑界面
 */

@ContentView(R.layout.activity_editroom)
public class Activity_EditRoom extends BaseActivity {

    /**
     * These three fields are filled from the room in setData and read back only by saveData.
     */
    @ViewInject(R.id.et_roomtype)
    private EditText et_roomtype;

    @ViewInject(R.id.et_roomprice)
    private EditText et_roomprice;

    @ViewInject(R.id.et_roomnum)
    private EditText et_roomnum;

    @ViewInject(R.id.text_cancel)
    private TextView text_cancel;

    @ViewInject(R.id.text_save)
    private TextView text_save;

    /**
     * Holds the image row; each createView call clears it, resizes it and refills it.
     */
    @ViewInject(R.id.layout)
    private RelativeLayout relativeLayout;

    /**
     * The room being edited. Image adds and deletes write straight into it, so the cancel and back
     * exits also return it with those image changes applied.
     */
    private RoomEntity MyRoomEntity;

    /**
     * Spacing in pixels, converted from dp at the start of every createView call and used only to
     * size the row and its tiles.
     */
    private int leftMargin = 0;
    private int topMargin = 0;
    private int divier = 0;
    private int Hdivier = 0;

    /**
     * Area given to the images, set in setData before the first createView: the full screen width,
     * and half of the screen height left after 100dp.
     */
    private int allImageWidth = 0;
    private int allImageHeight = 0;
    /**
     * Position of this room in the caller's list. It is read from the intent and handed back
     * unchanged with every result.
     */
    private int currentIndex = 0;

    /**
     * Fills the screen from the intent, then wires the exits, each of which finishes the activity
     * with a result.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        setTitle("客房信息编辑");
        setData();
        // text_back comes from BaseActivity. This exit and cancel hand the room back without
        // reading the text fields, so typed text is dropped.
        text_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("editroom",MyRoomEntity);
                intent.putExtra("currentIndex",currentIndex);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("editroom",MyRoomEntity);
                intent.putExtra("currentIndex",currentIndex);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        text_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // saveData runs first so that the returned room carries the edited type, price and
                // count.
                saveData();
                Intent intent = new Intent();
                intent.putExtra("editroom",MyRoomEntity);
                intent.putExtra("currentIndex",currentIndex);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 设置界面数据
     * */
    public void setData(){
        MyRoomEntity = (RoomEntity) getIntent().getSerializableExtra("editroom");
        // An absent index becomes 0.
        currentIndex = getIntent().getIntExtra("currentIndex",0);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();
        allImageWidth = screen_width;
        // For example, with a 1920 px high screen where 100dp is 300 px, this gives (1920 - 300) /
        // 2 = 810.
        allImageHeight = (screen_height - Utils.dip2px(this, 100.0F)) / 2;
        // Images are drawn first. A text field is set only when Utils.isnotNull accepts the value;
        // otherwise it keeps its layout default.
        createView(relativeLayout, MyRoomEntity.getImg());
        if (Utils.isnotNull(MyRoomEntity.getRoomType())){
            et_roomtype.setText(MyRoomEntity.getRoomType());
        }
        if (Utils.isnotNull(MyRoomEntity.getRoomPrice())){
            et_roomprice.setText(MyRoomEntity.getRoomPrice());
        }
        if (Utils.isnotNull(MyRoomEntity.getRoomNum())){
            et_roomnum.setText(MyRoomEntity.getRoomNum());
        }
    }

    /**
     * 创建图片控件
     */
    public void createView(RelativeLayout layout,String src) {
        // Turns the paths into tile entries. Each path becomes one entry, and an add tile (isAdd
        // true, no path set) follows when fewer than three paths exist. An empty string gives only
        // the add tile. For example, "a.jpg,b.jpg" gives a, b and the add tile, while three paths
        // give no add tile.
        ArrayList<ImageEntity> datas = new ArrayList<>();
        if (Utils.isnotNull(src)){
            if (src.contains(",")) {
                String[] srcs = src.split(",");
                for (int i = 0; i < srcs.length; i++) {
                    ImageEntity entity = new ImageEntity();
                    entity.setPath(srcs[i]);
                    datas.add(entity);
                }
                if (datas.size() < 3) {
                    ImageEntity entity = new ImageEntity();
                    entity.setAdd(true);
                    datas.add(entity);
                }
            } else {
                if (!Utils.isnotNull(src)) {
                    ImageEntity entity = new ImageEntity();
                    entity.setAdd(true);
                    datas.add(entity);
                } else {
                    ImageEntity entity = new ImageEntity();
                    entity.setPath(src);
                    datas.add(entity);
                    if (datas.size() < 3) {
                        ImageEntity entity1 = new ImageEntity();
                        entity1.setAdd(true);
                        datas.add(entity1);
                    }
                }
            }
        }else {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }

        // Converted on every call, since createView is the only place these fields are set.
        leftMargin = Utils.dip2px(this, 10.0F);
        topMargin = Utils.dip2px(this, 6.0F);
        divier = Utils.dip2px(this, 6.0F);
        Hdivier = Utils.dip2px(this, 20.0F);

        // Integer division floors each size. For example, if the width is 1080, leftMargin is 30
        // and divier is 18, each tile is (1080 - 60 - 36) / 3 = 328 wide. With an area height of
        // 810, a topMargin of 18 and an Hdivier of 60, tiles are (810 - 36 - 60) / 2 = 357 high
        // and the container is (810 - 36) / 2 = 387 high.
        int width_ = allImageWidth;
        int height_ = (allImageHeight - topMargin * 2) / 2;
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (allImageHeight - topMargin * 2 - Hdivier) / 2;

        // Clearing first keeps a redraw after an add or delete from stacking a second row under
        // the old one.
        layout.removeAllViews();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width_, height_);
        layout.setLayoutParams(lparams);

        // All tiles go into one horizontal row, sized for three tiles of image_width.
        LinearLayout layout1 = new LinearLayout(this);
        LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(l1params);

        for (int i = 0; i < datas.size(); i++) {
            View view1 = getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = (LinearLayout) view1.findViewById(R.id.image_layout_one);
            ImageView delete = (ImageView) view1.findViewById(R.id.delete);
            ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageview);

            // Both listeners are bound to this tile's entry. The add tile gets the image listener
            // too, and there it opens the picker instead of the viewer.
            delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
            imageView1.setOnClickListener(setAddImageClick(datas.get(i)));
            if (datas.get(i).isAdd()) {
                Glide.with(this).load(Integer.valueOf(R.mipmap.image_waiguan_add)).placeholder(R.mipmap.default_list)
                        .error(R.mipmap.default_list).into(imageView1);
                // INVISIBLE, unlike GONE, keeps the hidden delete icon's space in the layout.
                delete.setVisibility(View.INVISIBLE);
            } else {
                //从本地拿图片
                if (datas.get(i).getPath().startsWith("file://")) {
                    File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (imageFile.exists()) {
                        Glide.with(this).load(imageFile).placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list).into(imageView1);
                    } else {
                        // When the local file is gone, the image is looked up in ImageDB by its
                        // full path. Its stored Base64 data is then decoded and loaded with
                        // GlideCircleTransform applied.
                        ImageDB db = new ImageDB(getApplicationContext());
                        ImageEntity imageEntity = db.searchAImage(datas.get(i).getPath());
                        Glide.with(this).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
                                .placeholder(R.mipmap.default_list).error(R.mipmap.default_list)
                                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                                .into(imageView1);
                    }
                } else { //从网络上拿图片
                        // Any other path goes through Utils.getImageHttpUrl before loading.
                        Glide.with(this).load(Utils.getImageHttpUrl(datas.get(i).getPath()))
                            .placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                }
            }
            // Each tile is image_width by image_height, with divier as its left and bottom margin.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
            params1.leftMargin = divier;
            params1.bottomMargin = divier;
            image_layout_one.setLayoutParams(params1);
            layout1.addView(view1);
        }
        layout.addView(layout1);

    }

    /* 点击图片事件处理 */
    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        // The list is rebuilt from the current img string at click time, so it reflects adds and
        // deletes made since this tile was drawn.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        ArrayList<ImageEntity> datas = createData();
                        if (entity.isAdd()) {
                            // The remaining count passed to the picker is 4 minus the tile count,
                            // so a room holds at most the three images of its row. For example, 1
                            // image plus the add tile gives 2.
                            selectImage(4 - datas.size());
                        } else {
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<String>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    if (!img.startsWith("file://") && !img.startsWith("http")) {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    strings.add(img);
                                    if (datas.get(i) == entity) {
                                        index = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(Activity_EditRoom.this,PictureActivity.class);
                            intent.putExtra("position", index);
                            intent.putStringArrayListExtra("imgList", strings);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };
        return listener;
    }

    /* 删除图片事件处理 */
    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        // Removes the first entry whose path equals the tapped tile's path, so a path stored twice
        // loses only one copy. It then rewrites img and redraws.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        ArrayList<ImageEntity> datas = createData();
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getPath().equals(entity.getPath())) {
                                datas.remove(i);
                                break;
                            }
                        }
                        // Rejoins the paths that Utils.isnotNull accepts and cuts the trailing
                        // comma. For example, deleting b from "a,b,c" builds "a,c," and then
                        // "a,c". Deleting the only image gives "", which redraws a lone add tile.
                        String src = "";
                        for (int i = 0; i < datas.size(); i++) {
                            if (Utils.isnotNull(datas.get(i).getPath())){
                                src += datas.get(i).getPath() + ",";
                            }
                        }
                        if (src.endsWith(",")) {
                            src = src.substring(0, src.length() - 1);
                        }
                        MyRoomEntity.setImg(src);
                        createView(relativeLayout,MyRoomEntity.getImg());
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * Builds the same entry list createView builds from the room's current img, without touching
     * the layout. The click listeners use it to count tiles and read paths.
     */
    public ArrayList<ImageEntity> createData() {
        RoomEntity entity = MyRoomEntity;
        String src = entity.getImg();
        ArrayList<ImageEntity> datas = new ArrayList<>();
        if (Utils.isnotNull(src)){
            if (src.contains(",")) {
                String[] srcs = src.split(",");
                for (int i = 0; i < srcs.length; i++) {
                    ImageEntity entity1 = new ImageEntity();
                    entity1.setPath(srcs[i]);
                    datas.add(entity1);
                }
                if (datas.size() < 3) {
                    ImageEntity entity1 = new ImageEntity();
                    entity1.setAdd(true);
                    datas.add(entity1);
                }
            } else {
                if (!Utils.isnotNull(src)) {
                    ImageEntity entity1 = new ImageEntity();
                    entity1.setAdd(true);
                    datas.add(entity1);
                } else {
                    ImageEntity entity2 = new ImageEntity();
                    entity2.setPath(src);
                    datas.add(entity2);
                    if (datas.size() < 3) {
                        ImageEntity entity3 = new ImageEntity();
                        entity3.setAdd(true);
                        datas.add(entity3);
                    }
                }
            }
        }else {
            ImageEntity entity1 = new ImageEntity();
            entity1.setAdd(true);
            datas.add(entity1);
        }

        return datas;
    }

    /**
     * Opens the picker with the camera shown and at most num picks. The result comes back in
     * onActivityResult under request code 1002.
     */
    public void selectImage(int num) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", num);
        // select mode
        intent.putExtra("select_count_mode", 1);
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored, which leaves the images as they
        // were.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            // Get the result list of select image paths
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
            creatList(data.getStringArrayListExtra("select_result"));
        }
    }

    /**
     * Appends picked paths to img and redraws. With existing images, each path is added after a
     * comma, so "a" plus [x, y] gives "a,x,y". Without them, the paths are joined with trailing
     * commas and the last comma is cut, so [x, y] gives "x,y". An empty list in that second case
     * makes substring end at -1 and throw, and a null list throws in either case. Such exceptions
     * are only printed, and img is left as it was.
     */
    public void creatList(ArrayList<String> list) {
        try {
            RoomEntity entity = MyRoomEntity;
            String src = entity.getImg();
            if (Utils.isnotNull(entity.getImg())) {
                for (int i = 0; i < list.size(); i++) {
                    src = src + "," + list.get(i);
                }
            } else {
                src = "";
                for (int i = 0; i < list.size(); i++) {
                    src = src + list.get(i) + ",";
                }
                src = src.substring(0, src.length() - 1);
            }
            MyRoomEntity.setImg(src);
            createView(relativeLayout,MyRoomEntity.getImg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key returns the same result as cancel, with text unsaved, and adds the exit
     * animation. Returning true consumes the key; every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("editroom",MyRoomEntity);
            intent.putExtra("currentIndex",currentIndex);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Copies the three fields into the room exactly as typed. Empty fields overwrite earlier
     * values with empty strings, and price and count are not checked for format.
     */
    public void saveData(){
        String type = et_roomtype.getText().toString();
        String price = et_roomprice.getText().toString();
        String num = et_roomnum.getText().toString();
        MyRoomEntity.setRoomType(type);
        MyRoomEntity.setRoomPrice(price);
        MyRoomEntity.setRoomNum(num);
    }
}
