/*
 * Drives Activity_ChangeBaseMsg against the test backend from BackendTest: picking a region,
 * sending a correction, and refusing bad input. The region tree is kept in SpFile under "region"
 * and the picker's first column under "options1". The second test preloads both to shape the
 * picker.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.common.SpFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangeBaseMsgTest extends BackendTest {

    /**
     * Opens the screen for a pid, which the correction sent to the backend carries back as pid.
     */
    private static Activity_ChangeBaseMsg open(String pid) {
        return Robolectric.buildActivity(Activity_ChangeBaseMsg.class, new Intent().putExtra("pid", pid)).setup().get();
    }

    @Test
    public void regionPickedAndCorrectionSent() throws Exception {
        final Activity_ChangeBaseMsg screen = open("101");
        // The regions are fetched once and kept, so the picker has them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpFile.getString("region").contains("南明区");
            }
        });
        // Leaves time after the regions are stored before the picker is opened.
        Thread.sleep(300);
        tap(screen.findViewById(R.id.fragment_main0_tv_customtype));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's confirm button is reached by position: the second child of the first view
        // in its content panel. A change to that layout breaks this lookup.
        ViewGroup panel = (ViewGroup) picker.findViewById(android.R.id.content);
        Button sure = (Button) ((ViewGroup) panel.getChildAt(0)).getChildAt(1);
        sure.performClick();
        // Confirming without moving any wheel sets the field to 南明区.
        assertEquals("南明区", ((TextView) screen.findViewById(R.id.fragment_main0_tv_customtype)).getText().toString());

        ((EditText) screen.findViewById(R.id.fragment_main0_tv_customname)).setText("青山客栈（新）");
        tap(screen.findViewById(R.id.upload));
        waitForDialogText("提交纠错信息成功");
        // Idles the main thread for 2000 ms, after which the screen is expected to be finishing.
        idle(2000);
        assertTrue(screen.isFinishing());
        // did holds the code for 南明区, name holds the edited text, and pid holds the extra the
        // screen was opened with.
        assertEquals("520102", backend.getCorrections().getJSONObject(0).getString("did"));
        assertEquals("青山客栈（新）", backend.getCorrections().getJSONObject(0).getString("name"));
        assertEquals("101", backend.getCorrections().getJSONObject(0).getString("pid"));
    }

    @Test
    public void aChildlessRegionKeepsTheColumnsInStep() throws Exception {
        // Three provinces, the middle one with no child list. With options1 at 2 the picker starts
        // on the third, whose city and district columns must still line up even though the second
        // province has no children.
        SpFile.putString("region", "{\"code\":\"0\",\"datas\":["
                + "{\"region\":\"520000\",\"name\":\"贵州省\",\"child\":[{\"region\":\"520100\",\"name\":\"贵阳市\",\"child\":[{\"region\":\"520102\",\"name\":\"南明区\"}]}]},"
                + "{\"region\":\"990000\",\"name\":\"新区\"},"
                + "{\"region\":\"510000\",\"name\":\"四川省\",\"child\":[{\"region\":\"510100\",\"name\":\"成都市\",\"child\":[{\"region\":\"510104\",\"name\":\"锦江区\"}]}]}]}");
        SpFile.putInt("options1", 2);
        Activity_ChangeBaseMsg screen = open("101");
        Thread.sleep(300);
        tap(screen.findViewById(R.id.fragment_main0_tv_customtype));
        ViewGroup panel = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(1).performClick();
        // 锦江区 belongs to 四川省 at index 2; columns out of step would put another district here.
        assertEquals("锦江区", ((TextView) screen.findViewById(R.id.fragment_main0_tv_customtype)).getText().toString());
    }

    @Test
    public void emptyCorrectionOrMalformedPhoneIsRefused() throws Exception {
        Activity_ChangeBaseMsg screen = open("101");
        // Nothing has been changed yet, so the first submit is refused.
        tap(screen.findViewById(R.id.upload));
        waitForDialogText("还未进行纠错不能提交");
        ((EditText) screen.findViewById(R.id.fragment_main0_tv_customphone)).setText("12345");
        tap(screen.findViewById(R.id.upload));
        waitForDialogText("联系电话格式不正确");
        // Neither refused attempt reached the backend.
        assertTrue(backend.getCorrections().isEmpty());
    }
}
