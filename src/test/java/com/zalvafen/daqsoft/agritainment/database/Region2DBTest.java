/*
 * Tests Region2DB against the app's database under Robolectric. Before each test two region rows
 * are inserted; the test then reads them back, replaces one by index, looks one up, updates it and
 * deletes them all. A second test writes a liquor row directly through DataBase and checks that
 * Region2DB finds and updates it. The names contain apostrophes, so reads and writes are checked
 * with quote characters in the values.
 */
package com.zalvafen.daqsoft.agritainment.database;

import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class Region2DBTest {
    private Region2DB regions;

    /**
     * Builds an entity from a code, name, parent code and level.
     */
    private static Region2Entity region(String code, String name, String parent, String level) {
        Region2Entity entity = new Region2Entity();
        entity.setRegion(code);
        entity.setName(name);
        entity.setParent(parent);
        entity.setLevel(level);
        return entity;
    }

    @Before
    public void fill() {
        regions = new Region2DB(RuntimeEnvironment.getApplication());
        // The second argument is the row index: 1 for the province and 2 for the city, which the
        // replace step below reuses.
        regions.insertIntoPtype(region("520000", "贵州's 省", "", "1"), 1);
        regions.insertIntoPtype(region("520100", "贵阳市", "520000", "2"), 2);
    }

    @Test
    public void regionsAreKeptReadAndReplaced() {
        // Rows are expected in index order: the province first, then the city.
        ArrayList<Region2Entity> all = regions.selectRegion();
        assertEquals(2, all.size());
        assertEquals("520000", all.get(0).getRegion());
        assertEquals("贵州's 省", all.get(0).getName());
        assertEquals("520000", all.get(1).getParent());
        assertEquals("2", all.get(1).getLevel());

        // The same index replaces the row.
        regions.insertIntoPtype(region("520200", "六盘水市", "520000", "2"), 2);
        assertEquals("六盘水市", regions.selectRegion().get(1).getName());

        // searchEntity_Copy looks up by code; the province, inserted with index 1, reports id 1.
        RegionEntity found = regions.searchEntity_Copy("520000");
        assertEquals("1", found.getId());
        found.setName("黔 'Qian'");
        found.setCode("520001");
        regions.updateRegion(found);
        assertEquals("黔 'Qian'", regions.searchEntity_Copy("520001").getName());
        // Once the code has moved to 520001, a lookup by the old code is expected to return the
        // placeholder name 请选择区域, not null.
        assertEquals("请选择区域", regions.searchEntity_Copy("520000").getName());

        // delete() clears every row, so the next read is empty.
        regions.delete();
        assertTrue(regions.selectRegion().isEmpty());
    }

    @Test
    public void liquorRowsAreFoundAndUpdatedByGoodsId() {
        // Inserted with bound parameters so the row exists before Region2DB touches it. Its id is
        // 7 and its uuid is u-7.
        new DataBase(RuntimeEnvironment.getApplication()).execSQL(
                "insert into liquor (id, uuid, code, name, alcohol, price) values (?, ?, ?, ?, ?, ?)",
                new Object[]{"7", "u-7", "A7", "米酒", "10", "20"});
        // The update finds the row by uuid u-7, while searchEntity below looks it up by id 7. Only
        // the name and the unchanged code are checked afterwards.
        regions.updateRegionEntityByGoodsId("u-7", "12", "25", "O'Neil 米酒");
        ArrayList<RegionEntity> found = regions.searchEntity("7");
        assertEquals(1, found.size());
        assertEquals("O'Neil 米酒", found.get(0).getName());
        assertEquals("A7", found.get(0).getCode());
        // An id with no row gives an empty list rather than null.
        assertTrue(regions.searchEntity("8").isEmpty());
    }
}
