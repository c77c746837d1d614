package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板第十页
 */
public class Borad10Entity implements Serializable {
}
