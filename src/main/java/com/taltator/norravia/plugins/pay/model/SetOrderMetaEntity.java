/*
 * Set-order-meta result: BaseEntity plus one public int result.
 */
package com.taltator.norravia.plugins.pay.model;

import com.taltator.norravia.core.model.BaseEntity;

public class SetOrderMetaEntity extends BaseEntity {
    public int result;
}
