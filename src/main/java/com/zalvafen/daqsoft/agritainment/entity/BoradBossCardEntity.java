package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 看板老板名片
 */
public class BoradBossCardEntity implements Serializable {
}
