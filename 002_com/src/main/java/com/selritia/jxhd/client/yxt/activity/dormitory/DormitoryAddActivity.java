/*
 * Lets the user narrow down a building, floor and room through three chained choice dialogs, shows
 * a student list for that choice, and submits the checked students through the service. Building
 * data is fetched on a worker thread the first time the building field is tapped. The tree is
 * flattened by id into mBuildingMap, so each pick can fill the next dialog with that entry's
 * childs. Picking a level clears the lower dialogs and texts, then refreshes the list, which is
 * built on the first pick and reloaded after. A successful submit sets RESULT_OK and finishes,
 * which DormitoryActivity handles as request 1.
 */
package com.selritia.jxhd.client.yxt.activity.dormitory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.datamodel.dormitory.Building;
import com.selritia.jxhd.client.yxt.service.DormitoryService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加三时寝管成员界面
 */
@SuppressLint("UseSparseArrays")
public class DormitoryAddActivity extends BaseActivity implements
        NLTopbar.OnSubmitListener {
    private DormitoryService service = new DormitoryService();

    private DormitoryStudentListener mListener;
    private ListViewHelper mListViewHelper;

    /***** 对话框 *****/
    public NLChoiceDialog buildingDialog;
    public NLChoiceDialog floorDialog;
    public NLChoiceDialog roomDialog;

    /***** 控件 *****/
    private EditText etBuilding;
    private EditText etFloor;
    private EditText etRoom;

    /**
     * Null until the first fetch; holds the top-level entries as the service returns them.
     */
    private ArrayList<Building> mBuildingList;
    /**
     * Holds every entry of up to three levels keyed by id, so initChild can look up a floor as
     * easily as a building.
     */
    private HashMap<Long, Building> mBuildingMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initWidget();
        initDialog();
    }

    /**
     * 初始化UI界面
     */
    private void initView() {
        this.setContentView(R.layout.dormitory_add);
        mNLTopbar.setSubmitListener("提交", this);
    }

    /**
     * 初始化控件
     */
    private void initWidget() {
        etBuilding = (EditText) this.findViewById(R.id.et_building);
        etFloor = (EditText) this.findViewById(R.id.et_floor);
        etRoom = (EditText) this.findViewById(R.id.et_room);

        etBuilding.setText("请选择寝室楼");
        etFloor.setText("请选择楼层");
        etRoom.setText("请选择寝室");

        etBuilding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A non-empty list means the data is already loaded; otherwise the fetch fills the
                // dialog and clicks this field again, which then lands in the first branch.
                if (mBuildingList != null && mBuildingList.size() >= 1) {
                    if (buildingDialog != null) {
                        buildingDialog.show();
                    }
                } else {
                    getBuildingData();
                }
            }
        });

        etFloor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (floorDialog != null) {
                    floorDialog.show();
                }
            }
        });

        etRoom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (roomDialog != null) {
                    roomDialog.show();
                }
            }
        });
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        // 楼类型
        buildingDialog = new NLChoiceDialog(this, null, 10);
        // Floor and room are emptied before the new building's floors are added, so floors and
        // rooms from the earlier building are dropped.
        buildingDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
            public void doResult() {
                etBuilding.setText(buildingDialog.getText());
                floorDialog.removeAllItem();
                roomDialog.removeAllItem();
                etFloor.setText("请选择楼层");
                etRoom.setText("请选择寝室");
                initChild(buildingDialog, floorDialog);
                refreshListView();
            }
        });

        // 楼层
        floorDialog = new NLChoiceDialog(this, null, 10);
        floorDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
            public void doResult() {
                // A floor can only be taken once a building value is set; getValue falls back to
                // the empty string, which counts as unset.
                if (TextUtils
                        .isEmpty(NLChoiceDialog.getValue(buildingDialog, ""))) {
                    ApplicationUtils.toastMakeTextLong("请选择寝室楼");
                } else {
                    etFloor.setText(floorDialog.getText());
                    roomDialog.removeAllItem();
                    etRoom.setText("请选择寝室");
                    initChild(floorDialog, roomDialog);
                    refreshListView();
                }
            }
        });

        // 寝室
        roomDialog = new NLChoiceDialog(this, null, 10);
        roomDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {
            public void doResult() {
                etRoom.setText(roomDialog.getText());
                refreshListView();
            }
        });
    }

    /**
     * 初始化孩子
     */
    private void initChild(NLChoiceDialog mParentDialog,
                           NLChoiceDialog mChildDialog) {
        // Dialog values were added as String.valueOf(id), so Long.valueOf turns the selection back
        // into the map key; for example, value "12" looks up key 12L and adds that entry's childs
        // as the child dialog's items.
        String mBuildingId = NLChoiceDialog.getValue(mParentDialog, "");
        if (!TextUtils.isEmpty(mBuildingId)) {
            Building mBuilding = mBuildingMap.get(Long.valueOf(mBuildingId));
            if (mBuilding != null) {
                for (Building item : mBuilding.childs) {
                    mChildDialog.addItem(item.name, String.valueOf(item.id));
                }
            }
        }
    }

    /**
     * 获取寝室楼数据
     */
    private void getBuildingData() {
        Utils.showSubmitProgressDialog(this);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Runs off the UI thread; the list and map are assigned here and read later by
                    // click handlers on the UI thread.
                    mBuildingList = service.getBuildingData();
                    if (mBuildingList != null) {
                        // Flattens three levels: a building 1 holding floor 11 holding room 111
                        // puts keys 1, 11 and 111 into the map.
                        mBuildingMap = new HashMap<Long, Building>();
                        for (Building item : mBuildingList) {
                            mBuildingMap.put(item.id, item);
                            if (item.childs != null) {
                                for (Building child1 : item.childs) {
                                    mBuildingMap.put(child1.id, child1);
                                    if (child1.childs != null) {
                                        for (Building child2 : child1.childs) {
                                            mBuildingMap.put(child2.id, child2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Dialog changes and toasts are posted back to the UI thread.
                    Utils.runOnUiThread(new Runnable() {
                        public void run() {
                            if (mBuildingList != null && mBuildingList.size() >= 1) {
                                for (Building item : mBuildingList) {
                                    // Only top-level entries of type 1 become building choices;
                                    // other entries still sit in the map.
                                    if (item.type == 1) {
                                        buildingDialog.addItem(item.name,
                                                String.valueOf(item.id));

                                    }
                                }
                                // Re-enters the building field's click handler, which now finds a
                                // non-empty list and shows the dialog.
                                etBuilding.performClick();

                            } else {
                                ApplicationUtils.toastMakeTextLong("获取寝室信息失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    Tools.printStackTrace(DormitoryAddActivity.this, e);
                } finally {
                    // Dismissed in finally, so the progress dialog closes after an exception as
                    // well as after success.
                    Utils.dismissProgressDialog();
                }
            }
        }).start();
    }

    /**
     * 刷新列表
     */
    private void refreshListView() {
        findViewById(R.id.iv_nodata).setVisibility(View.GONE);
        findViewById(R.id.listview).setVisibility(View.VISIBLE);
        // The list helper is built on the first pick only; isShowNoData is turned off before
        // binding, and later picks just reload the data.
        if (mListViewHelper == null) {
            ListView mListView = (ListView) findViewById(R.id.listview);
            mListener = new DormitoryStudentListener(this);
            mListViewHelper = new ListViewHelper(this,
                    R.layout.dormitory_student_list_item, mListView, mListener);
            mListener.lvh = mListViewHelper;
            mListViewHelper.isShowNoData = false;
            mListViewHelper.bindData();
        } else {
            mListViewHelper.refreshData();
        }
    }

    @Override
    public void TbSubmit() {
        // Submit goes ahead only when at least one student id is checked; an empty id string shows
        // a toast instead.
        if (mListener != null
                && !TextUtils.isEmpty(mListener.getCheckedStudentId())) {
            Utils.showSubmitProgressDialog(this);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The network call runs on a worker thread; on true, the result and finish
                        // end this screen so the caller refreshes its list.
                        if (service.addDormidory3Time(mListener
                                .getCheckedStudentId())) {
                            Utils.showSubmitSuccessToast();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            ApplicationUtils
                                    .toastMakeTextLong(R.string.yxt_bad);
                        }
                    } catch (Exception e) {
                        Tools.printStackTrace(DormitoryAddActivity.this, e);
                    } finally {
                        Utils.dismissProgressDialog();
                    }
                }
            }).start();
        } else {
            ApplicationUtils.toastMakeTextLong("请勾选学生");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the loaded building data when the screen is destroyed.
        if (mBuildingList != null) {
            mBuildingList.clear();
        }
        if (mBuildingMap != null) {
            mBuildingMap.clear();
        }
    }
}
