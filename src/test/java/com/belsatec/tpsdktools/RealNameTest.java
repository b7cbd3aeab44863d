/*
 * Walks the real-name dialog for two openids: empty input and a bad check digit are refused with
 * toasts, a valid ID closes the dialog and binds the openid so a second query shows nothing, and
 * the server's refusal of an ID bound elsewhere keeps the dialog open. It ends by scanning every
 * log line for the name and ID.
 */
package com.belsatec.tpsdktools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsatec.tpsdktools.dialog.RealNameDialog;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void unboundOpenidIsAskedForItsIdOnce() throws Exception {
        Host host = Host.launch();

        host.call("TpSdkTools", "realName", "openid-1 spade");
        assertTrue(host.dialog() instanceof RealNameDialog);

        host.tap("bt_submit");
        assertEquals("请输入正确的身份信息！", ShadowToast.getTextOfLatestToast());
        host.type("act_name", "张三");
        // This ID differs from the valid one only in its last character, so the form is filled but
        // the check digit fails.
        host.type("et_id", "110105194912310021");
        host.tap("bt_submit");
        assertEquals("请输入正确的身份证！", ShadowToast.getTextOfLatestToast());
        host.type("et_id", "11010519491231002X");
        host.tap("bt_submit");
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertNull(host.dialog());

        // Same openid again: it is already bound, so no dialog opens.
        host.call("TpSdkTools", "realName", "openid-1 spade");
        assertNull(host.dialog());

        // the server refuses an ID bound to another account, and the toast says why
        host.call("TpSdkTools", "realName", "openid-2 spade");
        assertNotNull(host.dialog());
        host.type("act_name", "李四");
        host.type("et_id", "11010519491231002X");
        host.tap("bt_submit");
        assertEquals("身份证已经绑定其他帐号", ShadowToast.getTextOfLatestToast());
        // After the refusal the dialog stays open for another try.
        assertFalse(host.dialog() == null);

        // the ID and the name never reach the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("11010519491231002X") || item.msg.contains("张三"));
        }
    }
}
