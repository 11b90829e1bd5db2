package com.taltator.norravia.core.model;

import java.io.Serializable;

/**
 * 回复数据实体的基类
 */
public class BaseEntity implements Serializable {
}
