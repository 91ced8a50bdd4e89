/*
 * Lets the user get a picture or video from the camera, a multi-image picker, a video recorder or
 * a video picker. A chooser dialog routes its buttons through onClick to activities started with
 * startActivityForResult, and the host activity must pass every result back into
 * handleActivityForResult. Results land in shared fields: mFilePictures holds the current file,
 * mTemporaryPictures the compressed candidate handed to the crop screen, imageSelected the
 * collected images, and which the last source that doAgain relaunches. Camera and system-gallery
 * pictures are compressed and cropped before the crop result is appended and the listener is told.
 * saveInstance and restoreInstance carry these fields across activity recreation.
 */
package com.selritia.jxhd.client.yxt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AlbumVideoRecordActivity;
import com.selritia.jxhd.client.yxt.activity.common.ImageCrop;
import com.selritia.jxhd.client.yxt.activity.common.ImageMutilDetailActivity;
import com.selritia.jxhd.client.yxt.activity.common.ImageMutilSelectImageActivity;
import com.selritia.jxhd.client.yxt.activity.common.VideoMutilSelectActivity;
import com.selritia.jxhd.client.yxt.datamodel.system.ImageItem;
import com.selritia.jxhd.client.yxt.datamodel.system.VideoItem;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 调用相机、选择相册获取照片
 * 
 */
