/*
 * Displays one coupon passed in the arguments and lets the user mark it used or delete it through
 * the service. onActivityCreated reads the coupon, then showInclude fills either the phone-card
 * layout (type 6) or the other layout and sets the confirm button's state. The confirm button runs
 * executeTask, which sends a status update and greys out the button on success. delete runs
 * deleteExecuteTask, which removes the coupon and finishes the host activity. Both tasks read
 * couponInfoData, so they depend on onActivityCreated having set it.
 */
package net.dalravo.mobile.myself;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.obdevex.gardenschool.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.utils.SafeAsyncTask;

@EFragment
public class CouponDetailsFragment extends BaseFragment implements View.OnClickListener {

    private Bundle bundle;
    /**
     * Coupon read from the arguments under "couponInfo"; every display step and both service calls
     * use it, so the arguments must carry that entry.
     */
    private CouponData.CouponInfoData couponInfoData;
    @ViewById(R.id.coupon_details)
    protected TextView detailsName;
    @ViewById(R.id.coupon_include_tel)
    protected LinearLayout telincludeLinearLayout;
    @ViewById(R.id.coupon_include_tel_time)
    protected TextView telTimeTv;
    @ViewById(R.id.coupon_include_tel_batch)
    protected TextView telBatchTv;
    @ViewById(R.id.coupon_include_tel_serialnumber)
    protected TextView telSerialnumberTv;
    @ViewById(R.id.coupon_include_tel_password_content)
    protected TextView passwordContentTv;
    @ViewById(R.id.coupon_include_tel_money)
    protected TextView telMoneyTv;

    @ViewById(R.id.coupon_include_red_time)
    protected TextView redTimeTv;
    @ViewById(R.id.coupon_include_red_batch)
    protected TextView redBatchTv;
    @ViewById(R.id.coupon_include_red)
    protected LinearLayout redincludeLinearLayout;

    @ViewById(R.id.coupon_include_red_money)
    protected TextView redMoneyTv;
    @ViewById(R.id.coupon_details_tel_confirm_bt)
    protected Button confirmButton;
    @ViewById(R.id.coupon_details_tel_instructions1)
    protected TextView telInstruction1;
    @ViewById(R.id.coupon_details_tel_instructions2)
    protected TextView telInstruction2;
    @ViewById(R.id.coupon_details_tel_instructions3)
    protected TextView telInstruction3;
    @Bean
    protected MyServiceProvider serviceProvider;

