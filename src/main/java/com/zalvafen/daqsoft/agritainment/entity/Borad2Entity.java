package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板第二页
 */
public class Borad2Entity implements Serializable {
}
