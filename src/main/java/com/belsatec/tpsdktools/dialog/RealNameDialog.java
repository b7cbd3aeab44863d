/*
 * Real-name binding dialog: it collects a name and an ID card number, checks that both are
 * non-empty and that IdCardUtils accepts the number, then sends them with the current openId
 * through ApiHelper.submitIdCard.
 */
package com.belsatec.tpsdktools.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belsatec.tpsdktools.impl.ToastText;
import com.belsatec.tpsdktools.impl.TpSdkTools;
import com.belsatec.tpsdktools.net.ApiHelper;
import com.belsatec.tpsdktools.utils.IdCardUtils;
import com.belsatec.tpsdktools.utils.ResourceUtils;

/**
 * "实名绑定"
 */
public class RealNameDialog extends BaseDialog implements View.OnClickListener {

    private AutoCompleteTextView nameInput;
    private EditText idInput;
    private Button submitButton;
    private LinearLayout backLayout;

    public RealNameDialog(Context context) {
        super(context);

        // Views are found by resource name through ResourceUtils, so the layout must define
        // act_name, et_id, bt_submit and img_back.
        setContentView(ResourceUtils.getLayoutId(context, "tp_tools_real_name"));
        nameInput = (AutoCompleteTextView) findViewById(ResourceUtils.getId(context, "act_name"));
        idInput = (EditText) findViewById(ResourceUtils.getId(context, "et_id"));
        submitButton = (Button) findViewById(ResourceUtils.getId(context, "bt_submit"));
        backLayout = (LinearLayout) findViewById(ResourceUtils.getId(context, "img_back"));

        submitButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (submitButton.getId() == v.getId()) {
            String name = nameInput.getText().toString();
            String id = idInput.getText().toString();
            // Only zero length is rejected, so whitespace-only input passes here; an empty name,
            // for example, shows the identity toast and nothing is sent.
            if (name.length() == 0 || id.length() == 0) {
                ToastText.getInstance().toastText(getContext(), "请输入正确的身份信息！");
                return;
            }
            // A rejected number gets its own toast; a valid one is sent, and the dialog stays open
            // until ApiHelper dismisses TpSdkTools.getRealDialog() on a return_code of 1.
            if (!IdCardUtils.isValidIdCard(id)) {
                ToastText.getInstance().toastText(getContext(), "请输入正确的身份证！");
            } else {
                // 网络提交
                ApiHelper.submitIdCard(getContext(), TpSdkTools.getInstance().getOpenId(), id, name);
            }
        } else if (v.getId() == backLayout.getId()) {
            dismiss();
        }
    }
}
