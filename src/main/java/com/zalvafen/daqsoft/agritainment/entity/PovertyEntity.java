package com.zalvafen.daqsoft.agritainment.entity;

import java.io.Serializable;

/**
 * 贫困户
 */
public class PovertyEntity implements Serializable {
}
