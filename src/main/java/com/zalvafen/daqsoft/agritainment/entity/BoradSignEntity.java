package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板签名
 */
public class BoradSignEntity implements Serializable {
}