    private String closeTime;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_details, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, where the subclass CouponDetailsFragment_ binds the view
        // fields, so every view used below is already set.
        this.bundle = getArguments();
        if (this.bundle != null) {
            couponInfoData = (CouponData.CouponInfoData) bundle.get("couponInfo");
        }
        showInclude(couponInfoData.getTID());
        detailsName.setText(couponInfoData.getTName());
        confirmButton.setOnClickListener(this);
    }


    /**
     * Shows the used state: a disabled, greyed button with the used label. Only type 6 shows a
     * password box, so only that type gets the changed background.
     */
    private void ShowIsUsed() {
        if (couponInfoData.getTID() == 6) {
            passwordContentTv.setBackgroundColor(getResources().getColor(R.color.color_notice_normal));
        }
        confirmButton.setEnabled(false);
        confirmButton.setText("已使用");
        confirmButton.setBackgroundColor(getResources().getColor(R.color.color_back_gray2));
    }

    /**
     * Same disabled, greyed button with the expired label; reached only for a type-6 coupon that
     * is not used and whose arguments carry judgeUsed 2.
     */
    private void ShowNotUsed() {
        confirmButton.setEnabled(false);
        confirmButton.setText("已过期");
        confirmButton.setBackgroundColor(getResources().getColor(R.color.color_back_gray2));
    }


    private void showInclude(int tid) {
        // Keeps only the text before the first space. A close date with a time after a space shows
        // just the date part, and a value with no space is kept whole.
        String[] b = couponInfoData.getCloseDate().split(" ");
        closeTime = b[0];
        switch (tid) {
            case 6:
                telincludeLinearLayout.setVisibility(View.VISIBLE);
                telInstruction1.setVisibility(View.VISIBLE);
                telInstruction2.setVisibility(View.VISIBLE);
                telInstruction3.setVisibility(View.VISIBLE);
                telBatchTv.setText("批次:" + couponInfoData.getBatch());
                telSerialnumberTv.setText("序列号：" + couponInfoData.getSerialNumber());
                passwordContentTv.setText(couponInfoData.getPwd());
                telMoneyTv.setText(couponInfoData.getPrice());
                telTimeTv.setText("有效期至" + closeTime);
                confirmButton.setVisibility(View.VISIBLE);
                // Status 1 takes precedence over the expiry check. Otherwise judgeUsed decides;
                // Bundle.getInt returns 0 for a missing key, which leaves the button enabled.
                if (couponInfoData.getStatus() == 1) {
                    ShowIsUsed();
                } else {
                    if (bundle.getInt("judgeUsed") == 2) {
                        ShowNotUsed();
                    }
                }
                String s = "1.本卡用于手机移动客户充值服务,请拨打13800138000按语音提示充值";
                // The instruction text is converted to full-width characters, so its digits and
                // Latin letters take the same width as the surrounding CJK text.
                String s1 = ToSBC(s);
                telInstruction2.setText(s1);
                break;
            // Every type other than 6 uses the other layout, which shows price, validity and batch
            // but no password, and the confirm button is not made visible here.
            default:
                redincludeLinearLayout.setVisibility(View.VISIBLE);
                redMoneyTv.setText(couponInfoData.getPrice());
                redTimeTv.setText("有效期至" + closeTime);
                redBatchTv.setText("NO." + couponInfoData.getBatch());
        }
    }


    private void executeTask() {
        new SafeAsyncTask<UpdateTicketsStatusData>() {


            @Override
            protected void onPreExecute() throws Exception {

            }

            @Override
            public UpdateTicketsStatusData call() throws Exception {
                UpdateTicketsStatusData updateTicketsStatusData = serviceProvider.getMyService(application).UpdateTicketsStatus(couponInfoData.getID());
                return updateTicketsStatusData;
            }

            @Override
            protected void onSuccess(UpdateTicketsStatusData updateTicketsStatusData) throws Exception {
                // Only error code 0 switches the button to the used state. The server's message is
                // shown either way, but only while the fragment is still attached.
                if (updateTicketsStatusData.getErrorCode() == 0) {
                    CouponDetailsFragment.this.ShowIsUsed();
                }
                if (getActivity() != null)
                    Toast.makeText(getActivity(), updateTicketsStatusData.getData(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("CouponFragment", "error");
                // Hides the inherited progress bar that CouponDetailsFragment_ binds from
                // pb_loading.
                progressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * 删除
     */

    private void deleteExecuteTask() {
        new SafeAsyncTask<UpdateTicketsStatusData>() {


            @Override
            protected void onPreExecute() throws Exception {

            }

            @Override
            public UpdateTicketsStatusData call() throws Exception {
                UpdateTicketsStatusData updateTicketsStatusData = serviceProvider.getMyService(application).DeleteTickets(couponInfoData.getID());
                return updateTicketsStatusData;
            }

            @Override
            protected void onSuccess(UpdateTicketsStatusData updateTicketsStatusData) throws Exception {

                if (getActivity() != null)
                    Toast.makeText(getActivity(), updateTicketsStatusData.getData(), Toast.LENGTH_SHORT).show();
                // On error code 0 the host gets result code 10000 and is finished, so an activity
                // that started it for a result sees 10000 in onActivityResult. The attachment
                // check skips this if the fragment was detached in the meantime.
                if (updateTicketsStatusData.getErrorCode() == 0 && getActivity() != null) {
                    Intent intent = new Intent();
                    getActivity().setResult(10000, intent);
                    getActivity().finish();
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                LogHelper.i("CouponFragment", "error");
                progressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    public void delete() {
        deleteExecuteTask();
    }


    /**
     * Converts text to full-width form. A space becomes the ideographic space U+3000, and each
     * char below 127 is moved up by 65248 (0xFEE0) into the full-width block; other chars stay as
     * they are. For example 'A' (65) becomes 65313, full-width A, and '1' (49) becomes 65297,
     * full-width 1.
     */
    public static String ToSBC(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                c[i] = (char) (c[i] + 65248);

            }
        }
        return new String(c);
    }



    /**
     * Only the confirm button is handled, and a tap on it starts the status update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_details_tel_confirm_bt:
                executeTask();
                break;

        }
    }
}
