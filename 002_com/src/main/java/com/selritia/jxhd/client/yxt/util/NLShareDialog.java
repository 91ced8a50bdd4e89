package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.album.Album;
import com.selritia.jxhd.client.yxt.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yxt.service.AlbumService;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 相册的分享与存放选择框。type：1 新上传的照片/视频分享到哪些班级、群组；2 已有照片（id）分享到哪些班级、群组
 * 及是否分享到广场；3 存放在哪个相册（单选）；4 相册（id）分享到哪些班级。选中的名称写入 anchor。
 */
public class NLShareDialog {

	public interface OnResultListener {
		void doResult();
	}

	/** 照片分享到广场时的权限值 */
	public static final int PRIVACY_SQUARE = 64;
	/** getShareIdByType 的类型：存放的相册 */
	public static final int TYPE_ALBUM = 5;

	private final Activity activity;
	private final TextView anchor;
	private final long id;
	private final int type;
	private final ArrayList<Object> items = new ArrayList<Object>();
	private final Set<String> selected = new LinkedHashSet<String>();
	private boolean shareSquare;
	private OnResultListener listener;

	public NLShareDialog(Activity activity, TextView anchor, long id, int type) {
		this.activity = activity;
		this.anchor = anchor;
		this.id = id;
		this.type = type;
	}

	public void setOnResultListener(OnResultListener listener) {
		this.listener = listener;
	}

	/** 预先选中的 id（逗号分隔，与 getShareIdByType(-1) 的格式相同） */
	public void setInitId(String ids) {
		selected.clear();
		if (TextUtils.isEmpty(ids)) return;
		for (String s : ids.split(",")) {
			if (!TextUtils.isEmpty(s.trim())) selected.add(s.trim());
		}
	}

	public void setShareSquareState(boolean share) {
		shareSquare = share;
	}

	/** 选中项的 id，逗号分隔：1 班级、2 群组、3 学校、5 相册，-1 全部 */
	public String getShareIdByType(int t) {
		StringBuilder sb = new StringBuilder();
		for (String key : selected) {
			if (t == -1 || t == TYPE_ALBUM || typeOf(key) == t) {
				if (sb.length() > 0) sb.append(',');
				sb.append(t == -1 ? key : idOf(key));
			}
		}
		return sb.toString();
	}

	public boolean isShareToClass() {
		return getShareIdByType(1).length() > 0;
	}

	/** 分享操作完成后的提示 */
	public void isSuccessful(boolean successful) {
		if (successful) Utils.showSubmitSuccessToast();
		else ApplicationUtils.toastMakeTextLong("分享失败！");
	}

	/** 上传或修改照片时的分享参数；未打开过选择框（null）时为空 */
	public static HashMap<String, Object> getValue(NLShareDialog dialog) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (dialog != null) {
			map.put("ClassIds", dialog.getShareIdByType(1));
			map.put("GroupIds", dialog.getShareIdByType(2));
			if (dialog.type == 2) map.put("Privacy", dialog.shareSquare ? PRIVACY_SQUARE : 0);
		}
		return map;
	}

	// 选中项的键：班级、群组、学校为 "类型:id"，相册为 id
	private static int typeOf(String key) {
		int i = key.indexOf(':');
		return i < 0 ? TYPE_ALBUM : Integer.parseInt(key.substring(0, i));
	}

	private static String idOf(String key) {
		return key.substring(key.indexOf(':') + 1);
	}

	private String keyOf(Object item) {
		if (item instanceof ClassOrGroup) return ((ClassOrGroup) item).getType() + ":" + ((ClassOrGroup) item).getId();
		return String.valueOf(((Album) item).getId());
	}

	private String nameOf(Object item) {
		return item instanceof ClassOrGroup ? ((ClassOrGroup) item).getName() : ((Album) item).getName();
	}

	/** 读取可选项（后台）后弹出 */
	public void show() {
		Utils.showProgressDialog(activity);
		new Thread(new Runnable() {
			public void run() {
				AlbumService service = new AlbumService();
				PageData data;
				if (type == 3) {
					data = service.getListByUserId(100, 1, UserInfoService.currentUserInfo.getUserId());
				} else if (type == 4) {
					data = service.getShareableClass(id);
				} else {
					data = service.getShareableList(id);
				}
				Utils.dismissProgressDialog();
				final ArrayList<Object> list = data == null ? new ArrayList<Object>() : new ArrayList<Object>(data.getList());
				Utils.runOnUiThread(new Runnable() {
					public void run() {
						showChoices(list);
					}
				});
			}
		}).start();
	}

	private void showChoices(ArrayList<Object> list) {
		items.clear();
		items.addAll(list);
		final int squareIndex = type == 2 ? items.size() : -1;
		String[] names = new String[items.size() + (squareIndex >= 0 ? 1 : 0)];
		final boolean[] checked = new boolean[names.length];
		for (int i = 0; i < items.size(); i++) {
			names[i] = nameOf(items.get(i));
			Object item = items.get(i);
			checked[i] = selected.contains(keyOf(item))
					|| (selected.isEmpty() && item instanceof ClassOrGroup && ((ClassOrGroup) item).isFlag());
		}
		if (squareIndex >= 0) {
			names[squareIndex] = "广场";
			checked[squareIndex] = shareSquare;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(type == 3 ? "存放到相册" : "分享到");
		if (type == 3) {
			int current = -1;
			for (int i = 0; i < items.size(); i++) if (checked[i]) current = i;
			b.setSingleChoiceItems(names, current, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selected.clear();
					selected.add(keyOf(items.get(which)));
					dialog.dismiss();
					done();
				}
			});
		} else {
			b.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			}).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selected.clear();
					for (int i = 0; i < items.size(); i++) if (checked[i]) selected.add(keyOf(items.get(i)));
					if (squareIndex >= 0) shareSquare = checked[squareIndex];
					done();
				}
			}).setNegativeButton(R.string.cancel, null);
		}
		b.show();
	}

	private void done() {
		if (anchor != null) {
			StringBuilder sb = new StringBuilder();
			for (Object item : items) {
				if (selected.contains(keyOf(item))) sb.append(sb.length() > 0 ? "、" : "").append(nameOf(item));
			}
			if (shareSquare) sb.append(sb.length() > 0 ? "、" : "").append("广场");
			anchor.setText(sb.toString());
		}
		if (listener != null) listener.doResult();
	}
}
