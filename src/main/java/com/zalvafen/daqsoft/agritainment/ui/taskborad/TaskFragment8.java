/*
 * Runs one step of a board-making wizard hosted by MakeBoradActivity: choosing a logo image and a
 * background track, both kept on the activity's M9 entity. On view creation it wires the views,
 * shows the stored logo and music id from that entity, then fetches the music list from the server
 * and marks the stored choice. A new logo comes back from MultiImageSelectorActivity through
 * onActivityResult, and a track tap arrives through ResourceAdapter's onMusicClick callback. The
 * fields path and currentMusicId hold the working values, and saveData copies them back onto the
 * entity on pause and on the save button, after stopping the shared ResourceAdapter player.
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

/**
 * Receives three kinds of callbacks: music rows from ResourceAdapter, the three navigation
 * buttons, and the logo action sheet.
 */
public class TaskFragment8 extends BaseFragment implements ResourceAdapter.onMusicClick,
		View.OnClickListener, ActionSheet.ActionSheetListener {
	private CommonAdapter adapter;
	private ImageView imageview;
	private TextView text_previous, text_save, text_next;
	private MyListView listview;
	private ArrayList<BackMusicEntity> datas = new ArrayList<>();

	private Borad9Entity entity;

	String path = "", musicId = "";
	private BoradEntity boradEntity;
	/**
	 * Seeded from the entity's music id in setData. getMusicList treats null as no choice made yet
	 * and the empty string as the 无音乐 row, whose id is "".
	 */
	private String currentMusicId;


	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {

		// Inflated with a null parent, so the root layout params are not resolved against
		// container.
		return inflater.inflate(R.layout.fragment_main8, null);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// setData must run before getMusicList because it creates the adapter and seeds
		// currentMusicId, and the network callback uses both.
		setData();
		getMusicList();
	}

	public void initView(View view) {
		listview = (MyListView) view.findViewById(R.id.listview);
		imageview = (ImageView) view.findViewById(R.id.imageview);
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a logo already set, an action sheet offers picking a new one (index 0) or
				// viewing it full size (index 1), handled in onOtherButtonClick. With no logo, the
				// picker opens directly.
				if (Utils.isnotNull(entity.getLogo())) {
					getActivity().setTheme(R.style.ActionSheetStyleiOS7);
					ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
							.setCancelButtonTitle("取消")
							.setOtherButtonTitles("照片库", "查看大图")
							.setCancelableOnTouchOutside(true).setListener(TaskFragment8.this).show();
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
		entity = ((MakeBoradActivity) getActivity()).getMyBoradEntuty().getM9();
		// datas is the list the adapter shows, so getMusicList refills this same object and only
		// needs notifyDataSetChanged.
		adapter = ResourceAdapter.getBackMusicAdapter(this, getActivity(), datas);
		listview.setAdapter(adapter);
		path = entity.getLogo();
		if (Utils.isnotNull(entity.getLogo())) {
			if (entity.getLogo().startsWith("file://")) {
				File imageFile = new File(entity.getLogo().substring(7, entity.getLogo().length()));
				if (imageFile.exists()) {
					Glide.with(getActivity()).load(imageFile).transform(new GlideRoundTransform(getActivity(), 3))
							.placeholder(R.mipmap.default_list)
							.error(R.mipmap.default_list)
							.into(imageview);
				} else {
					// When the file no longer exists, the image is looked up in ImageDB by the
					// same URI string and decoded from Base64. It is drawn with a circular
					// transform instead of the rounded one.
					ImageDB db = new ImageDB(getActivity().getApplicationContext());
					ImageEntity imageEntity = db.searchAImage(entity.getLogo());
					Glide.with(getActivity()).load(Base64.decode(imageEntity.getData(), Base64.DEFAULT))
							.placeholder(R.mipmap.default_list)
							.error(R.mipmap.default_list)
							.transform(new GlideCircleTransform(getActivity()))
							.into(imageview);
				}
			} else {
				// Any other value is treated as a server path and turned into a full URL by
				// Utils.getImageHttpUrl.
				Glide.with(getActivity()).load(Utils.getImageHttpUrl(entity.getLogo()))
						.placeholder(R.mipmap.default_list)
						.error(R.mipmap.default_list)
						.into(imageview);
			}
		}
		currentMusicId = entity.getMusic();
	}

	//获取背景音乐列表
	public void getMusicList() {
		HttpResponse.getMusicList(new org.xutils.common.Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				// Returning false rejects the cached copy, so onSuccess gets the network result.
				return false;
			}

			@Override
			public void onSuccess(String result) {
				// The list is rebuilt on every success, with a synthetic 无音乐 entry at index 0
				// whose id is the empty string, so real tracks start at index 1.
				datas.clear();
				BackMusicEntity entity = new BackMusicEntity();
				entity.setId("");
				entity.setName("无音乐");
				entity.setCount("");
				entity.setUrl("");
				datas.add(entity);
				JSONObject jsonObject = JSONObject.parseObject(result);
				Gson gson = new Gson();
				JSONArray jsonArray = jsonObject.getJSONArray("datas");
				for (int i = 0; i < jsonArray.size(); i++) {
					BackMusicEntity entity1 = gson.fromJson(jsonArray.get(i).toString(), BackMusicEntity.class);
					// Marks the track whose id equals the stored choice. A null currentMusicId
					// matches no track.
					if (entity1.getId().equals(currentMusicId)) {
						entity1.setIsselect(true);
					}
					datas.add(entity1);
				}

				// 设置选中的数据: with no choice made yet, the first track; a 无音乐 choice keeps row 0.
				if (datas.size() > 1 && currentMusicId == null) {
					// e.g. with tracks A and B and no stored id, currentMusicId becomes A's id,
					// and saveData persists it even without a tap.
					currentMusicId = datas.get(1).getId();
					datas.get(1).setIsselect(true);
				} else if (datas.size() == 1 || "".equals(currentMusicId)) {
					// Also reached when the server returned no tracks: datas has size 1, so row 0
					// is selected whatever currentMusicId holds.
					datas.get(0).setIsselect(true);
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// isAdded guards getActivity(), which returns null once the fragment is detached
				// before the response arrives.
				if (isAdded()) {
					SVProgressHUD.showErrorWithStatus(getActivity(), "服务器连接失败");
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	//相册选择器
	public void selectImage() {
		SpFile.putString("myborad", "-1");
		Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
		// Limits the picker to one image. Request code 1008 routes the result back to
		// onActivityResult.
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 1);
		intent.putExtra("select_count_mode", 1);
		startActivityForResult(intent, 1008);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//图片选择
		if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
			LogUtil.i("直接选择图片返回" + data.getStringArrayListExtra("select_result"));
			setImage(data.getStringArrayListExtra("select_result"));
		}
	}

	public void setImage(ArrayList<String> list) {
		// Only a single selected path is applied. Any other count leaves the logo and path
		// unchanged.
		if (list.size() == 1) {
			File imageFile = new File(list.get(0).substring(7, list.get(0).length()));
			if (imageFile.exists()) {
				Glide.with(getActivity()).load(list.get(0)).placeholder(R.mipmap.default_list)
						.error(R.mipmap.default_list).into(imageview);
			}
			// The logo goes onto the activity's current M9 entity, and path is updated too so the
			// next saveData does not overwrite it with the old value.
			getEntity().setLogo(list.get(0));
			path = list.get(0);
		}
	}

	// 监听音乐列表
	@Override
	public void onMusicClick(BackMusicEntity data) {
		// The choice is written to the entity at once and kept in currentMusicId, which saveData
		// writes again on pause.
		getEntity().setMusic(data.getId());
		musicId = data.getId();
		currentMusicId = musicId;
	}

	/**
	 * Re-reads the M9 entity from the activity on every call instead of using the one captured in
	 * setData.
	 */
	public Borad9Entity getEntity() {
		entity = (((MakeBoradActivity) getActivity()).getMyBoradEntuty()).getM9();
		return entity;
	}

	public void onPause() {
		super.onPause();
		saveData();
	}

	public void saveData() {
		try {
			// Playback started from the music list is stopped first. A failure here is only logged
			// and does not block the save below.
			if (Utils.isnotNull(ResourceAdapter.player)) {
				ResourceAdapter.player.pause();
				ResourceAdapter.player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Errors here, e.g. a host that is not MakeBoradActivity or a null entity, are logged and
		// the save is skipped.
		try {
			entity = (((MakeBoradActivity) getActivity()).getMyBoradEntuty()).getM9();
			entity.setLogo(path);
			entity.setMusic(currentMusicId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Saves first so the activity's save dialog sees the current logo and music.
			case R.id.text_save:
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
		// Index 0 picks a new logo. Index 1 opens PictureActivity on a one-item list.
		switch (index) {
			case 0:
				selectImage();
				break;
			case 1:
				Intent intent = new Intent(getActivity(), PictureActivity.class);
				intent.putExtra("position", 0);
				ArrayList<String> arrayList = new ArrayList<>();
				String img = entity.getLogo();
				if (img.startsWith("file://") || img.startsWith("http")) {

				} else {
					img = Utils.getImageHttpUrl(img);
				}
				arrayList.add(img);
				intent.putStringArrayListExtra("imgList", arrayList);
				startActivity(intent);
				break;
		}
	}
}
