/*
 * Runs one step of a multi-page board editor: it edits the image set, description and labels of
 * the M3 part of the board held by MakeBoradTJActivity. On view creation it reads that entity,
 * builds the image grid and description from it, and fills a four-button template picker whose
 * selection swaps a preview image. The shared list datas holds up to six chosen images plus, when
 * there is room, one trailing "add" placeholder; every add, delete or picker result rewrites datas
 * and then rebuilds the grid through createView. onPause writes the image paths, description and
 * selected labels back into the entity, so edits survive moving between pages.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.GlideCircleTransform;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.db.ImageDB;
import com.zalvafen.daqsoft.agritainment.entity.Borad3Entity;
import com.zalvafen.daqsoft.agritainment.entity.ChannelEntity;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;
import com.zalvafen.daqsoft.agritainment.entity.ImageEntity;
import com.zalvafen.daqsoft.agritainment.ui.PictureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.xutils.common.util.LogUtil;

/**
 * The host activity must be a MakeBoradTJActivity, because the lifecycle methods cast
 * getActivity() to it without checking.
 */
public class TaskFragmentTJ2 extends BaseFragmentTJ implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private TextView text_next, text_previous;
    /**
     * The M3 part of the activity's board entity; it is loaded before the views so that setData
     * can fill them, and reloaded in saveData.
     */
    private Borad3Entity entity;
    private RelativeLayout relative_layout;
    private LinearLayout layout;
    /**
     * Grid model: real images in order, then at most one placeholder with isAdd() true, which is
     * present only while there are fewer than six real images.
     */
    private List<ImageEntity> datas = new ArrayList<>();
    /**
     * Pixel size of the grid area, taken from the screen in initView and divided into cells by
     * createView.
     */
    private int allImageWidth = 0;//图片区域的宽度
    private int allImageHeight = 0;//图片区域的高度
    private int leftMargin = 0;//左边距离
    private int topMargin = 0;//上边距离
    /**
     * Horizontal gap between cells; Hdivier below is the vertical gap between the two rows.
     */
    private int divier = 0;//横向两个图标的空隙
    private int Hdivier = 0;//纵向两个图标的空隙
    private ImageView people_headimg;
    private TextView people_headimg_tv;
    private EditText fragment_main0_tv_customloginphone;
    /**
     * Labels from the activity's list that belong to this page, filled by setFlow and read back by
     * saveData.
     */
    private ArrayList<DataEntity> list_label = new ArrayList<>();
    private RadioGroup rg_list_pull_refresh;
    private ImageView imageview_model;
    private boolean more = false;
    /**
     * Template choices; the index of each entry matches a radio button whose id is 785 plus that
     * index.
     */
    private ArrayList<ChannelEntity> channelEntities = new ArrayList<>();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView, because setData dereferences entity while the views are being
        // built.
        entity = ((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM3();
        //创建界面
        initView(view);
        //填充流程
        setFlow();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params set on the root in XML are not applied
        // here.
        return inflater.inflate(R.layout.fragment_maintj2, null);
    }

    public void initView(View view) {

        people_headimg = (ImageView) view.findViewById(R.id.people_headimg);
        people_headimg_tv = (TextView) view.findViewById(R.id.people_headimg_tv);
        layout = (LinearLayout) view.findViewById(R.id.layout_image);
        relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        people_headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The large add button only shows while datas is empty, so this asks the picker
                // for up to 6 - 0 = 6 images.
                selectImage(6 - datas.size());
            }
        });
        fragment_main0_tv_customloginphone = (EditText) view.findViewById(R.id.fragment_main0_tv_customloginphone);

        //得到屏幕布局的宽度和高度
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        // Getting the screen size through the default display gives the full width and height in
        // pixels.
        int screen_width = wm.getDefaultDisplay().getWidth();
        int screen_height = wm.getDefaultDisplay().getHeight();
        // The grid area gets half of what remains after 100dp is reserved; for example, with a
        // 1920 px screen and 100dp equal to 300 px, the height is (1920 - 300) / 2 = 810 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                screen_width, (screen_height - Utils.dip2px(getActivity(), 100)) / 2);
        relative_layout.setLayoutParams(layoutParams);
        allImageWidth = screen_width;
        allImageHeight = (screen_height - Utils.dip2px(getActivity(), 100)) / 2;
        // Needs allImageWidth and allImageHeight set first, because setData ends in createView,
        // which sizes the cells from them.
        setData();


        //下一步，上一步
        text_previous = (TextView) view.findViewById(R.id.text_previous);
        text_next = (TextView) view.findViewById(R.id.text_next);
        text_previous.setOnClickListener(this);
        text_next.setOnClickListener(this);

        //选择模型
        rg_list_pull_refresh = (RadioGroup) view.findViewById(R.id.rg_list_pull_refresh);
        rg_list_pull_refresh.setOnCheckedChangeListener(this);
        imageview_model = (ImageView) view.findViewById(R.id.imageview_model);
        // Clearing the list first keeps it at exactly four entries if initView runs again.
        channelEntities.clear();
        ChannelEntity channelEntity = new ChannelEntity();
        channelEntity.setName("模版一");
        channelEntity.setRes(R.mipmap.model1);
        ChannelEntity channelEntity2 = new ChannelEntity();
        channelEntity2.setName("模版二");
        channelEntity2.setRes(R.mipmap.model2);
        ChannelEntity channelEntity3 = new ChannelEntity();
        channelEntity3.setName("模版三");
        channelEntity3.setRes(R.mipmap.model3);
        ChannelEntity channelEntity4 = new ChannelEntity();
        channelEntity4.setName("模版四");
        channelEntity4.setRes(R.mipmap.model4);

        channelEntities.add(channelEntity);
        channelEntities.add(channelEntity2);
        channelEntities.add(channelEntity3);
        channelEntities.add(channelEntity4);
        // The buttons must be built after the listener is attached and the list is filled, since
        // their ids and labels come from channelEntities.
        createRadioGroup();
    }

    public void createRadioGroup() {
        // Removing the old buttons first keeps repeat calls from adding duplicates.
        rg_list_pull_refresh.removeAllViews();

        for (int i = 0; i < channelEntities.size(); i++) {
            RadioButton rb = new RadioButton(getActivity());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5));
            rb.setLayoutParams(params);
            // The id offset lets onCheckedChanged get back the list index: checkedId 787 gives
            // index 2.
            rb.setId(i + 785);
            rb.setText(channelEntities.get(i).getName());
            rb.setTextSize(13);
            rb.setPadding(Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5), Utils.dip2px(getActivity(), 5));
            // The default radio circle is removed, so the checked state is shown only through the
            // text color and the background shape.
            rb.setButtonDrawable(null);
            rb.setTextColor(getResources().getColor(R.color.normal_text));
            rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_select_type_nor));
            // The first button starts with the highlighted style, although the group does not mark
            // it as checked.
            if (i == 0) {
                rb.setTextColor(getResources().getColor(R.color.white));
                rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_select_type_presstj));
            }
            rg_list_pull_refresh.addView(rb);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("ds", checkedId + "");
        // This turns the button id back into an index into both channelEntities and the group's
        // children, relying on the 785 offset set in createRadioGroup.
        int temp = checkedId - 785;
        // Every button is reset to the normal style first, so that only the checked one is
        // highlighted afterwards.
        for (int i = 0; i < group.getChildCount(); i++) {
            ((RadioButton) group.getChildAt(i)).setTextColor(getActivity().getResources().getColor(R.color.normal_text));
            ((RadioButton) group.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_select_type_nor));
        }
        if (temp == 0) {
            ((RadioButton) group.getChildAt(temp)).setTextColor(getActivity().getResources().getColor(R.color.white));
            ((RadioButton) group.getChildAt(temp)).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_select_type_presstj));
            // The preview image shows the template resource of the chosen entry.
            imageview_model.setImageResource(channelEntities.get(temp).getRes());
        } else {
            ((RadioButton) group.getChildAt(temp)).setTextColor(getActivity().getResources().getColor(R.color.white));
            ((RadioButton) group.getChildAt(temp)).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_button_select_type_presstj));
            imageview_model.setImageResource(channelEntities.get(temp).getRes());
        }
    }

    // 标签流布局
    public void setFlow() {
        list_label.clear();
        // Only entries whose data field equals "waguan" are kept; saveData later joins the ids of
        // those marked selected.
        ArrayList<DataEntity> temp = getMyActivity().getMydeslist();
        for (int i = 0; i < temp.size(); i++) {
            DataEntity data = temp.get(i);
            if (data.getData().equals("waguan")) {
                list_label.add(data);
            }
        }
    }

    public void setData() {

        // The stored image string is a comma-separated list of paths, as written by saveData; a
        // single path has no comma and is taken as one item.
        if (Utils.isnotNull(entity.getImg())) {
            ArrayList<String> imglists = new ArrayList<>();
            if (entity.getImg().contains(",")) {
                String[] imgs = entity.getImg().split(",");
                for (int i = 0; i < imgs.length; i++) {
                    if (imgs[i].startsWith("file://")) {
                        imglists.add(imgs[i]);
                    } else {
                        imglists.add(imgs[i]);
                    }
                }
            } else {
                if (entity.getImg().startsWith("file://")) {
                    imglists.add(entity.getImg());
                } else {
                    imglists.add(entity.getImg());
                }
            }

            // datas is emptied so that creatList does not strip a real image as if it were the
            // placeholder.
            datas.clear();
            creatList(imglists);
        }
        if (Utils.isnotNull(entity.getDesc())) {
            fragment_main0_tv_customloginphone.setText(entity.getDesc());
        }
        // This also runs when no images are stored, so an empty datas shows the large add button
        // in place of the grid.
        createView(3);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Page navigation is handed to the host activity; saving happens in onPause, not here.
        switch (v.getId()) {
            case R.id.text_previous:
                getMyActivity().turnBack();
                break;
            case R.id.text_next:
                getMyActivity().gotoNextPage();
                break;
        }
    }

    /**
     * 初始化图片数据
     */
    public void createView(int type) {
        // When there are no images, the grid is hidden and the single large add button is shown.
        if (datas.size() == 0) {

            people_headimg.setVisibility(View.VISIBLE);
            people_headimg_tv.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            people_headimg.setVisibility(View.GONE);
            people_headimg_tv.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);

            leftMargin = Utils.dip2px(getActivity(), 10);
            topMargin = Utils.dip2px(getActivity(), 6);
            divier = Utils.dip2px(getActivity(), 6);
            Hdivier = Utils.dip2px(getActivity(), 20);
            // Cell size comes from the area minus the outer margins and the gaps: three columns
            // share two horizontal gaps and two rows share one vertical gap. For example, with a
            // width of 1080 px, leftMargin 30 px and divier 18 px, image_width = (1080 - 60 - 36)
            // / 3 = 328 px.
            int width_ = allImageWidth - leftMargin * 2;
            int height_ = allImageHeight - topMargin * 2;
            int image_width = (allImageWidth - leftMargin * 2 - divier * 2) / 3;
            int image_height = (allImageHeight - topMargin * 2 - Hdivier) / 2;

            // The grid is rebuilt from scratch on every call, so views from earlier calls and
            // their listeners are discarded.
            layout.removeAllViews();


            RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                    width_, height_);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(lparams);

            LinearLayout layout1 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l1params = new LinearLayout.LayoutParams(
                    width_, image_height);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(l1params);
            LinearLayout layout2 = new LinearLayout(getActivity());
            LinearLayout.LayoutParams l2params = new LinearLayout.LayoutParams(
                    width_, image_height);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            // The second row's top margin is the vertical gap minus 10dp.
            l2params.topMargin = Hdivier - Utils.dip2px(getActivity(), 10);
            layout2.setLayoutParams(l2params);
            for (int i = 0; i < datas.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_imagelist_image, null);
                LinearLayout image_layout_one = (LinearLayout) view.findViewById(R.id.image_layout_one);
                ImageView delete = (ImageView) view.findViewById(R.id.delete);
                ImageView imageView1 = (ImageView) view.findViewById(R.id.imageview);
                // Each listener captures its own entity, not the index, so it still finds the
                // right item after datas changes.
                delete.setOnClickListener(setDeleteImageClick(datas.get(i)));
                imageView1.setOnClickListener(setAddImageClick(datas.get(i)));
                if (datas.get(i).isAdd()) {
                    Glide.with(getActivity()).load(R.mipmap.image_waiguan_add)
                            .placeholder(R.mipmap.default_list)
                            .error(R.mipmap.default_list)
                            .into(imageView1);
                    // The placeholder cell cannot be deleted, so its delete icon is hidden but
                    // still takes up its space.
                    delete.setVisibility(View.INVISIBLE);
                } else {
                    if ((datas.get(i).getPath()).startsWith("file://")) {
                        File file = new File(datas.get(i).getPath().substring(7, datas.get(i).getPath().length()));
                        if (file.exists()) {
                            Glide.with(getActivity()).load(file)
                                    .placeholder(R.mipmap.default_list)
                                    .error(R.mipmap.default_list)
                                    .into(imageView1);
                        } else {
                            // 本地文件不存在时从数据库读取图片数据
                            ImageDB imgdb = new ImageDB(getActivity().getApplicationContext());
                            // The lookup uses the full path with its prefix, and the stored data
                            // is decoded from Base64 into bytes for Glide.
                            ImageEntity imgentity = imgdb.searchAImage(datas.get(i).getPath());
                            Glide.with(getActivity()).load(Base64.decode(imgentity.getData(), Base64.DEFAULT))
                                    .placeholder(R.mipmap.default_list)
                                    .error(R.mipmap.default_list)
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .into(imageView1);
                        }
                    } else {
                        // Paths without the file scheme are passed through Utils.getImageHttpUrl
                        // before loading.
                        Glide.with(getActivity()).load(Utils.getImageHttpUrl(datas.get(i).getPath()))
                                .placeholder(R.mipmap.default_list)
                                .error(R.mipmap.default_list)
                                .into(imageView1);
                    }

                }
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(image_width, image_height);
                // Cells 0 and 3 begin a row and get no left gap; the other cells are spaced by
                // divier.
                if (i % 3 != 0) {
                    params1.leftMargin = divier;
                }
                image_layout_one.setLayoutParams(params1);

                // Indexes 0 to 2 fill the first row and 3 to 5 the second, which matches the
                // six-item limit on datas.
                if (i > 2) {
                    layout2.addView(view);
                } else {
                    layout1.addView(view);
                }
            }
            layout.addView(layout1);
            layout.addView(layout2);
        }
    }

    /**
     * count is the most images the picker will allow; callers pass the free slots left out of six.
     */
    public void selectImage(int count) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
        // 最大可选择图片数量
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        // 选择模式
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        // Request code 1002 is matched in onActivityResult to take the picked paths.
        startActivityForResult(intent, 1002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request, leaves datas unchanged.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
            creatList(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
        }
    }

    public void creatList(ArrayList<String> paths) {
        try {
            if (datas.size() != 0) {
                // Removes the last entry, which is the add placeholder whenever fewer than six
                // images are held, so new paths go before a fresh placeholder.
                datas.remove(datas.size() - 1);
            }
            for (int i = 0; i < paths.size(); i++) {
                ImageEntity data = new ImageEntity();
                if (paths.get(i).contains("http://") || paths.get(i).contains("file://")) {
                    data.setPath(paths.get(i));
                } else {
                    data.setPath("file://" + paths.get(i));
                }
                data.setAdd(false);
                datas.add(data);
            }

            // The placeholder is added back only while there is room; with six images the grid
            // shows no add cell.
            if (datas.size() < 6) {
                ImageEntity nullData = new ImageEntity();
                nullData.setAdd(true);
                datas.add(nullData);
            }
            createView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener setAddImageClick(final ImageEntity entity) {
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageview:
                        if (entity.isAdd()) {
                            // datas still contains the placeholder here, so 7 - datas.size() is
                            // the number of free slots; with 4 images plus the placeholder, 7 - 5
                            // = 2.
                            selectImage(7 - datas.size());
                        } else {
                            //查看图片详情
                            int indexs = 0;
                            ArrayList<String> imgs = new ArrayList<>();
                            // Builds the viewer list from the real images only; the placeholder is
                            // always last, so an index in datas is also its index in imgs.
                            for (int i = 0; i < datas.size(); i++) {
                                if (!datas.get(i).isAdd()) {
                                    String img = datas.get(i).getPath();
                                    // Relative server paths are turned into full URLs so the
                                    // viewer can load them.
                                    if (!img.startsWith("file://") && !img.startsWith("http")) {
                                        img = Utils.getImageHttpUrl(img);
                                    }
                                    imgs.add(img);
                                    // The match is by reference, since each listener holds the
                                    // exact entity bound to its cell.
                                    if (datas.get(i) == entity) {
                                        indexs = i;
                                    }
                                }
                            }
                            Intent intent = new Intent(getActivity(), PictureActivity.class);
                            intent.putExtra("position", indexs);
                            intent.putStringArrayListExtra("imgList", imgs);
                            startActivity(intent);
                        }
                        break;
                }
            }
        };

        return lis;
    }

    private View.OnClickListener setDeleteImageClick(final ImageEntity entity) {
        View.OnClickListener lis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.delete:
                        // Removal is by reference, so it takes out exactly the item that was shown
                        // in this cell.
                        datas.remove(entity);
                        // If only the placeholder is left, the list is emptied so that createView
                        // shows the large add button instead of a grid with a single cell.
                        if (datas.size() == 1 && datas.get(0).isAdd()) {
                            datas.clear();
                        }
                        // After deleting from a full set of six there is no placeholder, so one is
                        // added; for example, six images with one deleted gives five images plus
                        // the add cell.
                        if (datas.size() < 6 && datas.size() != 0 && !datas.get(datas.size() - 1).isAdd()) {
                            ImageEntity nullData = new ImageEntity();
                            nullData.setAdd(true);
                            datas.add(nullData);
                        }
                        createView(0);
                        break;
                }
            }
        };

        return lis;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writing back on pause keeps the shared board entity current whenever the page is left.
        saveData();
    }


    public void saveData() {
        try {
            // Re-read from the activity, so the write goes into the activity's current M3 object.
            entity = ((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM3();
            String imgs = "";
            for (int i = 0; i < datas.size(); i++) {
                if (!datas.get(i).isAdd()) {
                    // The placeholder is skipped; paths are joined with a trailing comma that is
                    // trimmed below, so "a,b," becomes "a,b".
                    imgs = imgs + datas.get(i).getPath() + ",";
                }
            }
            if (imgs.contains(",")) {
                imgs = imgs.substring(0, imgs.length() - 1);
            }
            entity.setImg(imgs);
            // The M9 logo is filled from the first entry only when it has no logo yet, so an
            // existing logo is never overwritten.
            if (!datas.isEmpty() && !Utils.isnotNull(((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM9().getLogo())) {
                ((MakeBoradTJActivity) getActivity()).getMyBoradEntuty().getM9().setLogo(datas.get(0).getPath());
            }

            entity.setDesc(fragment_main0_tv_customloginphone.getText().toString());

            String temp2 = "";
            // Only labels marked selected are stored, as a comma-separated list of their ids built
            // the same way as the image list.
            for (int j = 0; j < list_label.size(); j++) {
                if (list_label.get(j).isSelect()) {
                    temp2 = temp2 + list_label.get(j).getId() + ",";
                }
            }
            if (temp2.contains(",")) {
                temp2 = temp2.substring(0, temp2.length() - 1);
            }
            entity.setLabel(temp2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
