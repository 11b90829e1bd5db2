package com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime;

import java.util.List;

/**
 * Amazon Prime facets 的响应
 */
public class FacetIdBean {
    private List<FacetsBean> facets;

    public List<FacetsBean> getFacets() {
        return facets;
    }

    public static class FacetsBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
