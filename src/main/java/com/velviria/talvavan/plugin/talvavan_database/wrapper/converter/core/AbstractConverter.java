package com.velviria.talvavan.plugin.talvavan_database.wrapper.converter.core;

import com.velviria.talvavan.plugin.talvavan_database.entity.MmcBaseEntity;
import com.velviria.talvavan.plugin.talvavan_database.wrapper.base.MmcBaseWrapper;

/**
 *描述：Entity 与 Wrapper 之间转换类的基类
 */
public abstract class AbstractConverter<W extends MmcBaseWrapper, E extends MmcBaseEntity> {}
