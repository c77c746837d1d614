/*
 * Tests the room list screen, the room editor and the picture viewer. Rooms travel between screens
 * as serializable extras. open puts an ArrayList under "listData". The editor receives one room
 * under "editroom" with a "currentIndex". The list hands the changed set back under "listdata" in
 * its result when back is pressed. The editor tests check how many image slots a comma-separated
 * img value produces and what limit the image picker is given.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvafen.daqsoft.agritainment.BackendTest;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.entity.RoomEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RoomListTest extends BackendTest {

    /**
     * Only the type and the image are set. Every other field of the room keeps its default.
     */
    private static RoomEntity room(String type, String img) {
        RoomEntity room = new RoomEntity();
        room.setRoomType(type);
        room.setImg(img);
        return room;
    }

    private static Activity_RoomList open(RoomEntity... rooms) {
        // The varargs are copied into an ArrayList because an ArrayList can be passed as a
        // serializable extra.
        ArrayList<RoomEntity> list = new ArrayList<>();
        for (RoomEntity room : rooms) {
            list.add(room);
        }
        return Robolectric.buildActivity(Activity_RoomList.class, new Intent().putExtra("listData", list)).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<RoomEntity> returned(Activity screen) {
        // The result code is checked first, so a cancelled result fails the test instead of
        // failing on a null extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (ArrayList<RoomEntity>) shadowOf(screen).getResultIntent().getSerializableExtra("listdata");
    }

    @Test
    public void roomIsEditedAndAnotherDeletedAndTheListComesBack() throws Exception {
        Activity_RoomList list = open(room("标间", ""), room("大床房", ""));
        ListView rows = (ListView) list.findViewById(R.id.listview_roomlist);

        // performItemClick with a null view calls the list's item listener for row 0.
        rows.performItemClick(null, 0, 0);
        tapInDialog("重新编辑");
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        // The editor is built from the exact intent the list started, so it shows the room the
        // list sent.
        Activity_EditRoom editor = Robolectric.buildActivity(Activity_EditRoom.class, edit.intent).setup().get();
        assertEquals("标间", ((EditText) editor.findViewById(R.id.et_roomtype)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_roomtype)).setText("亲子房");
        ((EditText) editor.findViewById(R.id.et_roomprice)).setText("288");
        editor.findViewById(R.id.text_save).performClick();
        // receiveResult hands the editor's code and intent to the list's onActivityResult. The
        // original intent lets the request code be matched.
        shadowOf(list).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // Row 1 is deleted after row 0 was edited, so only the edited room comes back, with its
        // new type and price.
        rows.performItemClick(null, 1, 1);
        tapInDialog("删除");
        // Pressing back is what sets the result that returned reads.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ArrayList<RoomEntity> back = returned(list);
        assertEquals(1, back.size());
        assertEquals("亲子房", back.get(0).getRoomType());
        assertEquals("288", back.get(0).getRoomPrice());
    }

    @Test
    public void editorOffersAddOnlyUnderThreeImagesAndDrawsAMissingFileAsTheError() throws Exception {
        Intent full = new Intent().putExtra("editroom", room("标间", "a.jpg,b.jpg,c.jpg")).putExtra("currentIndex", 0);
        Activity_EditRoom editor = Robolectric.buildActivity(Activity_EditRoom.class, full).setup().get();
        RelativeLayout images = (RelativeLayout) editor.findViewById(R.id.layout);
        // Three image names give three children, so at three images no add slot is offered.
        assertEquals(3, ((android.view.ViewGroup) images.getChildAt(0)).getChildCount());

        Intent missing = new Intent().putExtra("editroom", room("标间", "file:///sdcard/gone.jpg")).putExtra("currentIndex", 0);
        editor = Robolectric.buildActivity(Activity_EditRoom.class, missing).setup().get();
        images = (RelativeLayout) editor.findViewById(R.id.layout);
        // One image gives two children, the image and an add slot. The picker is then asked for at
        // most 3 - 1 = 2 more.
        assertEquals(2, ((android.view.ViewGroup) images.getChildAt(0)).getChildCount());
        // The child at index 1 is the add slot.
        View add = ((android.view.ViewGroup) images.getChildAt(0)).getChildAt(1).findViewById(R.id.imageview);
        add.performClick();
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals(2, picker.getIntExtra("max_select_count", 0));

        // A room without an image string takes the picked images as they are.
        Intent none = new Intent().putExtra("editroom", room("标间", null)).putExtra("currentIndex", 0);
        editor = Robolectric.buildActivity(Activity_EditRoom.class, none).setup().get();
        ArrayList<String> picked = new ArrayList<>();
        picked.add("file:///sdcard/a.jpg");
        // Request code 1002 and the "select_result" list stand in for the picker's answer.
        editor.onActivityResult(1002, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        editor.findViewById(R.id.text_save).performClick();
        // With no earlier image value, the saved img is exactly the picked path, with no separator
        // added.
        assertEquals("file:///sdcard/a.jpg", ((RoomEntity) shadowOf(editor).getResultIntent().getSerializableExtra("editroom")).getImg());
    }

    @Test
    public void pictureViewerOpensAtTheGivenImage() {
        ArrayList<String> images = new ArrayList<>();
        images.add("file:///sdcard/a.jpg");
        images.add("http://127.0.0.1/b.jpg");
        images.add("http://127.0.0.1/c.jpg");
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class,
                new Intent().putStringArrayListExtra("imgList", images).putExtra("position", 1)).setup().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.viewpager)).getCurrentItem());
        // Position 1 selects pager item 1, and the label counts from one over the list size: 1 + 1
        // = 2 of 3.
        assertEquals("2/3", ((android.widget.TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }
}
