/*
 * Lets the user compose and post a weibo to the class group whose id arrives in the launch extras,
 * with optional emotions, a picture, topic and "@" insertion, and, for action 3, extra sync
 * options. onCreate reads the extras, initViews wires the buttons, word counter and emotion grid,
 * and initData prefills any text passed in. Publishing starts in updateWeibo: it validates on the
 * UI thread, then hands the network work to a SingleExecutor runnable. That runnable runs the
 * chosen sync steps and the post, and reports each outcome as a byte code to the handler, which
 * shows toasts and closes the screen on success. A picked picture flows from ObtainPicturesCall
 * through onActivityResult into setImage, which fills imageUrl and imageName for the later post.
 */
package com.selritia.jxhd.client.yxt.activity.weibo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.app.MyApp;
import com.selritia.jxhd.client.yxt.activity.common.TopBar4Weibo;
import com.selritia.jxhd.client.yxt.datamodel.user.Department;
import com.selritia.jxhd.client.yxt.datamodel.user.Subject;
import com.selritia.jxhd.client.yxt.datamodel.work.WorkData;
import com.selritia.jxhd.client.yxt.service.MessageService;
import com.selritia.jxhd.client.yxt.service.NoticeService;
import com.selritia.jxhd.client.yxt.service.weibo.WeiboService1_8;
import com.selritia.jxhd.client.yxt.util.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.util.EmotionUtils;
import com.selritia.jxhd.client.yxt.util.ObtainPicturesCall;
import com.selritia.jxhd.client.yxt.util.SingleExecutor;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every button and as the checked-change listener for the notice
 * and homework checkboxes, so onClick and onCheckedChanged dispatch on view id.
 */
