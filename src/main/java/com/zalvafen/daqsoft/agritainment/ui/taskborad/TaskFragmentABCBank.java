/*
 * Collects ID-card and ABC bank account details for one wizard step and stores them on the host
 * activity's M16 entity. The bank type comes from a picker whose options are parsed from a JSON
 * response cached in SpFile under abcbanktype. dealJson turns that cache into options1Items. When
 * the cache is absent or invalid, getABCBankType downloads a fresh copy and a worker thread caches
 * it and calls dealJson again. isLoad records a completed parse, isReLoad is set when a download
 * starts or fails and cleared when a response arrives, and saveData copies the fields and the
 * chosen type id to the entity on pause.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;
import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.AbcTypeEntity;
import com.zalvafen.daqsoft.agritainment.entity.Borad16Entity;
import com.zalvafen.daqsoft.agritainment.http.HttpResponse;
import com.zalvafen.daqsoft.agritainment.view.huddialog.SVProgressHUD;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class TaskFragmentABCBank extends BaseFragment implements View.OnClickListener {
	private EditText tv_idcardnum, tv_idcardname, tv_abcbanktype, tv_abcbanknum, tv_abcbankcredit;
	private TextView text_previous, text_next;
	/**
	 * Replaced by the activity's M16 entity in setData and saveData.
	 */
	private Borad16Entity entity = new Borad16Entity();
	/**
	 * 是否存在本地数据
	 */
	private boolean isLoad = false;
	/**
	 * Set when a download starts or fails, cleared when a response arrives. The touch listener
	 * starts a download only while it is true.
	 */
	private boolean isReLoad = false;
	private OptionsPickerView pvOptions;
	private ArrayList<AbcTypeEntity> options1Items = new ArrayList<>();
	/**
	 * Holds the chosen bank type's id, not its display name. It starts empty and is the value
	 * saveData stores.
	 */
	String shop_class_id = "";

	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		// setData needs the fields found by initView, and it parses the cached options before
		// matching the stored type.
		setData();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_abcbank, null);
	}

	public void initView(View view) {
		tv_idcardnum = (EditText) view.findViewById(R.id.tv_idcardnum);
		tv_idcardname = (EditText) view.findViewById(R.id.tv_idcardname);
		tv_abcbanknum = (EditText) view.findViewById(R.id.tv_abcbanknum);
		tv_abcbanktype = (EditText) view.findViewById(R.id.tv_abcbanktype);
		tv_abcbankcredit = (EditText) view.findViewById(R.id.tv_abcbankcredit);
		text_previous = (TextView) view.findViewById(R.id.text_previous);
		text_next = (TextView) view.findViewById(R.id.text_next);
		text_previous.setOnClickListener(this);
		text_next.setOnClickListener(this);
	}

	public void setData() {
		entity = getMyActivity().getMyBoradEntuty().getM16();
		if (Utils.isnotNull(entity.getIdcard())) {
			tv_idcardnum.setText(entity.getIdcard());
		}
		if (Utils.isnotNull(entity.getIdcardname())) {
			tv_idcardname.setText(entity.getIdcardname());
		}
		if (Utils.isnotNull(entity.getAbcbanknum())) {
			tv_abcbanknum.setText(entity.getAbcbanknum());
		}
		// Parses synchronously from the cache. If the cache is empty, the download it starts
		// finishes later, so the stored type is not matched and its field stays blank.
		dealJson();

		if (Utils.isnotNull(entity.getAbcbanktype())) {
			// If no option matches, shop_class_id keeps the stored id, and saveData writes it back.
			shop_class_id = entity.getAbcbanktype();
			for (int i = 0; i < options1Items.size(); i++) {
				if (options1Items.get(i).getShop_class_id().equals(entity.getAbcbanktype())) {
					shop_class_id = options1Items.get(i).getShop_class_id();
					tv_abcbanktype.setText(options1Items.get(i).getShop_class_name());
					break;
				}
			}
		}

		if (Utils.isnotNull(entity.getAbcbankcredit())) {
			tv_abcbankcredit.setText(entity.getAbcbankcredit());
		}

		tv_abcbanktype.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Acts on finger-up only and returns false, so the EditText still handles the
				// touch itself.
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					((MakeBoradActivity) getActivity()).checkClean();
					// Parsed options open the picker. A parse that produced no options re-runs
					// dealJson. With no parse yet, a wait message is shown, and a download starts
					// only if isReLoad is set.
					if (isLoad) {
						if (Utils.isnotNull(options1Items) && options1Items.size() > 0) {
							initOptionPicker();
						} else {
							// 数据有问题
							dealJson();
						}
					} else {
						// 证明出错了
						if (isReLoad) {
							getABCBankType();
						}
						SVProgressHUD.showInfoWithStatus(getActivity(), "数据解析中,请稍后");
					}
				}
				return false;
			}
		});
	}

	private void initOptionPicker() {//条件选择器初始化
		//选项选择器
		int myoption1 = SpFile.getInt("options1abc");
		// The last chosen index is read back from SpFile so the picker opens on it.
		pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// The index is stored before the lookup. An index past the end of the list throws
				// into the catch, which reports the error and starts a new download.
				SpFile.putInt("options1abc", options1);
				try {
					shop_class_id = options1Items.get(options1).getShop_class_id();
					tv_abcbanktype.setText(options1Items.get(options1).getShop_class_name());
				} catch (Exception e) {
					SVProgressHUD.showErrorWithStatus(getActivity(), "数据错误，请重试");
					getABCBankType();
				}
			}
		})
				.setTitleText("")
				.setContentTextSize(20)
				.setSelectOptions(myoption1)
				.isCenterLabel(false)
				.setLabels("", "", "")
				.setBackgroundId(0)
				.build();
		// The picker is given the same options1Items list that dealJson fills.
		pvOptions.setPicker(options1Items);
		pvOptions.show();
	}


	/**
	 * 解析类型数据
	 */
	public synchronized void dealJson() {
		// Runs both on the UI thread, from setData and the touch listener, and on the worker
		// thread started in getABCBankType. Both clear and refill the shared options1Items, hence
		// synchronized.
		try {
			options1Items.clear();
			String result = SpFile.getString("abcbanktype");
			JSONObject jsonObject = JSONObject.parseObject(result);
			// Success needs an errcode of 00000. Any other code, a missing object or a parse error
			// leads to getABCBankType.
			if (Utils.isnotNull(jsonObject) && jsonObject.getString("errcode").equals("00000")) {
				JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
				Gson gson = new Gson();
				if (Utils.isnotNull(jsonArray)) {
					for (int i = 0; i < jsonArray.size(); i++) {
						AbcTypeEntity entity = gson.fromJson(jsonArray.get(i).toString(), AbcTypeEntity.class);
						options1Items.add(entity);
					}
				}
				// Set even when root is absent or empty. That is the case the touch listener
				// handles by re-parsing.
				isLoad = true;
			} else {
				getABCBankType();
			}
		} catch (Exception e) {
			getABCBankType();
		}
	}

	//获取农行类型数据
	public void getABCBankType() {
		// Set before the request, so the touch listener can start another download while this one
		// is pending.
		isReLoad = true;
		HttpResponse.getAbcbanktype(new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(final String result) {
				isReLoad = false;
				// This thread stores the raw response and has dealJson rebuild options1Items from it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = JSONObject.parseObject(result);
							ArrayList<AbcTypeEntity> data = new ArrayList();
							JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("root");
							Gson gson = new Gson();
							// Only a response with a non-empty root is cached and parsed.
							// Otherwise the cache and the options stay as they were.
							if (Utils.isnotNull(jsonArray) && jsonArray.size() > 0) {
								SpFile.putString("abcbanktype", result);
								dealJson();
							}
						} catch (Exception e) {
							Log.e("d", "d");
							// A malformed response sets isReLoad again, so the next touch on the
							// type field retries.
							isReLoad = true;
						}
					}
				}).start();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network error likewise allows the next touch on the type field to retry.
				isReLoad = true;
				if (ex.toString().contains("UnKnownHostException")) {
				}
				LogUtil.e("");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 当暂停的时候 保存数据
	 */
	@Override
	public void onPause() {
		super.onPause();
		saveData();
	}

	/**
	 * 保存当前页面数据
	 */
	public void saveData() {
		// Overwrites all five fields on the current M16 entity. Blank inputs are stored as empty
		// strings, and the type is stored as the id in shop_class_id.
		entity = getMyActivity().getMyBoradEntuty().getM16();
		entity.setIdcard(tv_idcardnum.getText().toString());
		entity.setIdcardname(tv_idcardname.getText().toString());
		entity.setAbcbanktype(shop_class_id);
		entity.setAbcbanknum(tv_abcbanknum.getText().toString());
		entity.setAbcbankcredit(tv_abcbankcredit.getText().toString());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Navigation is delegated to the host activity. This class saves only through onPause.
			case R.id.text_previous:
				getMyActivity().turnBack();
				break;
			case R.id.text_next:
				getMyActivity().gotoNextPage();
				break;
		}
	}
}
