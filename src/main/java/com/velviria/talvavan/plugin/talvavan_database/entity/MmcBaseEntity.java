package com.velviria.talvavan.plugin.talvavan_database.entity;

import java.io.Serializable;

/**
 * 描述：数据库实体的标记接口
 */
public interface MmcBaseEntity extends Serializable {
}
