package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板第八页
 */
public class Borad8Entity implements Serializable {
}
