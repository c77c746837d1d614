/*
 * Reads and writes rows of the local region_2 table, plus the liquor table, through a DataBase
 * helper, building each SQL statement as a string with text values escaped by sqlText. Query
 * methods run querSQL and turn each result row into an entity through SQL2VB. SQL2VB matches
 * column names to the entity's property names without regard to case. Write methods hand their
 * statement to execSQL and return nothing to the caller.
 */
package com.zalvafen.daqsoft.agritainment.database;

import android.content.Context;

import com.zalvafen.daqsoft.agritainment.common.Utils;
import com.zalvafen.daqsoft.agritainment.entity.Region2Entity;
import com.zalvafen.daqsoft.agritainment.entity.RegionEntity;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

public class Region2DB {
	DataBase db = null;
	
	public Region2DB(Context ctx) {
		this.db = new DataBase(ctx);
	}

	// Escapes a value for use inside a single-quoted SQL literal
	private static String sqlText(Object value) {
		// String.valueOf turns a null value into the text "null" rather than failing; each single
		// quote is doubled, so O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	public ArrayList<Region2Entity> selectRegion() {
		String sql = "select * from region_2 r order by r.id";
		
		SqlResult result = db.querSQL(sql);
		ArrayList<Region2Entity> list = new ArrayList<Region2Entity>();
		// A null or empty result falls through, so callers always get a list, possibly empty,
		// never null.
		if (result != null && result.getRows() > 0) {

			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					Region2Entity region = new Region2Entity();
					// Only columns with a non-blank value are copied, so blank columns leave the
					// entity's own defaults in place.
					SQL2VB(filedname, data[i], region);
					list.add(region);
				}
			}
		}
		return list;
	}
	//searchEntity
	public ArrayList<RegionEntity> searchEntity(String id) {
		// Reads the liquor table, not region_2, and compares id as quoted text.
		String sql = "select * from liquor p where p.id = '" + sqlText(id) + "'";
		SqlResult result = db.querSQL(sql);
		ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
		if (result != null && result.getRows() > 0) {

			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					RegionEntity region = new RegionEntity();
					SQL2VB(filedname, data[i], region);
					list.add(region);
				}
			}
		}
		return list;
	}
	
	public RegionEntity searchEntity_Copy(String code) {
		String sql = "select * from region_2 p where p.code = '" + sqlText(code)
				+ "'";
		SqlResult result = db.querSQL(sql);
		ArrayList<RegionEntity> list = new ArrayList<RegionEntity>();
		if (result != null && result.getRows() > 0) {

			String[] filedname = result.getColsName();
			String[][] data = result.getData();
			if (filedname != null && data != null && data.length > 0) {
				for (int i = 0; i < data.length; i++) {
					RegionEntity region = new RegionEntity();
					SQL2VB(filedname, data[i], region);
					list.add(region);
				}
			}
		}
		RegionEntity entity;
		
		// When no row matched, list.get(0) throws, and the catch returns a fresh entity whose name
		// is set to a prompt text; when several rows share the code, only the first is returned.
		try {
			entity = list.get(0);
		} catch (Exception e) {
			entity = new RegionEntity();
			entity.setName("请选择区域");
		}
		return entity;
	}
	
	public void updateRegion(RegionEntity re) {
		// The id is appended unquoted, so it is compared as a bare value, while code and name go
		// in as escaped text.
		String sql = "update region_2 set code = '" + sqlText(re.getCode())
				+ "' , name = '" + sqlText(re.getName()) + "' where id = " + re.getId();
		db.execSQL(sql);
	}
	
	public void updateRegionEntityByGoodsId(String goodsId, String alcohol,
			String salePrice, String goodsName) {
		String sql = "update liquor set name = '" + sqlText(goodsName) + "' , alcohol = '" + sqlText(alcohol)
				+ "' , price = '" + sqlText(salePrice) + "' where uuid = '" + sqlText(goodsId) + "'";
		db.execSQL(sql);
	}

	public void updatePtype_Copy(RegionEntity re, String code) {
	
	}

	public void insertIntoPtype(Region2Entity p, int index) {
		// Values are positional: index, region, name, parent, level, in the table's column order.
		// REPLACE overwrites any existing row that conflicts on a unique key such as index.
		String sql = "replace into region_2 values(" + index + ",'"
				+ sqlText(p.getRegion()) + "','" + sqlText(p.getName()) + "','" + sqlText(p.getParent())
				+ "','" + sqlText(p.getLevel()) + "')";
		db.execSQL(sql);
	}

	public void delete() {
		// Has no where clause, so every row of region_2 is removed.
		String sql = "delete from region_2 ";
		db.execSQL(sql);
	}

	public void setAptypeNull() {
	
	}
	
	/**
	 * Builds a map from lower-cased column name to value, skipping values that Utils.toTrim makes
	 * empty. Then, for each property index the bean reports, it looks up the bean's property name
	 * in that map and sets the value when one is found. For example, a column "Name" holding "x"
	 * fills a property named "name". The value array must be at least as long as the field array.
	 */
	public static void SQL2VB(String[] field, String[] value, AbsValueBean vb) {
		HashMap<String, Object> hm = new HashMap<String, Object>();
		for (int i = 0; i < field.length; i++) {
			if (!Utils.toTrim(value[i]).equals("")) {
				hm.put(field[i].toLowerCase(), value[i]);
			}
		}
		int vbpcount = vb.getPropertyCount();
		for (int i = 0; i < vbpcount; i++) {
			PropertyInfo pi = new PropertyInfo();
			vb.getPropertyInfo(i, pi);
			Object obj = hm.get(pi.name.toLowerCase());
			if (obj != null) {
				vb.setProperty(i, obj);
			}
		}
	}
	
}
