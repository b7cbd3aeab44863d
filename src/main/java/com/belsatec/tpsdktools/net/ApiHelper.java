/*
 * Real-name ID card calls to the member server: queryIdCard asks whether an openid already has ID
 * card details and shows the real-name dialog when both fields come back empty, and submitIdCard
 * sends a name and number and dismisses that dialog on success. Both build a signed GET query, run
 * it as an HttpAsyncTask on one shared cached thread pool, and handle the reply in a callback on
 * the main thread, where return_code 1 means success and any other code goes through
 * showErrorToast.
 */
package com.belsatec.tpsdktools.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.belsatec.tpsdktools.impl.ToastText;
import com.belsatec.tpsdktools.impl.TpSdkTools;
import com.belsatec.tpsdktools.utils.ResourceUtils;
import com.belsatec.tpsdktools.utils.SdkConfig;
import com.belsatec.tpsdktools.utils.SdkTools;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiHelper {

    private static String TAG = "ApiHelp";

    // 根据错误码提示
    public static void showErrorToast(Context context, int code) {
        // Maps server return codes to toast text; -6502041 and -6502042 share one message, 1001
        // uses the localized net_error string resource, and any unlisted code falls to the generic
        // retry message.
        switch (code) {
            case -6000000:
                Toast.makeText(context, "系统错误", Toast.LENGTH_SHORT).show();
                break;
            case -6001001:
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
                break;
            case -6001203:
                Toast.makeText(context, "身份证号码错误", Toast.LENGTH_SHORT).show();
                break;
            case -6001204:
                Toast.makeText(context, "请输入正确的姓名", Toast.LENGTH_SHORT).show();
                break;
            case -6002001:
                Toast.makeText(context, "sign_key配置错误", Toast.LENGTH_SHORT).show();
                break;
            case -6002101:
                Toast.makeText(context, "memcache配置错误", Toast.LENGTH_SHORT).show();
                break;
            case -6002102:
                Toast.makeText(context, "online_id配置错误", Toast.LENGTH_SHORT).show();
                break;
            case -6002103:
                Toast.makeText(context, "身份证校验配置错误", Toast.LENGTH_SHORT).show();
                break;
            case -6003001:
                Toast.makeText(context, "签名错误", Toast.LENGTH_SHORT).show();
                break;
            case -6502003:
                Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
                break;
            case -6502041:
            case -6502042:
                Toast.makeText(context, "身份证已经绑定其他帐号", Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                Toast.makeText(context, ResourceUtils.getStringId(context, "net_error"), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "系统错误请稍后重试", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Created on the first request and reused by all later ones; a cached pool reuses idle threads
     * or starts new ones, so concurrent requests do not queue behind each other.
     */
    private static ExecutorService executor = null;

    /**
     * 获取线程池
     */
    private static ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(); //可接受需求数量
        }
        return executor;
    }

    /**
     * 身份证查询
     *
     * @param context
     * @param openid
     * @param type
     */
    public static void queryIdCard(final Context context, String openid, String type) {
        // LinkedHashMap keeps insertion order, so anything iterating it, such as the MD5 and
        // query-string helpers, sees the parameters in the order they are put here.
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("app", SdkConfig.getString("belsatecApp"));
        paramsMap.put("type", type);
        paramsMap.put("openid", openid);
        paramsMap.put("timestamp", SdkTools.getLinuxTime());
        paramsMap.put("key", SdkConfig.getString("belsatecKey"));
        // The key takes part only while the MD5 string is made; characters at indexes 2 through 29
        // become the sign, so makeMd5Str must return at least 30 characters. submitIdCard signs
        // the same way.
        String sign = SdkTools.makeMd5Str(paramsMap).substring(2, 30); // 取MD5中间28位
        // Removing the key before the URL is built keeps it out of the query string; only the
        // derived sign is sent.
        paramsMap.remove("key");
        paramsMap.put("sign", sign);

        final StringBuilder sb = new StringBuilder();
        sb.append("http://member.sdk.example")
                .append("/idcard/user_request")
                .append("?")
                .append(SdkTools.makeGetString(paramsMap));
        // Only the part before '?' is logged, so the parameters and the sign stay out of the log.
        Log.d(TAG, "URL:" + sb.substring(0, sb.indexOf("?")));
        new HttpAsyncTask(new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int return_code = json.getInt("return_code");
                    String return_msg = json.getString("return_msg");
                    Log.d(TAG, "result:" + return_code + " " + return_msg);
                    // The dialog opens only when idcard and name are both empty; if either one is
                    // filled, a successful reply shows nothing.
                    if (1 == return_code) {
                        String idcard = json.getString("idcard");
                        String name = json.getString("name");
                        if (idcard.length() == 0 && name.length() == 0) {
                            // 尚未绑定身份证信息，弹出实名绑定
                            TpSdkTools.getInstance().getRealDialog().show();
                        }
                    } else { //处理各种错误
                        showErrorToast(context, return_code);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field is only printed; the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                // result is the HttpAsyncTask message here, such as "http result code:500" or "net
                // error!".
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }).executeOnExecutor(getExecutor(), new String[]{sb.toString()});
    }

    /**
     * 身份证提交
     *
     * @param context
     * @param openid
     * @param idcard
     * @param name
     */
    public static void submitIdCard(final Context context, String openid, String idcard, String name) {
        Map<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("app", SdkConfig.getString("belsatecApp"));
        // The type comes from TpSdkTools here, while queryIdCard takes it as a parameter.
        paramsMap.put("type", TpSdkTools.getInstance().getType());
        paramsMap.put("openid", openid);
        paramsMap.put("idcard", idcard);
        paramsMap.put("name", name);
        paramsMap.put("timestamp", SdkTools.getLinuxTime());
        paramsMap.put("key", SdkConfig.getString("belsatecKey"));
        String sign = SdkTools.makeMd5Str(paramsMap).substring(2, 30); // 取MD5中间28位
        paramsMap.remove("key");
        paramsMap.put("sign", sign);

        final StringBuilder sb = new StringBuilder();
        sb.append("http://member.sdk.example")
                .append("/idcard/user_check")
                .append("?")
                .append(SdkTools.makeGetString(paramsMap));
        Log.d(TAG, "URL:" + sb.substring(0, sb.indexOf("?")));
        new HttpAsyncTask(new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "result:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    int return_code = json.getInt("return_code");
                    String return_msg = json.getString("return_msg");
                    if (1 == return_code) {
                        // 提交成功！
                        ToastText.getInstance().toastText(context, "提交成功！");
                        // Closes the dialog TpSdkTools.getRealDialog() returns, the same accessor
                        // queryIdCard uses to open it.
                        TpSdkTools.getInstance().getRealDialog().dismiss();
                    } else { //处理各种错误
                        // A failed check leaves the dialog open, so the user can correct the input
                        // after the toast.
                        showErrorToast(context, return_code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String result) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        }).executeOnExecutor(getExecutor(), new String[]{sb.toString()});
    }
}