public class ObtainPicturesCall implements View.OnClickListener
{
	/**
	 * Read only when the dialog is first built: ONLY_PICTUR hides the video rows, ONLY_VIDEO hides
	 * the picture rows, and any other value such as PICTURE_VIDEO shows all four.
	 */
	private int type = ONLY_PICTUR;//默认为只能拍照
	/**
	 * Codes 1 to 8 are request codes matched in handleActivityForResult; DO_AGAIN is compared
	 * against the result code instead.
	 */
	public static final int SELECT_CAMER = 1;
	public static final int PHOTORESOULT = 2;
	public static final int SELECT_PICTURE = 3;
	public static final int CAMER_AND_CROP = 4;
	public static final int SELECT_PICTURE_MUTIL = 5;
	public static final int SELECT_PICTURE_MUTIL_SHOW = 6;
	public static final int RECORD_VIDEO = 7;
	public static final int SELECT_VIDEO = 8;
	public static final int DO_AGAIN = 11;
	public static final int PICTURE_VIDEO = 102;//支持拍照和录像
	public static final int ONLY_PICTUR = 100;
	public static final int ONLY_VIDEO = 101;
	/**
	 * Megabytes: shown in the dialog, passed to the video picker, and compared as
	 * UPLOAD_VIDEO_MAX*1024*1024 bytes, so 30 allows up to 31457280 bytes.
	 */
	public static int UPLOAD_VIDEO_MAX = 30;
	public static int UPLOAD_VIDEO_MAX_TIME = 60;
	/**
	 * 0 means camera, 1 system gallery, 2 video picker; it picks the crop screen's button label
	 * and what doAgain relaunches. The album multi-picker and the recorder leave it unchanged.
	 */
	private int which = 0;
	private Activity mActivity;
	public Dialog mDialog;
	/**选择图片的最大数量*/
	private int selectedMax;
	/**
	 * Stays null when selectedMax is 0 or less, which turns off appending crop results and saving
	 * the selection.
	 */
	public ArrayList<ImageItem> imageSelected;
	/**拍照的图片*/
	public File mFilePictures;
	/**选择需要操作的图片*/
	public File mTemporaryPictures;
	private OnOperateReturnListener mOnOperateReturnListener;
	/**
	 * Defaults to single-image mode, in which a multi-select result is reduced to its first image
	 * in mFilePictures.
	 */
	public ObtainPicturesCall(Activity context)
	{
		this(context, 1);
	}
	public ObtainPicturesCall(Activity context, int selectedMax)
	{
		mActivity = context;
		this.selectedMax = selectedMax;
		if (this.selectedMax > 0)
		{
			imageSelected = new ArrayList<ImageItem>();
		}
	}
	public interface OnOperateReturnListener
	{
		public void doResult(int requestCode);
	}
	/**
	 * 设置拍照或者选择视频
	 * @param type
	 */
	public void setType(int type){
		this.type = type;
	}
	public int getType(){
		return this.type;
	}
	public void showAlertDialog()
	{
		// The dialog is built once and cached, so calling setType after the first show no longer
		// changes which rows are visible.
		if (mDialog == null)
		{
			mDialog = Tools.getChooseDialog(mActivity,
					R.layout.pop_camera_choice, this);
			((TextView)mDialog.findViewById(R.id.tv_max)).setText("最大"+ObtainPicturesCall.UPLOAD_VIDEO_MAX + "M");
			if(type == ONLY_PICTUR){
				mDialog.findViewById(R.id.ll_record_video_main).setVisibility(View.GONE);
				mDialog.findViewById(R.id.ll_select_video).setVisibility(View.GONE);
			}else if(type == ONLY_VIDEO){
				mDialog.findViewById(R.id.ll_camera_main).setVisibility(View.GONE);
				mDialog.findViewById(R.id.ll_album_main).setVisibility(View.GONE);
			}
		}
		mDialog.show();
	}
	/**
	 * 拍照
	 * 
	 */
	public void cameraPictures()
	{
		try
		{
			which = 0;
			// The camera writes to this file through EXTRA_OUTPUT, so the SELECT_CAMER result
			// needs no data; handleActivityForResult then crops mFilePictures. Any failure here
			// shows the dialog below instead of launching.
			mFilePictures = Tools.getBlankImageFile();
			Intent mIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mFilePictures));
			mActivity.startActivityForResult(mIntent, SELECT_CAMER);
			mActivity.overridePendingTransition(R.anim.fade, R.anim.hold);
		}
		catch (Exception e)
		{
			Utils.showDialog(mActivity, "录制失败，请检测是否存在SD卡",
					"提示");
		}
	}
	/**
	 * 系统相册选择照片
	 * 
	 */
	public void systemPictures()
	{
		which = 1;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		mActivity.startActivityForResult(Intent.createChooser(intent,
				"选择图片"), SELECT_PICTURE);

	}
	/**
	 * 系统相册多选照片
	 * 
	 */
	public void systemPicturesMutil()
	{
		// The current selection is sent under the same key the result is read back from, so the
		// picker can start with it.
		Bundle mBundle = new Bundle();
		mBundle.putInt("IMAGE_MAX", selectedMax);
		mBundle.putSerializable("IMAGE_SELECTED", imageSelected);
		Utils.startActivityForResult(mActivity,
				ImageMutilSelectImageActivity.class, mBundle,
				SELECT_PICTURE_MUTIL);
	}
	/**
	 * 选取视频
	 */
	public void systemVideoMutil()
	{
		which = 2;
		Bundle mBundle = new Bundle();
		mBundle.putInt("VIDEO_SIZE", UPLOAD_VIDEO_MAX);
		Utils.startActivityForResult(mActivity,
				VideoMutilSelectActivity.class, mBundle,
				SELECT_VIDEO);
	}
	/**
	 * 已选择图片详情
	 * 
	 */
	public void showImageMutilDetail(int position)
	{
		Bundle mBundle = new Bundle();
		mBundle.putInt("position", position);
		mBundle.putSerializable("IMAGE_SELECTED", imageSelected);
		Utils.showProgressDialog(mActivity);
		Utils.startActivityForResult(mActivity,
				ImageMutilDetailActivity.class, mBundle,
				SELECT_PICTURE_MUTIL_SHOW);
	}
	/**
	 * 压缩并且裁剪拍照的或者所选照片文件
	 * 
	 */
	public void doCropPhoto()
	{
		// Does nothing when there is no picture file yet.
		if (mFilePictures != null && mFilePictures.exists())
		{
			String mCompressedFilePath = Utils.imageCompress(mFilePictures
					.getAbsolutePath());
			// An empty path from compression means the uncompressed original is cropped.
			if (TextUtils.isEmpty(mCompressedFilePath))
			{
				mTemporaryPictures = mFilePictures;
			}
			else
			{
				mTemporaryPictures = new File(mCompressedFilePath);
			}
			Intent intent = new Intent(mActivity, ImageCrop.class);
			intent.putExtra("path", mTemporaryPictures.getAbsolutePath());
			// With which equal to 2 nothing is launched, so a video source never reaches the crop
			// screen.
			if (which == 0)
			{
				intent.putExtra("againName", "重拍");
				mActivity.startActivityForResult(intent, PHOTORESOULT);
			}
			else if (which == 1)
			{
				intent.putExtra("againName", "重选");
				mActivity.startActivityForResult(intent, PHOTORESOULT);

			}

		}
	}
	/**
	 * 获取选择文件的路径
	 * 
	 */
	public void getImagePath(android.content.Intent data)
	{
		try
		{
			// Tries the path resolved from the URI, then the URI's raw path if that file exists;
			// if both fail, mTemporaryPictures keeps its earlier value and the image check
			// decides.
			Uri uri = data.getData();
			String path = Tools.getFilePathByUri(uri);
			if (!TextUtils.isEmpty(path))
			{
				mTemporaryPictures = new File(path);
			}
			else if (uri != null)
			{
				File file = new File(uri.getPath());
				if (file.exists())
				{
					mTemporaryPictures = file;
				}
			}
			// mFilePictures changes only for an image file; otherwise, or if data is null, the
			// catch shows a toast and reopens the system picker.
			if (Utils.isImageFile(mTemporaryPictures))
			{
				mFilePictures = mTemporaryPictures;
			}
			else
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			ApplicationUtils.toastMakeTextLong("图片格式错误，请重新操作！");
			systemPictures();
		}
	}
	/**
	 * Returns the result code it acted on, which may be forced to RESULT_OK after a restore or
	 * turned into RESULT_CANCELED when a selection is empty, unreadable or too large, so the
	 * caller can tell whether a file was obtained.
	 */
	public int handleActivityForResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("ObtainPicturesCall", "__requestCode=" + requestCode+" | resultCode="+resultCode);
		// After a process restore, the first result is treated as RESULT_OK when it carries data
		// or comes from the camera or the crop. The flag is cleared on reading, so only this one
		// result is affected.
		if(isRestoreInstanceState() && (data != null || requestCode == SELECT_CAMER || requestCode == PHOTORESOULT))
		{
			resultCode = Activity.RESULT_OK;
		}
		switch (resultCode)
		{ // 返回结果判断
		case Activity.RESULT_OK:
			if (requestCode == SELECT_CAMER) // 拍照
			{
				doCropPhoto();

			}
			else if (requestCode == SELECT_PICTURE) // 存在于相册压缩裁剪
			{
				// getImagePath assigns a new File object only on success, so comparing references
				// tells whether to crop; on failure the picker was reopened and no crop starts.
				File mPrevious = mFilePictures;
				getImagePath(data);
				if (mFilePictures != mPrevious)
					doCropPhoto();

			}
			else if (requestCode == PHOTORESOULT) // 裁剪结果
			{
				// The crop result is appended with imageId "-1" when a list exists; the listener
				// below is told even if the cropped file is missing.
				if (mTemporaryPictures != null && mTemporaryPictures.exists())
				{
					mFilePictures = mTemporaryPictures;
					if (imageSelected != null)
					{
						ImageItem img = new ImageItem();
						img.imageId = "-1";
						img.imagePath = mFilePictures.getAbsolutePath();
						imageSelected.add(img);
					}
				}

				if (mOnOperateReturnListener != null)
					mOnOperateReturnListener.doResult(requestCode);

			}
			else if (requestCode == SELECT_PICTURE_MUTIL
					|| requestCode == SELECT_PICTURE_MUTIL_SHOW)// 选择存在于相册的照片
			{

				// The returned list replaces the current one rather than being merged into it.
				imageSelected = (ArrayList<ImageItem>) data
						.getSerializableExtra("IMAGE_SELECTED");
				// Single mode keeps the first image as mFilePictures and empties the list, so
				// getFileSet then returns nothing for it. An empty result is reported as cancelled
				// without calling the listener.
				if (selectedMax == 1)
				{
					if(imageSelected.size() <= 0)
					{
						resultCode = Activity.RESULT_CANCELED;
						break;
					}
					File mFile = new File(imageSelected.get(0).imagePath);
					imageSelected.clear();
					if (mFile != null && mFile.exists() && mFile.isFile()
							&& mFile.length() > 0)
					{
						mFilePictures = mFile;
					}
					else
					{
						ApplicationUtils.toastMakeTextLong(R.string.file_error_choice);
						resultCode = Activity.RESULT_CANCELED;
						break;
					}
				}
				if (mOnOperateReturnListener != null)
					mOnOperateReturnListener.doResult(requestCode);

			}
			else if (requestCode == RECORD_VIDEO)// 录像
			{
				// A missing or empty recording clears mFilePictures and skips the listener.
				String mPath = data.getStringExtra(AlbumVideoRecordActivity.FileNameArg);
				File mFile = new File(mPath);
				if (mFile != null && mFile.exists() && mFile.isFile()
						&& mFile.length() > 0)
				{
					mFilePictures = mFile;
				}
				else
				{
					mFilePictures = null;
					ApplicationUtils.toastMakeTextLong("录制失败，视频文件损坏，请重新录制");
					break;
				}
				if (mOnOperateReturnListener != null)
					mOnOperateReturnListener.doResult(requestCode);
			}
			else if (requestCode == SELECT_VIDEO)// 选择视频
			{
				VideoItem mVideoItem = (VideoItem) data
						.getSerializableExtra("VIDEO_SELECTED");
				File mFile = new File(mVideoItem.path);
				if (mFile != null && mFile.exists() && mFile.isFile()
						&& mFile.length() > 0)
				{
					//大小
					if(mFile.length() > (ObtainPicturesCall.UPLOAD_VIDEO_MAX)*1024*1024){
						// Reached when, with a maximum of 30, the file exceeds 31457280 bytes;
						// mFilePictures keeps its previous value.
						ApplicationUtils.toastMakeTextLong(ApplicationUtils.getAppInstance().getString(R.string.video_file_more_than, UPLOAD_VIDEO_MAX));
						resultCode = Activity.RESULT_CANCELED;
						break;
					}
					mFilePictures = mFile;
				}
				else
				{
					mFilePictures = null;
					ApplicationUtils.toastMakeTextLong(R.string.file_error_choice);
					resultCode = Activity.RESULT_CANCELED;
					break;
				}

				if (mOnOperateReturnListener != null)
					mOnOperateReturnListener.doResult(requestCode);
			}
			break;
		// Whatever the request code, this result code relaunches the source recorded in which.
		case DO_AGAIN:
			doAgain();
			break;
		default:
			break;
		}
		return resultCode;
	}

	public void doAgain()
	{
		if (which == 0)
		{
			cameraPictures();
		}
		else if (which == 1)
		{
			systemPictures();
		}
		else if (which == 2)
		{
			systemVideoMutil();
		}
	}

	/**
	 * Consumes the activity's restore flag, so it returns true at most once for each time the flag
	 * is set.
	 */
	private boolean isRestoreInstanceState()
	{
		if(mActivity != null && mActivity instanceof BaseActivity && ((BaseActivity)mActivity).isRestoreInstanceState)
		{
			((BaseActivity)mActivity).isRestoreInstanceState = false;
			return true;
		}
		return false;
	}
	public void saveInstance(Bundle savedInstanceState)
	{
		try
		{
			savedInstanceState.putInt("which", which);
			if (mFilePictures != null)
			{
				savedInstanceState.putString("FilePictures",
						mFilePictures.getAbsolutePath());
			}
			if (mTemporaryPictures != null)
			{
				savedInstanceState.putString("TemporaryPictures",
						mTemporaryPictures.getAbsolutePath());
			}
			// selectedMax is stored only when positive, matching restoreInstance, which reads a
			// missing key as 0 and then skips the list.
			if (selectedMax > 0)
			{
				savedInstanceState.putInt("selectedMax", selectedMax);
				savedInstanceState.putSerializable("imageSelected",
						imageSelected);
			}
		}
		catch (Exception e)
		{
		}
	}
	/**
	 * 恢复保存的状态
	 * 
	 * @param savedInstanceState
	 */
	public void restoreInstance(Bundle savedInstanceState)
	{
		if (savedInstanceState == null)
		{
			return;
		}
		try
		{
			if (savedInstanceState.getInt("selectedMax") > 0)
			{
				selectedMax = savedInstanceState.getInt("selectedMax");
				ArrayList<ImageItem> imageSelectedTemp = (ArrayList<ImageItem>) savedInstanceState
						.getSerializable("imageSelected");
				// An empty saved list does not replace the current one.
				if (imageSelectedTemp != null && imageSelectedTemp.size() > 0)
				{
					imageSelected = imageSelectedTemp;
				}
			}
			// A saved which of 0 is skipped, leaving the current value, which starts at 0.
			if (savedInstanceState.getInt("which") > 0)
			{
				which = savedInstanceState.getInt("which");
			}

			if (!TextUtils.isEmpty(savedInstanceState
					.getString("FilePictures")))
			{
				mFilePictures = new File(
						savedInstanceState.getString("FilePictures"));
			}
			if (!TextUtils.isEmpty(savedInstanceState
					.getString("TemporaryPictures")))
			{
				mTemporaryPictures = new File(savedInstanceState
						.getString("TemporaryPictures"));
				// Blocks the calling thread for 500 ms whenever a temporary path is restored.
				Thread.sleep(500);
			}
		}
		catch (Exception e)
		{

		}

	}
	/**
	 * 获取所有的文件
	 * 
	 */
	public HashSet<File> getFileSet(boolean isCompress)
	{
		// Each image's file goes into the set; compression runs only when isCompress is true.
		HashSet<File> fileSet = new HashSet<File>();
		try
		{
			if (imageSelected != null)
			{
				for (ImageItem img : imageSelected)// 添加需要修改的图片(当图片需要更改时)
				{
					// With isCompress false, or when compression yields no path, the original file
					// is added. Images that compress to the same path count once.
					if (isCompress)
					{
						String mCompressedFilePath = Utils.imageCompress(img.imagePath);
						fileSet.add(new File(TextUtils.isEmpty(mCompressedFilePath)
								? img.imagePath : mCompressedFilePath));
					}
					else
					{
						fileSet.add(new File(img.imagePath));
					}
				}
			}
		}
		catch (Exception e)
		{
			// An exception stops the loop, and the files added before it are still returned.
			Tools.printStackTrace(mActivity, e);
		}
		return fileSet;
	}
	public int getMax()
	{
		return selectedMax;
	}
	public void clear()
	{
		if (imageSelected != null)
		{
			imageSelected.clear();
		}
	}
	public void setOnOperateReturnListener(
			OnOperateReturnListener onOperateReturnListener)
	{
		mOnOperateReturnListener = onOperateReturnListener;
	}
	public ArrayList<ImageItem> getImageSelectedSorted()
	{
		if (imageSelected != null)
		{
			// Sorts the shared list in place by comparing imageId as strings, so "-1" from a crop
			// comes before "0", and "10" comes before "9".
			Collections.sort(imageSelected,
 new Comparator()
			{
				@Override
				public int compare(Object lhs, Object rhs)
				{
					return ((ImageItem) lhs).imageId
							.compareTo(((ImageItem) rhs).imageId);
				}
			});
		}
		return imageSelected;
	}
	@Override
	public void onClick(View v)
	{
		try
		{
			// The album button opens the multi-image picker rather than the system gallery, and
			// neither it nor the recorder sets which.
			if (v.getId() == R.id.ll_camera_main)
			{//相机
				cameraPictures();
			}
			else if (v.getId() == R.id.ll_album_main)
			{//相册
				systemPicturesMutil();
			}
			else if (v.getId() == R.id.ll_record_video_main)
			{//视频
				Utils.startActivityForResult(mActivity,
						AlbumVideoRecordActivity.class, new Bundle(),
						RECORD_VIDEO);
			}
			else if(v.getId() == R.id.ll_select_video){
				//视频选择
				systemVideoMutil();
			}
		}
		catch (Exception e)
		{
			Tools.printStackTrace(mActivity, e);
		}
	}
	/**
	 * Returns true only for an existing regular file of at least 1000 bytes that is no larger than
	 * UPLOAD_VIDEO_MAX megabytes. For example, a 500-byte file gets the upload-error toast, and
	 * with a maximum of 30 a 31457281-byte file gets the size toast.
	 */
	public static boolean checkVideoSize(File mFile){
		
		if(mFile!=null && mFile.exists() && mFile.isFile() && mFile.length() >= 1000)
		{
			if(mFile.length() > (ObtainPicturesCall.UPLOAD_VIDEO_MAX)*1024*1024){
				ApplicationUtils.toastMakeTextLong(ApplicationUtils.getAppInstance().getString(R.string.video_file_more_than, UPLOAD_VIDEO_MAX));
				return false;
			}
		}else{
			ApplicationUtils.toastMakeTextLong(R.string.video_file_error_upload);
			return false;
		}
		return true;
	}
}
