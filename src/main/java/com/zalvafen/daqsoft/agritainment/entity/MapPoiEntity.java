package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 地图位置
 */
public class MapPoiEntity implements Serializable {
}
