/*
 * Lets the user edit a list of rooms, each shown as a row with type, price and count fields and up
 * to three photo tiles, and hands the list back to the host activity's board entity. setData pulls
 * the room list from the activity, measures the screen and calls createPovertyView, which rebuilds
 * every row from scratch; createView turns each room's comma-separated img string into tiles.
 * Photo picks, deletions, new rooms and the room-list screen each change the RoomEntity list and
 * then redraw. Because a redraw replaces the EditTexts, saveData copies typed values out by row
 * position before rows are rebuilt, or after them once the list is replaced.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.entity.RoomEntity;
import com.zalvafen.daqsoft.agritainment.ui.Activity_RoomList;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;
import com.zalvafen.daqsoft.agritainment.view.CenterDrawableButton;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

/**
 * Previous and next clicks are passed on to the host activity's turnBack and gotoNextPage.
 */
public class TaskFragmentTJ4 extends BaseFragmentTJ implements View.OnClickListener {
    private LinearLayout layout_poverty;
    /**
     * Rooms in row order: child i of layout_poverty always shows element i, which saveData and the
     * tile listeners' index arguments rely on.
     */
    private ArrayList<RoomEntity> povertyEntities = new ArrayList<>();
    private CenterDrawableButton button_addpoverty, button_alrdeay;
    /**
     * Pixel spacing for the photo grid, recomputed from dp values on every createView call.
     */
    private int leftMargin = 0, topMargin = 0, divier = 0, Hdivier = 0;
    /**
     * Size the photo grid is derived from; set in setData before the first redraw, so createView
     * must not run earlier.
     */
    private int allImageWidth = 0, allImageHeight = 0;
    /**
     * Room whose add tile opened the image selector, read back by creatList when the result
     * arrives.
     */
    private int currentIndex = 0;
    private TextView text_previous, text_next;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main4tj, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setData();
    }

    public void initView(View view) {
        layout_poverty = view.findViewById(R.id.layout_poverty);
        button_addpoverty = view.findViewById(R.id.button_addpoverty);
        button_alrdeay = view.findViewById(R.id.button_alrdeay);
        text_previous = view.findViewById(R.id.text_previous);
        text_next = view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);
        button_alrdeay.setOnClickListener(this);
    }

    public void setData() {
        // The list comes from the activity's board entity; saveData writes it back there with
        // setM15.
        povertyEntities = getMyActivity().getMyBoradEntuty().getM15();
        //增加房间
        button_addpoverty.setOnClickListener(this);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();
        allImageWidth = screen_width;
        // Half of the screen height left after 100 dp; for example, a 1920 px screen where 100 dp
        // is 300 px gives (1920 - 300) / 2 = 810.
        allImageHeight = (screen_height - Utils.dip2px(getActivity(), 100)) / 2;
        createPovertyView();
    }

    /**
     * 创建房间
     */
    public void createPovertyView() {
        // Every row is inflated again, so anything typed and not yet saved by saveData is lost
        // here.
        layout_poverty.removeAllViews();
        // An empty list gets one blank room, added to the list itself, so there is always one row
        // to fill in.
        if (povertyEntities.size() == 0) {
            RoomEntity roomEntity = new RoomEntity();
            povertyEntities.add(roomEntity);
        }
        for (int i = 0; i < povertyEntities.size(); i++) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_room_list, null);
            RelativeLayout layout = view.findViewById(R.id.layout);
            EditText et_roomtype = view.findViewById(R.id.et_roomtype);//戶型
            EditText et_roomprice = view.findViewById(R.id.et_roomprice);//價格
            EditText et_roomnum = view.findViewById(R.id.et_roomnum);//數量
            if (Utils.isnotNull(povertyEntities.get(i).getRoomType())) {
                et_roomtype.setText(povertyEntities.get(i).getRoomType());
            }
            if (Utils.isnotNull(povertyEntities.get(i).getRoomPrice())) {
                et_roomprice.setText(povertyEntities.get(i).getRoomPrice());
            }
            if (Utils.isnotNull(povertyEntities.get(i).getRoomNum())) {
                et_roomnum.setText(povertyEntities.get(i).getRoomNum());
            }
            // The row position i is captured by the tile listeners so they can find this room
            // again in povertyEntities.
            createView(i, layout, povertyEntities.get(i).getImg());
            layout_poverty.addView(view);
        }
    }

    /**
     * 创建房间图片的上传控件
     */
    public void createView(int index, RelativeLayout layout, String src) {
        // Same tile list as createData: one tile per path, then an add tile when fewer than three
        // tiles exist; a null or empty src gives just the add tile. Three or more paths give no
        // add tile.
        ArrayList<ImageEntity> datas = new ArrayList<>();
        if (Utils.isnotNull(src)) {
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
            } else if (!Utils.isnotNull(src)) {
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
        } else {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        // With a 1080 px width, a 30 px left margin and an 18 px divider, each tile is (1080 - 60
        // - 36) / 3 = 328 px wide.
        leftMargin = Utils.dip2px(getActivity(), 10);
        topMargin = Utils.dip2px(getActivity(), 6);
        divier = Utils.dip2px(getActivity(), 6);
        Hdivier = Utils.dip2px(getActivity(), 20);
        int width_ = allImageWidth;
        // With allImageHeight 810, 18 px top margin and 60 px vertical divider, the room block is
        // (810 - 36) / 2 = 387 px high and each tile (810 - 36 - 60) / 2 = 357 px.
        int height_ = (allImageHeight - topMargin * 2) / 2;
        int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
        int image_height = (allImageHeight - topMargin * 2 - Hdivier) / 2;
        // The container is cleared and re-sized so each redraw starts from a fresh single
        // horizontal row of tiles.
        layout.removeAllViews();
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(width_, height_);
        layout.setLayoutParams(lparams);
        LinearLayout layout1 = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(width_, image_height);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(l1params);
        for (int i = 0; i < datas.size(); i++) {
            View view1 = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
            LinearLayout image_layout_one = view1.findViewById(R.id.image_layout_one);
            ImageView delete = view1.findViewById(R.id.delete);
            ImageView imageView1 = view1.findViewById(R.id.imageview);
            // Both listeners get the tile entity and the room index, and each rebuilds its own
            // tile list from the room's img string when clicked.
            delete.setOnClickListener(setDeleteImageClick(datas.get(i), index));
            imageView1.setOnClickListener(setAddImageClick(datas.get(i), index));
            // The add tile has no photo, so its delete button is hidden rather than removed,
            // keeping the layout the same as photo tiles.
            if (datas.get(i).isAdd()) {
                Glide.with(getActivity()).load(R.mipmap.image_waiguan_add).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                delete.setVisibility(View.INVISIBLE);
            } else {
                if (datas.get(i).getPath().startsWith("file://")) {
                    File imageFile = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                    if (imageFile.exists()) {
                        Glide.with(getActivity()).load(imageFile).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                    } else {
                        ImageDB db = new ImageDB(getActivity().getApplicationContext());
                        ImageEntity imageEntity = db.searchAImage(datas.get(i).getPath());

                        Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT)).placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list).transform(new GlideCircleTransform(getActivity())).into(imageView1);
                    }
                } else {
                    Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath())).placeholder(R.mipmap.default_list).error(R.mipmap.default_list).into(imageView1);
                }
            }
            // Each tile gets the computed size plus a divider-wide left and bottom margin.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
            params1.leftMargin = divier;
            params1.bottomMargin = divier;
            image_layout_one.setLayoutParams(params1);
            layout1.addView(view1);
        }
        layout.addView(layout1);
    }

    private View.OnClickListener setAddImageClick(ImageEntity entity, int index) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        // The tile list is rebuilt from the room's current img string, so it
                        // reflects any changes since the row was drawn.
                        ArrayList<ImageEntity> datas = createData(index);
                        if (entity.isAdd()) {
                            // The selector limit is 4 minus the current tile count, add tile
                            // included, so a room holds at most the three photos of its row. For
                            // example, two photos plus the add tile make 3 tiles, so 1 more can be
                            // picked.
                            selectImage(4 - datas.size(), index);
                        } else {
                            int index = 0;
                            ArrayList<String> strings = new ArrayList<>();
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
                            // PictureActivity receives the photo list as "imgList" and the start
                            // position as "position".
                            Intent intent = new Intent(getActivity(), PictureActivity.class);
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

    private View.OnClickListener setDeleteImageClick(ImageEntity entity, int index) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // Removes only the first tile whose path equals the clicked one, so of two
                        // identical paths one stays.
                        ArrayList<ImageEntity> datas = createData(index);
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getPath().equals(entity.getPath())) {
                                datas.remove(i);
                                break;
                            }
                        }
                        // Joins the remaining paths with commas, skipping the add tile; for
                        // example, deleting b from "a,b,c" builds "a,c," and trimming gives "a,c".
                        // Deleting the last photo leaves an empty string.
                        String src = "";
                        for (int i = 0; i < datas.size(); i++) {
                            if (Utils.isnotNull(datas.get(i).getPath())) {
                                src += datas.get(i).getPath() + ",";
                            }
                        }
                        if (src.endsWith(",")) {
                            src = src.substring(0, src.length() - 1);
                        }
                        // The room's img string is the only stored state; the views are redrawn
                        // from it. What was typed is saved first, or the rebuild would lose it.
                        povertyEntities.get(index).setImg(src);
                        saveData();
                        createPovertyView();
                        break;
                }
            }
        };
        return listener;
    }

    /**
     * Builds the room's tile list from its img string in the same way createView does, so tile
     * positions here match the tiles on screen.
     */
    public ArrayList<ImageEntity> createData(int index) {
        RoomEntity roomEntity = povertyEntities.get(index);
        String src = roomEntity.getImg();
        ArrayList<ImageEntity> datas = new ArrayList<>();
        // For example, "a,b" gives tiles a, b and an add tile; "a,b,c" gives three photo tiles and
        // no add tile.
        if (Utils.isnotNull(src)) {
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
            } else if (!Utils.isnotNull(src)) {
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
        } else {
            ImageEntity entity = new ImageEntity();
            entity.setAdd(true);
            datas.add(entity);
        }
        return datas;
    }

    /**
     * 选择相片
     */
    public void selectImage(int num, int index) {
        // Remembered because the result comes back asynchronously in onActivityResult, with no
        // room index attached.
        currentIndex = index;
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", num);
        // select mode
        intent.putExtra("select_count_mode", 1);
        // Request code 1002 is matched in onActivityResult to route the picked paths into
        // creatList.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Typed values need no save here: starting the selector paused this fragment, and onPause
        // already ran saveData.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
                creatList(data.getStringArrayListExtra("select_result"));
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The room-list screen returns a whole new list, which replaces the current one before
            // anything is redrawn.
            povertyEntities = (ArrayList<RoomEntity>) data.getSerializableExtra("listdata");
            createPovertyView();
            // saveData runs after the redraw because it reads row i for room i; the new rows now
            // match the new list, and the list is pushed to the activity.
            saveData();
        }
    }

    /**
     * Appends picked paths to the img string of the room in currentIndex and redraws.
     */
    public void creatList(ArrayList<String> list) {
        try {
            RoomEntity entity = povertyEntities.get(currentIndex);
            String src = entity.getImg();
            // Existing paths get ", path" appended each time: "a" plus [x, y] becomes "a,x,y".
            if (Utils.isnotNull(entity.getImg())) {
                for (int i = 0; i < list.size(); i++) {
                    src = src + "," + list.get(i);
                }
            } else {
                // With no existing paths, each pick is followed by a comma and the last comma is
                // cut: [x, y] gives "x,y,", then "x,y".
                for (int i = 0; i < list.size(); i++) {
                    src = src + list.get(i) + ",";
                }
                src = src.substring(0, src.length() - 1);

            }
            povertyEntities.get(currentIndex).setImg(src);
            createPovertyView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_previous://上一步
                getMyActivity().turnBack();
                break;
            case R.id.text_next://下一步
                getMyActivity().gotoNextPage();
                break;
            case R.id.button_addpoverty:// 新增房间
                // Typed values are saved first because createPovertyView rebuilds all rows; the
                // new blank room gets its own empty row at the end.
                saveData();
                RoomEntity entity = new RoomEntity();
                povertyEntities.add(entity);
                createPovertyView();
                break;
            case R.id.button_alrdeay://房间列表
                // The room list screen is sent the current values, so typed text is saved before
                // the list is serialized into the intent.
                saveData();
                Intent intent_roomlist = new Intent(getActivity(), Activity_RoomList.class);
                intent_roomlist.putExtra("listData", povertyEntities);
                // Request code 102 is handled in onActivityResult, where the returned list
                // replaces povertyEntities.
                startActivityForResult(intent_roomlist, 102);
                break;

        }
    }

    /**
     * Copies the three text fields of each row into the room at the same position, then stores the
     * list on the activity's board entity.
     */
    public void saveData() {
        for (int i = 0; i < povertyEntities.size(); i++) {
            // Row i is read for room i, so this needs as many child rows as rooms, which holds
            // right after createPovertyView.
            EditText et_roomtype = layout_poverty.getChildAt(i).findViewById(R.id.et_roomtype);
            String type = et_roomtype.getText().toString();
            // A blank field is not written, so clearing a field leaves the room's earlier value in
            // place.
            if (Utils.isnotNull(type)) {
                //戶型
                povertyEntities.get(i).setRoomType(type);
            }
            EditText et_roomprice = layout_poverty.getChildAt(i).findViewById(R.id.et_roomprice);
            String price = et_roomprice.getText().toString();
            if (Utils.isnotNull(price)) {
                //價格
                povertyEntities.get(i).setRoomPrice(price);
            }
            EditText et_roomnum = layout_poverty.getChildAt(i).findViewById(R.id.et_roomnum);
            String num = et_roomnum.getText().toString();
            if (Utils.isnotNull(num)) {
                //數量
                povertyEntities.get(i).setRoomNum(num);
            }
        }
        // The list is stored back on the activity's board entity even when no field changed.
        getMyActivity().getMyBoradEntuty().setM15(povertyEntities);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving here keeps the activity's copy current whenever the fragment leaves the
        // foreground, including when the selector or preview screen opens.
        saveData();
    }
}
