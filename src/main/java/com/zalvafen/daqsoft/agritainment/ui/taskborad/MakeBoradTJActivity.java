/*
 * Sets up the hotel form with three pages in the order TJ2, TJ4, TJ8. It adds a helper that turns
 * the report's stored appearance label ids into selected DataEntity items.
 */
package com.zalvafen.daqsoft.agritainment.ui.taskborad;

import android.support.v4.app.Fragment;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 制作看板（贵州酒店）：外观、客房、店铺三页。
 */
public class MakeBoradTJActivity extends MakeBoradActivity {

    @Override
    protected List<Fragment> createPages() {
        List<Fragment> list = new ArrayList<>();
        list.add(new TaskFragmentTJ2());
        list.add(new TaskFragmentTJ4());
        list.add(new TaskFragmentTJ8());
        return list;
    }

    /**
     * The appearance labels the report holds, all selected.
     */
    public ArrayList<DataEntity> getMydeslist() {
        ArrayList<DataEntity> list = new ArrayList<>();
        // Labels are comma-separated ids in m3: "3,7" gives two entities with ids "3" and "7",
        // both selected and tagged "waguan". When Utils.isnotNull rejects the labels, the list
        // comes back empty.
        String labels = getMyBoradEntuty().getM3().getLabel();
        if (Utils.isnotNull(labels)) {
            for (String id : labels.split(",")) {
                DataEntity entity = new DataEntity();
                entity.setId(id);
                entity.setData("waguan");
                entity.setSelect(true);
                list.add(entity);
            }
        }
        return list;
    }
}
