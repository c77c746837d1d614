package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板第十四页
 */
public class Borad14Entity implements Serializable {
}
