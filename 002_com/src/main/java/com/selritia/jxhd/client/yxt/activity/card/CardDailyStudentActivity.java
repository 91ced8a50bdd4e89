/*
 * Shows one student's attendance history, with a search that narrows the date range. The student
 * comes from a "cardDaily" extra or else from the current child, and the range defaults to the 90
 * days ending at the server date. The list is driven by a Student-mode CardDailyListener that
 * holds this same CardDaily object. Changing its starTime and endTime, then refreshing, therefore
 * changes what the next page query asks for.
 */
package com.selritia.jxhd.client.yxt.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yxt.activity.BaseActivity;
import com.selritia.jxhd.client.yxt.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yxt.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yxt.datamodel.user.Children;
import com.selritia.jxhd.client.yxt.service.user.UserInfoService;
import com.selritia.jxhd.client.yxt.util.ApplicationUtils;
import com.selritia.jxhd.client.yxt.util.Tools;
import com.selritia.jxhd.client.yxt.util.Utils;
import com.selritia.jxhd.client.yxt.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yxt.util.ui.NLTopbar;
import com.selritia.jxhd.client.yxt2.activity.R;

public class CardDailyStudentActivity extends BaseActivity implements NLTopbar.OnSubmitListener, NLTopbar.OnReloadListener {
    private TextView tvName;
    private ImageView ivFace;
    private ListViewHelper mListViewHelper;
    private CardDaily mCardDaily;
    private CardDailyListener mCardDailyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.card_student_attendance_record);
        mNLTopbar.setSubmitListener(R.drawable.btn_tb_search, this);
    }

    /**
     * The order matters because the face and the list both read mCardDaily. Any exception goes to
     * the top bar's error reload, which can call errorReload and rerun this whole sequence.
     */
    private void initData() {
        try {
            initCardDaily();
            initStudentFace();
            initListView();
        } catch (Exception e) {
            mNLTopbar.doErrorReload(e);
        }
    }

    private void initCardDaily() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.containsKey("cardDaily")) {
            mCardDaily = (CardDaily) mBundle.getSerializable("cardDaily");
        } else {
            mCardDaily = new CardDaily();
            Children mChildren = UserInfoService.CurrentChildren;
            if (mChildren == null) {
                ApplicationUtils.toastMakeText(R.string.data_load_fail_please_try_again);
            }
            mCardDaily.studentId = mChildren.getUserId();
            mCardDaily.studentName = mChildren.getName();
            mCardDaily.userFace = mChildren.getImageUrl();
        }
        // The range is reset on every initData call, overwriting any range carried in the extra.
        // It spans from 90 days before the server date at 00:00:00 to the server date at 23:59:59.
        String whichDay = Tools.getServerDate();
        String dayBefore90 = Tools.getSpecifiedDayBefore(whichDay, "yyyy-MM-dd", 90);
        mCardDaily.starTime = dayBefore90 + " 00:00:00";
        mCardDaily.endTime = whichDay + " 23:59:59";
    }

    private void initStudentFace() {
        tvName = (TextView) findViewById(R.id.tv_stu_name);
        ivFace = (ImageView) findViewById(R.id.iv_face);
        tvName.setText(mCardDaily.studentName);
        AsyncImageLoader.loadDrawableSuitableImage(ivFace, mCardDaily.userFace);
    }

    private void initListView() {
        // The listener must exist before the helper, which wraps it. The back-link is then set
        // before bindData, because binding rows reads the page through listener.mListViewHelper.
        mCardDailyListener = new CardDailyListener(this, mCardDaily);
        mListViewHelper = new ListViewHelper(this, R.layout.attendance_record_item, (ListView) findViewById(R.id.listview),
                mCardDailyListener);
        mCardDailyListener.mListViewHelper = mListViewHelper;
        mListViewHelper.setDivider(false);
        mListViewHelper.bindData();
    }

    @Override
    public void TbSubmit() {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("cardDaily", mCardDaily);
        // The current range is passed so the search form opens prefilled. Request code 1 is the
        // one onActivityResult checks.
        Utils.startActivityForResult(this, CardDailySearchActivity.class, mBundle, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String starTime = data.getStringExtra("starTime");
            String endTime = data.getStringExtra("endTime");
            // A missing value or an unchanged range does nothing. Otherwise the shared object is
            // updated in place, so the listener's next query uses the new range.
            if (TextUtils.isEmpty(starTime) || TextUtils.isEmpty(endTime)
                    || (starTime.equals(mCardDaily.starTime) && endTime.equals(mCardDaily.endTime))) {
            } else {
                mCardDaily.starTime = starTime;
                mCardDaily.endTime = endTime;
                if (mListViewHelper != null)
                    mListViewHelper.refreshData();
            }
        }
    }

    @Override
    public void errorReload() {
        // Reruns the full setup, which builds a new listener and helper for the list view.
        initData();
    }
}
