/*
 * Holds the current payment's state in a lazily created singleton: product id, create-order params
 * and the AU pay success bean. getPayProductBean resolves the stored product id against the
 * product list from NorraViaUtils and falls back to the first entry or an empty bean, so it does
 * not return null.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.PayCreateOrderParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.List;

public class PayUtils {
    private static PayUtils instance;

    private AuPaySuccessBean auPaySuccessBean;
    private String productId;
    private PayCreateOrderParams payCreateOrderParams;
    /**
     * Private, so getInstance is the only way to get the shared object.
     */
    private PayUtils() {

    }

    public static PayUtils getInstance() {
        if (null == instance) {
            instance = new PayUtils();
        }
        return instance;
    }


    public AuPaySuccessBean getAuPaySuccessBean() {
        return auPaySuccessBean;
    }

    /**
     * 获取支付订单号
     */
    public String getPayOrderId() {
        // Returns "" until order params have been stored.
        if (payCreateOrderParams == null) {
            return "";
        }
        return payCreateOrderParams.getOrderId();
    }

    /**
     * The loop does not break, so the last bean whose id matches wins. With no match, the first
     * list entry is returned. An empty list makes get(0) throw, which is caught and gives an empty
     * bean, and a null list also gives an empty bean.
     */
    public ProductBeans.ProductsBean getPayProductBean() {

        String productId = getProductId();
        List<ProductBeans.ProductsBean> productsBeanList = NorraViaUtils.getInstance().getProductsBeanList();
        if (productsBeanList == null) {
            return new ProductBeans.ProductsBean();
        }
        ProductBeans.ProductsBean productsBean = null;
        for (ProductBeans.ProductsBean bean : productsBeanList) {
            if (bean.getProductId().equals(productId)) {
                productsBean = bean;
            }
        }
        if (productsBean == null) {
            try {
                productsBean = productsBeanList.get(0);
            } catch (Exception e) {
                e.printStackTrace();
                productsBean = new ProductBeans.ProductsBean();
            }
        } else {
            LogUtil.e(productsBean + "~~~~~~~~~~~~~~~~~~~~~~~~");
        }
        return productsBean;
    }

    public String getProductId() {
        return productId;
    }


    public void setAuPaySuccessBean(AuPaySuccessBean auPaySuccessBean) {
        this.auPaySuccessBean = auPaySuccessBean;
    }

    /**
     * Clears only the AU pay success bean; the product id and order params stay set.
     */
    public void setInitPayPlugin() {
        this.setAuPaySuccessBean(null);
    }


    public void setPayCreateOrderParams(PayCreateOrderParams payCreateOrderParams) {
        this.payCreateOrderParams = payCreateOrderParams;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


}