public class UpdateWeiboActivity extends BaseActivity implements View.OnClickListener,
                CompoundButton.OnCheckedChangeListener {
        private AsyncImageLoader asyncImageLoader = AsyncImageLoader.getInstance();
        private EditText etContent;
        private TextView tvRemainWordNum;
        private ImageView ivPreview;
        /**
         * Starts empty and becomes the picked file path only after setImage has decoded a preview;
         * it is sent as the image name with the post and copied into the homework data.
         */
        private String imageName = "";
        private GridView gvFace;
        private MyApp app = MyApp.getInstance();
        private Activity activity = this;
        private WeiboService1_8 service = new WeiboService1_8(activity);
        private NoticeService noticeContentService = new NoticeService();
        /**
         * Stays null until a picture is picked; updateWeibo replaces it with the compressed image
         * path on the worker thread before posting.
         */
        private String imageUrl; // 图片url

        private MessageService mMessageService = new MessageService();

        /**
         * The advanced-settings views below are looked up only when action_ is 3 and the user type
         * is 40; otherwise they stay null, which is why updateWeibo checks the checkboxes for
         * null.
         */
        private ImageView ivAdvancedSettingsIcon;
        private LinearLayout layoutDetailAdvancedSettings;
        private CheckBox cbSendSms;
        private CheckBox cbSynchronizeNotice;
        private CheckBox cbSynchronizeHomework;
        private EditText etNoticeTitle;
        private ImageView ivDivider;
        private AlertDialog.Builder builderClearWords;
        AlertDialog.Builder imageSourceBuilder;

        /**
         * Delays the soft-keyboard request made by insertTopic; it is cancelled in onDestroy.
         */
        private Timer timer = new Timer();
        /**
         * Target group id for the post, the SMS and notice sync, and the class lookup in
         * synchronizeHomework; 0 when the extra is absent.
         */
        private long weiGroupClassId = 0;
        /**
         * Defaults to 1; only the value 3 enables the advanced sync options and the sync steps in
         * updateWeibo.
         */
        private int action_;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.weibo_write_weibo);
                TopBar4Weibo topBar = new TopBar4Weibo(activity);
                topBar.bindData();
                // The launching intent must carry extras, because both getExtras here and in
                // initData are dereferenced directly.
                Bundle bundle = getIntent().getExtras();
                weiGroupClassId = bundle.getLong("weiGroupClassId", 0);
                action_ = bundle.getInt("action", 1);
                // initViews must run first, because initData writes the prefilled text into
                // etContent, which initViews assigns.
                initViews();
                initData();
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Cancelling drops a pending keyboard task so it cannot run after the screen is
                // gone.
                timer.cancel();
        }

        public void initViews() {
                ((TextView) findViewById(R.id.tvMiddle)).setText(R.string.post_new_weibo);
                findViewById(R.id.btLeft).setOnClickListener(this);
                findViewById(R.id.btRight).setOnClickListener(this);
                etContent = (EditText) findViewById(R.id.etContent);
                etContent.addTextChangedListener(new TextWatcher() {
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void afterTextChanged(Editable s) {
                                // Shows 140 minus the current character count, so 150 characters
                                // display -10; an inserted emotion counts by the length of its
                                // phrase text, not as one character. tvRemainWordNum is assigned a
                                // few lines below, which works because the first text change comes
                                // after initViews returns.
                                tvRemainWordNum.setText(Integer.toString(140 - etContent.getText().toString().length()));
                        }

                });
                findViewById(R.id.ivPreview).setOnClickListener(this);
                tvRemainWordNum = (TextView) findViewById(R.id.tvRemainWordNum);
                ivPreview = (ImageView) findViewById(R.id.ivPreview);
                findViewById(R.id.ivDeleteWords).setOnClickListener(this);
                // One builder is reused for every clear request; its message is set again in
                // onClick each time before showing.
                builderClearWords = new AlertDialog.Builder(activity).setIcon(R.drawable.weibo_icon_dialog_exit)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                                etContent.setText("");
                                        }
                                }).setNegativeButton(R.string.cancel, null);
                findViewById(R.id.weibo_title_bt_PIC).setOnClickListener(this);
                findViewById(R.id.weibo_title_bt_TOP).setOnClickListener(this);
                findViewById(R.id.weibo_title_bt_AT).setOnClickListener(this);
                findViewById(R.id.weibo_title_bt_FAC).setOnClickListener(this);
                // The advanced settings panel is wired only for action 3 with user type 40; in
                // every other case the whole panel is hidden.
                if (action_ == 3 && app.getInfo().getUserType() == 40) {
                        (findViewById(R.id.layoutAdavancedSettings)).setOnClickListener(this);
                        ivAdvancedSettingsIcon = (ImageView) findViewById(R.id.ivAdvancedSettingsIcon);
                        layoutDetailAdvancedSettings = (LinearLayout) findViewById(R.id.layoutDetailAdvancedSettings);
                        cbSendSms = (CheckBox) findViewById(R.id.cbSendSms);
                        cbSynchronizeNotice = (CheckBox) findViewById(R.id.cbSynchronizeNotice);
                        cbSynchronizeHomework = (CheckBox) findViewById(R.id.cbSynchronizeHomework);
                        etNoticeTitle = (EditText) findViewById(R.id.etNoticeTitle);
                        ivDivider = (ImageView) findViewById(R.id.ivDivider);
                        cbSynchronizeNotice.setOnCheckedChangeListener(this);
                        cbSynchronizeHomework.setOnCheckedChangeListener(this);
                } else {
                        findViewById(R.id.layoutAdavancedSettings).setVisibility(View.GONE);
                }
                gvFace = (GridView) findViewById(R.id.gvFace);

                // The same list backs the adapter and the item click listener, so a grid position
                // maps directly to its emotion.
                final List<EmotionUtils.Emotion> emotions = EmotionUtils.createListOfEmotion(app);
                gvFace.setAdapter(EmotionUtils.Emotion.createEmotionAdapter(activity, emotions));
                gvFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                int insertPos = etContent.getSelectionStart();
                                EmotionUtils.Emotion emotion = emotions.get(position);
                                String phrase = emotion.getPhrase();
                                // The phrase text goes into the buffer first, then an image span
                                // covers exactly that range, so the stored text keeps the phrase
                                // while the field draws the icon. For example, with the cursor at
                                // 5 and a 4-character phrase, the span covers 5 to 9.
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside
                                // the image.
                                etContent.getText().insert(insertPos, phrase);
                                Drawable drawable = app.getResources().getDrawable(emotion.getResId());
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                                etContent.getText().setSpan(span, insertPos, insertPos + phrase.length(),
                                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The grid closes after each pick, so adding another emotion means
                                // tapping the emotion button again.
                                gvFace.setVisibility(View.GONE);
                        }

                });
        }

        /**
         * 初始化数据
         */
        private void initData() {
                String text = getIntent().getExtras().getString("text");
                // Null, empty or whitespace-only text leaves the field empty; anything else is
                // converted so its emotion phrases display as images.
                if (text != null && text.trim().length() > 0) {
                        etContent.setText(EmotionUtils.convertWeiboStringToSpanned(activity, text));
                }
        }

        public void onClick(View v) {
                switch (v.getId()) {
                case R.id.btRight: // 发表
                        updateWeibo();
                        break;
                case R.id.btLeft:
                        finish();
                        break;
                case R.id.weibo_title_bt_PIC: // 插入图片
                        // ObtainPicturesCall is created on the first picture tap; until then
                        // onActivityResult returns early and ignores any result.
                        if (mPicturesCall == null) {
                                mPicturesCall = new ObtainPicturesCall(this);
                        }
                        mPicturesCall.showAlertDialog();
                        break;
                case R.id.weibo_title_bt_TOP:
                        insertTopic();
                        break;
                case R.id.weibo_title_bt_AT:
                        insertAt();
                        break;
                case R.id.weibo_title_bt_FAC:
                        // Toggles the emotion grid; before showing it, the keyboard is hidden when
                        // the input method reports it is active.
                        if (gvFace.isShown()) {
                                gvFace.setVisibility(View.GONE);
                        } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm.isActive()) {
                                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                                gvFace.setVisibility(View.VISIBLE);
                        }
                        break;
                case R.id.ivDeleteWords: // 删除文本按钮
                        builderClearWords.setMessage(R.string.clear_words);
                        builderClearWords.show();
                        break;
                case R.id.layoutAdavancedSettings: // 高级设置
                        // Toggles the detail panel and flips the arrow icon to match; this id only
                        // has a listener when the panel was wired in initViews.
                        if (layoutDetailAdvancedSettings.isShown()) {
                                layoutDetailAdvancedSettings.setVisibility(View.GONE);
                                ivAdvancedSettingsIcon.setImageResource(R.drawable.work_set_down);
                        } else {
                                layoutDetailAdvancedSettings.setVisibility(View.VISIBLE);
                                ivAdvancedSettingsIcon.setImageResource(R.drawable.work_set_up);
                        }
                        break;
                default:
                        break;
                }
        }

        private void insertAt() {
                // Inserts a bare "@" at the cursor start without moving focus or opening any
                // picker.
                etContent.getText().insert(etContent.getSelectionStart(), "@");
        }

        private void insertTopic() {
                // Inserts the placeholder string at the cursor, then selects it without its first
                // and last characters, so typing replaces only the inner text. For example, at
                // position 3 with a 6-character string, the selection runs from 4 to 8.
                final int insertPos = etContent.getSelectionStart();
                final String strTmp = getString(R.string.please_insert_topic);

                etContent.getText().insert(insertPos, strTmp);
                etContent.requestFocus();

                etContent.setSelection(insertPos + 1, strTmp.length() + insertPos - 1);

                // The keyboard is forced open 300 ms later from the timer's own thread, after
                // focus and selection have been applied.
                timer.schedule(new TimerTask() {
                        public void run() {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                                                InputMethodManager.HIDE_IMPLICIT_ONLY);
                        }

                }, 300);

        }

        /**
         * Result codes for the handler; the tens digit names the operation and the units digit is
         * 0 for success and 1 for failure. The handler switches on the same literal values.
         */
        public static final byte UPDATE_WEIBO_SUCCESS = 10;
        public static final byte UPDATE_WEIBO_FAILE = 11;
        public static final byte SYNCHRONIZE_ANNOUNCEMENT_SUCCESS = 20;
        public static final byte SYNCHRONIZE_ANNOUNCEMENT_FAILE = 21;
        public static final byte SYNCHRONIZE_HOMEWORK_SUCCESS = 30;
        public static final byte SYNCHRONIZE_HOMEWORK_FAILE = 31;
        public static final byte SYNCHRONIZE_TO_SMS_SUCCESS = 40;
        public static final byte SYNCHRONIZE_TO_SMS_FAILE = 41;
        /**
         * Built in a field initializer, so it is bound to the thread that constructs the activity,
         * and worker-thread results reach the UI through it. Only the weibo post codes dismiss the
         * progress dialog, and only success finishes the screen; sync codes just show a toast.
         */
        private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case 10:
                                Utils.showToast(activity, R.string.post_weibo_success);
                                Utils.dismissProgressDialog();
                                finish();
                                break;
                        case 11:
                                Utils.showToast(activity, R.string.post_weibo_fail_please_try_again);
                                Utils.dismissProgressDialog();
                                break;
                        case 20:
                                Utils.showToast(activity, R.string.synchronize_announcement_success);
                                break;
                        case 21:
                                Utils.showToast(activity, R.string.synchronize_announcement_faile);
                                break;
                        case 30:
                                Utils.showToast(activity, R.string.synchronize_homework_success);
                                break;
                        case 31:
                                Utils.showToast(activity, R.string.synchronize_homework_faile);
                                break;
                        case 40:
                                Utils.showToast(activity, R.string.synchronize_to_sms_success);
                                break;
                        case 41:
                                Utils.showToast(activity, R.string.synchronize_to_sms_faile);
                                break;
                        }

                }

        };

        // 判断文本内容是否为空
        private boolean checkTextEmpty(final String text, final String warning) {
                boolean isEmpty = false;
                if (text == null || text.length() == 0) {
                        handler.post(new Runnable() {
                                public void run() {
                                        Utils.showToast(activity, warning);
                                }
                        });
                        isEmpty = true;
                }
                return isEmpty;
        }

        // 同步发送短信，文本框中的内容作为短信内容
        protected void synchronizeToSendSms(String text) {
                // Blocking service call made on the worker thread; its boolean result becomes code
                // 40 or 41.
                if (service.getSynchronizeToSendSmsResult(weiGroupClassId, text)) {
                        handler.sendEmptyMessage(SYNCHRONIZE_TO_SMS_SUCCESS);
                } else {
                        handler.sendEmptyMessage(SYNCHRONIZE_TO_SMS_FAILE);
                }
        }

        // 同步发布通告：标题和内容取自文本框
        protected void synchronizeNotice(String title, String text) {
                // Publishes the title and text to the same group id; a true result posts code 20,
                // anything else code 21.
                if (noticeContentService.add(0, 2, weiGroupClassId, title, text, null, false, null)) {
                        handler.sendEmptyMessage(SYNCHRONIZE_ANNOUNCEMENT_SUCCESS);
                } else {
                        handler.sendEmptyMessage(SYNCHRONIZE_ANNOUNCEMENT_FAILE);
                }
        }

        /**
         * 同步发布作业
         *
         * @param text
         */
        protected void synchronizeHomework(String text) {
                // Finds the index of the class whose department id equals the group id, then takes
                // the subject at that same index, so the two lists are treated as parallel. For
                // example, class ids [101, 205] with group id 205 give i = 1 and use
                // subjectList.get(1).
                List<Department> classList = app.getInfo().getClassList();
                int i = 0;
                for (; i < classList.size(); i++) {
                        if (weiGroupClassId == classList.get(i).getDepartmentId()) {
                                break;
                        }
                }
                List<Subject> subjectList = app.getInfo().getSubjectList();
                // If no class matches, i equals the class list size; if the subject list is
                // shorter than the match index, no WorkData is built.
                if (i < classList.size() && i < subjectList.size()) {
                        WorkData workData = new WorkData();
                        workData.setClassName(Long.toString(weiGroupClassId));
                        workData.setSubjectId(subjectList.get(i).getSubjectId());
                        workData.setWorkName(subjectList.get(i).getSubjectName());
                        workData.setContent(text);
                        workData.setImageName(imageName);
                        // Image bytes are read only for a non-blank imageUrl; at this point it is
                        // still the uncompressed picked path, because compression happens later in
                        // updateWeibo.
                        if (imageUrl != null && imageUrl.trim().length() > 0) {
                                workData.setImageByte(Utils.image2Bytes(imageUrl));
                        }
                }
        }

        private void updateWeibo() {
                // Validation runs on the UI thread so that an empty post never shows the progress
                // dialog or reaches the executor.
                if (!canUpate())
                        return;
                Utils.showProgressDialog(activity, R.string.please_wait, R.string.be_posting_weibo);
                SingleExecutor.getInstance().submit(new Runnable() {
                        public void run() {
                                String text = etContent.getText().toString();
                                Log.d("UpdateWeibo", text);
                                // The sync steps run in the order notice, SMS, homework, all
                                // before the weibo post. Each step reports its own toast, and the
                                // post goes ahead whatever they return.
                                if (action_ == 3) {
                                        if (cbSynchronizeNotice != null && cbSynchronizeNotice.isChecked()) {
                                                String title = etNoticeTitle.getText().toString().trim();
                                                // A missing notice title aborts the whole run,
                                                // including the weibo post, so the dialog must be
                                                // dismissed here because no handler code will do it.
                                                if (checkTextEmpty(title, getString(R.string.not_input_notic_title))) {
                                                        Utils.dismissProgressDialog();
                                                        return;
                                                }
                                                synchronizeNotice(title, text);
                                        }
                                        if (cbSendSms != null && cbSendSms.isChecked()) {
                                                synchronizeToSendSms(text);
                                        }
                                        if (cbSynchronizeHomework != null && cbSynchronizeHomework.isChecked()) {
                                                synchronizeHomework(text);
                                        }
                                }
                                System.gc();
                                // The compressed path replaces imageUrl before the post, so the
                                // service receives the compressed file, not the original pick.
                                imageUrl = Utils.imageCompress(imageUrl);
                                boolean updateWeiboSuccess = service.updateWeibo(weiGroupClassId, text, imageName,
                                                imageUrl);
                                if (updateWeiboSuccess) {
                                        handler.sendEmptyMessage(UPDATE_WEIBO_SUCCESS);
                                } else {
                                        handler.sendEmptyMessage(UPDATE_WEIBO_FAILE);
                                }
                        }

                });
        }

        /**
         * Passes only when the trimmed content is non-empty; otherwise it shows an error on the
         * field and returns false.
         */
        public boolean canUpate() {
                boolean isValid = false;
                if (etContent != null && etContent.getText().toString().trim().length() > 0) {
                        isValid = true;
                } else {
                        etContent.setError(getString(R.string.please_say_something));
                }
                return isValid;
        }

        private static final int LOAD_IMAGE_FROM_LOCAL_ALBUM = 1;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (mPicturesCall == null) {
                        return;
                }
                mPicturesCall.handleActivityForResult(requestCode, resultCode, data);
                if (requestCode == 2 && resultCode == RESULT_OK) {
                        imageUrl = mPicturesCall.mFilePictures.getAbsolutePath();
                        setImage(imageUrl);
                }
        }

        /**
         * Decodes in two passes: the first reads only the dimensions, the second decodes with a
         * sample size equal to the larger of width/50 and height/50, truncated and at least 1. For
         * example, 4000x3000 gives w = 80 and h = 60, so the sample size is 80. Any exception is
         * logged and leaves the preview and imageName unchanged.
         */
        public void setImage(String path) {
                try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        options.inJustDecodeBounds = false;
                        int h = (int) (options.outHeight / (float) 50);
                        if (h <= 0)
                                h = 1;
                        int w = (int) (options.outWidth / (float) 50);
                        if (w <= 0)
                                w = 1;

                        int size = w;

                        if (w <= h)
                                size = h;

                        options.inSampleSize = size;

                        bitmap = BitmapFactory.decodeFile(path, options);
                        bitmap = zoomImage(bitmap, 50, 50);

                        // The thumbnail is cached under one fixed key, so each new pick replaces
                        // the previous entry.
                        asyncImageLoader.putBitmapToImageCache("UpdateWeiboActivity", bitmap);
                        if (bitmap != null) {
                                ivPreview.setImageBitmap(bitmap);
                                ivPreview.setVisibility(View.VISIBLE);
                                // imageName is set only after a preview bitmap exists.
                                imageName = path;
                        }
                } catch (Exception e) {
                        Log.e("error", e.getMessage(), e);
                }
        }

        /**
         * Scales uniformly by the smaller of the two ratios, so the result fits inside the box and
         * keeps its aspect ratio. For example, 80x40 into 50x50 gives ratios 0.625 and 1.25, so
         * 0.625 is used and the result is 50x25. Smaller images are enlarged: 20x10 becomes 50x25.
         */
        public Bitmap zoomImage(Bitmap bgimage, float newWidth, float newHeight) {
                // 获取这个图片的宽和高
                float width = bgimage.getWidth();
                float height = bgimage.getHeight();
                float scale = newWidth / width;
                float scaleheight = newHeight / height;
                if (scale < scaleheight)
                        scaleheight = scale;
                scale = scaleheight;
                // 创建操作图片用的matrix对象
                Matrix matrix = new Matrix();
                // 缩放图片动作
                matrix.postScale(scale, scale);
                Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
                return bitmap;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (gvFace.isShown()) {
                                gvFace.setVisibility(View.GONE);
                                return true;
                        }
                        if (etContent.getText().toString().length() > 0) { // 判断微博内容是否为空
                                new AlertDialog.Builder(activity)
                                                .setIcon(R.drawable.weibo_icon_dialog_exit)
                                                .setTitle(R.string.weibo_notice)
                                                .setMessage(R.string.weibo_not_send)
                                                .setPositiveButton(R.string.confirm,
                                                                new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog,
                                                                                        int which) {
                                                                                activity.finish();
                                                                        }
                                                                })
                                                .setNegativeButton(R.string.cancel,
                                                                new DialogInterface.OnClickListener() {

                                                                        public void onClick(DialogInterface dialog,
                                                                                        int which) {

                                                                        }
                                                                }).show();
                                return true;
                        }
                }
                return super.onKeyUp(keyCode, event);
        }

        /**
         * Created on the first picture tap and kept for later picks; a null value makes
         * onActivityResult ignore results.
         */
        private ObtainPicturesCall mPicturesCall;

        /**
         * Keeps notice and homework sync mutually exclusive. Checking notice shows the title field
         * and divider and unchecks homework. Checking homework unchecks notice, which fires this
         * listener again and hides the title field. Only wired when the advanced panel was set up.
         */
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.getId() == cbSynchronizeNotice.getId()) {
                        if (isChecked) {
                                etNoticeTitle.setVisibility(View.VISIBLE);
                                ivDivider.setVisibility(View.VISIBLE);
                                cbSynchronizeHomework.setChecked(false);
                        } else {
                                etNoticeTitle.setVisibility(View.GONE);
                                ivDivider.setVisibility(View.GONE);
                        }
                } else if (buttonView.getId() == cbSynchronizeHomework.getId()) {
                        if (isChecked) {
                                cbSynchronizeNotice.setChecked(false);
                        }
                }
        }
}
