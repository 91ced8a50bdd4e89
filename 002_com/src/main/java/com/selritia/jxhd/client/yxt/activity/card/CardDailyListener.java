/*
 * Shows a day-by-day attendance list in one of two modes, chosen by which constructor is used. In
 * Teacher mode every student's records for one date load as a single page, and each row has a
 * button that sends that student an attendance SMS. In Student mode one student's records load
 * page by page over the range held in the given CardDaily. The host must assign mListViewHelper
 * after construction, because row binding and clicks read the current page from it. The SMS flow
 * runs in order: a row's button sets sendMsgCurrentCardDaily, then the type choice dialog appears,
 * then the confirm dialog, then sendMsg.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.activity.message.SmsSendActivity;
import com.selritia.jxhd.client.yxt.datamodel.PageData;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.service.CardService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.NLChoiceDialog;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.AttendanceView;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.ListViewListener;
import com.selritia.jxhd.client.yxt2.activity.R;

import java.util.HashSet;

public class CardDailyListener implements ListViewListener {
    private NLChoiceDialog typeDialog;
    /**
     * Mode values for type. The field defaults to Student, and only the date constructor switches
     * it to Teacher.
     */
    public final static int Teacher = 1;
    public final static int Student = 2;
    private CardService service = new CardService();
    /**
     * Public so the host can attach the helper once the helper has been built around this
     * listener. setItemView and onItemClick dereference it without a null check.
     */
    public ListViewHelper mListViewHelper;
    private Activity mActivity;
    private Dialog mDialog;
    private TextView mDialogContent;
    private ImageView mDialogImage;
    private CardDaily mCardDaily;
    private int type = Student;
    private String date;
    /**
     * Read from the host activity's intent, and false when the extra is absent. In Teacher mode it
     * is passed on to the student page.
     */
    private boolean isFromVideoCard = false;

    /**
     * Student mode: date stays null, and the list is queried with this CardDaily's student and
     * time range.
     */
    public CardDailyListener(Activity act, CardDaily cardDaily) {
        mCardDaily = cardDaily;
        mActivity = act;
        isFromVideoCard = mActivity.getIntent().getBooleanExtra("isFromVideoCard", false);
    }

    /**
     * Teacher mode: mCardDaily stays null, and the list is queried by this date.
     */
    public CardDailyListener(Activity act, String date) {
        type = Teacher;
        this.date = date;
        mActivity = act;
        isFromVideoCard = mActivity.getIntent().getBooleanExtra("isFromVideoCard", false);
    }

    /**
     * The date is stored before refreshData, so the reload queries the new day. If no helper is
     * attached yet, only the date is kept for the first load.
     */
    public void refresh(String date) {
        this.date = date;
        if (mListViewHelper != null) {
            mListViewHelper.refreshData();
        }
    }

    /**
     * The choice dialog is built once and then reused, with clearValue resetting the previous
     * pick. Item ids 1 and 2 are later passed to service.sendMsg as the message type, and -1 opens
     * the free-text composer.
     */
    private void sendMsgDialog() {
        if (typeDialog == null) {
            typeDialog = new NLChoiceDialog(mActivity, null, 10);
            typeDialog.setTitle("考勤短信类型");
            typeDialog.addItem("上午已进校短信", 1).addItem("下午已进校短信", 2).addItem("自定义", -1);

            typeDialog.setOnResultListener(new NLChoiceDialog.OnResultListener() {

                @Override
                public void doResult() {
                    try {
                        // -1为自定义的
                        if (Integer.valueOf(typeDialog.getId()) == -1) {
                            // The composer gets a one-element id set holding the student whose row
                            // button was pressed.
                            HashSet<Long> mIdSet = new HashSet<Long>();
                            mIdSet.add(sendMsgCurrentCardDaily.studentId);
                            Bundle bundle = new Bundle();
                            bundle.putCharSequence("EXTRA_NAME", sendMsgCurrentCardDaily.studentName);
                            bundle.putSerializable("EXTRA_ID", mIdSet);
                            bundle.putString("from", "OtherSendSms");
                            bundle.putInt("messageType", 2);
                            Utils.startActivity(mActivity, SmsSendActivity.class, bundle);
                        } else {
                            // A preset type goes through the confirmation dialog before anything
                            // is sent.
                            sendMsgConfiremDialog();
                        }
                    } catch (Exception e) {
                        // Any failure in the handler is reported through Tools.printStackTrace,
                        // and the dialog is not shown again.
                        Tools.printStackTrace(mActivity, e);
                    }
                }
            })
        ;
        } else {
            typeDialog.clearValue();
        }
        typeDialog.show();
    }

    /**
     * Set by a row's send button just before sendMsgDialog, then read by the dialog callbacks and
     * by sendMsg. It always holds the most recently clicked row.
     */
    private CardDaily sendMsgCurrentCardDaily;

    /**
     * 刷卡发送短信的确认对话框
     */
    private void sendMsgConfiremDialog() {
        // The dialog and its custom content view are created only once. Adding the view again on
        // later calls would stack a second copy into ll_content.
        if (mDialog == null) {
            mDialog = Tools.getDialog(mActivity, R.layout.pop_confirem_cotent, new Runnable() {
                @Override
                public void run() {
                    sendMsg();
                }
            }, null);

            View view = mActivity.getLayoutInflater().inflate(R.layout.card_send_msg_pop_confirem, null);
            mDialogImage = (ImageView) view.findViewById(R.id.iv_face);
            mDialogContent = (TextView) view.findViewById(R.id.tv_content);

            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            // 显示按钮的标题的文字
            ((Button) mDialog.findViewById(R.id.btn_yes)).setText("发送");

            // 把view加载到内容单选对话框里
            ((LinearLayout) mDialog.findViewById(R.id.ll_content)).addView(view, mLayoutParams);
        }

        // 显示标题
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText(sendMsgCurrentCardDaily.studentName);

        // The title, face and text are refreshed on every show, so a reused dialog reflects the
        // current row and the chosen type, whose text fills the placeholder of
        // card_send_msg_confirem.
        AsyncImageLoader.loadDrawable(mDialogImage, sendMsgCurrentCardDaily.userFace);
        if (mDialogContent != null) {
            mDialogContent.setText(mActivity.getString(R.string.card_send_msg_confirem, typeDialog.getText()));
        }

        mDialog.show();

    }

    /**
     * 发送短信 点击确定按钮上触发的事件
     */
    private void sendMsg() {
        // The progress dialog is shown on the calling thread, and the network send runs on a new
        // thread. The progress dialog is dismissed on both success and failure. On success, a
        // CardDailyActivity host recomputes its stats through statCard.
        Utils.showSubmitProgressDialog(mActivity);
        new Thread(new Runnable() {
            public void run() {
                if (service.sendMsg("" + sendMsgCurrentCardDaily.studentId, Integer.valueOf(typeDialog.getId()))) {
                    Utils.showSubmitSuccessToast();

                    if (mActivity instanceof CardDailyActivity) {
                        ((CardDailyActivity) mActivity).statCard();
                    }
                } else {
                    // Waits one second before showing the failure toast and dismissing the
                    // progress dialog.
                    Tools.threadSleep(1000);
                    ApplicationUtils.toastMakeTextLong("发送失败！");
                }
                Utils.dismissProgressDialog();
            }
        }).start();
    }

    @Override
    public PageData getPageData(int pagerSize, int pageNo) {
        // This placeholder is replaced in both branches, so a null result from the service is
        // returned as is.
        PageData page = new PageData();
        if (type == Teacher) {
            // Teacher mode ignores pagerSize and asks for Integer.MAX_VALUE rows, so a whole day
            // arrives as one page.
            page = service.getListTeacher(Integer.MAX_VALUE, pageNo, date);
            // A non-empty day fills the host's search view and stats; otherwise message 2 goes to
            // the host's updateHandler. Both apply only when the host is CardDailyActivity.
            if (page != null && page.getList().size() > 0 && mActivity instanceof CardDailyActivity) {
                ((CardDailyActivity) mActivity).initSearchView(page);
                ((CardDailyActivity) mActivity).statCard();
            } else if (mActivity instanceof CardDailyActivity) {
                ((CardDailyActivity) mActivity).updateHandler.sendEmptyMessage(2);
            }
        } else {
            // Student mode pages normally, and the query range comes from mCardDaily's starTime
            // and endTime, which the host may change between loads.
            page = service.getListParent(pagerSize, pageNo, mCardDaily);
        }
        return page;
    }

    /**
     * The local mCardDaily hides the field and is the clicked row, taken by position from the
     * helper's current page.
     */
    @Override
    public void onItemClick(AdapterView<?> listView, View v, int position, long id) {

        CardDaily mCardDaily = (CardDaily) mListViewHelper.getPageData().getList().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardDaily", mCardDaily);
        if (type == Teacher) {
            bundle.putBoolean("isFromVideoCard", isFromVideoCard);
            // A teacher's tap opens that student's own history, forwarding the video-card flag.
            Utils.startActivity(mActivity, CardDailyStudentActivity.class, bundle);
        } else if (type == Student) {
            if (isFromVideoCard) {
                // 跳转到有图有真相页面
                Utils.startActivity(mActivity, CardImageAndVideoStudentActivity.class, bundle);
            } else {
                // Without swing records there is nothing to page through, so only a toast is
                // shown. Otherwise the day view gets the whole list plus the position to start at.
                if (mCardDaily != null && mCardDaily.swingCardRecords != null && mCardDaily.swingCardRecords.size() != 0) {
                    bundle.putInt("position", position);
                    bundle.putSerializable("list", mListViewHelper.getPageData().getList());
                    Utils.startActivity(mActivity, CardDailyDayActivity.class, bundle);
                } else {
                    ApplicationUtils.toastMakeText("没有打卡记录");
                }
            }
        }
    }

    /**
     * A view with no tag is new, so its children are looked up once and cached in a HolderView
     * tag. Recycled views reuse the cached children, set the attendance data and force a redraw.
     */
    @Override
    public void setItemView(View view, int position) {
        HolderView holder = (HolderView) view.getTag();
        final CardDaily mCardDaily = (CardDaily) mListViewHelper.getPageData().getList().get(position);
        if (holder == null) {
            holder = new HolderView();

            holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.imFace = (ImageView) view.findViewById(R.id.iv_face);
            holder.imSendMsgBtn = (ImageView) view.findViewById(R.id.im_send_msg);
            holder.imIsImage = (ImageView) view.findViewById(R.id.im_is_image);
            holder.imIsVideo = (ImageView) view.findViewById(R.id.im_is_video);

            holder.attendanceView = (AttendanceView) view.findViewById(R.id.attendanceView);
            holder.llFaceAndName = (LinearLayout) view.findViewById(R.id.ll_face_and_name);

            holder.attendanceView.setData(mCardDaily.swingCardRecords);

            view.setBackgroundResource(R.drawable.listview_bg);
            view.setTag(holder);
        } else {
            holder = (HolderView) view.getTag();
            holder.attendanceView.setData(mCardDaily.swingCardRecords);
            holder.attendanceView.invalidate();
        }

        if (type == Teacher) {
            holder.tvDate.setVisibility(View.GONE);
            holder.tvName.setText(mCardDaily.studentName);
            AsyncImageLoader.loadDrawableSuitableImage(holder.imFace, mCardDaily.userFace);

            // The listener is replaced on every bind and captures this row's final item, so a
            // recycled view sends for the row it now shows.
            holder.imSendMsgBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendMsgCurrentCardDaily = mCardDaily;
                    sendMsgDialog();
                }
            });
        } else {
            // Both icons are set to VISIBLE or GONE explicitly, so a recycled row never keeps the
            // previous row's icon state.
            holder.llFaceAndName.setVisibility(View.GONE);
            holder.tvDate.setText(CardDailyActivity.parseTime(mCardDaily.swingCardDay));

            if (mCardDaily.isImage) {
                holder.imIsImage.setVisibility(View.VISIBLE);
            } else {
                holder.imIsImage.setVisibility(View.GONE);
            }
            if (mCardDaily.isVideo) {
                holder.imIsVideo.setVisibility(View.VISIBLE);
            } else {
                holder.imIsVideo.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag, so setItemView looks them up only once per
     * view.
     */
    private class HolderView {
        TextView tvDate;
        TextView tvName;
        ImageView imFace;
        ImageView imSendMsgBtn, imIsImage, imIsVideo;
        AttendanceView attendanceView;
        LinearLayout llFaceAndName;
    }
}
