/*
 * Receives the owned consumable items not yet consumed, or the error, which may be null, when the
 * owned-list query fails.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.samsung;

import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.List;

public interface UnConsumeCallback {
    void onSuccess(List<OwnedProductVo>  consumableList);
    void onFail(ErrorVo errorVo);
}
