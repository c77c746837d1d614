/*
 * Lets the user review a room list passed in through the "listData" extra, then edit one room in
 * Activity_EditRoom or delete it. Leaving through the back key or the back text returns the list,
 * possibly changed, as "listdata" with RESULT_OK. Tapping a row records its position in
 * currentIndex and shows an action sheet. The edit screen receives the room and that index under
 * request code 102 and must send back "currentIndex" and "editroom" for the replacement.
 */
package com.zalvafen.daqsoft.agritainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baoyz.actionsheet.ActionSheet;
import com.zalvafen.daqsoft.agritainment.R;
import com.zalvafen.daqsoft.agritainment.adapter.ResourceAdapter;
import com.zalvafen.daqsoft.agritainment.base.CommonAdapter.CommonAdapter;
import com.zalvafen.daqsoft.agritainment.common.BaseActivity;
import com.zalvafen.daqsoft.agritainment.entity.RoomEntity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_room_list)
public class Activity_RoomList extends BaseActivity implements ActionSheet.ActionSheetListener {
    @ViewInject(R.id.listview_roomlist)
    private ListView listView;
    private CommonAdapter adapter;
    private ArrayList<RoomEntity> roomEntities = new ArrayList<>();
    /**
     * Position of the last tapped row. It is shared between the click handler and the sheet
     * callback.
     */
    private int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isToolBar(0);
        setTitle("客房信息列表");
        setData();
        // Returns the current list as the result, just as the back key does, so edits and
        // deletions reach the caller.
        text_turn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("listdata", roomEntities);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public void setData() {
        // The list is read from the "listData" extra, but the result goes back as "listdata".
        roomEntities = (ArrayList) getIntent().getSerializableExtra("listData");
        adapter = ResourceAdapter.getRoomListAdapter(this, roomEntities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentIndex = position;
                setTheme(R.style.ActionSheetStyleiOS7);
                ActionSheet.createBuilder(Activity_RoomList.this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("重新编辑", "删除")
                        .setCancelableOnTouchOutside(true)
                        .setListener(Activity_RoomList.this)
                        .show();
            }
        });
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0:
                Intent intent_roomlist = new Intent(this, Activity_EditRoom.class);
                intent_roomlist.putExtra("editroom", roomEntities.get(currentIndex));
                intent_roomlist.putExtra("currentIndex", currentIndex);
                startActivityForResult(intent_roomlist, 102);
                break;
            case 1:
                // Deletes immediately, with no confirmation, and refreshes the adapter.
                roomEntities.remove(currentIndex);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // Replaces the room in place: removing and then inserting at the same index keeps the
            // size. For example, index 2 of 5 rows still gives 5 rows, with the edited room at 2.
            // A missing index defaults to 0.
            int index = data.getIntExtra("currentIndex", 0);
            roomEntities.remove(index);
            roomEntities.add(index, (RoomEntity) data.getSerializableExtra("editroom"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("listdata", roomEntities);
            setResult(RESULT_OK, intent);
            finish();
            // The exit animation is set right after finish so it applies to this close.
            overridePendingTransition(R.anim.exit_right_in, R.anim.exit_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
