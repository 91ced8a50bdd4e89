/*
 * A search form for dormitory records, with a date, a name and a three-level building, floor and
 * room choice. Building data is fetched lazily on a background thread the first time the building
 * field is tapped. It is flattened into an id map, and each dialog's selection fills the next
 * dialog's items from that map. Submitting passes the name, date, floor id and room id to
 * DormitoryActivity, whose keys match the extras initData reads back.
 */
package com.selritia.jxhd.client.yxt.activity.dormitory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.dormitory.Building;
import com.selritia.jxhd.client.yxt.service.DormitoryService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class DormitorySearchActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener{
	
	/**
	 * Instance fields below are shared between the background fetch thread and the UI-thread click
	 * and dialog callbacks.
	 */
	private DormitoryService service = new DormitoryService();
	
	private ArrayList<Building> mBuildingList;
	/**
	 * Holds every node of the tree, whatever its level, keyed by id, so initChild can resolve a
	 * floor id as easily as a building id.
	 */
	private HashMap<Long, Building> mBuildingMap;
	private NLChoiceDialog buildingDialog, floorDialog,roomDialog;
	
	private EditText time;
	private EditText name;
	private EditText etBuilding;
	private EditText etFloor;
	private EditText etRoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the layout must be set before findViewById, and initData runs last so
		// incoming extras overwrite the default date and blank name.
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initDialog();
		initData();
	}

	private void initView() {
		setContentView(R.layout.dormitory_search);
		mNLTopbar.setSubmitListener("查询", this);
	}
	
	private void initWidget() {
		time = (EditText) findViewById(R.id.et_time);
		name = (EditText) findViewById(R.id.et_name);
		etBuilding = (EditText) findViewById(R.id.et_building);
		etFloor = (EditText) findViewById(R.id.et_floor);
		etRoom = (EditText) findViewById(R.id.et_room);
		
		// Defaults the date to today; the three choice fields start with prompt text rather than a
		// value.
		time.setText(Tools.getLocalDate());
		etBuilding.setText("请选择宿舍楼");
		etFloor.setText("请选择楼层");
		etRoom.setText("请选择宿舍");
		
		time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.createDatePicker(DormitorySearchActivity.this, time.getText().toString(), time);
			}
		});
		
		etBuilding.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No data yet: fetch it; the fetch re-clicks this field afterwards, so the dialog
				// then opens through the else branch.
				if(mBuildingList == null || mBuildingList.size() < 1) {
					getBuildingData();
				}else {
					if(buildingDialog != null) {
						buildingDialog.show();
					}
				}
			}
		});
		
		etFloor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Floors are only offered once a building has a selected value, since floorDialog
				// is empty until then.
				String buildingId = NLChoiceDialog.getValue(buildingDialog, "");
				if(TextUtils.isEmpty(buildingId)) {
					ApplicationUtils.toastMakeTextLong("请选择宿舍楼");
				}else {
					if(floorDialog != null) {
						floorDialog.show();
					}
				}
			}
		});
		
		etRoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String floorId = NLChoiceDialog.getValue(floorDialog, "");
				if(TextUtils.isEmpty(floorId)) {
					ApplicationUtils.toastMakeTextLong("请选择楼层");
				}else {
					if(roomDialog != null) {
						roomDialog.show();
					}
				}
			}
		});
	}
	
	private void initData() {
		// Extras use the same Dname/Dtime keys that TbSubmit writes, so a form reopened with them
		// shows the earlier search.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null) {
			if(mBundle.containsKey("Dname") && !TextUtils.isEmpty(mBundle.getString("Dname"))) {
				name.setText(mBundle.getString("Dname"));
			}
			if(mBundle.containsKey("Dtime") && !TextUtils.isEmpty(mBundle.getString("Dtime"))) {
				time.setText(mBundle.getString("Dtime"));
			}
		}
	}
	
	private void initDialog() {
		buildingDialog = new NLChoiceDialog(this, null, 10);
		buildingDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
			public void doResult() {
				etBuilding.setText(buildingDialog.getText());
				
				// Floor and room dialogs are referenced here but are created later in this method,
				// which is fine because this only runs on selection. Picking a new building
				// invalidates any earlier floor and room, so both lists and texts are reset before
				// the floors are refilled.
				floorDialog.removeAllItem();
				roomDialog.removeAllItem();
				
				etFloor.setText("请选择楼层");
				etRoom.setText("请选择宿舍");
				initChild(buildingDialog, floorDialog);
			}
		});
		
		floorDialog = new NLChoiceDialog(this, null, 10);
		floorDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
			public void doResult() {
				etFloor.setText(floorDialog.getText());
				
				roomDialog.removeAllItem();
				
				etRoom.setText("请选择宿舍");
				initChild(floorDialog, roomDialog);
			}
		});
		
		roomDialog = new NLChoiceDialog(this, null, 10);
		roomDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
			public void doResult() {
				etRoom.setText(roomDialog.getText());
			}
		});
	}

	/**
	 * 初始化子集对话框
	 */
	private void initChild(NLChoiceDialog mParentDialog, NLChoiceDialog mChildDialog) {
		// The parent's selected value is an id written by String.valueOf(id), so it parses back to
		// the Long map key; e.g. building "12" yields its floors as children.
		String mBuildingId = NLChoiceDialog.getValue(mParentDialog, "");
		if(!TextUtils.isEmpty(mBuildingId)) {
			Building mBuilding = mBuildingMap.get(Long.valueOf(mBuildingId));
			if(mBuilding != null && mBuilding.childs != null) {
				for (Building item : mBuilding.childs) {
					mChildDialog.addItem(item.name, String.valueOf(item.id));
				}
			}
		}
	}
	
	private void getBuildingData() {
		Utils.showSubmitProgressDialog(this);
		new Thread(new Runnable() {
			public void run() {
				try {
					mBuildingList = service.getBuildingData();
					if(mBuildingList != null) {
						// Walks exactly three levels (top entries, their children, grandchildren)
						// into one map; deeper nodes would not be found by initChild.
						mBuildingMap = new HashMap<Long, Building>();
						for (Building item : mBuildingList) {
							mBuildingMap.put(item.id, item);
							if(item.childs != null) {
								for (Building child1 : item.childs) {
									mBuildingMap.put(child1.id, child1);
									if(child1.childs != null) {
										for (Building child2 : child1.childs) {
											mBuildingMap.put(child2.id, child2);
										}
									}
								}
							}
						}
					}
					
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							if(mBuildingList != null && mBuildingList.size() >= 1) {
								for (Building item : mBuildingList) {
									// Only entries with type 1 are offered as buildings; others
									// stay reachable only through the map.
									if(item.type == 1) {
										buildingDialog.addItem(item.name, String.valueOf(item.id));
									}
								}
								etBuilding.performClick();
							} else {
								ApplicationUtils.toastMakeTextLong("获取宿舍信息失败");
							}
						}
					});
				} catch (Exception e) {
					// A thrown fetch is only logged and shows no toast; the finally block still
					// dismisses the progress dialog either way.
					Tools.printStackTrace(DormitorySearchActivity.this, e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}
	
	public void TbSubmit() {
		Bundle mBundle = new Bundle();
		mBundle.putString("Dname", Tools.getText(name));
		mBundle.putString("Dtime", Tools.getText(time));
		// No building id is sent; the room id is an empty string when only a floor was chosen.
		mBundle.putString("DfloorId", NLChoiceDialog.getValue(floorDialog, ""));
		mBundle.putString("DroomId", NLChoiceDialog.getValue(roomDialog, ""));
		Utils.startActivity(DormitorySearchActivity.this, DormitoryActivity.class, mBundle);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mBuildingList != null) {
			mBuildingList.clear();
		}
		
		if(mBuildingMap != null) {
			mBuildingMap.clear();
		}
	}
}
